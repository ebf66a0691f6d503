/*
 * Second registration step: the user enters a password for the phone number received in the
 * intent, and the next button requests an SMS code for that number. The request needs an image
 * verification code and its cookie id. Until the user has entered one through
 * VerificationCodeDialog, the button opens that dialog instead, and the dialog callback stores
 * both values and sends the request. On success MessageAuthCodeActivity opens with the number,
 * password and verification values, and a LOGIN_SUCCESS coming back from it is forwarded to the
 * shared login callback and to this screen's caller.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.VerificationCodeDialog;

/**
 * 注册密码页面
 */
public class LetvRegisterPasswordActivity extends Activity implements View.OnClickListener {

    private ImageView mGobackImageView;
    private ImageView mPlainTextImageView;
    private ClearEditText mPasswordEditText;
    private Button mNextStepButton;
    /**
     * Whether the password is currently shown as plain text; the eye icon toggles it.
     */
    private boolean isPlainText = false;
    /**
     * The text watcher updates mPassword on every edit; mVerificationCode and mVerCookeid are set
     * only by the dialog callback and stay null until then.
     */
    private String mPhoneNumber, mPassword, mVerificationCode, mVerCookeid;
    private ImageView mImagePassword;
    private boolean mGoBackAndCloseIsShowFlag;
    
