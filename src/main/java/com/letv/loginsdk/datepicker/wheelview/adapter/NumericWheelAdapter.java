/*
 * Maps a row index to minValue plus that index and renders it with the optional format and label.
 */
package com.letv.loginsdk.datepicker.wheelview.adapter;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue..maxValue, each formatted with the optional format and
 * followed by the label, e.g. "05" + "日".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Example: minValue 1, index 4 and format "%02d" give "05"; with no format,
        // Integer.toString gives "5".
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1..31 gives 31 rows; a maxValue below minValue gives zero or
        // fewer rows, and getItem then returns null for every index.
        return maxValue - minValue + 1;
    }
}
