/*
 * Stand-in for the WeChat SDK's WXAPIFactory, written for this project's builds and tests; not
 * the WeChat SDK. Its IWXAPI asks the package manager whether the WeChat app (com.tencent.mm) is
 * installed and sends a SendAuth request by starting that app with the request's scope and state.
 * Kept out of the library's jar.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ACTION_SEND_AUTH = "com.tencent.mm.action.SEND_AUTH";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public void registerApp(String appId) {
            mAppId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void sendReq(SendAuth.Req req) {
            Intent intent = new Intent(ACTION_SEND_AUTH);
            intent.setPackage(WECHAT_PACKAGE);
            intent.putExtra("appid", mAppId);
            intent.putExtra("scope", req.scope);
            intent.putExtra("state", req.state);
            intent.putExtra("package", mContext.getPackageName());
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }
}
