/*
 * A debug-only logging gate: both overloads end in one check of LetvLoginSdkManager.logInfControl.
 */
package com.letv.loginsdk.utils;

import android.util.Log;

import com.letv.loginsdk.LetvLoginSdkManager;

/**
 * Debug log of the SDK. Nothing is printed unless LetvLoginSdkManager.logInfControl is set
 * (initSDK's logInfOutputControl).
 */
public class LogInfo {

    private static final String TAG = "LoginSdk";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (LetvLoginSdkManager.logInfControl) {
            // A null tag falls back to LoginSdk, and String.valueOf prints a null message as
            // "null" instead of failing.
            Log.d(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }
}
