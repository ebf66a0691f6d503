/*
 * Shows the account password-change page in a WebView and turns the page's final answer into an
 * activity result. lunch stores the sso token in a static field and starts the screen; onCreate
 * then picks the address from LetvLoginSdkManager.LANGUAGE and loads it with the token as an SSOTK
 * header. When a loaded page's path contains "callbackdata", injected script passes the page text
 * through the LETV_APP_Function bridge to Handler.callBack, which reads its JSON. The WebView's
 * own onPause and onResume follow the activity's through reflection.
 */
package com.letv.loginsdk.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.LetvLoginActivity;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends Activity implements android.view.View.OnClickListener
{
	private WebView mWebView;
	private String mBaseUrl;
	/**
	 * Static so lunch can hand the token over before the activity exists; findView reads it when
	 * it builds the request headers.
	 */
	public static String mSsoToken=null;

	private ImageView mBackImageView;
	private ImageView mRefreshImageView;
	private ProgressBar progressBar;

	public static void lunch(String ssoTk, Activity activity) {
		mSsoToken = ssoTk;
		Intent intent = new Intent(activity, ModifyPasswordActivity.class);
		activity.startActivityForResult(intent, 0);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.webview_acitivity_title);
	    // Hardware acceleration is added for this window here and cleared again in onDestroy.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    findView();
	}

	private void findView() {
		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mRefreshImageView = (ImageView) findViewById(R.id.refresh);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		// Each supported language gets its own next_action target, URL-encoded so it travels as a
		// single query value; any other LANGUAGE leaves mBaseUrl null.
		if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
			mBaseUrl = "https://sso.example/user/setUserStatus?from=mobile_tv&next_action=" + URLEncoder.encode("http://account.example/setting/password");
		} else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
			mBaseUrl = "https://sso.example/user/setUserStatus?from=mobile_tv&next_action=" + URLEncoder.encode("http://profile.example/setting/password?language=zh-HK");
		} else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
			mBaseUrl = "https://sso.example/user/setUserStatus?from=mobile_tv&next_action=" + URLEncoder.encode("http://profile.example/setting/password?language=en-US");
		}
		LogInfo.log("XYZ 修改密码的URL == " + mBaseUrl);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setSupportZoom(true); // 支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        mWebView.getSettings().setUserAgentString(LetvUtils.createSDKUA(mWebView.getSettings().getUserAgentString(),this));
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The name given here must match the one the script injected in onPageFinished calls.
        mWebView.addJavascriptInterface(new Handler(), "LETV_APP_Function");
        mWebView.setWebViewClient(new LetvWebViewClient());
        mWebView.setWebChromeClient(new LetvWebViewChromeClient());
		Map<String, String> headers = new HashMap<String, String>();
		// The token travels as a header of this first load only; later navigations inside the page
		// do not get it from here.
		headers.put("SSOTK", mSsoToken);
		mWebView.loadUrl(mBaseUrl,headers);
		
		mBackImageView.setOnClickListener(this);
		mRefreshImageView.setOnClickListener(this);
	}
	
	private class LetvWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Deferring to the default keeps link navigation inside this WebView.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
            try {
                URL mUrl = new URL(url);
                String path = mUrl.getPath();
                // A path containing "callbackdata" marks the answer page: it is hidden so its raw
                // text never shows, its body text is sent to the bridge, and loading stops. A
                // malformed URL is caught and only printed.
                if (path.contains("callbackdata")) {
                    view.setVisibility(View.INVISIBLE);
                    view.loadUrl("javascript:window.LETV_APP_Function.callBack(document.body.innerText);");
                    view.stopLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
		}
	}
	
	private class LetvWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// The bar shows for every value below 100 and is hidden once a load reaches 100.
			if (progressBar.getVisibility() != View.VISIBLE)
				progressBar.setVisibility(View.VISIBLE);

			progressBar.setProgress(newProgress);

			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	class Handler{
		@JavascriptInterface
		public void callBack(String data){
            LogInfo.log("XYZ 修改密码返回值：== " + data);
			if (!TextUtils.isEmpty(data)){
				// For {"code":1,"message":"ok"} the login screen opens, MODIFYPASSWORDSUCCESS is
				// set as the result, the activity finishes and "ok" is still toasted; for
				// {"code":0,"message":"bad"} the screen stays and shows "bad". A missing code, or
				// text that is not JSON, throws JSONException, which is caught and printed, so
				// nothing is shown.
				try {
					JSONObject json = new JSONObject(data);
					int status  = json.getInt("code");
					if(status == 1){
                        LetvLoginActivity.lunch(ModifyPasswordActivity.this,false);
                        setResult(LoginConstant.MODIFYPASSWORDSUCCESS);
                        finish();
                    }
					String message = json.getString("message");
					if(!TextUtils.isEmpty(message)) {
						UITools.showNormalToast(ModifyPasswordActivity.this, message);
					}
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back walks the page history before it closes the activity.
		if (v == mBackImageView) {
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
		// The whole teardown sits in one try, so a failure at any step is printed and the
		// remaining steps are skipped.
		try {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			// remove from
			// parent要先于destroy,否则会挂
			if (mWebView != null) {
				ViewGroup vg = (ViewGroup) mWebView.getParent();
				if (vg != null) {
					vg.removeView(mWebView);
				}
	
				mWebView.stopLoading();
				// The view is hidden and emptied of child views before destroy releases it.
				mWebView.setVisibility(View.GONE);
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded so the WebView pauses and resumes together with the activity.
		callHiddenWebViewMethod("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		callHiddenWebViewMethod("onResume");
	}

	// 通过反射调用WebView的同名方法
	private void callHiddenWebViewMethod(String name) {
		// getMethod finds only a public method with this name and no arguments; a null WebView, a
		// failed lookup or a failed call all leave the step silently undone.
		if(mWebView!= null){
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(mWebView);
			} catch (Exception e) {
			}
		}
	}
}
