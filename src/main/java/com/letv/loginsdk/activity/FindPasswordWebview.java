/*
 * lunch starts the activity with no extras. onCreate sets up the base web view without a title and
 * loads an SSO page that carries the find-password page, URL-encoded, as its next_action
 * parameter.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.activity.webview.LetvBaseWebViewActivity;
import com.letv.loginsdk.utils.LogInfo;

import java.net.URLEncoder;

/**
 * The find-password page. Its address is chosen by LANGUAGE in the same form as
 * ModifyPasswordActivity's.
 */
public class FindPasswordWebview extends LetvBaseWebViewActivity {

    public static void lunch(Activity mActivity) {
        Intent intent = new Intent(mActivity, FindPasswordWebview.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before mWebView is used below. The null is the same argument through which
        // LetvThirdLoginActivity passes its title.
        initWebView(null);
        String url = null;
        // The comparison is exact and case-sensitive, so a value such as zh-CN matches none of the
        // three branches.
        if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
            // The inner address is encoded so that its own ? and = characters stay inside the
            // next_action value.
            url = "http://sso.example/user/setUserStatus?from=mobile_tv&next_action=" + URLEncoder.encode("http://account.example/findpwd");
        } else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
            url = "http://sso.example/user/setUserStatus?from=mobile_tv&next_action=" + URLEncoder.encode("http://profile.example/findpwd?language=zh-HK");
        } else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
            url = "http://sso.example/user/setUserStatus?from=mobile_tv&next_action=" + URLEncoder.encode("http://profile.example/findpwd?language=en-US");
        }
        LogInfo.log("find password url == " + url);
        mWebView.loadUrl(url);
    }

}
