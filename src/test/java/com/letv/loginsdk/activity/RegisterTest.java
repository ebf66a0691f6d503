/*
 * Walks registration from the login screen's register link: phone number, then password, then a
 * captcha, then an SMS code. It checks the account that SsoStandIn records and the result passed
 * back down the screen stack. Helpers shared with SmsLoginTest (fresh, answer, captcha, started,
 * back, text) supply unused numbers, answer the captcha dialog, and hand a finished screen's
 * result to the one below it. The showPersonInfo flag decides whether a personal page opens before
 * the result is returned.
 */
package com.letv.loginsdk.activity;

import static com.letv.loginsdk.activity.SmsLoginTest.answer;
import static com.letv.loginsdk.activity.SmsLoginTest.back;
import static com.letv.loginsdk.activity.SmsLoginTest.captcha;
import static com.letv.loginsdk.activity.SmsLoginTest.fresh;
import static com.letv.loginsdk.activity.SmsLoginTest.started;
import static com.letv.loginsdk.activity.SmsLoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.sso.SsoStandIn;

/** Registration from the login screen's register link, and the SMS registration screen. */
public class RegisterTest extends JobTestBase {

    private static final String PASSWORD = "newpass12";

    /**
     * Each screen is kept in a field because back needs the whole stack, register to login, to
     * return the result at the end.
     */
    private LetvLoginActivity login;
    private LetvRegisterActivity register;
    private LetvRegisterPasswordActivity password;

    @Before
    public void openRegisterScreen() {
        // The flag is set to false before each test and again after it, so a test that asks for
        // the personal page does not change the tests that follow.
        new LetvLoginSdkManager().showPersonInfo(false);
        login = openLogin();
        tap(login, R.id.register_now_textView);
        register = next(login, LetvRegisterActivity.class);
    }

    @After
    public void noPersonalPage() {
        new LetvLoginSdkManager().showPersonInfo(false);
    }

    @Test
    public void registerLogsInAndReturnsUser() {
        String mobile = fresh();
        MessageAuthCodeActivity code = toCodeScreen(mobile, PASSWORD);
        type(code, R.id.edittext, SsoStandIn.sentCode(mobile, "reg"));
        waitFor(code::isFinishing);
        // Typing the code that was sent for "reg" completes registration, and the code screen
        // finishes by itself, with no tap needed.
        assertEquals(PASSWORD, SsoStandIn.account(mobile).get("password"));
        // With showPersonInfo off, no personal page is started.
        assertFalse(started(code));
        // Each back call passes the finished screen's result to the one below, so the login screen
        // ends with code 250 and the new account's UID.
        back(code, password);
        back(password, register);
        back(register, login);
        assertEquals(SsoStandIn.account(mobile).get("uid"), got.getUid());
        assertEquals(250, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void personalPageOpensFirstWhenAsked() {
        new LetvLoginSdkManager().showPersonInfo(true);
        String mobile = fresh();
        MessageAuthCodeActivity code = toCodeScreen(mobile, PASSWORD);
        type(code, R.id.edittext, SsoStandIn.sentCode(mobile, "reg"));
        waitFor(code::isFinishing);
        Intent personal = shadowOf(code).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), personal.getComponent().getClassName());
        // With the flag on, the code screen starts PersonalInfoActivity with the new UID and still
        // returns result code 250.
        assertEquals(SsoStandIn.account(mobile).get("uid"), personal.getStringExtra("uid"));
        assertEquals(250, shadowOf(code).getResultCode());
    }

    @Test
    public void resentCodeRegisters() {
        String mobile = fresh();
        MessageAuthCodeActivity code = toCodeScreen(mobile, PASSWORD);
        // After a resend, the code that is checked is the latest one SsoStandIn has sent to the
        // number.
        SmsLoginTest.resend(code);
        type(code, R.id.edittext, SsoStandIn.sentCode(mobile));
        waitFor(code::isFinishing);
        assertEquals(250, shadowOf(code).getResultCode());
        assertEquals(PASSWORD, SsoStandIn.account(mobile).get("password"));
    }

    @Test
    public void registeredNumberIsRefused() {
        type(register, R.id.phone_number_edittext, SsoStandIn.DEMO_ACCOUNT);
        tap(register, R.id.regist_btn);
        // A number that already has an account is refused with a toast, and no next screen is
        // started.
        waitFor(() -> "This phone number is already registered".equals(toast()));
        assertFalse(started(register));
    }

    @Test
    public void passwordNeeds6To16CharactersWithoutSpaces() {
        toPasswordScreen(fresh());
        // Five characters and seventeen characters both leave the button disabled, so the length
        // check is 6 to 16.
        type(password, R.id.password_edittext, "12345");
        assertFalse(password.findViewById(R.id.password_nextstep_btn).isEnabled());
        type(password, R.id.password_edittext, "12345678901234567");
        assertFalse(password.findViewById(R.id.password_nextstep_btn).isEnabled());
        // The length here is within range, so the button is enabled. The space is caught only on
        // tap, with a toast.
        type(password, R.id.password_edittext, "abc def12");
        tap(password, R.id.password_nextstep_btn);
        assertEquals("Password must be 6–16 characters", toast());
        // No captcha dialog opens, because the password was refused before that step.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void smsRegistrationShowsServerNumberAndOpensSms() {
        tap(register, R.id.message_register_tv);
        MessageRegisterActivity sms = next(register, MessageRegisterActivity.class);
        // The number to text is read from the server, so the test waits until it is shown.
        waitFor(() -> "1069000000".equals(text(sms, R.id.find_password_message_number_tv)));
        tap(sms, R.id.find_password_send_soon_btn);
        Intent intent = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:1069000000", intent.getDataString());
    }

    private void toPasswordScreen(String mobile) {
        type(register, R.id.phone_number_edittext, mobile);
        tap(register, R.id.regist_btn);
        waitFor(() -> started(register));
        password = next(register, LetvRegisterPasswordActivity.class);
    }

    private MessageAuthCodeActivity toCodeScreen(String mobile, String pw) {
        toPasswordScreen(mobile);
        type(password, R.id.password_edittext, pw);
        tap(password, R.id.password_nextstep_btn);
        // The captcha dialog appears after the password step and must be answered with the latest
        // image's text before the code screen starts.
        answer(captcha(null), SsoStandIn.lastCaptchaText());
        waitFor(() -> started(password));
        return next(password, MessageAuthCodeActivity.class);
    }
}
