/*
 * Stand-in for the Weibo SDK's AuthInfo, written for this project's builds and tests; not the
 * Weibo SDK. Holds the app key, redirect address and scope that SsoHandler sends to the Weibo
 * app. Kept out of the library's jar.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getScope() {
        return mScope;
    }
}
