/*
 * Supplies wheel rows as one-line centred TextViews, 18sp dark grey, whose text and count come
 * from the subclass through getItemText and getItemsCount. getItem checks the index against the
 * count, reuses a cached TextView when one is offered or builds and styles a new one, then sets
 * the text; observers are held in a DataSetObservable.
 */
package com.letv.loginsdk.datepicker.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the text wheel adapters: every item is a one-line centred TextView built in code from
 * getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int TEXT_SIZE_SP = 18;
    /**
     * Packed ARGB: fully opaque, with 0x33 in each colour channel.
     */
    private static final int TEXT_COLOR = 0xFF333333;

    protected Context context;
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Out-of-range indexes, including every index when the count is zero, give null, so
        // getItemText is only called for 0..count-1.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView;
        // A cached TextView keeps the styling it got when it was created here, and only its text
        // is replaced; any other kind of cached view is ignored.
        if (cachedView instanceof TextView) {
            textView = (TextView) cachedView;
        } else {
            textView = new TextView(context);
            // A reused TextView checks its layout params when its text changes.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            textView.setTextColor(TEXT_COLOR);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
        }
        textView.setText(getItemText(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
