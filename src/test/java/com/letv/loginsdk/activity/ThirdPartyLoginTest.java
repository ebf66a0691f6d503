/*
 * Checks the QQ, Weibo and WeChat buttons on LetvLoginActivity. With the provider's app installed,
 * the screen starts that app for a result; without it, a web page opens or a toast refuses. Each
 * test fakes the provider's reply by passing receiveResult the intent the screen started.
 * assertReported then checks the shared outcome: a server account reported to the host and the
 * screen finished with 250. Setup gives the SDK all third-party keys before any screen opens.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.db.WXShareprefrenceKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.sso.SsoStandIn;

/** QQ, Weibo and WeChat login from the password login screen. */
public class ThirdPartyLoginTest extends JobTestBase {

    @Before
    public void setUp() {
        // Registers app ids, keys and the redirect URL for all three providers before each test.
        new LetvLoginSdkManager().initThirdLogin("qq-app", "qq-key", "sina-key", "http://redirect.example", "wx-app", "wx-secret");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A package registered in the shadow package manager is what the login screen treats as an
        // installed app.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Waits for the user reported to the host, who must be a server account, and for result 250. */
    private void assertReported(Activity login) {
        // got is the user the host callback received, and it must match a server account by uid.
        waitFor(() -> got != null);
        assertNotNull(SsoStandIn.account(got.getUid()));
        assertEquals(250, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqSsoLogin() {
        install("com.tencent.mobileqq");
        LetvLoginActivity login = openLogin();
        tap(login, R.id.qq_loginicon_imageView);
        // With QQ installed, the screen starts QQ's login action for a result. The returned record
        // keeps the intent that the reply must carry.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.tencent.tauth.action.LOGIN", started.intent.getAction());

        // The reply carries the openid and access_token extras that the login is built from.
        Intent answer = new Intent().putExtra("openid", "qq-open-1").putExtra("access_token", "qq-token-1");
        // Answering under the started intent with RESULT_OK lets the activity match the reply to
        // its request.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertReported(login);
    }

    @Test
    public void weiboSsoLoginKeepsToken() {
        install("com.sina.weibo");
        LetvLoginActivity login = openLogin();
        tap(login, R.id.sina_loginicon_imageView);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo.action.SSO_AUTHORIZE", started.intent.getAction());

        // expires_in is given as a string of seconds, here one hour.
        Intent answer = new Intent().putExtra("access_token", "wb-token-1").putExtra("uid", "wb-uid-1")
                .putExtra("expires_in", "3600").putExtra("refresh_token", "wb-refresh-1");
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, answer);
        assertReported(login);
        // The Weibo token is written to storage and reads back with the same token and uid. The
        // 3600 seconds keep the session valid.
        Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(app);
        assertEquals("wb-token-1", kept.getToken());
        assertEquals("wb-uid-1", kept.getUid());
        assertTrue(kept.isSessionValid());
    }

    /** Without the QQ and Weibo apps the web login pages open; the page's answer reaches the host. */
    @Test
    public void webLoginWithoutApps() throws Exception {
        LetvLoginActivity login = openLogin();
        tap(login, R.id.sina_loginicon_imageView);
        // With no Weibo app, the button starts a screen that gets the web login address in its
        // "url" extra.
        Intent sina = shadowOf(login).getNextStartedActivity();
        assertEquals("https://sso.example/oauth/appsina", sina.getStringExtra("url"));

        tap(login, R.id.qq_loginicon_imageView);
        // peek keeps the request queued, so next() can open the page while started keeps the
        // intent for the reply.
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        LetvThirdLoginActivity page = next(login, LetvThirdLoginActivity.class);
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://sso.example/oauth/appqq", shadowOf(webView).getLastLoadedUrl());

        String answer;
        // Fetches the callback page's body over HTTP and hands it to the page as its script would.
        try (InputStream in = new URL("http://sso.example/oauth/appssoqq?access_token=t1&openid=qq-open-2").openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((LetvThirdLoginActivity.Handler) shadowOf(webView).getJavascriptInterface("handler")).show(answer);
        waitFor(page::isFinishing);
        assertEquals(250, shadowOf(page).getResultCode());
        // The page's result is passed back to the login screen under the QQ request's intent.
        shadowOf(login).receiveResult(started.intent, 250, shadowOf(page).getResultIntent());
        assertReported(login);
    }

    @Test
    public void weChatLoginThroughHostCode() {
        LetvLoginActivity login = openLogin();
        tap(login, R.id.weixin_loginicon_imageView);
        // Without WeChat a toast appears and nothing is started.
        assertEquals(login.getString(R.string.login_not_install_weixin), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        install("com.tencent.mm");
        tap(login, R.id.weixin_loginicon_imageView);
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm.action.SEND_AUTH", request.getAction());
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));

        // WeChat hands the code to the host's entry screen, which passes it to the SDK.
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        // The entry activity receives the code the way WeChat's callback would. The SDK exchanges
        // the code, reports the user to the login screen's host and finishes the entry activity.
        new LetvLoginSdkManager().getAccessTokenByCode("code-1", LetvLoginSdkManager.WX_APP_ID, LetvLoginSdkManager.WX_APP_SECRET, entry);
        assertReported(login);
        assertTrue(entry.isFinishing());
        assertFalse(WXShareprefrenceKeeper.readAccessToken(app).isEmpty());
        // The expiry is stored as text.
        assertEquals("7200", WXShareprefrenceKeeper.readExpiresin(app));
    }
}
