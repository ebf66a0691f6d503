/*
 * Takes the access token and openid as strings, plus a context for the work.
 */
package com.letv.loginsdk.callback;

import android.content.Context;

/**
 * Logs in with a WeChat access token and openid (implemented by LetvLoginSdkManager).
 */
public interface WXLoginTaskInterface {

	public void doWXLoginTask(String access_token, String openid, Context mContext);
}
