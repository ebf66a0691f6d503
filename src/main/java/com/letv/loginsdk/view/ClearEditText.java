/*
 * Keeps a clear icon in the right compound-drawable slot in step with focus and text.
 * onTextChanged and onFocusChanged both call updateClearIcon, which adds or removes the icon.
 * onTouchEvent treats an ACTION_UP within the icon's width at the right edge as a tap that empties
 * the field. mClearDrawable holds the icon for the view's whole life, while the slot holds it only
 * while it should show.
 */
package com.letv.loginsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right edge, shown while the field has focus and text; a tap
 * on the icon empties the field. The icon is the layout's drawableRight, or the platform's clear
 * icon when the layout sets none.
 */
public class ClearEditText extends EditText {

    private static final int ICON_SIZE_DP = 20;

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 of getCompoundDrawables is the right-hand drawable.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
            // setCompoundDrawables draws a drawable at its existing bounds, so bounds must be set
            // here; 20dp is 40 px at density 2.0.
            int size = Math.round(ICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
            mClearDrawable.setBounds(0, 0, size, size);
        } else if (mClearDrawable.getBounds().isEmpty()) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Called from TextView's constructor too, before the icon is set up.
        if (mClearDrawable == null) {
            return;
        }
        // The icon shows only with focus and at least one character; an unfocused field with text
        // shows none.
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The slot is replaced only when visibility changes, and the other three drawables are
        // kept, so a keystroke that does not change visibility triggers no relayout.
        if ((drawables[2] != null) != visible) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon's width measured leftward from the right padding edge; any
            // vertical position counts.
            if (event.getX() <= right && event.getX() >= right - mClearDrawable.getBounds().width()) {
                setText("");
            }
        }
        // After clearing, the event still goes to EditText, so normal touch handling continues.
        return super.onTouchEvent(event);
    }
}
