/*
 * Tests the nickname flow a host starts with LoginSdk.showModifyNicknameDialog: the dialog's
 * buttons, the ModifyNickNameActivity it opens with the current nickname, input checks, a server
 * refusal, and the save-or-discard prompt on back. Each test logs in with a new token. Results
 * come from the name and uid the callback stores in got, and from the nickname SsoStandIn holds
 * for the demo account.
 */
package com.letv.loginsdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import com.letv.loginsdk.JobTestBase;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.R;
import com.letv.loginsdk.callback.ModifyNickNameSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.sso.SsoStandIn;

/** The host's nickname dialog and the nickname screen it opens. */
public class NicknameTest extends JobTestBase {
    private Activity host;
    private String tk;
    /**
     * Index 0 holds the reported nickname and index 1 the uid; null at index 0 means the callback
     * has not run. This field hides JobTestBase.got.
     */
    private final String[] got = new String[2];

    @Before
    public void logIn() {
        // A valid token stored as the logged-in state; serverRefusalShowsItsMessage later
        // invalidates this same token.
        tk = SsoStandIn.issueToken(SsoStandIn.DEMO_ACCOUNT);
        PreferencesManager.getInstance().setSso_tk(tk);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ModifyNickNameActivity openFromDialog(boolean hasCancel) {
        new LoginSdk().showModifyNicknameDialog(host, hasCancel, "demo_user", SsoStandIn.DEMO_UID,
                new ModifyNickNameSuccessCallBack() {
                    @Override
                    public void modifyNickNameSuccessCallBack(ModifyNickNameSuccessState s, String name, String uid) {
                        got[0] = name;
                        got[1] = uid;
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View only = dialog.findViewById(R.id.shortcut_nickname_onlyensure_tx);
        // With a cancel option, the single confirm button is hidden; without one, it is shown.
        assertEquals(hasCancel ? View.GONE : View.VISIBLE, only.getVisibility());
        // Clicks the confirm button of whichever layout is showing.
        dialog.findViewById(hasCancel ? R.id.shortcut_nickname_ensure_tx : R.id.shortcut_nickname_onlyensure_tx).performClick();
        ModifyNickNameActivity nick = next(host, ModifyNickNameActivity.class);
        // The screen opens with the nickname passed to the dialog already in its field.
        assertEquals("demo_user", ((android.widget.TextView) nick.findViewById(R.id.nick_name_edittext)).getText().toString());
        return nick;
    }

    private static String serverNickname() {
        return SsoStandIn.account(SsoStandIn.DEMO_ACCOUNT).get("nickname");
    }

    @Test
    public void dialogOpensTheScreenAndSavingReportsTheNewNickname() {
        ModifyNickNameActivity nick = openFromDialog(true);
        // Leading and trailing spaces around Chinese characters, a digit and an underscore: the
        // checks below show the name is trimmed and accepted.
        type(nick, R.id.nick_name_edittext, " 新名字_7 ");
        tap(nick, R.id.save_nickname);
        waitFor(() -> got[0] != null);
        assertEquals("新名字_7", got[0]);
        assertEquals(SsoStandIn.DEMO_UID, got[1]);
        // The server stores the trimmed name, and the screen closes after a successful save.
        assertEquals("新名字_7", serverNickname());
        assertTrue(nick.isFinishing());
    }

    @Test
    public void emptyAndMalformedNicknamesAreRefused() {
        ModifyNickNameActivity nick = openFromDialog(false);
        type(nick, R.id.nick_name_edittext, "");
        tap(nick, R.id.save_nickname);
        // An empty field is refused before any request is sent, with its own message; no wait is
        // needed.
        assertEquals("Nickname cannot be empty", toast());
        // A name with an inner space and a '!' fails the format check, again without a request.
        type(nick, R.id.nick_name_edittext, "bad name!");
        tap(nick, R.id.save_nickname);
        assertEquals("Please enter a valid nickname", toast());
        assertFalse(nick.isFinishing());
        // Neither refusal reached the server or the callback, and the screen stays open.
        assertEquals("demo_user", serverNickname());
        assertNull(got[0]);
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        ModifyNickNameActivity nick = openFromDialog(true);
        // The token stays in preferences, but the server now refuses it, so the save request gets
        // an error reply.
        SsoStandIn.invalidateToken(tk);
        type(nick, R.id.nick_name_edittext, "someone");
        tap(nick, R.id.save_nickname);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The server's message is shown as a toast; the screen stays open and the callback is not
        // called.
        assertEquals("The login has expired, please log in again", toast());
        assertFalse(nick.isFinishing());
        assertNull(got[0]);
    }

    @Test
    public void backAfterAChangeAsksToSave() {
        ModifyNickNameActivity nick = openFromDialog(true);
        // Back with the name unchanged closes the screen without asking.
        tap(nick, R.id.btn_back_ModifyNicknameActivity);
        assertTrue(nick.isFinishing());

        nick = openFromDialog(true);
        type(nick, R.id.nick_name_edittext, "kept");
        tap(nick, R.id.btn_back_ModifyNicknameActivity);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Answering no discards the change: the screen closes and the server keeps demo_user.
        ask.findViewById(R.id.dialog_no_tx).performClick();
        assertTrue(nick.isFinishing());
        assertEquals("demo_user", serverNickname());

        nick = openFromDialog(true);
        type(nick, R.id.nick_name_edittext, "kept");
        tap(nick, R.id.btn_back_ModifyNicknameActivity);
        // Answering yes sends the save, and the callback fires, which ends the wait on got.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_tx).performClick();
        waitFor(() -> got[0] != null);
        assertEquals("kept", serverNickname());
    }
}
