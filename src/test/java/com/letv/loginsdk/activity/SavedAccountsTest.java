/*
 * Seeds saved accounts through ConductAccountInfo with tokens that SsoStandIn either honours or
 * has expired, then opens the saved-accounts screen through login(). Taps on a row decide the
 * path: a valid token returns the user directly; an expired one opens a dialog that leads either
 * to a prefilled login screen or to deleting the row. Being offline only produces a toast. The
 * class keeps its own result slot, filled by the callback passed to login().
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.utils.ConductAccountInfo;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import standin.sso.SsoStandIn;

/** The saved-accounts screen that login() opens when accounts were saved by earlier logins. */
public class SavedAccountsTest extends JobTestBase {
    private Activity host;
    /**
     * A one-slot array lets the anonymous callback store the returned user. Its name hides the
     * inherited got field in this class.
     */
    private final UserBean[] got = new UserBean[1];

    @Before
    public void resetServer() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Saves an account as a login does; a null token is one the server has since expired. */
    private String save(String mobile, boolean valid) {
        // An account that already exists keeps its UID. Otherwise a new one is added with the
        // password "pass1234", which the expired-token test later types.
        String uid = SsoStandIn.account(mobile) != null ? SsoStandIn.account(mobile).get("uid")
                : SsoStandIn.addAccount(mobile, "pass1234");
        String tk = SsoStandIn.issueToken(mobile);
        // Invalidating right after issuing gives the saved entry a token that the server no longer
        // accepts.
        if (!valid) {
            SsoStandIn.invalidateToken(tk);
        }
        ConductAccountInfo.getInstance().saveUserInfo(app, mobile, uid, tk);
        return tk;
    }

