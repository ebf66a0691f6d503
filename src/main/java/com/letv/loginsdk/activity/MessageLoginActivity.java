/*
 * Lets a user enter a phone number and request an SMS code for short login or registration, then
 * hands off to MessageAuthCodeActivity to enter the code. A static launcher stores the back/close
 * mode in static fields, and initUI reads them to decide which buttons show. Tapping the send
 * button checks for a number and for network, then sends the code request. On status "1" the
 * code-entry screen opens; on error 1037 or 1048 a captcha dialog appears, and its answer is
 * stored and used to retry. Country picks and login results come back through onActivityResult,
 * which updates the dial prefix or passes success up to the caller.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.VerificationCodeDialog;

public class MessageLoginActivity extends Activity implements View.OnClickListener {

    private ImageView mImgTopIcon;
	private ClearEditText mMessageRegisterEt;
	private ImageView mImagePhoneNumber;
	private ImageView mRegisterPhoneCodeImageView;
	private RelativeLayout mRegisterPhoneCodeRelativeLayout;
	private TextView mPhoneNumberLine;
	private Button mShortRegisterBtn;
	private LinearLayout mServicePhoneLayout;
	
	private  ImageView mBackBtn;
	private  ImageView mCloseBtn;
	
	private TextView mServicePhoneText;
	private TextView mServiceAgreementText;
	private String mCountryImageURL ="http://images.example/lc03_iscms/201512/29/17/52/d4e21d23a37843af9ecca4d501e71649.png";
	/**
	 * Dial prefix of the chosen country. "86" is the default and is sent as an empty prefix, so
	 * the request carries the bare number. onActivityResult replaces it after a country pick.
	 */
	private String mSelectedCountryCode = "86";
	
	/**
	 * Captcha answer and cookie from VerificationCodeDialog. They start null and are passed with
	 * every send-code request and on to MessageAuthCodeActivity.
	 */
	private String mVerificationCode;
	private String mVerCookeid;
	
	/**
	 * Static so that lunch can set it for the next instance to read in initUI. True shows close
	 * and hides back; false does the reverse.
	 */
	private static boolean mGoBackAndCloseIsShowFlag = false;
	
	/**验证码提示语是否显示**/
	private boolean mShowVerficationToast = false;
	
	/**
	 * Static. When true, initUI hides both back and close whatever mGoBackAndCloseIsShowFlag says.
	 * The two-argument lunch resets it to false.
	 */
	private static boolean mIsFirstPage = false;
	
	/**
	 * 
	 * @param context
	 * @param goBackAndCloseIsshow   mGoBackAndCloseIsShowFlag  判断是按close键结束activity还是按 goBack键结束activity   true  显示close键  隐藏goBack键  false  显示goBack键 隐藏close键
	 */
    public static void lunch(Activity context,boolean goBackAndCloseIsshow){
    	Intent intent = new Intent(context,MessageLoginActivity.class);
    	// Request code 0, so this screen's result returns to the caller's onActivityResult.
    	context.startActivityForResult(intent, 0);
    	mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
    	mIsFirstPage = false;
    }
    
    /**
     * 
     * @param context
     * @param goBackAndCloseIsshow 判断是按close键结束activity还是按 goBack键结束activity   true  显示close键  隐藏goBack键  false  显示goBack键 隐藏close键
     * @param isFirstPage  true 当前页面是第一级页面  隐藏goBack键以及隐藏close键     false 按 goBackAndCloseIsshow 显示goBack键或close键
     */
    public static void lunch(Activity context,boolean goBackAndCloseIsshow,boolean isFirstPage){
    	Intent intent = new Intent(context,MessageLoginActivity.class);
    	context.startActivityForResult(intent, 0);
    	mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
    	mIsFirstPage = isFirstPage;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_login_activity);
		initUI();
	}
	
	private void initUI() {
	    mPhoneNumberLine = (TextView) findViewById(R.id.phone_number_line_tv);
		mRegisterPhoneCodeRelativeLayout = (RelativeLayout) findViewById(R.id.message_register_phone_code_relativelayout);
		mRegisterPhoneCodeImageView = (ImageView) findViewById(R.id.message_phone_code_imageview);
		mRegisterPhoneCodeImageView.setImageDrawable(getResources().getDrawable(R.drawable.china));
		mBackBtn = (ImageView)findViewById(R.id.imageView_MessageLoginActivity_Back);
		mCloseBtn = (ImageView)findViewById(R.id.imageView_MessageLoginActivity_Close);
		// Three cases: a first page hides both buttons; otherwise the flag shows exactly one of
		// back or close.
		if (mIsFirstPage) {
			mBackBtn.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
		} else {
			if (mGoBackAndCloseIsShowFlag) {
				mBackBtn.setVisibility(View.GONE);
				mCloseBtn.setVisibility(View.VISIBLE);
			} else {
				mBackBtn.setVisibility(View.VISIBLE);
				mCloseBtn.setVisibility(View.GONE);
			}
		}
		
		mImgTopIcon = (ImageView)findViewById(R.id.top_icon);
		// The logo follows the LANGUAGE value. Any value other than these three leaves the
		// layout's default image.
		if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
		    mImgTopIcon.setImageResource(R.drawable.logo_cn);
        } else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_hk);
        } else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_en);
        }
		
		mMessageRegisterEt = (ClearEditText)findViewById(R.id.message_register_phone_number_et);
		mImagePhoneNumber = (ImageView)findViewById(R.id.phone_number_iamgeview);
		mShortRegisterBtn = (Button)findViewById(R.id.short_register_btn);
		mServicePhoneLayout = (LinearLayout)findViewById(R.id.service_phone_layout);
		// The service phone row is made visible only for area CN; otherwise it keeps the layout's
		// visibility.
		if("CN".equals(LetvLoginSdkManager.CURRENTAREA)){
			mServicePhoneLayout.setVisibility(View.VISIBLE);
		}
		mServicePhoneText = (TextView)findViewById(R.id.service_phonenumber);
		mServicePhoneText.setPaintFlags(mServicePhoneText.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		mServiceAgreementText = (TextView)findViewById(R.id.click_service_agreement);
		mServiceAgreementText.setPaintFlags(mServiceAgreementText.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		
		mServiceAgreementText.setOnClickListener(this);
		mServicePhoneText.setOnClickListener(this);
		mRegisterPhoneCodeRelativeLayout.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mShortRegisterBtn.setOnClickListener(this);
		mMessageRegisterEt.addTextChangedListener(new LoginOnTextChangeListener());
	    
		//Button 的状态默认为不可用
		mShortRegisterBtn.setEnabled(false);
		// Disabled look until afterTextChanged sees a non-empty number.
		mShortRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
		
		// The GSM info is only logged, and only when it is available.
		GSMInfo mGSMInfo = LetvUtils.getGSMInfo(this);
		if (mGSMInfo != null) {
			  LogInfo.log("ZSM getAuthCodeClick ==  " + mGSMInfo.latitude + "  "+mGSMInfo.longitude+ "  "+mGSMInfo.lac+"  "+mGSMInfo.cid);
		}
	}
	
	@Override
	public void onClick(View view) {
	    if(view == mRegisterPhoneCodeRelativeLayout){
	    	// The country picker needs network. Its choice returns through onActivityResult with
	    	// CHOOSECOUNTRYAREASUCCESS.
	    	if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(this, R.string.net_no);
                return;
            }
	    	ChooseCountryAreaActivity.lunch(this,mCountryImageURL);
		}else if (view == mBackBtn || view == mCloseBtn){
			finish();
		} else if (view == mShortRegisterBtn) {
			// The empty-number check comes first; getAuthCodeClick then checks the network before
			// sending.
			if (checkMobileAndAuth()) {
				getAuthCodeClick();
			}
		} else if(view==mServicePhoneText){
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + "400 000 0000"));
			startActivity(intent);			
		} 
		// A separate if, not part of the else-if chain. The agreement page opens only when the
		// server returns status 1; other responses are ignored.
		if(view==mServiceAgreementText){
			if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(this, R.string.hot_play_error_net_null);
                return;
            }
			GetResponseTask.getGetResponseTaskInstance().getServiceAgreementAddress(new SimpleResponse<AgreementBean>() {

                @Override
                public void onNetworkResponse(VolleyRequest<AgreementBean> request,
                        AgreementBean result, DataHull dataHull,
                        VolleyResponse.NetworkResponseState state) {
                    if (result != null) {
                        if (result.getStatus()==1) {
                            LogInfo.log("YDD", "service agreement URL" + result.getUrl());
                            String url = result.getUrl();
                            WebViewActivity.lunch(MessageLoginActivity.this, url);
                        }
                    }

                }
            });
		}
	}
	
	/**
	 *  1 判断手机号是否输入   输入 return true   不输入 return false   
	 */
	private boolean checkMobileAndAuth() {
			// The text is trimmed, so input of only spaces counts as empty and turns the underline
			// red.
			String mobile = mMessageRegisterEt.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			UITools.showToast(this, R.string.input_phone_num);
			mMessageRegisterEt.requestFocus();
			mPhoneNumberLine.setBackgroundResource(android.R.color.holo_red_light);
			return false;
		}
		return true;
	}
	
	/**
	 *  2 判断网络是否可用  
	 */
	private void getAuthCodeClick() {
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(this, R.string.net_no);
			return;
		}
		
		// The number sent is the prefix plus the trimmed input. For example, code "852" and input
		// "12345678" give "85212345678", while with "86" the input is sent alone. The captcha
		// values are null until the dialog below supplies them.
		GetResponseTask.getGetResponseTaskInstance().getClientSendCodeTask(((mSelectedCountryCode.equals("86")) ? "" : mSelectedCountryCode)+mMessageRegisterEt.getText().toString().trim(), mVerificationCode, mVerCookeid, "shortloginreg", new SimpleResponse<ClientSendCodeBean>() {

			@Override
			public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request, ClientSendCodeBean result, DataHull dataHull, VolleyResponse.NetworkResponseState state) {
				LogInfo.log("ZSM getAuthCodeClick ==  " + state);
				// A non-success state or a null result shows nothing to the user.
				if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
					// On success the toast flag is reset. The same number string and any captcha
					// values are passed to the code-entry screen.
					if ("1".equals(result.getStatus())) {
						mShowVerficationToast=false;
						UITools.showToast(MessageLoginActivity.this, R.string.message_send_success);
						MessageAuthCodeActivity.lunch(MessageLoginActivity.this,false, ((mSelectedCountryCode.equals("86")) ? "" : mSelectedCountryCode)+mMessageRegisterEt.getText().toString().trim(),mVerificationCode,mVerCookeid);
					} else if (result.getErrorCode() == 1037 || result.getErrorCode() == 1048){
						VerificationCodeDialog verificationDialog = new VerificationCodeDialog(MessageLoginActivity.this, new VerificationCodeDialog.VerificationCodeDialogCallback() {

							@Override
							public void onclick(String verificationCode, String cookie) {
								mVerificationCode = verificationCode;
								mVerCookeid = cookie;
								getAuthCodeClick();
								mShowVerficationToast = true;
							}
						});
						verificationDialog.show();
						// The callback sets the flag after starting a retry. If that retry again
						// returns 1037 or 1048, the server message is shown once along with the
						// new dialog, and the flag is cleared.
						if (mShowVerficationToast) {
							mShowVerficationToast = false;
							UITools.showToast(MessageLoginActivity.this, result.getMessage());
						}
					} else {
						 mShowVerficationToast = false;
						 UITools.showToast(MessageLoginActivity.this, result.getMessage());
					}
				}
			}

		});
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A country pick returns the extras IMAGEDATA and COUNTRYCODE, which replace the flag URL
		// and the prefix. The flag image changes only if the download yields a bitmap.
		if (resultCode == LoginConstant.CHOOSECOUNTRYAREASUCCESS) {
			
			Bundle mBundle = data.getExtras();
			mCountryImageURL = mBundle.getString("IMAGEDATA");
			mSelectedCountryCode = mBundle.getString("COUNTRYCODE");
			
			ImageSDCardCacheHelper.getInstance().loadImage(mCountryImageURL, new ImageSDCardCacheHelper.ImageDownloadCallBack() {
				
				@Override
				public void onImageDownload(Bitmap bitmap) {
					if (bitmap != null) {
						mRegisterPhoneCodeImageView.setImageBitmap(bitmap);
					}
				}
			});
		}
        
        //快捷登录成功回传
        if (resultCode == LoginConstant.LOGIN_SUCCESS){
            LogInfo.log("ZSM login success onActivityResult ======== ");
            // The userBean extra goes to the registered callback if one is set. The same result
            // and data then pass up to this screen's caller before it closes.
            LoginSuccessCallBack loginSuccessCallBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
            if (loginSuccessCallBack != null) {
                loginSuccessCallBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS,(UserBean)(data.getExtras().get("userBean")));
            }
            setResult(LoginConstant.LOGIN_SUCCESS,data);
            finish();
        }
    }

    /**
     * Keeps the send button and phone icon in step with whether the trimmed input is empty. Only
     * afterTextChanged does any work.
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
            String phone = mMessageRegisterEt.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone_input));
                // Non-empty input also restores the grey underline that checkMobileAndAuth turned
                // red.
                mPhoneNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                mShortRegisterBtn.setEnabled(true);
                mShortRegisterBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
                mShortRegisterBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            }else {
                mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone));
                mShortRegisterBtn.setEnabled(false);
                mShortRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
                mShortRegisterBtn.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
            }
            
        }
        
    }
}
