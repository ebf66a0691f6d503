/*
 * Answers whether a network is connected, using the application context kept by
 * LetvLoginSdkManager and its ConnectivityManager; a missing context, a missing service or a
 * refused permission all count as offline.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.letv.loginsdk.LetvLoginSdkManager;

public class NetworkUtils {

    /**
     * True when the context given to initSDK reports a connected network. Before initSDK (no
     * context) it is false.
     */
    public static boolean isNetworkAvailable() {
        Context context = LetvLoginSdkManager.getInstance();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            LogInfo.log("NetworkUtils", "isNetworkAvailable " + e);
            return false;
        }
    }
}
