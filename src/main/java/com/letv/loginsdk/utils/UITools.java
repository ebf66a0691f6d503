/*
 * Small UI helpers: short toasts that skip a null context or empty text, a toast gated by a host
 * switch, and hiding the soft keyboard. The flagged int overload delegates to the plain int
 * overload and showNormalToast to the String overload, so all null checks live in the two base
 * methods.
 */
package com.letv.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UITools {

    /**
     * A null context shows nothing; a resId that is not a string resource makes makeText throw
     * Resources.NotFoundException.
     */
    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty message (for example a failure without server text) shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the toast only when show is true; callers pass the host's toast switches
     * (LetvLoginSdkManager.loginShowControl or logistShowControl).
     */
    public static void showToast(Context context, int resId, boolean show) {
        if (show) {
            showToast(context, resId);
        }
    }

    /**
     * Behaves exactly like showToast(context, msg), including skipping empty text.
     */
    public static void showNormalToast(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window when nothing has focus).
     */
    public static void hideSoftkeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token is used; it belongs to the same window, so
        // a keyboard opened for that window is still the one targeted.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
