/*
 * Tests two web screens through Robolectric's WebView shadow. FindPasswordWebview is opened by its
 * static lunch method, and LetvThirdLoginActivity is opened directly with url, title and type
 * extras. Page loads are simulated with loadUrl plus performSuccessfulPageLoadClientCallbacks. The
 * main looper is idled so that posted work runs before the visibility checks.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;

/** The find-password page, and the answers the third-party web login page receives. */
public class WebPagesTest extends JobTestBase {

    @Test
    public void findPasswordPageOpensGoesBackAndRefreshes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FindPasswordWebview.lunch(host);
        FindPasswordWebview page = next(host, FindPasswordWebview.class);
        WebView webView = page.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith("http://sso.example/user/setUserStatus?"));
        // next_action is URL-encoded in the query, so the URL is decoded before its end is
        // compared.
        assertTrue(URLDecoder.decode(url, "UTF-8").endsWith("next_action=http://account.example/findpwd"));

        tap(page, R.id.refresh);
        // Refresh reloads the current page instead of loading the address again.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Back goes back in the page's history first, then closes the page.
        shadowOf(webView).pushEntryToHistory(url);
        // Two history entries give the WebView a page to go back to.
        shadowOf(webView).pushEntryToHistory("http://account.example/findpwd/step2");
        tap(page, R.id.btn_back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The first back goes back one page and keeps the screen open; the second closes it.
        assertFalse(page.isFinishing());
        tap(page, R.id.btn_back);
        assertTrue(page.isFinishing());
    }

    private LetvThirdLoginActivity openThirdLogin() {
        Intent intent = new Intent(app, LetvThirdLoginActivity.class).putExtra("url", "https://sso.example/oauth/appqq")
                .putExtra("title", "QQ").putExtra("type", "appqq");
        return open(LetvThirdLoginActivity.class, intent);
    }

    @Test
    public void thirdLoginPageReadsTheCallbackPage() {
        LetvThirdLoginActivity page = openThirdLogin();
        WebView webView = page.findViewById(R.id.webview);
        webView.loadUrl("https://sso.example/oauth/appqq?step=2");
        // An ordinary page load leaves the WebView visible.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, webView.getVisibility());

        webView.loadUrl("https://sso.example/oauth/callbackdata?from=qq");
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        // A callbackdata address hides the page and loads a script that passes the page content to
        // window.handler.show.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.handler.show("));
    }

    @Test
    public void thirdLoginRefusalShowsMessageAndKeepsPage() {
        LetvThirdLoginActivity page = openThirdLogin();
        WebView webView = page.findViewById(R.id.webview);
        // Starts hidden so that the refusal's effect of showing the page again can be seen.
        webView.setVisibility(View.INVISIBLE);
        LetvThirdLoginActivity.Handler handler = (LetvThirdLoginActivity.Handler) shadowOf(webView).getJavascriptInterface("handler");

        // A refusal with status 0 shows its message as a toast and makes the page visible again.
        handler.show("{\"status\":0,\"errorCode\":1003,\"message\":\"This account is frozen\"}");
        waitFor(() -> webView.getVisibility() == View.VISIBLE);
        assertEquals("This account is frozen", toast());
        // Text that is not JSON is ignored: the page neither finishes nor sets a result.
        handler.show("<html>not an answer</html>");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
