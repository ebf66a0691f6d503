/*
 * Tests the SDK entry points against SsoStandIn: the switches and server clock offset stored by
 * initSDK, the screen login() chooses from the stored sso token and saved accounts, and logout
 * clearing every stored token. The login tests share loginScreen, which runs login from a new host
 * activity and waits for the asynchronous token check to start a screen; each test then checks
 * which activity class was requested and with which extras.
 */
package com.letv.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.letv.loginsdk.activity.AccessTokenKeeper;
import com.letv.loginsdk.activity.LetvLoginActivity;
import com.letv.loginsdk.activity.LetvLoginShareActivity;
import com.letv.loginsdk.activity.PersonalInfoActivity;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.db.WXShareprefrenceKeeper;
import com.letv.loginsdk.network.volley.HurlStack;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.sso.SsoStandIn;

/** initSDK, LoginSdk.login and LoginSdkLogout.logout. */
public class SdkEntryTest extends JobTestBase {

    private Activity host;

    private PreferencesManager prefs() {
        return PreferencesManager.getInstance();
    }

    /** Runs login() from a host screen. */
    private void login() {
        // Kept in a field so the tests can read what this host activity started.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginSdk().login(host, new LoginSuccessCallBack());
    }

    /** The screen login() asked for, once it has. */
    private Intent loginScreen() {
        login();
        // peek leaves the intent in place; the get that follows consumes it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void initSdkStoresSettingsAndServerClockOffset() {
        // Runs the server clock 3600 s ahead, so the offset fetched by initSDK is nonzero and easy
        // to tell apart.
        SsoStandIn.clockOffset(3600);
        try {
            // Starting from 0 means the wait below can succeed only after this initSDK's fetch has
            // stored the offset.
            HurlStack.mSCTime = 0;
            // Logging on and the other five switches off, the reverse of the base set-up, so every
            // assertion below sees a changed value.
            LetvLoginSdkManager.initSDK(app, "plat9", true, false, false, false, false, false);
            assertEquals(app, LetvLoginSdkManager.getInstance());
            assertEquals("plat9", LetvLoginSdkManager.platName);
            assertTrue(LetvLoginSdkManager.logInfControl);
            assertTrue(!LetvLoginSdkManager.logistShowControl && !LetvLoginSdkManager.loginShowControl
                    && !LetvLoginSdkManager.logoutIsShow && !LetvLoginSdkManager.thirdPartLogin
                    && !LetvLoginSdkManager.useDefaultPersonalPage);
            // Allows 1 s either way because the offset comes from clocks read at slightly
            // different moments: 3599, 3600 and 3601 all pass.
            waitFor(() -> Math.abs(HurlStack.mSCTime - 3600) <= 1);
            assertTrue(Math.abs(prefs().getSCTime() - 3600) <= 1);
        } finally {
            SsoStandIn.clockOffset(0);
            HurlStack.mSCTime = 0;
        }
    }

    @Test
    public void loginWithValidTokenOpensPersonalPage() {
        String tk = SsoStandIn.issueToken(SsoStandIn.DEMO_ACCOUNT);
        // A token the server accepts, stored as if left by an earlier login.
        prefs().setSso_tk(tk);
        Intent intent = loginScreen();
        assertEquals(PersonalInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The personal page receives the uid the server resolved from the token, along with the
        // token itself.
        assertEquals(SsoStandIn.DEMO_UID, intent.getStringExtra("uid"));
        assertEquals(tk, intent.getStringExtra("sso_token"));
    }

    @Test
    public void loginWithInvalidTokenClearsItAndOpensLoginScreenWhenNoAccountIsSaved() {
        prefs().setSso_tk("expired-token");
        Intent intent = loginScreen();
        assertEquals(LetvLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The rejected token is cleared to an empty string.
        assertEquals("", prefs().getSso_tk());
        // A failed token check shows no toast.
        assertNull(toast());
    }

    @Test
    public void loginWithoutTokenOpensSavedAccountsScreen() {
        // A saved account with no sso token leads to the saved-accounts chooser instead of the
        // password screen.
        ConductAccountInfo.getInstance().saveUserInfo(app, SsoStandIn.DEMO_ACCOUNT, SsoStandIn.DEMO_UID,
                SsoStandIn.issueToken(SsoStandIn.DEMO_ACCOUNT));
        Intent intent = loginScreen();
        assertEquals(LetvLoginShareActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void loginOfflineWithTokenOnlyShowsToast() {
        prefs().setSso_tk(SsoStandIn.issueToken(SsoStandIn.DEMO_ACCOUNT));
        // With no active network, NetworkUtils.isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login();
        // A condition that is already true just runs the main looper once, so any posted work
        // finishes before the test checks that nothing was started.
        waitFor(() -> true);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(app.getString(R.string.net_no), toast());
    }

    @Test
    public void logoutClearsSsoWeiboAndWeChatTokens() {
        prefs().setSso_tk(SsoStandIn.issueToken(SsoStandIn.DEMO_ACCOUNT));
        Oauth2AccessToken weibo = new Oauth2AccessToken();
        weibo.setToken("weibo-token");
        weibo.setUid("42");
        AccessTokenKeeper.writeAccessToken(app, weibo);
        WXShareprefrenceKeeper.writeAccessToken(app, "wx-token");
        WXShareprefrenceKeeper.writeRefreshToken(app, "wx-refresh");

        // The assertions follow with no wait, so all clearing must be done by the time logout
        // returns.
        new LoginSdkLogout().logout(app);

        assertEquals("", prefs().getSso_tk());
        // Once cleared, each token keeper reads back empty strings, not null.
        assertEquals("", AccessTokenKeeper.readAccessToken(app).getToken());
        assertEquals("", AccessTokenKeeper.readAccessToken(app).getUid());
        assertEquals("", WXShareprefrenceKeeper.readAccessToken(app));
        assertEquals("", WXShareprefrenceKeeper.readRefreshToken(app));
    }
}
