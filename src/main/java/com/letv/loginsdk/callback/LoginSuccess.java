/*
 * Delivers a logged-in user to the activity that hosts the login screen and to an optional
 * listener, both held by one shared instance. initContext must set the activity first; without it
 * callBack does nothing, not even the listener call, and releaseActivity drops the reference
 * afterwards.
 */
package com.letv.loginsdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.utils.LogInfo;

public class LoginSuccess {

	private Activity mActivity;

	private LoginSuccess() {
	}

	private volatile static LoginSuccess mLoginSuccess = null;

	private LoginSuccessCallBack mLoginSuccessCallBack;

	/**
	 * Double-checked locking on the class; the volatile field keeps a half-built instance from
	 * being seen by another thread.
	 */
	public static LoginSuccess getInstance() {
		if (mLoginSuccess == null) {
			synchronized (LoginSuccess.class) {
				if (mLoginSuccess == null) {
					mLoginSuccess = new LoginSuccess();
				}
			}
		}
		return mLoginSuccess;
	}


	public void initContext(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 回调方法
	 * @param userBean
	 */
	public void callBack(UserBean userBean) {
		LogInfo.log("ZSM callBack userBean ==" + userBean);
		if (null != mActivity) {
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("userBean", userBean);
			intent.putExtras(mBundle);
			// The result is set before finish so it is returned with code 250; the listener runs
			// in between.
			mActivity.setResult(LoginConstant.LOGIN_SUCCESS, intent);
			LoginSuccessCallBack callBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
			if (null != callBack) {
				callBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, userBean);
			}
			mActivity.finish();
		}

	}

	/**
	 * Avoid memory leaks
	 */
	public void releaseActivity() {
		mActivity = null;
	}

	public LoginSuccessCallBack getmLoginSuccessCallBack() {
		return mLoginSuccessCallBack;
	}

	public void setmLoginSuccessCallBack(LoginSuccessCallBack mLoginSuccessCallBack) {
		this.mLoginSuccessCallBack = mLoginSuccessCallBack;
	}

}
