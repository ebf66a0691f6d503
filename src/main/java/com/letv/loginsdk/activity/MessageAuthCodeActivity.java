/*
 * Shows a screen where the user types a six-digit SMS code sent to a phone number. Reaching six
 * characters either registers with the password and then logs in with it, or logs in directly by
 * SMS, depending on the flag passed in the launching intent. Callers start it through one of the
 * lunch methods, which pack the phone number, an optional password, and a verification code and
 * cookie id into extras that initView reads back. A main-thread Handler runs a 60-second countdown
 * that keeps the resend link disabled. On login success the user info is saved, the parsed user is
 * returned with LOGIN_SUCCESS, and the screen closes.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;
import com.letv.loginsdk.parser.UserBeanParser;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.VerificationCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//输入验证码的界面短信登录
public class MessageAuthCodeActivity extends Activity implements TextWatcher, View.OnClickListener {

	/**
	 * Leaves out the PASSWORD extra, which initView reads only when hasPassword is true. Request
	 * code 0 means the caller's onActivityResult receives whatever result this screen sets.
	 */
	public static void lunch(Activity activity, boolean hasPassword, String phoneNumber,String verificationCode,String verCookeid) {
		Intent intent = new Intent(activity, MessageAuthCodeActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("HASPASSWORD"/*弹出设置密码界面*/, hasPassword);
		mBundle.putString("PHONE", phoneNumber);
		mBundle.putString("VERFICATION", verificationCode);
		mBundle.putString("COOKEID", verCookeid);
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, 0);
	}
	
	/**
	 * Also carries the password that doRegisterTask and the follow-up doLoginTask send when
	 * hasPassword is true.
	 */
	public static void lunch(Activity activity, boolean hasPassword, String phoneNumber,String password,String verificationCode,String verCookeid) {
		Intent intent = new Intent(activity, MessageAuthCodeActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("HASPASSWORD"/*弹出设置密码界面*/, hasPassword);
		mBundle.putString("PHONE", phoneNumber);
		mBundle.putString("PASSWORD", password);
		mBundle.putString("VERFICATION", verificationCode);
		mBundle.putString("COOKEID", verCookeid);
		intent.putExtras(mBundle);
		activity.startActivityForResult(intent, 0);
		
	}
	
	/**
	 * The message code for case BACK_TIME in mHandler, which drives the countdown. Case 2 moves the
	 * cursor to the end.
	 */
	private final int BACK_TIME = 1;
	/**
	 * Seconds left before resend is allowed. Each tick shows the current value and then decrements
	 * it, so the ticks display 60 down to 1, and the tick after that (time == 0) re-enables the
	 * link.
	 */
	private int time = 60;

	/**
	 * Six boxes, each showing one typed character; afterTextChanged indexes them 0 to 5.
	 */
	private List<TextView> mTextTops = new ArrayList<TextView>();
	/**
	 * Underline views under the six boxes; their colour marks which positions are filled.
	 */
	private List<TextView> mTextBottoms = new ArrayList<TextView>();
	private EditText mEditText;
	private TextView mCountdownTextView, mGetAuthCodeAgain, mPhoneNumberText;
	/**
	 * The verification code and cookie id start from the intent but are replaced when the user
	 * answers the dialog in getAuthCodeClick.
	 */
	private String mPhoneNumber, mPassword, mVerificationCode, mVerCookeid;
	private ImageView mBackImageView;
	// 是否第一次发送短信
	private boolean isFirstFlag = true, mHasPasswordStepFlag /*true:短信--密码注册界面 false:短信登录*/;
	private boolean  showPersonInfoFlag = LetvLoginSdkManager.showFlag;
	/**
	 * Set after a dialog retry so that, if the retried send fails again with 1037 or 1048, the
	 * server message is toasted alongside the new dialog; on the first failure only the dialog
	 * appears.
	 */
	private boolean mShowVerficationToast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks the English layout by language; both layouts must supply the same view ids that
		// initView looks up.
		if("en-us".equals(LetvLoginSdkManager.LANGUAGE)){
			setContentView(R.layout.message_login_authcode_en_activity);
		}else{
		setContentView(R.layout.message_login_authcode_activity);
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown chain, so no tick reaches the closed screen.
		mHandler.removeMessages(BACK_TIME);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		Bundle data = getIntent().getExtras();
		// getExtras is used without a null check, so this screen expects to be started through one
		// of the lunch methods.
		mHasPasswordStepFlag = data.getBoolean("HASPASSWORD");
		if(mHasPasswordStepFlag){//true:短信--密码注册界面
			//用户输入的密码，短信注册的时候会用到
			mPassword = data.getString("PASSWORD");
		}
		//发送短信的cookeid
		mVerCookeid = data.getString("COOKEID");
		//验证码，通过验证码短信登录获取验证码时用到
		mVerificationCode = data.getString("VERFICATION");
		mCountdownTextView = (TextView) findViewById(R.id.countdown_text);
		// Shows 60 immediately, before the first tick arrives one second later and displays 60
		// again.
		mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one) + getResources().getString(R.string.countdown_get_again_text_middle) + "60" + getResources().getString(R.string.countdown_get_again_text_two));
		mGetAuthCodeAgain = (TextView) findViewById(R.id.get_authcode_text_again);
		mBackImageView = (ImageView) findViewById(R.id.imageView_Back);
		//重新获取验证码
		mGetAuthCodeAgain.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
		/***60秒时间内不能重新获取验证码,这时为不可点击状态*/
		mGetAuthCodeAgain.setEnabled(false);
		// Posts the first tick one second after creation; from then on each tick posts the next
		// until time reaches 0.
		if(isFirstFlag){//第一次进来页面开启handler
			mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
		}
		//验证码验证的edittext
		mEditText = (EditText) findViewById(R.id.edittext);
		mEditText.addTextChangedListener(this);
		// Focus is requested here, and the keyboard is opened half a second later from a Timer
		// thread, once the view has had time to take focus.
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 光标移到末尾
				mHandler.sendEmptyMessageDelayed(2, 200);
				return false;
			}
		});
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
			}
		}, 500);
		
		//获得电话号码调用过来的
		mPhoneNumberText = (TextView) findViewById(R.id.send_message_phone_text);
		mPhoneNumber = data.getString("PHONE");
		// Masks the fourth to seventh characters, e.g. "13812345678" becomes "138****5678"; needs
		// a number of at least seven characters.
		mPhoneNumberText.setText(mPhoneNumber.substring(0, 3) + "****" + mPhoneNumber.substring(7));

		mTextTops.add((TextView) findViewById(R.id.text1));
		mTextTops.add((TextView) findViewById(R.id.text2));
		mTextTops.add((TextView) findViewById(R.id.text3));
		mTextTops.add((TextView) findViewById(R.id.text4));
		mTextTops.add((TextView) findViewById(R.id.text5));
		mTextTops.add((TextView) findViewById(R.id.text6));

		mTextBottoms.add((TextView) findViewById(R.id.t1));
		mTextBottoms.add((TextView) findViewById(R.id.t2));
		mTextBottoms.add((TextView) findViewById(R.id.t3));
		mTextBottoms.add((TextView) findViewById(R.id.t4));
		mTextBottoms.add((TextView) findViewById(R.id.t5));
		mTextBottoms.add((TextView) findViewById(R.id.t6));
	}
	
	/**
	 * Created as a field of the activity on the main thread, so its messages run on the UI thread.
	 * It handles BACK_TIME ticks and message 2 for cursor placement.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//从1开始定时器
			case BACK_TIME:
				//60s之内
				if (time > 0) {
					mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one) + getResources().getString(R.string.countdown_get_again_text_middle) + time + getResources().getString(R.string.countdown_get_again_text_two));
					mGetAuthCodeAgain	.setTextColor(getResources().getColor(R.color.letv_color_a0a0a0));
					/***60秒时间内不能重新获取验证码,这时为不可点击状态*/
					mGetAuthCodeAgain.setEnabled(false);
					//继续发送消息
					mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
					time--;
				} else {
					// Drops any tick still queued so the chain ends here.
					mHandler.removeMessages(BACK_TIME);
					mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one));
					// Resets the counter so a later resend starts again from 60.
					time = 60;
					ColorStateList colors = getResources().getColorStateList(R.drawable.blue_clicked_text_selecter);
					mGetAuthCodeAgain.setTextColor(colors);
					/***60秒时间内可以重新获取验证码,这时为可点击状态*/
					mGetAuthCodeAgain.setEnabled(true);
				}
				break;
			case 2:
				// Puts the cursor after the last character so new digits append in order.
				Editable etext = mEditText.getText();
				Selection.setSelection(etext, etext.length());
				break;
			}
		}
	};

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also runs when error handling calls setText(""); then len is 0, no request is sent, and
		// the loop below blanks all six boxes.
		int len = s.length();
		/***输入验证码达到6位时，发起相应的请求*/
		if (len == 6) {
			//true:短信--密码注册界面
			if(mHasPasswordStepFlag){
				// Register path: the code is checked by the register request, which then chains
				// into a password login.
				doRegisterTask();
			}else{
				//短信登录调用地址，（通过验证码短信登录获取验证码或普通短信登录获取验证码）
				getMobileShortRegAndLoginTask(TextUtils.isEmpty(mVerificationCode) ? false : true);
			}
		}

		// Repaints every box on each edit, e.g. with "123" typed, boxes 0–2 show 1, 2 and 3 over
		// blue underlines and boxes 3–5 are blank over grey ones. A request fires only when the
		// length is exactly 6.
		for (int i = 0; i < 6; i++) {
			if (i < len) {
				mTextTops.get(i).setText(new StringBuilder().append(s.charAt(i)).toString());
				mTextBottoms.get(i).setBackgroundColor(getResources().getColor(R.color.login_color_0f93de));
			} else {
				mTextTops.get(i).setText("");
				mTextBottoms.get(i).setBackgroundColor(getResources().getColor(R.color.letv_color_a0a0a0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		//返回
		if(v == mBackImageView){
			// Finishes without setResult, so the caller receives the default canceled result.
			finish();
		}
		//重新获取验证码
		if(v == mGetAuthCodeAgain){
			// Reachable only after the countdown ends, because the link stays disabled while time
			// > 0.
			getAuthCodeClick();
		}
	}

	/**
	 * 短信登录任务
	 */
	private void getMobileShortRegAndLoginTask(boolean verfication) {
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(MessageAuthCodeActivity.this, R.string.net_no);
			return;
		}
		// A network-only request with no cache. The verification code and cookie id are sent only
		// when mVerificationCode is non-empty, otherwise null. The typed code is trimmed.
		new LetvRequest<UserBean>(UserBean.class).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
				.setCache(new VolleyNoCache()).setUrl(LoginSdkApi.getInstance().getShortRegAndLoginBaseUrl())
				.addPostParams(LoginSdkApi.getInstance().getShortRegAndLoginParameter(verfication ? mVerificationCode : null, verfication ? mVerCookeid : null, mPhoneNumber, mEditText.getText().toString().trim()))
				.setParser(new UserBeanParser()).setCallback(new SimpleResponse<UserBean>() {

					@Override
					public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
						LogInfo.log("ZSM", "getMobileShortRegAndLoginTask onNetworkResponse == " + state);
						LogInfo.log("ZSM", "getMobileShortRegAndLoginTask hull == " + hull.message);
						switch (state) {
						case SUCCESS:
							//注册失败
							if (result.getStatus() == 0) {
								//账户已冻结
								if(result.getErrorCode() == 1003){
									// After the freeze dialog, the server message is still
									// toasted, since there is no else here.
									accountFreeze();
								}
								if(result.getErrorCode() == 1022){
									// Clearing the field re-enters afterTextChanged with length 0,
									// blanking the boxes so the user can retype the code.
									mEditText.setText("");
								}
								UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
							} else {
								//注册成功
								UITools.showToast(MessageAuthCodeActivity.this, R.string.login_success,LetvLoginSdkManager.loginShowControl);
								// The phone number is stored as the account name with the returned
								// uid and token.
								String accountName = mPhoneNumber;
								ConductAccountInfo.getInstance().saveUserInfo(MessageAuthCodeActivity.this, accountName, result.getUid(), result.getSsoTK());
								LogInfo.log("短信登录ssotk");
								Intent intent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("userBean", result);
								intent.putExtras(mBundle);
								// The user bean travels back to the activity that started this
								// screen for a result.
								setResult(LoginConstant.LOGIN_SUCCESS, intent);
								finish();
							}
							break;
						case PRE_FAIL:
						case NETWORK_NOT_AVAILABLE:
						case NETWORK_ERROR:
						case RESULT_ERROR:
						case RESULT_NOT_UPDATE:
							// Every failure state shows the same no-network toast.
							UITools.showToast(MessageAuthCodeActivity.this, R.string.net_no);
							break;
						}
					}
				}).add();
	}
	
	/**
	 * 账号冻结
	 */
	private void accountFreeze() {
		// PromptDialog reads the title, content and YES keys. Confirming opens
		// FindPasswordWebview; cancel does nothing.
		Map<String, String> textMap = new HashMap<String, String>();
		textMap.put("title", getResources().getString(R.string.account_freeze_prompt_dialog_title));
		textMap.put("content", getResources().getString(R.string.account_freeze_prompt_dialog_content));
		textMap.put("YES", getResources().getString(R.string.account_freeze_prompt_dialog_Yesbutton));
		PromptDialog	mDialog = new PromptDialog(MessageAuthCodeActivity.this,true, textMap, new PromptDialog.PromptDialogCallback() {

			@Override
			public void onclick() {
				FindPasswordWebview.lunch(MessageAuthCodeActivity.this);
			}
		}, new PromptDialog.PromptDialogCancelCallback() {
			
			@Override
			public void onclick() {
			}
		});
		mDialog.show();
	}
	
	/**
	 * 带密码的短信注册任务
	 */
	private void doRegisterTask() {
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(MessageAuthCodeActivity.this, R.string.net_no);
			return;
		}
		new LetvRequest<UserBean>(UserBean.class).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
				.setCache(new VolleyNoCache()).setUrl(LoginSdkApi.getInstance().getRegisterBaseUrl())
				.addPostParams(LoginSdkApi.getInstance().getRegisterParameter("1.0", mPhoneNumber, mPassword, mEditText.getText().toString().trim()))
				.setParser(new UserBeanParser()).setCallback(new SimpleResponse<UserBean>() {

					@Override
					public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
						LogInfo.log("ZSM", "doRegisterTask onNetworkResponse == " + state);
						LogInfo.log("ZSM", "doRegisterTask hull == " + hull.message);
						switch (state) {
						case SUCCESS:
							// A null result in the SUCCESS state is ignored without any message.
							if (result != null) {
								//注册失败
								if (result.getStatus() == 0) {
									if(result.getErrorCode() ==	1022){
										mEditText.setText("");
									}
									UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
								} else {
									// 注册成功到登陆请求
									UITools.showToast(MessageAuthCodeActivity.this, R.string.register_success_to_login);
									// Registration success immediately logs in with the same phone
									// number and password; the screen stays open until that login
									// succeeds.
									doLoginTask(mPhoneNumber, mPassword);
								}
							}
							break;
						case PRE_FAIL:
						case NETWORK_NOT_AVAILABLE:
						case NETWORK_ERROR:
						case RESULT_ERROR:
						case RESULT_NOT_UPDATE:
							UITools.showToast(MessageAuthCodeActivity.this, R.string.net_no);
							break;
						}
					}
				}).add();
	}
	
	private void doLoginTask(final String userName, String password) {
		// Unlike the SMS-login path, non-SUCCESS states show nothing here, and a failure with an
		// empty server message shows nothing either.
		GetResponseTask.getGetResponseTaskInstance().getLoginTask(LetvUtils.getGSMInfo(this), userName, password, "", "", "1.0", new SimpleResponse<UserBean>() {

			@Override
			public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
				LogInfo.log("ZSM doLoginTask == " + state);
				if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
					if (result != null) {
						if (result.getStatus() == 0) {// 登录失败
							if (!TextUtils.isEmpty(result.getMessage())) {
								//账户已冻结
								if(result.getErrorCode() == 1003){
									accountFreeze();
								}else{
									UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
								}
							}
						} else {// 登录成功
							UITools.showToast(MessageAuthCodeActivity.this, R.string.login_success,LetvLoginSdkManager.logistShowControl);
							String accountName = mPhoneNumber;
							// As in the SMS-login path, the phone number is saved as the account
							// name.
							ConductAccountInfo.getInstance().saveUserInfo(MessageAuthCodeActivity.this, accountName, result.getUid(), result.getSsoTK());
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("userBean", result);
							intent.putExtras(mBundle);
							setResult(LoginConstant.LOGIN_SUCCESS, intent);
							// The personal info screen is opened as from registration before this
							// activity finishes and returns 250.
							if(showPersonInfoFlag){
								PersonalInfoActivity.lunch(MessageAuthCodeActivity.this, result.getUid(), result.getSsoTK(), PersonalInfoActivity.FROM_REGISTER);
							}
							finish();
						}
					}
				}
			}
		});
	}

	/**
	 * 重新获取验证码任务
	 */
	private void getAuthCodeClick() {
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(MessageAuthCodeActivity.this, R.string.net_no);
			return;
		}
		
		// The purpose string is "reg" on the password path and "shortloginreg" on the SMS-login
		// path, sent with the current verification code and cookie id.
		GetResponseTask.getGetResponseTaskInstance().getClientSendCodeTask(mPhoneNumber, mVerificationCode, mVerCookeid, mHasPasswordStepFlag ? "reg" : "shortloginreg", new SimpleResponse<ClientSendCodeBean>() {
			
			@Override
			public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request, 
					ClientSendCodeBean result, DataHull hull,
					VolleyResponse.NetworkResponseState state) {
				LogInfo.log("ZSM getAuthCodeClick ==  " + state);
				if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
					if (result != null) {
						//success
						if ("1".equals(result.getStatus())) {
							UITools.showToast(MessageAuthCodeActivity.this, R.string.message_send_success);
							time = 60;
							// Restarts the countdown from 60. The link stays enabled until the
							// first tick disables it one second later.
							mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
						} else {// false 
							//请回答问题
							if(result.getErrorCode() == 1037 || result.getErrorCode() == 1048){
								// Answering the dialog stores the new code and cookie id and calls
								// this method again, so repeated failures can chain further
								// dialogs.
								VerificationCodeDialog verificationDialog = new VerificationCodeDialog(MessageAuthCodeActivity.this, new VerificationCodeDialog.VerificationCodeDialogCallback() {
									
									@Override
									public void onclick(String verificationCode, String verCookeid) {
										mVerificationCode = verificationCode;
										mVerCookeid = verCookeid;
										getAuthCodeClick();
										//用于输入错误对话框提醒
										mShowVerficationToast = true;
									}
								});
								verificationDialog.show();
								if (mShowVerficationToast) {
									mShowVerficationToast = false;
									UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
								}
							}else{
								// Any other error clears the pending retry flag and just shows the
								// server message.
								mShowVerficationToast = false;
								UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
							}
						}
					}
				}
			}
		});
	}

}
