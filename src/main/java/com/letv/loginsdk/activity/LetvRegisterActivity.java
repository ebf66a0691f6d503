/*
 * Collects a phone number as the first registration step, asks the server whether it is already
 * registered, and on a new number opens the password step with the number prefixed by the chosen
 * country code. The area control opens a country picker, and onActivityResult stores the returned
 * flag URL and country code, which later checks use. A static back/close flag is written by lunch,
 * read in initUI and passed on to the password step. When a child activity reports LOGIN_SUCCESS,
 * the user bean goes to the shared login callback and this screen finishes with the same result.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.AgreementBean;
import com.letv.loginsdk.bean.ChechMobBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;

public class LetvRegisterActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private ImageView mImgTopIcon,mImagePhoneNumber;
    private TextView mPhoneNumberLine;
    private TextView mMessageRegisterTv;
    private ImageView mMessageRegisterIv,mPhoneCodeImageView;
    private ClearEditText mPhoneNumberEt;
    private Button mRegisterBtn;
    private ImageView mBackImageView;
    private ImageView mCloseImageView;
    /**
     * Static, so it is shared by every instance and kept between launches; lunch writes it and
     * initUI reads it to choose between the close icon and the back arrow.
     */
    private static boolean mGoBackAndCloseIsShowFlag = false;
    private LinearLayout mServicePhoneLayout;
    private TextView mServicePhoneText,mServiceAgreementText;
    private RelativeLayout mPhoneCodeRelativeLayout;
    /**
     * Default flag image URL handed to the country picker; replaced by the IMAGEDATA extra once a
     * country is chosen.
     */
    private String mCountryImageURL = "http://images.example/country/flag.png";
    /**
     * Country code without a plus sign; the default "86" is sent as an empty prefix, and any other
     * code is prepended to the typed number.
     */
    private String mSelectedCountryCode = "86";
    /**
     * Starts this screen for a result with request code 0; true shows the close icon and false the
     * back arrow. The choice travels in the static field rather than in the intent, and initUI
     * reads it from there.
     */
    public static void lunch(Activity mContext,boolean goBackAndColseOrGoBack) {
        Intent intent = new Intent(mContext,LetvRegisterActivity.class);
        mContext.startActivityForResult(intent, 0);
        mGoBackAndCloseIsShowFlag = goBackAndColseOrGoBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_register_activity);
        initUI();
    }

    private void initUI() {
        mContext = this;
        mPhoneNumberLine = (TextView) findViewById(R.id.phone_number_line_tv);
        mMessageRegisterTv = (TextView) findViewById(R.id.message_register_tv);
        mMessageRegisterIv = (ImageView) findViewById(R.id.message_register_iv);
        mPhoneNumberEt = (ClearEditText) findViewById(R.id.phone_number_edittext);
        mImagePhoneNumber = (ImageView) findViewById(R.id.phone_number_iamgeview);
        mPhoneCodeRelativeLayout = (RelativeLayout) findViewById(R.id.phone_code_relativelayout);
        mPhoneCodeImageView = (ImageView) findViewById(R.id.phone_code_imageview);
        // Shows the default flag drawable until a picked country's downloaded bitmap replaces it.
        mPhoneCodeImageView.setImageDrawable(getResources().getDrawable(R.drawable.china));
        mRegisterBtn = (Button) findViewById(R.id.regist_btn);
        mBackImageView = (ImageView) findViewById(R.id.imageView_registerActivity_Back);
        mCloseImageView = (ImageView) findViewById(R.id.imageView_registerActivity_Close);

        mServicePhoneLayout = (LinearLayout) findViewById(R.id.service_phone_layout);
        mServicePhoneText = (TextView) findViewById(R.id.service_phonenumber);
        // ORs the underline flag into the existing paint flags, so both texts look like links and
        // keep their other flags.
        mServicePhoneText.setPaintFlags(mServicePhoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mServiceAgreementText = (TextView) findViewById(R.id.click_service_agreement);
        mServiceAgreementText.setPaintFlags(mServiceAgreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The SMS-registration entry and the service phone row are made visible only when the
        // SDK's current area is "CN"; otherwise they keep their layout visibility.
        if ("CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
            mMessageRegisterTv.setVisibility(View.VISIBLE);
            mMessageRegisterIv.setVisibility(View.VISIBLE);
            mServicePhoneLayout.setVisibility(View.VISIBLE);
        }
        mImgTopIcon = (ImageView) findViewById(R.id.top_icon);
        // Chooses the top logo by language; any other language keeps the layout's image.
        if("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)){
            mImgTopIcon.setImageResource(R.drawable.logo_cn);
        }else if("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)){
            mImgTopIcon.setImageResource(R.drawable.logo_hk);
        }else if("en-us".equals(LetvLoginSdkManager.LANGUAGE)){
            mImgTopIcon.setImageResource(R.drawable.logo_en);
        }
        mServiceAgreementText.setOnClickListener(this);
        mServicePhoneText.setOnClickListener(this);
        if (mGoBackAndCloseIsShowFlag) {
            mBackImageView.setVisibility(View.GONE);
            mCloseImageView.setVisibility(View.VISIBLE);
        } else {
            mBackImageView.setVisibility(View.VISIBLE);
            mCloseImageView.setVisibility(View.GONE);
        }

        //给等页面控件添加Listener
        mPhoneNumberEt.addTextChangedListener(new RegisterTextChangeListener());
        mMessageRegisterTv.setOnClickListener(this);
        mMessageRegisterIv.setOnClickListener(this);
        mPhoneCodeRelativeLayout.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        // The button starts disabled with the disabled background; RegisterTextChangeListener
        // enables it once the field holds non-blank text.
        mRegisterBtn.setEnabled(false);
        mRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by comparing the clicked view with the stored widgets; a view matching none
        // of them does nothing.
        if (v == mMessageRegisterTv || v == mMessageRegisterIv) {
            //短信模式注册
            MessageRegisterActivity.lunch(this);
        } else if (v == mServiceAgreementText) {
            // Without network a toast is shown and no request is made.
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvRegisterActivity.this, R.string.hot_play_error_net_null);
                return;
            }
            GetResponseTask.getGetResponseTaskInstance().getServiceAgreementAddress(new SimpleResponse<AgreementBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<AgreementBean> request, AgreementBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                    // Opens the agreement page only for a non-null result with status 1; any other
                    // outcome is ignored without a message.
                    if (result != null && result.getStatus() == 1) {
                        LogInfo.log("YDD", "service agreement URL" + result.getUrl());
                        String url = result.getUrl();
                        WebViewActivity.lunch(LetvRegisterActivity.this, url);
                    }
                }
            });
        } else if (v == mBackImageView || v == mCloseImageView) {
            finish();
        } else if (v == mPhoneCodeRelativeLayout) {
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvRegisterActivity.this,R.string.net_no);
                return;
            }
            // Passes the current flag URL to the picker; its answer comes back through
            // onActivityResult.
            ChooseCountryAreaActivity.lunch(LetvRegisterActivity.this, mCountryImageURL);
        } else if (v == mRegisterBtn) {
            registerBtnClick();
        }else if (v == mServicePhoneText) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // Opens the dialer prefilled with the fixed service number; ACTION_DIAL does not place
            // the call itself.
            intent.setData(Uri.parse("tel:"+"555 010 0199"));
            startActivity(intent);
        }
    }

    /**
     * 注册按钮
     */
    private void registerBtnClick() {
        // Validation uses the raw text, while the number sent to the server is trimmed, so
        // surrounding spaces never reach the request.
        String phoneNumber = mPhoneNumberEt.getText().toString();
        boolean checkMobile = checkMobile(phoneNumber);
        if (checkMobile) {
            if (NetworkUtils.isNetworkAvailable()) {
                //提交网络，校验手机号码是否存在
                checkMobileExit(mPhoneNumberEt.getText().toString().trim());
            } else {
                UITools.showToast(mContext,R.string.net_no);
            }
        }
    }

    /**
     * Rejects only an empty string: it shows a toast, focuses the field and turns its underline
     * red. Any non-empty text passes.
     */
    private boolean checkMobile(String mobileStr) {
        boolean flag = false;
        if (TextUtils.isEmpty(mobileStr)) {
            UITools.showToast(mContext,R.string.input_phone_num);
            mPhoneNumberEt.requestFocus();
            mPhoneNumberLine.setBackgroundResource(android.R.color.holo_red_light);
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断输入的手机号码是否存在
     * @param mobile
     */
    private void checkMobileExit(final String mobile) {
        // Example: code "852" and input "12345678" send "85212345678"; with "86" the plain
        // "12345678" is sent.
        String countryCode = mSelectedCountryCode.equals("86") ? "" : mSelectedCountryCode;
        GetResponseTask.getGetResponseTaskInstance().getCheckMobileIsExit(countryCode + mobile,new SimpleResponse<ChechMobBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<ChechMobBean> request,ChechMobBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                LogInfo.log("ZSM", "requestCheckMob onNetworkResponse == " + state);
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    if (result != null) {
                        LogInfo.log("glh", "result=" + result.getResult());
                        // A result of "1" means the number is already registered, so only a toast
                        // is shown; any other value, including empty, opens the password step.
                        if (!TextUtils.isEmpty(result.getResult()) && result.getResult().equals("1")) {
                            //已注册过，提示用户
                        	UITools.showToast(mContext, R.string.register_check_mob);
                        } else {
                            //未注册过跳转到密码输入页面
                            String countryCode = mSelectedCountryCode.equals("86") ? "" : mSelectedCountryCode;
                            // Rebuilds the same prefix from mSelectedCountryCode when the response
                            // arrives, and passes the static flag on so the next screen shows the
                            // same back or close icon.
                            LetvRegisterPasswordActivity.lunch(LetvRegisterActivity.this,mGoBackAndCloseIsShowFlag, countryCode + mobile);
                        }
                    }
                } else {
                    // On a failed request the hull's message is shown if it has one; a successful
                    // state with a null result does nothing.
                    if (!TextUtils.isEmpty(hull.message)) {
                        UITools.showToast(mContext,hull.message);
                    }
                }
            }
        });
    }

    /**
     * 手机号码有输入时背景改变，清空时变成默认灰色
     */
    class RegisterTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }
        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s and trims it, so spaces alone count as empty and keep
            // the button disabled.
            String phoneNumber = mPhoneNumberEt.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumber)) {
                mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone_input));
                // Resets the underline from the red error color that checkMobile may have set to
                // the normal gray.
                mPhoneNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                mRegisterBtn.setEnabled(true);
                mRegisterBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
                mRegisterBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            } else {
            	mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone));
                mRegisterBtn.setEnabled(false);
                mRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
                mRegisterBtn.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        // This result comes from the country picker with IMAGEDATA and COUNTRYCODE extras; the new
        // code takes effect on the next register click.
        if (resultCode == LoginConstant.CHOOSECOUNTRYAREASUCCESS) {
            Bundle extras = data.getExtras();
            mCountryImageURL = extras.getString("IMAGEDATA");
            mSelectedCountryCode = extras.getString("COUNTRYCODE");
            // The flag loads asynchronously; a null bitmap leaves the previous image in place.
            ImageSDCardCacheHelper.getInstance().loadImage(mCountryImageURL, new ImageSDCardCacheHelper.ImageDownloadCallBack() {
                @Override
                public void onImageDownload(Bitmap bitmap) {
                    if (bitmap != null) {
                        mPhoneCodeImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        // This result comes back through the password step; the user bean is handed to the
        // registered callback if there is one, then the same result and data pass to this screen's
        // caller.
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
