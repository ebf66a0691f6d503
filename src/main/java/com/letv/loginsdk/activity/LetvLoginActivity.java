/*
 * Runs an account-and-password login screen with an optional captcha and QQ, Sina Weibo and WeChat
 * entry points, and passes a logged-in user to the shared LoginSuccess singleton. Callers open it
 * through a static lunch method, which sets static flags that initView reads when the new instance
 * is built. onCreate sets up the third-party SDKs only for the CN area with third-party login on,
 * then initView wires the views. LoginOnTextChangeListener copies field text into the member
 * strings that onClick, checkLogin and doLoginTask read. SSO and child-activity results come back
 * through onActivityResult, routed by mThirdFlag, and onDestroy releases the context registered
 * with LoginSuccess.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.task.PopWindowCallback;
import com.letv.loginsdk.network.task.VfResponseCallback;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.HintEmailPopwindow;
import com.letv.loginsdk.view.PromptDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view itself, so onClick tells the views apart by
 * their ids.
 */
public class LetvLoginActivity extends Activity implements View.OnClickListener {

    private ImageView mImgBackLogin;
    private ImageView mImgClose;
    private ImageView mImgTopIcon;
    private ImageView mImgEye;
    private ImageView mImgVf;
    private ImageView mImgQQLogin;
    private ImageView mImgWXLogin;
    private ImageView mImgSinaLogin;

    private TextView mTextViewNotevfLogin;
    private TextView mTextViewRegister;
    private TextView mTextViewForgetPassword;
    private Button mBtLogin;

    private View mViewIncludeGetvf;

    private LinearLayout mThirdLoginIconLayout;
    private ClearEditText mEditAccount;
    private ClearEditText mEditPassword;
    private ClearEditText mEditGetvfCode;

    private TextView mTextViewNumberLine;
    private TextView mTextViewPasswordLine;
    private TextView mTextViewVfCodeLine;

    private ImageView mImageAccount;
    private ImageView mImagePassword;
    private ImageView mImageGetvfCode;

    /**
     * Trimmed copies of the three input fields, refreshed by LoginOnTextChangeListener on every
     * edit; they hold null until the first edit.
     */
    private String mAccountName;
    private String mPassword;
    private String mVerificationCode = null;
    /**
     * Cookie id that arrives with the latest captcha image; doLoginTask sends it beside
     * mVerificationCode, and it stays null until an image has been fetched.
     */
    private String mVerCookeid;
    /**
     * Tells onActivityResult which SSO handler gets a result: 1 for QQ, 2 for Sina Weibo. It is
     * set when an icon is tapped and keeps its last value; the WeChat tap does not change it.
     */
    private int mThirdFlag;
    /**
     * True while the password is shown as plain text.
     */
    private boolean mPasswordFlag = false;
    /**
     * Stops the email-domain popup from opening again while one is up; it is cleared when a
     * suggestion is picked and set again when the popup is dismissed.
     */
    private boolean mHintEmailShowFlag = true;
    /**
     * Static, so the value lunch stores is visible to the new instance's initView; true shows the
     * close icon, false shows the back icon.
     */
    private static boolean mGoBackAndCloseIsShowFlag;
    /**
     * Static and set by both lunch methods; only when it is true does initView read the intent
     * extras, so the two-argument lunch never needs a bundle.
     */
    private static boolean mHasBundle;
    /**
     * Read from the ISFIRSTPAGE extra only when no user name was passed; true hides both the back
     * and close icons.
     */
    private boolean mIsFirstPage = false;

    /**
     * Starts the screen with request code 0 and no extras; the static flags are assigned after
     * startActivityForResult returns and are read later when the new instance runs initView.
     */
    public static void lunch(Activity mActivity, boolean goBackAndCloseIsshow) {
        Intent intent = new Intent(mActivity, LetvLoginActivity.class);
        mActivity.startActivityForResult(intent, 0);
        mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
        mHasBundle = false;
    }

