/*
 * One call hands over all six keys and the redirect address together. HostActivity calls it right
 * after initSDK.
 */
package com.letv.loginsdk.callback;

/**
 * Sets the keys of the QQ, Weibo and WeChat logins (implemented by LetvLoginSdkManager).
 */
public interface InitThirdLoginInterface {

	public void initThirdLogin(String QQ_APP_ID, String QQ_APP_KEY, String SINA_APP_KEY, String REDIRECT_URL,
			String WX_APP_ID, String WX_APP_SECRET);
}
