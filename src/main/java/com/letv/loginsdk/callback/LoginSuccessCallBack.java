package com.letv.loginsdk.callback;

import com.letv.loginsdk.bean.LetvBaseBean;

/**
 * Default listener whose method does nothing; a subclass overrides loginSuccessCallBack to react
 * to a login.
 */
public class LoginSuccessCallBack implements LoginSuccessCallBackInterface {

	public enum LoginSuccessState {
		LOGINSUCCESS;
	}


	public void loginSuccessCallBack(LoginSuccessState loginSuccessState, LetvBaseBean letvBaseBean) {}
}
