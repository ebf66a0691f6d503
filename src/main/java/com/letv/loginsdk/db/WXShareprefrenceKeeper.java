/*
 * Stores the WeChat access token, its expiry and the refresh token as strings in the
 * "weixin_info_keeper" preferences file through static methods. Each write opens its own editor
 * and commits at once. Reads return "" for a key that was never written.
 */
package com.letv.loginsdk.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储微信令牌
 */
public class WXShareprefrenceKeeper {
    private static final String PREFERENCES_NAME = "weixin_info_keeper"; // 保存的文件名

    /**
     * 令牌各项的键名
     */
    private static final String KEY_ACCESS_TOKEN = "access_token_wx";
    private static final String KEY_EXPIRES_IN = "expires_in_wx";
    private static final String KEY_REFRESH_TOKEN = "refresh_token_wx";

    /**
     * Each token part is committed on its own, so saving all three takes three synchronous commits
     * and they are not stored as one unit.
     */
    public static void writeAccessToken(Context context, String accessToken) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    /**
     * The expiry is kept as whatever string the caller passes, with no parsing or conversion.
     */
    public static void writeExpiresin(Context context, String expiresin) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_EXPIRES_IN, expiresin);
        editor.commit();
    }

    public static void writeRefreshToken(Context context, String refreshToken) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        editor.commit();
    }

    public static String readAccessToken(Context context) {
        // Only this reader and clear check for a null context; the other methods call
        // getSharedPreferences on it directly and would throw NullPointerException.
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        // A missing token yields "", so this method returns null only when the context was null.
        return pref.getString(KEY_ACCESS_TOKEN, "");
    }

    public static String readExpiresin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_EXPIRES_IN, "");
    }

    public static String readRefreshToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        return pref.getString(KEY_REFRESH_TOKEN, "");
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
        // Removes every key in this file, not just the three token keys, and commit applies the
        // change synchronously.
        editor.clear();
        editor.commit();
    }

}
