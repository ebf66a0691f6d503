/*
 * One method receives the state and a result bean typed as LetvBaseBean, so implementers cast the
 * bean, as HostActivity does.
 */
package com.letv.loginsdk.callback;

import com.letv.loginsdk.bean.LetvBaseBean;

/**
 * Receives the logged-in user; LoginSuccessCallBack is its empty default.
 */
public interface LoginSuccessCallBackInterface {

	public void loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState loginSuccessState, LetvBaseBean letvBaseBean);
}
