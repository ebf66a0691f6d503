/*
 * Takes the code along with an app id and secret, the same pair initThirdLogin receives, plus a
 * context.
 */
package com.letv.loginsdk.callback;

import android.content.Context;

/**
 * Exchanges the code of a WeChat authorisation for a token (implemented by LetvLoginSdkManager,
 * called by the host's WeChat entry activity).
 */
public interface getAccessTokenByCodeInterface {

	public void getAccessTokenByCode(String code, String appid, String secret, Context mContext);
}