    /**
     * Puts USERNAME and ISFIRSTPAGE into the intent; they are read only if hasBundle is true.
     * Example: hasBundle true, an empty userName and isFirstPage true give a screen with neither
     * back nor close icon.
     */
    public static void lunch(Activity mActivity, boolean goBackAndCloseIsshow, boolean hasBundle, String userName, boolean isFirstPage) {
        Intent intent = new Intent(mActivity, LetvLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USERNAME", userName);
        bundle.putBoolean("ISFIRSTPAGE", isFirstPage);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 0);
        mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
        mHasBundle = hasBundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_login_activity);
        // The third-party SDK objects are created only under this condition, and initView shows
        // the icons that use them under the same condition; the two checks must stay matched, or a
        // tap would reach an SDK field that was never set.
        if (LetvLoginSdkManager.thirdPartLogin && ("CN".equals(LetvLoginSdkManager.CURRENTAREA))) {
            configQQLogin();
            configSinaLogin();
            configWeiXinLogin();
        }
        initView();

    }

    /**
     * 初始化微信登录
     */
    private void configWeiXinLogin() {
        // Registers the app id with the WeChat API object that onClick later uses for
        // isWXAppInstalled and sendReq.
        api = WXAPIFactory.createWXAPI(this, LetvLoginSdkManager.WX_APP_ID, false);
        api.registerApp(LetvLoginSdkManager.WX_APP_ID);
    }

    /**
     * 初始化sina登录
     */
    private void configSinaLogin() {
        // 创建微博实例
        mAuthInfo = new AuthInfo(this, LetvLoginSdkManager.SINA_APP_KEY, LetvLoginSdkManager.REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // 读取上次保存的 AccessToken
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        if (mAccessToken.isSessionValid()) {
            updateTokenView(true);
        }
    }

    /**
     * Creates both Tencent objects from the application context with the QQ app id; mTencent is
     * static, so every instance of this screen shares it.
     */
    private void configQQLogin() {
        mQQAuth = QQAuth.createInstance(LetvLoginSdkManager.QQ_APP_ID, this.getApplicationContext());
        mTencent = Tencent.createInstance(LetvLoginSdkManager.QQ_APP_ID, this.getApplicationContext());
    }

    private void initView() {
        // Registers this activity with the LoginSuccess singleton that the login callbacks report
        // through; onDestroy releases it.
        LoginSuccess.getInstance().initContext(this);
        mImgEye = (ImageView) findViewById(R.id.plaintext_imageview);
        mImgVf = (ImageView) findViewById(R.id.vc_image);
        mImgQQLogin = (ImageView) findViewById(R.id.qq_loginicon_imageView);
        mImgWXLogin = (ImageView) findViewById(R.id.weixin_loginicon_imageView);
        mImgSinaLogin = (ImageView) findViewById(R.id.sina_loginicon_imageView);

        mTextViewNotevfLogin = (TextView) findViewById(R.id.notevflogin_textView);
        mTextViewRegister = (TextView) findViewById(R.id.register_now_textView);
        mTextViewForgetPassword = (TextView) findViewById(R.id.forget_password_textView);
        mBtLogin = (Button) findViewById(R.id.login_button);
        // The login button starts disabled; only afterTextChanged enables it, once the required
        // fields hold text.
        mBtLogin.setEnabled(false);
        mBtLogin.setBackgroundResource(R.drawable.btn_enable);

        mViewIncludeGetvf = findViewById(R.id.includ_getvfCode);

        mThirdLoginIconLayout = (LinearLayout) findViewById(R.id.third_login_icon_layout);
        if (LetvLoginSdkManager.thirdPartLogin && ("CN".equals(LetvLoginSdkManager.CURRENTAREA))) {
            mThirdLoginIconLayout.setVisibility(View.VISIBLE);
            mTextViewNotevfLogin.setVisibility(View.VISIBLE);
        }

        mImgTopIcon = (ImageView) findViewById(R.id.top_icon);

        // Any other language value keeps the logo set in the layout.
        if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_cn);
        } else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_hk);
        } else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_en);
        }

        mEditAccount = (ClearEditText) findViewById(R.id.account_edittext);

        // The extras are read only when the five-argument lunch passed hasBundle as true, and that
        // method always attaches a bundle.
        if (mHasBundle) {
            String userName = getIntent().getExtras().getString("USERNAME");
            // A non-empty user name fills the account field and leaves mIsFirstPage false, so
            // ISFIRSTPAGE matters only when no name was given.
            if (!TextUtils.isEmpty(userName)) {
                mEditAccount.setText(userName);
            } else {
            	mIsFirstPage = getIntent().getExtras().getBoolean("ISFIRSTPAGE");
            }
        }

        mImgBackLogin = (ImageView) findViewById(R.id.imageView_loginActivity_Back);
        mImgClose = (ImageView) findViewById(R.id.imageView_loginActivity_Close);
        
        // Back and close both just call finish; the flag picks which one is visible, and
        // first-page mode hides both.
        if (!mIsFirstPage) {
        	if (mGoBackAndCloseIsShowFlag) {
                mImgBackLogin.setVisibility(View.GONE);
                mImgClose.setVisibility(View.VISIBLE);
            } else {
                mImgBackLogin.setVisibility(View.VISIBLE);
                mImgClose.setVisibility(View.GONE);
            }
        } else {
        	mImgBackLogin.setVisibility(View.GONE);
            mImgClose.setVisibility(View.GONE);
        }
       
        mEditPassword = (ClearEditText) findViewById(R.id.password_edittext);

        // Keeps typed spaces out of the password; see filter below.
        mEditPassword.setFilters(new InputFilter[] { filter });
        mEditGetvfCode = (ClearEditText) findViewById(R.id.getvfCode_edittext);

        mTextViewNumberLine = (TextView) findViewById(R.id.login_number_line_tv);
        mTextViewPasswordLine = (TextView) findViewById(R.id.password_line_tv);
        mTextViewVfCodeLine = (TextView) findViewById(R.id.getvfCode_line_tv);

        mImageAccount = (ImageView) findViewById(R.id.login_number_imageview);
        mImagePassword = (ImageView) findViewById(R.id.password_imageview);
        mImageGetvfCode = (ImageView) findViewById(R.id.getvfCode_imageview);

        mImgBackLogin.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mImgEye.setOnClickListener(this);
        mImgVf.setOnClickListener(this);
        mImgQQLogin.setOnClickListener(this);
        mImgWXLogin.setOnClickListener(this);
        mImgSinaLogin.setOnClickListener(this);

        mTextViewNotevfLogin.setOnClickListener(this);
        mTextViewRegister.setOnClickListener(this);
        mTextViewForgetPassword.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);

        // One watcher per field, but each one recomputes state from all three fields, so it makes
        // no difference which field changed.
        mEditAccount.addTextChangedListener(new LoginOnTextChangeListener());
        mEditPassword.addTextChangedListener(new LoginOnTextChangeListener());
        mEditGetvfCode.addTextChangedListener(new LoginOnTextChangeListener());

    }

    /**
     * Rejects an insertion only when the inserted text is exactly one space. Typing a space
     * returns an empty string, which drops it; pasting "a b" returns null, which keeps the source
     * unchanged.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return ""; // 不接收空格
            } else {
                return null;
            }
        }
    };

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.imageView_loginActivity_Back) {
            finish();
        } else if (id == R.id.imageView_loginActivity_Close) {
            finish();
        } else if (id == R.id.plaintext_imageview) {
            // Switches between plain and masked password. Both branches move the selection to the
            // end, so the cursor stays after the last character once the display method changes.
            mPasswordFlag = !mPasswordFlag;
            if (mPasswordFlag) {
                mImgEye.setImageResource(R.drawable.eye_light);
                mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                Editable etext = mEditPassword.getText();
                Selection.setSelection(etext, etext.length());
            } else {
                mImgEye.setImageResource(R.drawable.eye_default);
                mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                Editable etext = mEditPassword.getText();
                Selection.setSelection(etext, etext.length());
            }
        } else if (id == R.id.vc_image) {
            // Tapping the captcha image fetches a new one, which also replaces mVerCookeid.
            getRequestGetverificationTask();
        } else if (id == R.id.qq_loginicon_imageView) {
            // The flag is set before the network check, so onActivityResult sends a later result
            // to the QQ handler.
            mThirdFlag = 1;
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvLoginActivity.this, R.string.net_no);
                return;
            }
            // When the QQ client supports SSO, login goes through the Tencent SDK; otherwise a web
            // login opens in LetvThirdLoginActivity, and a LOGIN_SUCCESS result from it is handled
            // at the top of onActivityResult.
            if (mTencent.isSupportSSOLogin(LetvLoginActivity.this)) {
                onQQClickLogin();
            } else {
                String url = "https://sso.example/oauth/appqq";
                LogInfo.log("ZSM", "qq login url ==" + url);
                LetvThirdLoginActivity.launch(LetvLoginActivity.this, url, getResources().getString(R.string.login_qq), "appqq");
            }
        } else if (id == R.id.weixin_loginicon_imageView) {
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvLoginActivity.this, R.string.net_no);
                return;
            }
            // api exists only when configWeiXinLogin ran in onCreate, under the same condition
            // that makes this icon visible.
            if (!api.isWXAppInstalled()) {
                UITools.showToast(LetvLoginActivity.this, R.string.login_not_install_weixin);
                return;
            }
            // mThirdFlag is not set for WeChat, so onActivityResult routes nothing to a WeChat
            // handler.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);

        } else if (id == R.id.sina_loginicon_imageView) {
            mThirdFlag = 2;
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvLoginActivity.this, R.string.net_no);
                return;
            }
            // SSO is used only when the Weibo client package is installed. The SsoHandler is kept
            // in a field because onActivityResult must hand the SSO result back to it.
            if (LetvUtils.packageIsExist(this, LoginConstant.PACKAGE_NAME_SINA)) {
                mSsoHandler = new SsoHandler(LetvLoginActivity.this, mAuthInfo);
                mSsoHandler.authorize(new AuthListener());
            } else {
                String url = "https://sso.example/oauth/appsina";
                LetvThirdLoginActivity.launch(LetvLoginActivity.this, url, getResources().getString(R.string.login_weibo), "appsina");
            }
        } else if (id == R.id.notevflogin_textView) {
        	MessageLoginActivity.lunch(this, false);

        } else if (id == R.id.register_now_textView) {
            LetvRegisterActivity.lunch(this, false);
        } else if (id == R.id.forget_password_textView) {
            FindPasswordWebview.lunch(this);
        } else if (id == R.id.login_button) {
            // checkLogin runs first, so format errors show even when offline; the network check
            // comes second.
            if (checkLogin()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    UITools.showToast(LetvLoginActivity.this, R.string.net_no);
                    return;
                }
                doLoginTask();
            }
        }
    }

    /**
     * 密码登录接口
     */
    private void doLoginTask() {
        // Sends the account, password, captcha text and captcha cookie id, along with the device
        // info from getGSMInfo and the fixed version string 1.0. By the time the button is
        // enabled, afterTextChanged has made mVerificationCode a string, which is empty while no
        // captcha is shown; mVerCookeid is null until an image has been fetched.
        GetResponseTask.getGetResponseTaskInstance().getLoginTask(LetvUtils.getGSMInfo(this), mAccountName, mPassword, mVerificationCode,
                mVerCookeid, "1.0", new SimpleResponse<UserBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // A null result, or a status other than 1 or 0, gives the user no
                        // feedback; status 0 is handled only when it carries a message.
                        if (result != null) {
                            if (result.getStatus() == 1) {
                                LogInfo.log("YDD doLoginTask == " + state.toString() + "-m-" + result.getMessage() + "==" + result.getStatus());
                                UITools.showToast(LetvLoginActivity.this, R.string.login_success, LetvLoginSdkManager.loginShowControl);
                                // Saves the account name, uid and SSO token before notifying
                                // LoginSuccess; the QQ and Sina paths only notify.
                                ConductAccountInfo.getInstance().saveUserInfo(LetvLoginActivity.this, mAccountName, result.getUid(), result.getSsoTK());
                                LoginSuccess.getInstance().callBack(result);
                            } else if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getMessage())) {
                                // On the first 1035, the captcha row is shown and an image is
                                // fetched. If the row is already showing, the server message is
                                // shown, a new image is fetched and the underline turns red. The
                                // button is disabled in both cases, and the text watcher enables
                                // it again once the required fields, now including the code, hold
                                // text.
                                if (result.getErrorCode() == 1035) { // 需要输入验证码
                                    mBtLogin.setEnabled(false);
                                    mBtLogin.setBackgroundResource(R.drawable.btn_enable);
                                    mBtLogin.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
                                    if (mViewIncludeGetvf.getVisibility() == View.GONE) {
                                        mViewIncludeGetvf.setVisibility(View.VISIBLE);
                                        getRequestGetverificationTask();
                                        UITools.showToast(LetvLoginActivity.this, R.string.login_vf_hint_text);
                                    } else {
                                        UITools.showToast(LetvLoginActivity.this, result.getMessage());
                                        getRequestGetverificationTask();
                                        mTextViewVfCodeLine.setBackgroundResource(android.R.color.holo_red_light);
                                    }
                                } else if (result.getErrorCode() == 1003) { //1003状态是用户冻结 status==0
                                    accountFreeze();
                                } else {
                                    UITools.showToast(LetvLoginActivity.this, result.getMessage());
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 账号冻结
     */
    private void accountFreeze() {
        // PromptDialog reads its texts by the keys title, content and YES. Only the confirm
        // callback acts, opening the password recovery page; the cancel callback is empty.
        Map<String, String> textMap = new HashMap<String, String>();
        textMap.put("title", getResources().getString(R.string.account_freeze_prompt_dialog_title));
        textMap.put("content", getResources().getString(R.string.account_freeze_prompt_dialog_content));
        textMap.put("YES", getResources().getString(R.string.account_freeze_prompt_dialog_Yesbutton));
        PromptDialog mDialog = new PromptDialog(this, true, textMap, new PromptDialog.PromptDialogCallback() {

            @Override
            public void onclick() {
                FindPasswordWebview.lunch(LetvLoginActivity.this);
            }
        }, new PromptDialog.PromptDialogCancelCallback() {

            @Override
            public void onclick() {

            }
        });
        mDialog.show();
    }

    /**
     * The account is not checked here, because the button is enabled only when account and
     * password are non-empty. The password format is checked first and focuses that field; then,
     * only while the captcha row is visible, an empty code is rejected. Each failure shows a
     * toast, turns that field's underline red and returns false.
     */
    private boolean checkLogin() {
        String text = null;
        if (!LetvUtils.passwordFormat(mPassword)) {
            text = getString(R.string.login_password_hintpass_text);
            UITools.showToast(LetvLoginActivity.this, text);
            mTextViewPasswordLine.setBackgroundResource(android.R.color.holo_red_light);
            mEditPassword.requestFocus();
            return false;
        }
        if (mViewIncludeGetvf.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEditGetvfCode.getText().toString())) {
            text = getString(R.string.login_vf_hint_text);
            UITools.showToast(LetvLoginActivity.this, text);
            mTextViewVfCodeLine.setBackgroundResource(android.R.color.holo_red_light);
            return false;
        }
        return true;
    }

    /**
     * 返回验证码请求
     */
    private void getRequestGetverificationTask() {
        // When offline, no request is made, and the old image and cookie id remain.
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(LetvLoginActivity.this, R.string.net_no);
            return;
        }
        // The callback replaces the image and mVerCookeid together, so the cookie sent with a
        // login belongs to the image received last.
        GetResponseTask.getGetResponseTaskInstance().getGetverification(this, new VfResponseCallback() {
            @Override
            public void responseBitmap(Bitmap bmp, String cookeid) {
                mImgVf.setImageBitmap(bmp);
                mImgVf.setScaleType(ImageView.ScaleType.FIT_START);
                mVerCookeid = cookeid;

            }
        });
    }

    /**
     * 监听各个输入框输入变化
     * 
     */
    class LoginOnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) {
            // All three fields are read again and trimmed on each change, so leading and trailing
            // spaces never count as input; each icon switches to its filled variant when its field
            // is non-empty.
            mAccountName = mEditAccount.getText().toString().trim();
            mPassword = mEditPassword.getText().toString().trim();
            mVerificationCode = mEditGetvfCode.getText().toString().trim();
            if (!TextUtils.isEmpty(mAccountName)) {
                mImageAccount.setImageDrawable(getResources().getDrawable(R.drawable.account_input));
            } else {
                mImageAccount.setImageDrawable(getResources().getDrawable(R.drawable.account));
            }
            if (!TextUtils.isEmpty(mPassword)) {
                mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password_input));
            } else {
                mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password));
            }
            if (!TextUtils.isEmpty(mVerificationCode)) {
                mImageGetvfCode.setImageDrawable(getResources().getDrawable(R.drawable.verificationcode_imageview_input));
            } else {
                mImageGetvfCode.setImageDrawable(getResources().getDrawable(R.drawable.verificationcode_imageview));
            }

            // The button is enabled when account and password are non-empty and either the captcha
            // row is gone or the code is non-empty. Example: account "a", password "p" and an
            // empty visible code give a disabled button; typing "7" as the code enables it. The
            // underlines are reset to grey here, which clears red marks left by checkLogin or a
            // failed login.
            if (!TextUtils.isEmpty(mAccountName) && !TextUtils.isEmpty(mPassword)) {
                mTextViewNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                mTextViewPasswordLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                if (mViewIncludeGetvf.getVisibility() == View.VISIBLE) {
                    mTextViewVfCodeLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                    if (!TextUtils.isEmpty(mVerificationCode)) {
                        mBtLogin.setEnabled(true);
                        mBtLogin.setBackgroundResource(R.drawable.btn_blue_selecter);
                        mBtLogin.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
                    } else {
                        mBtLogin.setEnabled(false);
                        mBtLogin.setBackgroundResource(R.drawable.btn_enable);
                        mBtLogin.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
                    }
                } else if (mViewIncludeGetvf.getVisibility() == View.GONE) {
                    mBtLogin.setEnabled(true);
                    mBtLogin.setBackgroundResource(R.drawable.btn_blue_selecter);
                    mBtLogin.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
                }
            } else {
                mBtLogin.setEnabled(false);
                mBtLogin.setBackgroundResource(R.drawable.btn_enable);
                mBtLogin.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
                mTextViewNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                mTextViewPasswordLine.setBackgroundResource(R.color.letv_color_b7b7b7);

            }

            // Offers email domains when nothing follows the first "@". For "abc@", the substring
            // from index 4 is empty, so the popup opens; "abc@x" does not open it, and neither
            // does "a@b@", whose text after the first "@" is "b@".
            if (mAccountName.contains("@") && TextUtils.isEmpty(mAccountName.substring((mAccountName.indexOf("@") + 1)))) {
                if (mHintEmailShowFlag) {
                    emailInputHint();
                }
            }
        }
    }

    /**
     * Builds a new popup each time. Picking a suggestion clears mHintEmailShowFlag before setText,
     * so the watcher call that setText triggers cannot reopen the popup, and the cursor moves to
     * the end; dismissing the popup restores the flag.
     */
    private void emailInputHint() {
        HintEmailPopwindow mEmailPopwindow = new HintEmailPopwindow(mEditAccount, mAccountName, LetvLoginActivity.this, new PopWindowCallback() {

            @Override
            public void getCallBackData(String data) {
                mHintEmailShowFlag = false;
                mEditAccount.setText(data);
                mTextViewNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                mTextViewPasswordLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                Editable etext = mEditAccount.getText();
                Selection.setSelection(etext, etext.length());
            }
        });
        mEmailPopwindow.showPopupWindow(mEditAccount);
        mEmailPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHintEmailShowFlag = true;
            }
        });

    }

    /* QQ登录 */
    private static Tencent mTencent;
    /**
     * Holds the QQ authentication object created in configQQLogin.
     */
    public QQAuth mQQAuth; // QQ认证
    /**
     * Static, so the last QQ openid and access token are shared by all instances; BaseUiListener
     * fills them and doQQLoginTask reads them.
     */
    public static String mOpenidString, access_token; // openid是appid对应的唯一标识 //access_token是QQ登录验证之后的access_token

    /**
     * Permission list passed to the QQ login call.
     */
    private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile," + "get_app_friends," + "add_share,add_topic,list_album,"
            + "upload_pic,add_album,set_user_face," + "get_vip_info,get_vip_rich_info," + "get_intimate_friends_weibo,"
            + "match_nick_tips_weibo";

    /**
     * Starts a login only when no QQ session is valid; otherwise the tap logs out the current
     * session, and the next tap starts a new login.
     */
    public void onQQClickLogin() {
        if (!mTencent.isSessionValid()) // 判断是否登录
        {
            // 第二个参数是所需的功能列表
            mTencent.loginWithOEM(this, SCOPE, new BaseUiListener(), "10000144", "10000144", "xxxx");
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * Handles QQ results both from the direct login call and from Tencent.onActivityResultData in
     * onActivityResult; cancel and error do nothing.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onCancel() {
        }

        /**
         * 登录回调，response 中包含openid，access_token等数据
         */
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        /**
         * Both openid and access_token must be present. A missing key throws JSONException, which
         * is printed, and the server login is skipped.
         */
        protected void doComplete(JSONObject values) {
            try {
                mOpenidString = values.getString("openid");
                access_token = values.getString("access_token");
                doQQLoginTask();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError e) {

        }
    }

    /**
     * Exchanges the QQ token and openid for a UserBean. Success goes to LoginSuccess without
     * saving account info, status 0 with a message shows that message, and anything else passes
     * silently.
     */
    private void doQQLoginTask() {
        GetResponseTask.getGetResponseTaskInstance().qqLoginTask(access_token, mOpenidString, LetvLoginSdkManager.QQ_APP_ID,
                new SimpleResponse<UserBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        super.onNetworkResponse(request, result, hull, state);
                        LogInfo.log("==Y==QQ==", state + "==!=" + hull.message);

                        if (result != null) {
                            if (result.getStatus() == 1) {
                                UITools.showToast(LetvLoginActivity.this, R.string.login_success, LetvLoginSdkManager.loginShowControl);
                                LoginSuccess.getInstance().callBack(result);
                            } else if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getMessage())) {
                                UITools.showToast(LetvLoginActivity.this, result.getMessage());

                            }
                        }
                    }
                });

    }

    /**
     * 接入sina微博---------------------------->开始
     **/
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 **/
    private Oauth2AccessToken mAccessToken;

    /** 注意：SsoHandler 仅当sdk支持sso时有效，*/
    private SsoHandler mSsoHandler;

    /** 授权信息，Token， 该类提供了微博 SDK 的授权以及授权信息存取功能 **/
    private AuthInfo mAuthInfo;

    /**
     * Receives the Sina authorization result, including the SSO result that onActivityResult
     * passes through mSsoHandler.authorizeCallBack.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is stored with AccessTokenKeeper, where configSinaLogin reads it on a
            // later start. doSinaLoginTask runs after either branch and uses whatever token and
            // uid mAccessToken holds.
            if (mAccessToken.isSessionValid()) {

                updateTokenView(false);

                // 保存 Token
                AccessTokenKeeper.writeAccessToken(LetvLoginActivity.this, mAccessToken);
            } else {
                // Token 无效时读取返回的 code
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }

            }
            doSinaLoginTask();
        }

        @Override
        public void onCancel() {
            // Cancel and exception only show a long toast; no server login follows.
            Toast.makeText(LetvLoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LetvLoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats the expiry time, which Date takes in milliseconds, together with the token into a
     * message, and adds a prefix when the token was read from storage.
     */
    private void updateTokenView(boolean hasExistedInBundle) {
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(mAccessToken.getExpiresTime()));
        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        String message = String.format(format, mAccessToken.getToken(), date);
        if (hasExistedInBundle) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogInfo.log("ZSM login success onActivityResult resultCode ==" + resultCode + " data == " + data);
        // A child activity reported LOGIN_SUCCESS. The UserBean from its extras goes to the
        // registered callback, the same data is handed on to this screen's caller, and the screen
        // finishes. Here data and its extras must be non-null.
        if (resultCode == LoginConstant.LOGIN_SUCCESS) {
            LogInfo.log("ZSM login success onActivityResult ======== ");
            LoginSuccessCallBack callBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
            if (callBack != null) {
                callBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, (UserBean) data.getExtras().get("userBean"));
            }
            setResult(LoginConstant.LOGIN_SUCCESS, data);
            finish();
            return;
        }

        // Any other result belongs to the SSO flow chosen by the last icon tapped: 1 hands it to
        // the Tencent SDK with a new BaseUiListener, 2 hands it to the Sina SsoHandler if one was
        // created.
        if (mThirdFlag == 1) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        } else if (mThirdFlag == 2) {
            /** 
             * 当 SSO 授权 Activity 退出时，交给 SsoHandler 处理授权结果
             */
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    private void doSinaLoginTask() {

        // Uses the token and uid from mAccessToken; the result is handled as on the QQ path, with
        // no account info saved.
        GetResponseTask.getGetResponseTaskInstance().sinaWeiboLoginTask(mAccessToken.getToken(), mAccessToken.getUid(),
                new SimpleResponse<UserBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        super.onNetworkResponse(request, result, hull, state);
                        LogInfo.log("==Y==Sina=", state + "==!=" + hull.message);

                        if (result != null) {
                            if (result.getStatus() == 1) {
                                UITools.showToast(LetvLoginActivity.this, R.string.login_success, LetvLoginSdkManager.loginShowControl);
                                LoginSuccess.getInstance().callBack(result);
                            } else if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getMessage())) {
                                UITools.showToast(LetvLoginActivity.this, result.getMessage());

                            }
                        }
                    }
                });
    }

    /** 接入sina微博------------------------------>结束 **/

    /* 接入微信登录-------------------------------->开始 */

    private IWXAPI api;

    /* 接入微信登录--------------------------------->结束 */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the activity that initView registered with LoginSuccess.
        LoginSuccess.getInstance().releaseActivity();
    }

}
