/*
 * Saves a Weibo OAuth2 token's four parts under four keys in one SharedPreferences file, and
 * rebuilds a token from those keys. Writes and clear use commit, so the file is updated on disk
 * before the call returns. Every reader and writer must use the same file name and keys.
 */
package com.letv.loginsdk.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 存储微博令牌 (kept as db.WXShareprefrenceKeeper keeps WeChat's)
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_info_keeper"; // 保存的文件名

    /**
     * 令牌各项的键名
     */
    private static final String KEY_UID = "uid_sina";
    private static final String KEY_ACCESS_TOKEN = "access_token_sina";
    private static final String KEY_EXPIRES_TIME = "expires_time_sina";
    private static final String KEY_REFRESH_TOKEN = "refresh_token_sina";

    /**
     * Overwrites all four keys together. token must not be null, since each part is read from it.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // Expiry is stored as the long the token reports, so readAccessToken gets back the same
        // value.
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editor.commit();
    }

    /**
     * Never null: with nothing stored (or no context) the token is empty and not valid.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        // The token is created before anything else, so every path, including a null context,
        // returns an object.
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // Each missing key falls back to its default, so a file missing some keys still yields a
        // token rather than an exception.
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        return token;
    }

    /**
     * 清空sp
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in the file, not only the four token keys.
        editor.clear();
        editor.commit();
    }

}