    /**
     * Passes the back/close choice and the country-prefixed phone number as the GOBACKORCLOSE and
     * PHONE extras, which initView reads back.
     */
    public static void lunch(Activity mContext,boolean goBackAndCloseIsShowFlag,String phoneNumber) {
        Intent intent = new Intent(mContext,LetvRegisterPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("GOBACKORCLOSE", goBackAndCloseIsShowFlag);
        bundle.putString("PHONE", phoneNumber);
        intent.putExtras(bundle);
        mContext.startActivityForResult(intent,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_register_password_activity);
        initView();
    }

    private void initView() {
        Bundle extras = getIntent().getExtras();
        mGoBackAndCloseIsShowFlag = extras.getBoolean("GOBACKORCLOSE");
        mPhoneNumber = extras.getString("PHONE");
        mGobackImageView = (ImageView) findViewById(R.id.imageView_Back);
        mPlainTextImageView = (ImageView) findViewById(R.id.plaintext_iamgeview);
        mPasswordEditText = (ClearEditText) findViewById(R.id.password_edittext);
        //过滤输入框中的空格
        mPasswordEditText.setFilters(new InputFilter[]{filter});
        mImagePassword = (ImageView) findViewById(R.id.password_iamgeview);
        mNextStepButton = (Button) findViewById(R.id.password_nextstep_btn);
        mPasswordEditText.addTextChangedListener(new RegisterTextChangeListener());
        mGobackImageView.setOnClickListener(this);
        mPlainTextImageView.setOnClickListener(this);
        mNextStepButton.setOnClickListener(this);
        //初始化时按钮为不可点击状态
        mNextStepButton.setEnabled(false);
        mNextStepButton.setBackgroundResource(R.drawable.btn_enable);
        mNextStepButton.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
    }

	@Override
    public void onClick(View v) {
        if (v == mGobackImageView) {
            finish();
        }if (v == mPlainTextImageView) {
            //点击眼睛图标改变密码输入框显示类型
            isPlainText = !isPlainText;
            if (isPlainText) {
                mPlainTextImageView.setImageResource(R.drawable.eye_light);
                //显示为明文
                mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
            	mPlainTextImageView.setImageResource(R.drawable.eye_default);
                //显示为密文
                mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //改变输入类型后让光标至于文字之后
            mPasswordEditText.setSelection(mPasswordEditText.getText().length()); 
        } else if (v == mNextStepButton) {
            boolean checkEditTextContent = checkPasswordAndAuth();
            if (checkEditTextContent) {
            	// With no verification code stored yet, the dialog collects one first; after that,
            	// clicks reuse the stored code and cookie id directly.
            	if (!TextUtils.isEmpty(mVerificationCode)) {
            		doGetAuthCodeTask();
				}else {
					popVerficationDialog();
				}
            }
        }
    }
    
    /**
     * 注册时获取验证码网络请求
     */
    private void doGetAuthCodeTask() {
        //验证网络是否可用，不可用则不执行网络请求。
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this,R.string.net_no);
            return;
        }
        // Sends the number with the stored image code and cookie id, tagged "reg"; the response
        // decides whether to move on, ask again or show an error.
        GetResponseTask.getGetResponseTaskInstance().getClientSendCodeTask(mPhoneNumber,
                                                                             mVerificationCode, 
                                                                             mVerCookeid,
                                                                             "reg", new SimpleResponse<ClientSendCodeBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request,ClientSendCodeBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                LogInfo.log("ZSM doGetAuthCodeTask ==  " + state);
                // A failed state or a null result is ignored without any message.
                if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
                    // Status "1" means the code was sent; the toast flag is cleared and the SMS
                    // step opens with the password and verification values.
                    if ("1".equals(result.getStatus())) {
                    	mShowVerficationToast = false;
                    	UITools.showToast(LetvRegisterPasswordActivity.this, R.string.message_send_success);
                        MessageAuthCodeActivity.lunch(LetvRegisterPasswordActivity.this, true, mPhoneNumber,mPassword,
                                mVerificationCode,mVerCookeid);
                    } else if(result.getErrorCode() == 1037 || result.getErrorCode() == 1048){
                    	popVerficationDialog();
                    	if (mShowVerficationToast) {
                    		mShowVerficationToast = false;
                    		UITools.showToast(LetvRegisterPasswordActivity.this, result.getMessage());
                        }
                    }else {
                    	mShowVerficationToast = false;
                    	UITools.showToast(LetvRegisterPasswordActivity.this, result.getMessage());
					}
                }
            }
        });
    }
    
    /**
     * Empty text and text rejected by LetvUtils.passwordFormat each show their own toast and
     * refocus the field; the untrimmed text is checked here.
     */
    private boolean checkPasswordAndAuth() {
        if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            UITools.showToast(this,R.string.input_password);
            mPasswordEditText.requestFocus();
            return false;
        } else if (!LetvUtils.passwordFormat(mPasswordEditText.getText().toString())) {
            UITools.showToast(this,R.string.input_right_password);
            mPasswordEditText.requestFocus();
            return false;
        }
        return true;
  
    }
    
	/**
     * 过滤输入框中的空格
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
            // Only a source that is exactly one space is blocked. Returning null keeps the input
            // unchanged, so pasted text with spaces among other characters still gets in.
            if (" ".equals(source.toString())) {
                return "";
            }
            return null;
        }
    };

	/**
	 * The dialog callback sets this to true so the first server error after a submission is shown;
	 * every response branch that shows a message clears it.
	 */
	private boolean mShowVerficationToast = false;//短信验证码时是否前往图片验证码时是否显示提示语。
    /**
     * Each call builds and shows a new dialog; its callback replaces the stored code and cookie id
     * and sends the request again.
     */
    private void popVerficationDialog(){
    	VerificationCodeDialog verificationDialog = new VerificationCodeDialog(this,
				new VerificationCodeDialog.VerificationCodeDialogCallback() {
					@Override
					public void onclick(String verificationCode, String verCookeid) {
						mVerificationCode = verificationCode;
						mVerCookeid = verCookeid;
						mShowVerficationToast = true;
						doGetAuthCodeTask();
					}
				});
    	verificationDialog.show();
    }
    
    /**
     * 输入框内容改变时改变控件背景
     */
    class RegisterTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) { 
        }
        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) { 
            // Keeps mPassword in step with the trimmed field, so doGetAuthCodeTask passes the
            // latest value.
            mPassword = mPasswordEditText.getText().toString().trim();
            int passwordLength = mPassword.length();
            if (!TextUtils.isEmpty(mPassword)) {
                mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password_input));
            } else {
                mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password));
            }
            // Example: 5 characters keep the button disabled, 6 to 16 enable it, and 17 disable it
            // again; the format itself is checked only on click.
            if (!TextUtils.isEmpty(mPassword) && passwordLength >= 6 &&passwordLength <= 16) {
                mNextStepButton.setEnabled(true);
                mNextStepButton.setBackgroundResource(R.drawable.btn_blue_selecter);
                mNextStepButton.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            } else {
                mNextStepButton.setEnabled(false); 
                mNextStepButton.setBackgroundResource(R.drawable.btn_enable);
                mNextStepButton.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data); 
        // Only LOGIN_SUCCESS is handled: the user bean from the extras goes to the shared callback
        // if one is set, and the same result and data pass up so LetvRegisterActivity finishes
        // too.
        if (resultCode == LoginConstant.LOGIN_SUCCESS) {
        	LogInfo.log("ZSM login success onActivityResult ======== ");
        	LoginSuccessCallBack loginSuccessCallBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
			if(loginSuccessCallBack!=null){
				loginSuccessCallBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, (UserBean) data.getExtras().get("userBean"));
			}
            setResult(LoginConstant.LOGIN_SUCCESS, data);
            finish();
        }
    }
}
