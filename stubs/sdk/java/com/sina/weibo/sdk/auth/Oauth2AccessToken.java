/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken, written for this project's builds and tests;
 * not the Weibo SDK. parseAccessToken reads access_token, uid, expires_in (seconds) and
 * refresh_token from the Weibo app's answer; the setters serve AccessTokenKeeper. Kept out of the
 * library's jar.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (bundle != null) {
            token.setToken(getString(bundle, "access_token"));
            token.setUid(getString(bundle, "uid"));
            token.setRefreshToken(getString(bundle, "refresh_token"));
            String expiresIn = getString(bundle, "expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            }
        }
        return token;
    }

    private static String getString(Bundle bundle, String key) {
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A token is valid while it is non-empty and not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