    private LetvLoginShareActivity openSaved() {
        // Each call starts a new login, and the callback keeps the latest user in got[0].
        new LoginSdk().login(host, new LoginSuccessCallBack() {
            @Override
            public void loginSuccessCallBack(LoginSuccessState s, LetvBaseBean b) { got[0] = (UserBean) b; }
        });
        return next(host, LetvLoginShareActivity.class);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView_show_account);
    }

    private static String row(Activity a, int i) {
        return ((TextView) list(a).getAdapter().getView(i, null, list(a))).getText().toString();
    }

    private static void tapRow(Activity a, int i) {
        ListView l = list(a);
        // The list may not have a laid-out child at that position yet. In that case a row view is
        // built from the adapter, so the click handler still gets a view.
        View v = l.getChildAt(i) != null ? l.getChildAt(i) : l.getAdapter().getView(i, null, l);
        l.performItemClick(v, i, i);
    }

    @Test
    public void tapSavedAccountLogsIn() {
        String tk = save(SsoStandIn.DEMO_ACCOUNT, true);
        LetvLoginShareActivity saved = openSaved();
        assertEquals(SsoStandIn.DEMO_ACCOUNT, row(saved, 0));
        tapRow(saved, 0);
        waitFor(() -> got[0] != null);
        assertEquals(SsoStandIn.DEMO_UID, got[0].getUid());
        assertEquals("demo_user", got[0].getNickname());
        assertEquals(tk, got[0].getSsoTK());
        assertEquals(tk, PreferencesManager.getInstance().getSso_tk());
        assertEquals(250, shadowOf(saved).getResultCode());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void expiredTokenLogsInAgainWithTheNameFilled() {
        save("13900000001", false);
        LetvLoginShareActivity saved = openSaved();
        tapRow(saved, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(saved.getString(R.string.account_token_failure_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_title_tx)).getText().toString());
        dialog.findViewById(R.id.dialog_yes_tx).performClick();
        // The intent is peeked before next takes it, so that the login screen's result can be
        // handed back to the saved-accounts screen.
        Intent toLogin = shadowOf(saved).peekNextStartedActivity();
        LetvLoginActivity login = next(saved, LetvLoginActivity.class);
        // Choosing to log in again opens the login screen with the saved name already filled in.
        assertEquals("13900000001", ((TextView) login.findViewById(R.id.account_edittext)).getText().toString());
        assertNull(got[0]);
        type(login, R.id.password_edittext, "pass1234");
        tap(login, R.id.login_button);
        waitFor(() -> got[0] != null);
        Account[] stored = ConductAccountInfo.getInstance().getAccount(app);
        // The new login replaces the stored SSO token with the newly issued one.
        assertEquals(got[0].getSsoTK(), AccountManager.get(app).getUserData(stored[0], "SsoToken"));
        // Feeding the login screen's result back ends the saved-accounts screen with code 250.
        shadowOf(saved).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(250, shadowOf(saved).getResultCode());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void offlineTapOnlyTellsTheUser() {
        save(SsoStandIn.DEMO_ACCOUNT, true);
        LetvLoginShareActivity saved = openSaved();
        // Removing the active network makes the tap stop at the connectivity check. No dialog
        // opens and no request is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapRow(saved, 0);
        assertEquals(saved.getString(R.string.net_no), toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(saved.isFinishing());
    }

    @Test
    public void expiredTokenRowIsDeleted() {
        save("13900000002", true);
        save("13900000003", false);
        LetvLoginShareActivity saved = openSaved();
        // The account saved last is listed first.
        assertEquals("13900000003", row(saved, 0));
        tapRow(saved, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_tx).performClick();
        // Advancing the main looper by two seconds lets the delayed work after the dialog closes
        // finish before the saved accounts and the list are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Account[] left = ConductAccountInfo.getInstance().getAccount(app);
        assertEquals(1, left.length);
        assertEquals("13900000002", AccountManager.get(app).getUserData(left[0], "LoginName"));
        // The list drops the deleted row, and the screen stays open because one account is left.
        assertEquals(1, list(saved).getAdapter().getCount());
        assertEquals("13900000002", row(saved, 0));
        assertFalse(saved.isFinishing());
    }

    @Test
    public void deletingTheOnlyAccountOpensTheLoginScreen() {
        save("13900000004", false);
        LetvLoginShareActivity saved = openSaved();
        tapRow(saved, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_tx).performClick();
        next(saved, LetvLoginActivity.class);
        assertTrue(saved.isFinishing());
        // Deleting the last saved account leaves no accounts, so the login screen opens and this
        // screen finishes.
        assertNull(ConductAccountInfo.getInstance().getAccount(app));
    }

    @Test
    public void moreAccountsShowsAllAndLogsInTheOneTapped() {
        save("13900000005", true);
        save(SsoStandIn.DEMO_ACCOUNT, true);
        save("13900000006", true);
        LetvLoginShareActivity saved = openSaved();
        View more = saved.findViewById(R.id.linearlayout_moreaccount);
        // With three saved accounts, two rows are shown and the "more" bar is visible.
        assertEquals(2, list(saved).getAdapter().getCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        tap(saved, R.id.moreaccount_textView);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(3, list(saved).getAdapter().getCount());
        // After expanding, the account saved first appears last, at index 2, and tapping it logs
        // in as that account.
        assertEquals("13900000005", row(saved, 2));
        tapRow(saved, 2);
        waitFor(() -> got[0] != null);
        assertEquals("13900000005", got[0].getUsername());
    }

    @Test
    public void servicePhoneDialsAndOtherAccountOpensLogin() {
        save(SsoStandIn.DEMO_ACCOUNT, true);
        LetvLoginShareActivity saved = openSaved();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.service_phone_layout).getVisibility());
        // With a single saved account the "more" bar is hidden, but the service phone row is
        // shown.
        assertEquals(View.GONE, saved.findViewById(R.id.linearlayout_moreaccount).getVisibility());
        tap(saved, R.id.service_phonenumber);
        Intent dial = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        tap(saved, R.id.otheraccount_textView);
        next(saved, LetvLoginActivity.class);
    }
}
