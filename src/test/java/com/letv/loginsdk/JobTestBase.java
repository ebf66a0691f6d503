/*
 * Base class for Robolectric tests that drive the SDK screens against SsoStandIn. The server
 * starts once per class and is reset before each test. initSdk then clears the context cached in
 * PreferencesManager, initialises the SDK and waits for the server time. After each test,
 * awaitRequests drains outstanding work. Tests use open, next, type, tap and toast to act as both
 * the user and the activity starter, and read the user passed to the host callback from got.
 */
package com.letv.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.sso.SsoStandIn;

/**
 * Shared set-up of the job tests: the SSO stand-in, the SDK initialised as a host app does, and the
 * steps a user or Android takes (typing, tapping, starting the screen an activity asked for).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected Application app;

    /** The user the host's login callback received. */
    protected UserBean got;

    @BeforeClass
    public static void startServer() {
        // Started once per test class; initSdk resets it before each test.
        SsoStandIn.start();
    }

    @Before
    public void initSdk() throws Exception {
        // Reset before initSDK, so state left by an earlier test cannot affect this test's
        // requests, including the server-time fetch that initSDK starts.
        SsoStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        // The preferences singleton keeps the first context it saw; each test has a new application.
        Field context = PreferencesManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        // The first flag is logInfControl (off here); the other five switches are all on, so every
        // toast and optional screen is enabled.
        LetvLoginSdkManager.initSDK(app, "test", false, true, true, true, true, true);
        // The server-time fetch that initSDK started stores the client time once answered.
        waitFor(() -> PreferencesManager.getInstance().getClientTime() > 0);
    }

    /**
     * Lets every answer to a request the test started arrive before the next test is set up: runs the
     * main looper until, three checks in a row, no other thread runs library code (other than waiting
     * for the next request) and nothing is due on the main thread.
     */
    @After
    public void awaitRequests() {
        // A one-element array lets the lambda keep its counter between calls.
        int[] quiet = {0};
        waitFor(() -> {
            // Any busy check resets the count to 0. For example, checks idle, busy, idle, idle,
            // idle give counts 1, 0, 1, 2, 3, so the wait ends on the fifth check, about 80 ms
            // after the last busy one.
            quiet[0] = libraryWorking() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1;
            return quiet[0] == 3;
        });
    }

    private static boolean libraryWorking() {
        // Scans the stack of every thread except the test thread for a frame in the library's
        // package.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // Stack frames are listed innermost first, so reaching a take call before any
                // library frame means the thread is blocked waiting on a queue and counts as idle.
                if (frame.getMethodName().equals("take")) {
                    break;
                }
                if (frame.getClassName().startsWith("com.letv.loginsdk.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (deliveries come from network threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Times out after 15 s; fail throws AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Main-thread tasks run before each check, so callbacks posted from network threads
            // have run by the time the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are ready to find and click.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts, as Android would, the screen that the activity asked for, which must be of class cls. */
    protected <A extends Activity> A next(Activity from, Class<A> cls) {
        // Starts made with the activity as context are recorded on the activity, and starts made
        // with the application context are recorded on the application, so both are checked.
        // getNextStartedActivity also removes the intent it returns.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Opens the password login screen for a host activity, as LoginSdk.onlyLogin does. */
    protected LetvLoginActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback casts the bean to UserBean and keeps it in got for the test to check.
        new LoginSdk().onlyLogin(host, true, true, new LoginSuccessCallBack() {
            @Override
            public void loginSuccessCallBack(LoginSuccessState state, LetvBaseBean bean) {
                got = (UserBean) bean;
            }
        });
        return next(host, LetvLoginActivity.class);
    }

    /**
     * Setting text directly fires text watchers as typing would, but sends no key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String toast() {
        // Returns null when the current test has shown no toast.
        return ShadowToast.getTextOfLatestToast();
    }
}
