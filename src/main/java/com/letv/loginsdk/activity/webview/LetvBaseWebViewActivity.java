/*
 * Keeps the shared page behaviour in one place: initWebView builds the layout, settings and
 * clients, and the two inner clients then drive the loading bar, the title and the onPageFinished
 * hook while a page loads. The back and refresh controls act on the WebView, and onDestroy takes
 * it down. initWebView must run before a page is loaded or a control is clicked, since every field
 * is set there.
 */
package com.letv.loginsdk.activity.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.letv.loginsdk.R;
import com.letv.loginsdk.utils.LetvUtils;

/**
 * Base of the library's web pages (webview_acitivity_title): the WebView set up as
 * ModifyPasswordActivity sets up its own, a back control that goes back in the page history or
 * closes the page, a refresh control and the loading bar. A subclass calls initWebView and then
 * loads its address into mWebView.
 */
public class LetvBaseWebViewActivity extends Activity implements View.OnClickListener{
    protected WebView mWebView;
    private ImageView mBackImageView;
    private ImageView mRefreshImageView;
    private ProgressBar mProgressBar;
    /**
     * Read by onReceivedTitle on every title the page reports; only a null value lets the page
     * title replace it.
     */
    private String mTitle;

    /**
     * Shows the page layout. A null title lets the loaded page's own title show.
     */
    protected void initWebView(String title) {
        setContentView(R.layout.webview_acitivity_title);
        mTitle = title;
        if (title != null) {
            setTitle(title);
        }
        mBackImageView = (ImageView) findViewById(R.id.btn_back);
        mRefreshImageView = (ImageView) findViewById(R.id.refresh);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // The user agent is built by LetvUtils.createSDKUA from the WebView's default string.
        settings.setUserAgentString(LetvUtils.createSDKUA(settings.getUserAgentString(), this));
        // Pages are never served from the cache, so each load, refresh included, goes to the
        // network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new BaseWebViewClient());
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mBackImageView.setOnClickListener(this);
        mRefreshImageView.setOnClickListener(this);
    }

    /**
     * Called when a page has finished loading. A subclass that reads a page's answer overrides it.
     */
    protected void onPageFinished(WebView view, String url) {
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Each new page restarts the bar at 0; the chrome client then moves it and hides it at
            // 100.
            mProgressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LetvBaseWebViewActivity.this.onPageFinished(view, url);
        }
    }

    private class BaseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any value below 100 shows the bar, so a load that starts after a finished one makes
            // it visible again.
            mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mTitle == null) {
                setTitle(title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackImageView) {
            // Back first walks the WebView history and closes the activity only when there is no
            // earlier page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (v == mRefreshImageView) {
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView leaves its parent before it is destroyed.
        if (mWebView != null) {
            ViewGroup vg = (ViewGroup) mWebView.getParent();
            if (vg != null) {
                vg.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

}
