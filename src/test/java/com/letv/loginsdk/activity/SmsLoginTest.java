/*
 * Drives SMS login end to end under Robolectric. Setup opens the phone-number screen through
 * LoginSdk.messageLogin. Each test then types a number, answers the picture captcha and reaches
 * MessageAuthCodeActivity through toCodeScreen. Codes and captcha answers are read back from
 * SsoStandIn, so typing them exercises the real checks. Robolectric does not deliver a finished
 * screen's result by itself, so back() passes it to the parent, and assertions on the reporting
 * callback hold only after that call.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.VerificationCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.sso.SsoStandIn;

/** SMS login from LoginSdk.messageLogin through the code screen, with its captcha, code and resend rules. */
public class SmsLoginTest extends JobTestBase {

    /**
     * Set by the login callback; it stays null until a login reaches the host, so reading
     * reported[0] before back() would throw NullPointerException.
     */
    private final UserBean[] reported = new UserBean[1];
    /**
     * Every test starts from this phone-number screen.
     */
    private MessageLoginActivity phone;

    @Before
    public void openPhoneScreen() {
        // setup() takes the plain host activity through create, start and resume so that it can
        // start the SDK's screens.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginSdk().messageLogin(host, false, true, new LoginSuccessCallBack() {
            @Override
            public void loginSuccessCallBack(LoginSuccessState state, LetvBaseBean bean) {
                // The bean is cast to UserBean, so any other bean type raises ClassCastException
                // inside the callback.
                reported[0] = (UserBean) bean;
            }
        });
        // Holds only if the SDK started MessageLoginActivity from the host.
        phone = next(host, MessageLoginActivity.class);
    }

    @Test
    public void smsCodeLogsInAndReportsUser() {
        MessageAuthCodeActivity code = toCodeScreen(SsoStandIn.DEMO_ACCOUNT);
        // The screen masks the middle of the number and keeps its first three and last four
        // digits.
        assertEquals("138****0000", text(code, R.id.send_message_phone_text));
        // The code is looked up under the scene "shortloginreg". No button is tapped, so typing a
        // full code alone submits it.
        type(code, R.id.edittext, SsoStandIn.sentCode(SsoStandIn.DEMO_ACCOUNT, "shortloginreg"));
        waitFor(code::isFinishing);
        // Only after the result reaches the phone screen does the callback run and that screen
        // finish with 250.
        back(code, phone);
        assertEquals(SsoStandIn.DEMO_UID, reported[0].getUid());
        assertEquals(250, shadowOf(phone).getResultCode());
        assertTrue(phone.isFinishing());
    }

    @Test
    public void wrongOrRenewedPictureCodeAsksForTheNewPicture() {
        // A number unused by earlier tests keeps their account state out of this flow.
        type(phone, R.id.message_register_phone_number_et, fresh());
        tap(phone, R.id.short_register_btn);
        Dialog first = captcha(null);
        String right = SsoStandIn.lastCaptchaText();
        // Only the first character changes, so the answer is always wrong by one: "1ab4" becomes
        // "2ab4", and "xab4" becomes "1ab4".
        answer(first, right.charAt(0) == '1' ? "2" + right.substring(1) : "1" + right.substring(1));
        // Passing the first dialog makes captcha() wait for a newly shown one, which shows that a
        // wrong answer replaces the dialog.
        Dialog second = captcha(first);
        assertEquals("The picture code is wrong", toast());
        ImageView picture = second.findViewById(R.id.verificationCode_dialog_imageview);
        // Kept for an identity comparison, so the click must load a new drawable.
        Object shown = picture.getDrawable();
        picture.performClick();
        waitFor(() -> picture.getDrawable() != shown);
        // lastCaptchaText now holds the renewed picture's text, so this answer passes only if the
        // picture really changed.
        answer(second, SsoStandIn.lastCaptchaText());
        waitFor(() -> started(phone));
        next(phone, MessageAuthCodeActivity.class);
    }

    @Test
    public void wrongCodeIsClearedAndResendAfterCountdownSendsNewCode() {
        String mobile = fresh();
        MessageAuthCodeActivity code = toCodeScreen(mobile);
        String sent = SsoStandIn.sentCode(mobile, "shortloginreg");
        // The same one-character change as the captcha case, applied to the SMS code.
        type(code, R.id.edittext, (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        // The field emptying is the sign that the code was checked and refused.
        waitFor(() -> text(code, R.id.edittext).isEmpty());
        assertEquals("The SMS code is wrong", toast());
        // After the refusal the text1 view stays empty, and the message arrives only as a toast.
        assertEquals("", text(code, R.id.text1));
        resend(code);
        type(code, R.id.edittext, SsoStandIn.sentCode(mobile));
        waitFor(code::isFinishing);
        // Here the result is read straight from the code screen, not through back(). The user
        // travels as the serializable "userBean" extra.
        assertEquals(250, shadowOf(code).getResultCode());
        UserBean user = (UserBean) shadowOf(code).getResultIntent().getSerializableExtra("userBean");
        assertEquals(SsoStandIn.account(mobile).get("uid"), user.getUid());
    }

    @Test
    public void frozenAccountOffersFindPassword() {
        String mobile = fresh();
        // The account must exist before freeze(mobile, true) can mark it.
        SsoStandIn.addAccount(mobile, "secret12");
        SsoStandIn.freeze(mobile, true);
        MessageAuthCodeActivity code = toCodeScreen(mobile);
        type(code, R.id.edittext, SsoStandIn.sentCode(mobile, "shortloginreg"));
        // A frozen account gets a PromptDialog instead of a finished screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_tx).performClick();
        assertEquals(FindPasswordWebview.class.getName(),
                shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertFalse(code.isFinishing());
    }

    @Test
    public void chosenCountryCodePrefixesTheNumber() {
        tap(phone, R.id.message_register_phone_code_relativelayout);
        ChooseCountryAreaActivity chooser = next(phone, ChooseCountryAreaActivity.class);
        pickCountry(chooser, "Hong Kong");
        back(chooser, phone);
        // Drops the leading "139" so the country code replaces it. For example, 13912345678
        // becomes 12345678.
        String mobile = fresh().substring(3);
        MessageAuthCodeActivity code = toCodeScreen(mobile);
        // The code was sent to the number with "852" in front, so that is the key it is stored
        // under.
        assertNotNull(SsoStandIn.sentCode("852" + mobile, "shortloginreg"));
        // The masked text keeps "852", then four stars, then the local number from its fifth
        // digit: 12345678 shows as 852****5678.
        assertEquals("852****" + mobile.substring(4), text(code, R.id.send_message_phone_text));
    }

    private MessageAuthCodeActivity toCodeScreen(String mobile) {
        type(phone, R.id.message_register_phone_number_et, mobile);
        tap(phone, R.id.short_register_btn);
        // The captcha is always answered correctly here, so any later failure belongs to the code
        // step.
        answer(captcha(null), SsoStandIn.lastCaptchaText());
        waitFor(() -> started(phone));
        return next(phone, MessageAuthCodeActivity.class);
    }

    // ---- steps shared with the other SMS and registration tests of this package

    /** A mobile number no test has used yet. */
    static String fresh() {
        // Microseconds modulo 10^8 give eight zero-padded digits after "139": for example,
        // 123456789012345 ns → 123456789012 µs → 56789012 → 13956789012. floorMod keeps the result
        // non-negative.
        return String.format("139%08d", Math.floorMod(System.nanoTime() / 1000, 100000000L));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean started(Activity activity) {
        // peek leaves the intent queued, so a later getNextStartedActivity can still take it.
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    /** Waits for a captcha dialog other than the given one, with its picture loaded. */
    static Dialog captcha(Dialog previous) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // d != previous skips the dialog already handled. The drawable check waits for the
            // picture, so lastCaptchaText matches what is shown.
            return d instanceof VerificationCodeDialog && d != previous && d.isShowing()
                    && ((ImageView) d.findViewById(R.id.verificationCode_dialog_imageview)).getDrawable() != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void answer(Dialog captcha, String text) {
        ((TextView) captcha.findViewById(R.id.verificationCode_dialog_edit)).setText(text);
        // Nothing is submitted until the sure button is clicked; setText alone sends nothing.
        captcha.findViewById(R.id.verfication_dialog_sure_btn).performClick();
    }

    /** Hands the finished child's result to the screen that started it, as Android does. */
    static void back(Activity child, Activity parent) {
        // child.getIntent() must be the intent the parent started, so that receiveResult matches
        // it to the pending request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lets the 60 s countdown run out, then asks for a new code and waits until it was sent. */
    static void resend(MessageAuthCodeActivity code) {
        View again = code.findViewById(R.id.get_authcode_text_again);
        // After 60 one-second steps the button is still disabled, and it is enabled on the 61st.
        seconds(60);
        assertFalse(again.isEnabled());
        seconds(1);
        assertTrue(again.isEnabled());
        // Clears earlier toasts so the wait below sees only the resend's toast.
        ShadowToast.reset();
        again.performClick();
        waitFor(() -> "Verification code sent".equals(toast()));
        // One more second shows that a new countdown started and disabled the button again.
        seconds(1);
        assertFalse(again.isEnabled());
    }

    /** Runs the main looper's clock on, one second at a time, so each countdown tick posts the next. */
    static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Waits for the server's list in the chooser and taps the country with this name. */
    static void pickCountry(ChooseCountryAreaActivity chooser, String name) {
        android.widget.ListView list = chooser.findViewById(R.id.MessageLoginActivity_listView);
        // The adapter appears only once the server's country list has arrived.
        waitFor(() -> list.getAdapter() != null);
        // Items are matched on their exact name, and the first match is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.letv.loginsdk.bean.CountryAreaBeanList.CountryAreaBean) list.getAdapter().getItem(i))
                    .getCountryAreaName())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // A missing country fails the test instead of leaving the default code in place.
        throw new AssertionError("no " + name);
    }
}
