/*
 * One call starts login from the given activity, and the outcome comes back through the callback.
 */
package com.letv.loginsdk;

import android.app.Activity;

import com.letv.loginsdk.callback.LoginSuccessCallBack;

/**
 * Login entry of the SDK, implemented by LoginSdk.
 */
public interface LoginSdkInterfece {

    public void login(Activity mContext, LoginSuccessCallBack mLoginSuccessCallBack);
}
