/*
 * start builds HostActivity, then repeatedly asks nextScreen for the intent the current screen
 * fired and builds that activity from it, until a screen starts nothing within about two seconds.
 * If the chain ends on the login screen and an account is given, it fills both fields and clicks
 * login. It then pumps the main looper until the host holds a user, a different toast appears, or
 * fifteen seconds pass, and prints whichever came first.
 */
package com.letv.loginsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.LetvLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.sso.SsoStandIn;

/**
 * Starts the example host app under Robolectric against the SSO stand-in, plays Android's part in
 * opening the screens the SDK asks for and prints them. With -Dstart.account and -Dstart.password
 * it logs in on the login screen and prints the user the host received, or the screen's message.
 * Run: mvn -q test -Dtest=StartHost [-Dstart.account=... -Dstart.password=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        SsoStandIn.start();
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Activity screen = host;
        Intent intent;
        while ((intent = nextScreen(screen)) != null) {
            // The component's class name is turned into an activity class. The intent itself is
            // passed on, so the new screen sees the extras the SDK put in it.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("SDK screen opened: " + cls.getSimpleName());
        }
        String account = System.getProperty("start.account");
        // Without an account, or when the chain ended on some other screen, only the opened
        // screens are printed.
        if (!(screen instanceof LetvLoginActivity) || account == null) {
            return;
        }
        ((TextView) screen.findViewById(R.id.account_edittext)).setText(account);
        ((TextView) screen.findViewById(R.id.password_edittext)).setText(System.getProperty("start.password", ""));
        // The toast shown before the click is kept so that the wait below can tell a toast raised
        // by this login from an earlier one.
        String before = ShadowToast.getTextOfLatestToast();
        screen.findViewById(R.id.login_button).performClick();
        long end = System.currentTimeMillis() + 15000;
        // Each pass runs queued main-thread work, such as the posted login answer, then sleeps 20
        // ms, so 15000 ms allows roughly 750 passes.
        while (host.user == null && ShadowToast.getTextOfLatestToast() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (host.user != null) {
            System.out.println("Logged in: uid " + host.user.getUid() + ", user name " + host.user.getUsername());
        } else {
            System.out.println("Login screen says: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The screen the activity asked Android to start, after the main looper has run. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // Makes up to 100 tries of 20 ms each, so a screen that starts nothing is given up on
        // after about two seconds. Returning null then ends the caller's loop.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                // Activities started through the application context rather than the activity
                // itself are looked for here too.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without a component are skipped, because the caller needs a class name to
            // build the screen.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
