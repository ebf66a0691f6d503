/*
 * Stand-in for the Weibo SDK's SsoHandler, written for this project's builds and tests; not the
 * Weibo SDK. authorize starts the Weibo app (com.sina.weibo) for a result; authorizeCallBack
 * hands the answer that comes back through onActivityResult to the listener. Kept out of the
 * library's jar.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String ACTION_SSO = "com.sina.weibo.action.SSO_AUTHORIZE";
    private static final int REQUEST_SSO = 3102;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    /**
     * Starts the Weibo app's authorisation for a result (request code REQUEST_SSO).
     */
    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        Intent intent = new Intent(ACTION_SSO);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("appKey", mAuthInfo.getAppKey());
        intent.putExtra("redirectUri", mAuthInfo.getRedirectUrl());
        intent.putExtra("scope", mAuthInfo.getScope());
        mActivity.startActivityForResult(intent, REQUEST_SSO);
    }

    /**
     * The returned extras go to onComplete (read by Oauth2AccessToken.parseAccessToken); an
     * "error" extra goes to onWeiboException; a cancelled result goes to onCancel.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            mListener.onCancel();
        } else if (data.getStringExtra("error") != null) {
            mListener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            mListener.onComplete(data.getExtras());
        }
    }
}
