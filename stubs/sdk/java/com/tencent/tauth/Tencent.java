/*
 * Stand-in for the QQ SDK's Tencent class, written for this project's builds and tests; not the
 * QQ SDK. Only the members the login screen calls. SSO is supported when the QQ app
 * (com.tencent.mobileqq) is installed; a login starts that app for a result, and the answer it
 * returns through onActivityResult is handed to the listener. Kept out of the library's jar.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    private static final int REQUEST_LOGIN = 3101;

    /** The instance whose login waits for the QQ app's answer. */
    private static Tencent sPendingLogin;

    private final String mAppId;
    private String mAccessToken;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null;
    }

    /**
     * Starts the QQ app's login for a result (request code REQUEST_LOGIN). The answer reaches
     * the listener given to onActivityResultData.
     */
    public int loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel, String installChannel,
            String businessId) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", mAppId);
        intent.putExtra("scope", scope);
        sPendingLogin = this;
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        mAccessToken = null;
    }

    /**
     * Hands the QQ app's answer to the listener: onComplete with a JSONObject of the returned
     * intent's extras (openid, access_token, ...), or onCancel when the login was cancelled.
     * Returns false for a result that is not the QQ login's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        Tencent tencent = sPendingLogin;
        sPendingLogin = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel();
            return true;
        }
        Bundle extras = data.getExtras();
        Map<String, Object> values = new HashMap<String, Object>();
        for (String key : extras.keySet()) {
            if (extras.get(key) != null) {
                values.put(key, extras.get(key));
            }
        }
        if (tencent != null) {
            tencent.mAccessToken = extras.getString("access_token");
        }
        listener.onComplete(new JSONObject(values));
        return true;
    }
}
