/*
 * Opens the personal page the way login() does when a valid token is stored, then edits profile
 * fields and checks both the page and SsoStandIn's account record. Gender, birthday and area are
 * picked with wheels inside popups; drag moves a wheel and current reads its zero-based index. The
 * avatar flows go through started activities whose results are fed back with receiveResult.
 * Nickname and password changes run on their own screens, and their result codes are handed back
 * to the page. One test swaps Volley's shared queue for one that always fails, to check the
 * offline behaviour.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.webview.ModifyPasswordActivity;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.volley.ExecutorDelivery;
import com.letv.loginsdk.network.volley.RequestQueue;
import com.letv.loginsdk.network.volley.Volley;
import com.letv.loginsdk.network.volley.exception.VolleyException;
import com.letv.loginsdk.view.AddressAreaPopwindow;
import com.letv.loginsdk.view.DatePickerPopwindow;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.sso.SsoStandIn;

/** The personal page that login() opens for a stored, valid token. */
public class PersonalInfoTest extends JobTestBase {
    private Activity host;
    private PersonalInfoActivity page;
    private String tk;

    @Before
    public void openPage() {
        // Issuing a token and storing it through PreferencesManager is what makes login() open the
        // personal page rather than a login screen.
        tk = SsoStandIn.issueToken(SsoStandIn.DEMO_ACCOUNT);
        PreferencesManager.getInstance().setSso_tk(tk);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new LoginSdk().login(host, new LoginSuccessCallBack());
        // login() starts the page asynchronously, so the wait runs until an activity is queued.
        // The next wait holds until the profile has loaded, so every test starts from the stored
        // "demo_user" data.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        page = next(host, PersonalInfoActivity.class);
        waitFor(() -> "demo_user".equals(text(R.id.nick_name)));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads the account record that SsoStandIn holds for the demo account. The tests use it to
     * confirm that each edit reached the server and not only the page.
     */
    private static Map<String, String> server() {
        return SsoStandIn.account(SsoStandIn.DEMO_ACCOUNT);
    }

    private PopupWindow popup() {
        // Each picker opens a new popup, so this always returns the one shown most recently.
        return shadowOf(app).getLatestPopupWindow();
    }

    private View inPopup(int id) {
        return popup().getContentView().findViewById(id);
    }

    /** Drags the wheel of the open popup by whole items (finger up brings later items). */
    private void drag(int wheel, int items) {
        View v = inPopup(wheel);
        // One down, move and up sequence moves the finger up by 40 pixels per item. For example,
        // items = 10 drags from y 5000 to y 4600, and a negative count would drag downward.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 5000 - 40 * items, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 5000 - 40 * items, 0));
    }

    private int current(int wheel) {
        return ((com.letv.loginsdk.datepicker.wheelview.WheelView) inPopup(wheel)).getCurrentItem();
    }

    private int avatarWidth() {
        Object d = ((ImageView) page.findViewById(R.id.head_iamgeview)).getDrawable();
        // Returns 0 until a BitmapDrawable is set, so the avatar waits keep polling until the
        // image has arrived.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    @Test
    public void showsTheUserAndChangesGenderBirthdayAndArea() {
        assertEquals("Male", text(R.id.gender_textview));
        assertEquals("1990-01-31", text(R.id.birthday_textview));
        assertEquals("Beijing Dongcheng", text(R.id.area_textview));
        // The stored avatar loads as a 64-pixel-wide bitmap.
        waitFor(() -> avatarWidth() == 64);

        tap(page, R.id.gender_layout);
        inPopup(R.id.gender_women_layout).performClick();
        inPopup(R.id.getnder_selected_btn).performClick();
        waitFor(() -> "Female".equals(text(R.id.gender_textview)));
        assertEquals("2", server().get("gender"));

        // The birthday wheels start at the current birthday; February 2000 has 29 days.
        tap(page, R.id.birthday_layout);
        assertTrue(popup() instanceof DatePickerPopwindow);
        // The indexes are zero-based and start at the stored 1990-01-31: year index 40, month 0
        // for January, and day 30 for the 31st. Dragging the year by 10 reaches 2000.
        assertEquals(40, current(R.id.year_view));
        assertEquals(0, current(R.id.month_view));
        assertEquals(30, current(R.id.day_view));
        drag(R.id.year_view, 10);
        drag(R.id.month_view, 1);
        // Changing the month sets the day wheel back to its first item.
        assertEquals(0, current(R.id.day_view));
        // Forty items is more than any month has, so the day wheel stops on its last day, which is
        // 29 for February 2000.
        drag(R.id.day_view, 40);
        inPopup(R.id.getnder_selected_btn).performClick();
        waitFor(() -> "2000-02-29".equals(text(R.id.birthday_textview)));
        assertEquals("2000-02-29", server().get("birthday"));
        // Opened again on that February date the day wheel has 29 days; 2001 leaves it 28.
        tap(page, R.id.birthday_layout);
        // The day wheel is reopened on 2000-02-29, and the overlong drag stops at index 28, the
        // 29th.
        drag(R.id.day_view, 40);
        assertEquals(28, current(R.id.day_view));
        // Moving to 2001 leaves February with 28 days, and the chosen day becomes the 28th.
        drag(R.id.year_view, 1);
        inPopup(R.id.getnder_selected_btn).performClick();
        waitFor(() -> "2001-02-28".equals(text(R.id.birthday_textview)));

        // The area wheels come from getArea; the city wheel follows the province.
        tap(page, R.id.address_area_layout);
        // The area popup appears only after getArea answers, so the test waits for it to be both
        // created and showing.
        waitFor(() -> popup() instanceof AddressAreaPopwindow && popup().isShowing());
        drag(R.id.province_view, 2);
        // The city wheel is filled from the chosen province, so the province must move first.
        drag(R.id.city_view, 1);
        inPopup(R.id.getnder_selected_btn).performClick();
        waitFor(() -> "Guangdong Shenzhen".equals(text(R.id.area_textview)));
        assertEquals("Guangdong", server().get("province"));
        assertEquals("Shenzhen", server().get("city"));
    }

    @Test
    public void birthdayTodayIsTakenAndAFutureOneRefused() {
        LocalDate today = LocalDate.now();
        LocalDate last = LocalDate.of(today.getYear(), 12, 31);
        tap(page, R.id.birthday_layout);
        // The overlong drags run each wheel to its end: the last year, December and the 31st. The
        // final assertion shows that the last year is the current one.
        drag(R.id.year_view, 500);
        drag(R.id.month_view, 11);
        drag(R.id.day_view, 40);
        inPopup(R.id.getnder_selected_btn).performClick();
        // The refusal is checked only while December 31 is still ahead. On December 31 itself that
        // date is today and would be accepted.
        if (last.isAfter(today)) {
            assertEquals("Birthday cannot be later than today", toast());
        }
        tap(page, R.id.birthday_layout);
        drag(R.id.year_view, 500);
        drag(R.id.month_view, today.getMonthValue() - 1);
        drag(R.id.day_view, today.getDayOfMonth() - 1);
        inPopup(R.id.getnder_selected_btn).performClick();
        waitFor(() -> today.toString().equals(text(R.id.birthday_textview)));
        assertEquals(today.toString(), server().get("birthday"));
    }

    @Test
    public void refusedBirthdayShowsTheServerMessage() {
        // Once the token is invalidated, the update is refused, and neither the page nor the
        // record changes.
        SsoStandIn.invalidateToken(tk);
        tap(page, R.id.birthday_layout);
        drag(R.id.year_view, 1);
        inPopup(R.id.getnder_selected_btn).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("The login has expired, please log in again", toast());
        assertEquals("1990-01-31", text(R.id.birthday_textview));
        assertEquals("1990-01-31", server().get("birthday"));
    }

    /** Picks a picture through the avatar popup and hands the crop screen's square back. */
    private void pickAndCrop() {
        tap(page, R.id.head_iamgeview);
        inPopup(R.id.select_from_image_tv).performClick();
        // Each getNextStartedActivity call takes the next queued intent, so the pick intent must
        // be read before its result is delivered. The crop intent is queued only after that.
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop screen's answer is a 150-pixel square bitmap under "data".
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF3366CC);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    @Test
    public void pickedPictureIsCroppedAndUploaded() {
        waitFor(() -> avatarWidth() == 64);
        pickAndCrop();
        // Once the upload succeeds, the page shows an avatar 298 pixels wide, and the record's
        // picture path holds the UID.
        waitFor(() -> avatarWidth() == 298);
        assertTrue(server().get("picture").contains("/avatar/" + SsoStandIn.DEMO_UID + "_"));
    }

    @Test
    public void refusedUploadShowsTheServerMessage() {
        SsoStandIn.invalidateToken(tk);
        pickAndCrop();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("The login has expired, please log in again", toast());
    }

    @Test
    public void cameraShotIsCropped() {
        // With external storage mounted, the camera option starts a capture that has an
        // EXTRA_OUTPUT URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(page, R.id.head_iamgeview);
        inPopup(R.id.select_from_camera_tv).performClick();
        Intent shot = shadowOf(page).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(page).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop starts on that same URI, which is why a null result intent from the camera is
        // enough.
        assertEquals(shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void nicknameRowEditsTheNicknameAndReopensThePage() {
        tap(page, R.id.nickname_layout);
        // The intent is peeked before next takes it, so that it can later carry the nickname
        // screen's result back to the page.
        Intent toNick = shadowOf(page).peekNextStartedActivity();
        ModifyNickNameActivity nick = next(page, ModifyNickNameActivity.class);
        assertEquals("demo_user", ((TextView) nick.findViewById(R.id.nick_name_edittext)).getText().toString());
        type(nick, R.id.nick_name_edittext, "new_name");
        tap(nick, R.id.save_nickname);
        waitFor(nick::isFinishing);
        assertEquals("new_name", server().get("nickname"));
        // Saving the nickname opens a fresh personal page showing the new name.
        PersonalInfoActivity again = next(nick, PersonalInfoActivity.class);
        waitFor(() -> "new_name".equals(((TextView) again.findViewById(R.id.nick_name)).getText().toString()));
        // Delivering the nickname screen's result code makes the original page finish, so only the
        // fresh page remains.
        shadowOf(page).receiveResult(toNick, shadowOf(nick).getResultCode(), null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void changePasswordOpensTheWebPageWithTheToken() throws Exception {
        tap(page, R.id.modify_password_layout);
        Intent toWeb = shadowOf(page).peekNextStartedActivity();
        ModifyPasswordActivity web = next(page, ModifyPasswordActivity.class);
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The password page loads the setUserStatus URL and sends the token in an "SSOTK" header.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://sso.example/user/setUserStatus"));
        assertEquals(tk, shadowOf(view).getLastAdditionalHttpHeaders().get("SSOTK"));
        // When the callbackdata page finishes loading, the page is told to run the callBack
        // JavaScript.
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://sso.example/user/callbackdata");
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.LETV_APP_Function.callBack("));
        Object js = shadowOf(view).getJavascriptInterface("LETV_APP_Function");
        // The interface registered as "LETV_APP_Function" is called by reflection. setAccessible
        // lets the call go through whatever the access of the interface's class. A code of 1 leads
        // to the login screen, which shows the message as a toast.
        java.lang.reflect.Method callBack = js.getClass().getMethod("callBack", String.class);
        callBack.setAccessible(true);
        callBack.invoke(js, "{\"code\":1,\"message\":\"Password changed\"}");
        next(web, LetvLoginActivity.class);
        assertEquals("Password changed", toast());
        shadowOf(page).receiveResult(toWeb, shadowOf(web).getResultCode(), null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlinePageStillOpensThePasswordPageAndEndsTheAreaLoader() throws Exception {
        // sQueue is static, so swapping it affects every request in the process. Each request sent
        // through the replacement queue throws CONNECT_FAIL, and responses are delivered on the
        // main looper.
        Field queue = Volley.class.getDeclaredField("sQueue");
        queue.setAccessible(true);
        Object served = queue.get(null);
        queue.set(null, new RequestQueue(request -> {
            throw new VolleyException(VolleyException.CONNECT_FAIL);
        }, new ExecutorDelivery(new Handler(Looper.getMainLooper()))));
        try {
            // A freshly added account is used so that its page has no data left over from other
            // tests.
            PersonalInfoActivity.lunch(host, SsoStandIn.addAccount(SmsLoginTest.fresh(), "secret12"), tk);
            PersonalInfoActivity offline = next(host, PersonalInfoActivity.class);
            String netNo = offline.getString(R.string.net_no);
            waitFor(() -> netNo.equals(toast()));
            // Even with the network failing, the password row still opens its page.
            tap(offline, R.id.modify_password_layout);
            next(offline, ModifyPasswordActivity.class);
            ShadowToast.reset();
            tap(offline, R.id.address_area_layout);
            waitFor(() -> netNo.equals(toast()));
            ViewGroup root = (ViewGroup) ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
            // After the failed area fetch, the last child of the page's root view ends up GONE.
            assertEquals(View.GONE, root.getChildAt(root.getChildCount() - 1).getVisibility());
        } finally {
            // Restoring the saved queue in finally keeps the failing queue out of later tests,
            // even when an assertion fails.
            queue.set(null, served);
        }
    }

    @Test
    public void logoutEndsWith251AndClearsTheToken() {
        tap(page, R.id.logout_layout);
        // The logout dialog is shown at once, so no wait is needed before reading it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Log out", ((TextView) dialog.findViewById(R.id.dialog_title_tx)).getText().toString());
        dialog.findViewById(R.id.dialog_yes_tx).performClick();
        assertEquals(251, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // Confirming the logout ends the page with result code 251 and clears the stored token.
        assertEquals("", PreferencesManager.getInstance().getSso_tk());
    }
}
