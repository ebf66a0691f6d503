/*
 * Drives the password login screen through the JobTestBase helpers and checks what each server
 * answer leads to: saving the account and returning the user, a refusal toast, a captcha panel, a
 * frozen-account dialog, or a check made before any request. Most tests go through the private
 * login helper, which fills both fields, taps the button and returns the toast that answers.
 * SsoStandIn keeps failure counts across attempts, so the order of attempts within a test matters.
 * The captcha test depends on that count. So does the format test, which uses it to show that
 * local refusals never reach the server.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.R;
import com.letv.loginsdk.utils.ConductAccountInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sso.SsoStandIn;

/** The password login screen opened by LoginSdk.onlyLogin, and the rules it rests on. */
public class PasswordLoginTest extends JobTestBase {

    /** Taps login and waits for the answer's toast. */
    private String login(LetvLoginActivity login, String account, String password) {
        type(login, R.id.account_edittext, account);
        type(login, R.id.password_edittext, password);
        // Clearing the toasts first makes the wait below see only the answer to this tap. Without
        // the reset, the toast left by an earlier attempt would end the wait at once and be
        // returned again.
        ShadowToast.reset();
        tap(login, R.id.login_button);
        waitFor(() -> toast() != null);
        return toast();
    }

    @Test
    public void loginSavesAccountAndReportsUser() {
        LetvLoginActivity login = openLogin();
        // With both fields empty the button starts disabled, so typing is what enables it.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        login(login, SsoStandIn.DEMO_ACCOUNT, SsoStandIn.DEMO_PASSWORD);
        waitFor(() -> got != null);

        assertEquals(SsoStandIn.DEMO_UID, got.getUid());
        // A successful login ends the screen with result code 250 and puts the same UserBean that
        // reached the callback into the result under "userBean".
        assertEquals(250, shadowOf(login).getResultCode());
        assertEquals(got, shadowOf(login).getResultIntent().getSerializableExtra("userBean"));
        assertTrue(login.isFinishing());
        // The login also stores the account through ConductAccountInfo, with the UID and SSO token
        // as AccountManager user data. The expired-token flow in SavedAccountsTest reads these
        // entries back.
        Account[] saved = ConductAccountInfo.getInstance().getAccount(app);
        assertEquals(SsoStandIn.DEMO_ACCOUNT, saved[0].name);
        assertEquals(SsoStandIn.DEMO_UID, AccountManager.get(app).getUserData(saved[0], "UID"));
        assertEquals(got.getSsoTK(), AccountManager.get(app).getUserData(saved[0], "SsoToken"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LetvLoginActivity login = openLogin();
        assertEquals("The account or password is wrong", login(login, SsoStandIn.DEMO_ACCOUNT, "wrong123"));
        assertNull(got);
        assertFalse(login.isFinishing());
    }

    @Test
    public void captchaDemandShowsPanelAndImageThenLogsIn() {
        LetvLoginActivity login = openLogin();
        View panel = login.findViewById(R.id.includ_getvfCode);
        ImageView image = login.findViewById(R.id.vc_image);
        assertEquals(View.GONE, panel.getVisibility());
        // Each wrong password raises the account's failure count. After CAPTCHA_AFTER_FAILURES of
        // them, the next attempt needs a picture code even when the password is right.
        for (int i = 0; i < SsoStandIn.CAPTCHA_AFTER_FAILURES; i++) {
            login(login, SsoStandIn.DEMO_ACCOUNT, "wrong123");
        }
        // The next attempt is refused with 1035: the panel and a captcha image appear.
        assertEquals(login.getString(R.string.login_vf_hint_text), login(login, SsoStandIn.DEMO_ACCOUNT, SsoStandIn.DEMO_PASSWORD));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the new code field is still empty, the button stays disabled.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        waitFor(() -> image.getDrawable() != null);
        Drawable first = image.getDrawable();

        // A wrong code is refused and a new image is fetched.
        type(login, R.id.getvfCode_edittext, "0000x");
        assertEquals("The picture code is wrong", login(login, SsoStandIn.DEMO_ACCOUNT, SsoStandIn.DEMO_PASSWORD));
        // The wait compares drawables by reference, so it ends only once a different image object
        // has been set after the refusal.
        waitFor(() -> image.getDrawable() != first);

        // lastCaptchaText returns the text of the latest image, and that image is the one fetched
        // after the wrong code.
        type(login, R.id.getvfCode_edittext, SsoStandIn.lastCaptchaText());
        login(login, SsoStandIn.DEMO_ACCOUNT, SsoStandIn.DEMO_PASSWORD);
        waitFor(() -> got != null);
        assertEquals(SsoStandIn.DEMO_UID, got.getUid());
    }

    @Test
    public void frozenAccountDialogOpensFindPassword() {
        SsoStandIn.freeze(SsoStandIn.DEMO_ACCOUNT, true);
        LetvLoginActivity login = openLogin();
        // The login helper is not used here because this answer is a dialog, not a toast, so its
        // wait for a toast would never end.
        type(login, R.id.account_edittext, SsoStandIn.DEMO_ACCOUNT);
        type(login, R.id.password_edittext, SsoStandIn.DEMO_PASSWORD);
        tap(login, R.id.login_button);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.account_freeze_prompt_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_title_tx)).getText().toString());
        dialog.findViewById(R.id.dialog_yes_tx).performClick();
        assertFalse(dialog.isShowing());
        next(login, FindPasswordWebview.class);
        assertNull(got);
    }

    @Test
    public void passwordFormatIsCheckedBeforeAnyRequest() {
        LetvLoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.password_edittext);
        // The appended space is dropped, so the field holds five characters. That is too short,
        // and the tap below is refused before any request goes out.
        password.setText("abc12");
        password.getText().append(" ");
        assertEquals("abc12", password.getText().toString());

        type(login, R.id.account_edittext, SsoStandIn.DEMO_ACCOUNT);
        tap(login, R.id.login_button);
        // The refusal toast is shown at once, with no wait, and focus moves to the password field.
        assertEquals(login.getString(R.string.login_password_hintpass_text), toast());
        assertTrue(password.isFocused());
        // No login reached the server: the demo account still logs in without a captcha after
        // as many short passwords as would have demanded one.
        for (int i = 0; i < SsoStandIn.CAPTCHA_AFTER_FAILURES; i++) {
            // Each tap repeats the short-password refusal. If any of these taps had reached the
            // server, the failure count would now demand a captcha and the login below would not
            // return a user.
            tap(login, R.id.login_button);
        }
        login(login, SsoStandIn.DEMO_ACCOUNT, SsoStandIn.DEMO_PASSWORD);
        waitFor(() -> got != null);
    }

    @Test
    public void emailHintPopupFillsAccount() {
        LetvLoginActivity login = openLogin();
        type(login, R.id.account_edittext, "alice@");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        ListView list = popup.getContentView().findViewById(R.id.listView_email_hint);
        String[] domains = login.getResources().getStringArray(R.array.arrEmailNames);
        assertEquals(domains.length, list.getAdapter().getCount());
        // Picking row 2 completes the text before the "@" with the third domain of arrEmailNames
        // and closes the popup.
        list.performItemClick(null, 2, 2);
        assertEquals("alice@" + domains[2], ((TextView) login.findViewById(R.id.account_edittext)).getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void eyeShowsAndHidesPassword() {
        LetvLoginActivity login = openLogin();
        EditText password = login.findViewById(R.id.password_edittext);
        password.setText("secret1");
        tap(login, R.id.plaintext_imageview);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Showing the password also moves the cursor to the end: 7 is the length of "secret1".
        assertEquals(7, password.getSelectionStart());
        tap(login, R.id.plaintext_imageview);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenSmsLoginRegisterAndFindPassword() {
        LetvLoginActivity login = openLogin();
        // The SMS-login link is visible on the screen that onlyLogin opens.
        assertEquals(View.VISIBLE, login.findViewById(R.id.notevflogin_textView).getVisibility());
        tap(login, R.id.notevflogin_textView);
        next(login, MessageLoginActivity.class);
        tap(login, R.id.register_now_textView);
        next(login, LetvRegisterActivity.class);
        tap(login, R.id.forget_password_textView);
        next(login, FindPasswordWebview.class);
    }
}
