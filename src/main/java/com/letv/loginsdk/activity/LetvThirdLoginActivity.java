/*
 * launch packs the url, title and type extras and starts the screen for a result. onCreate
 * registers the Handler under the name handler and then loads the url. When a page whose path
 * contains callbackdata finishes loading, its body text is passed to Handler.show, which moves it
 * to the main thread. loginAnswer then parses it and either saves the account and finishes, or
 * shows the page again.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.webview.LetvBaseWebViewActivity;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.parser.UserBeanParser;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;

import java.net.URL;

/**
 * Web login for QQ ("appqq") and Weibo ("appsina") when their apps can't do SSO. The SSO server
 * ends the login on its callbackdata page, whose text is the login answer; the page hands it to
 * the "handler" JavaScript interface, as ModifyPasswordActivity reads its callback page. A
 * successful login saves the account and ends with LOGIN_SUCCESS (250) and the "userBean" extra.
 */
public class LetvThirdLoginActivity extends LetvBaseWebViewActivity {

    /**
     * These extra keys are shared by launch and onCreate, and both must use the same names.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TYPE = "type";

    public static void launch(Activity mActivity, String url, String title, String type) {
        Intent intent = new Intent(mActivity, LetvThirdLoginActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TYPE, type);
        // Started for a result so that the calling activity receives the user bean when this
        // screen finishes.
        mActivity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView(getIntent().getStringExtra(KEY_TITLE));
        // Registered before loadUrl, so the interface already exists when the callback page's
        // script calls it.
        mWebView.addJavascriptInterface(new Handler(), "handler");
        String url = getIntent().getStringExtra(KEY_URL);
        LogInfo.log("ZSM", getIntent().getStringExtra(KEY_TYPE) + " web login url == " + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        try {
            // Only the URL path is tested, so callbackdata appearing in the host or query does not
            // count. A malformed url throws into the catch below and the page is left as is.
            if (new URL(url).getPath().contains("callbackdata")) {
                // Hidden so the raw answer text is not seen while it is being read.
                view.setVisibility(View.INVISIBLE);
                // Sends the page's plain body text to Handler.show through the registered
                // interface name.
                view.loadUrl("javascript:window.handler.show(document.body.innerText);");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so show can reach this activity's runOnUiThread and loginAnswer.
     */
    public class Handler {
        /**
         * Receives the login answer. The WebView calls it on its own thread, so the answer is
         * handled on the main thread.
         */
        @JavascriptInterface
        public void show(final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginAnswer(data);
                }
            });
        }
    }

    private void loginAnswer(String data) {
        LogInfo.log("ZSM third login answer == " + data);
        UserBean userBean = null;
        try {
            // A parse failure leaves userBean null, which falls through to the failure branch
            // below.
            userBean = new UserBeanParser().doParse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only status 1 counts as success. Any other status, or no bean at all, keeps the page
        // open.
        if (userBean != null && userBean.getStatus() == 1) {
            UITools.showToast(this, R.string.login_success, LetvLoginSdkManager.loginShowControl);
            // Saved as the password login saves it; the parser has already stored the sso token.
            ConductAccountInfo.getInstance().saveUserInfo(this, userBean.getUsername(), userBean.getUid(), userBean.getSsoTK());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("userBean", userBean);
            intent.putExtras(bundle);
            // The result code is LOGIN_SUCCESS rather than RESULT_OK, so callers must test for
            // that value.
            setResult(LoginConstant.LOGIN_SUCCESS, intent);
            finish();
        } else {
            // The page stays open so the user can try again.
            mWebView.setVisibility(View.VISIBLE);
            // When there is no bean or its message is empty, the page reappears without a toast.
            if (userBean != null && !TextUtils.isEmpty(userBean.getMessage())) {
                UITools.showToast(this, userBean.getMessage());
            }
        }
    }

}
