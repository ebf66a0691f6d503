/*
 * lunch puts the address in the url extra and starts the activity. onCreate sets up the base web
 * view with no title and loads that extra.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.loginsdk.activity.webview.LetvBaseWebViewActivity;
import com.letv.loginsdk.utils.LogInfo;

/**
 * Shows the page at the given address, such as the service agreement the server names.
 */
public class WebViewActivity extends LetvBaseWebViewActivity {

    private static final String KEY_URL = "url";

    public static void lunch(Activity mActivity, String url) {
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView(null);
        // The address is loaded exactly as passed, with no encoding or checks.
        String url = getIntent().getStringExtra(KEY_URL);
        LogInfo.log("ZSM", "webview url == " + url);
        mWebView.loadUrl(url);
    }

}
