/*
 * Shows a bottom-anchored year/month/day wheel picker and returns the chosen date to a
 * PopWindowCallback as a "yyyy-MM-dd" string. The constructor configures the popup and calls
 * initCountryCityData, which binds the views and passes the optional preset date to getDataPick.
 * That method builds the year adapter (1950 to the current year) and the month adapter, parses the
 * preset and positions the wheels. The day wheel's adapter is rebuilt by initDay whenever the year
 * or month wheel stops, so its length follows getDay. Wheel indexes are zero-based offsets: the
 * year index is year minus 1950, and the month and day indexes are value minus one.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.letv.loginsdk.R;
import com.letv.loginsdk.datepicker.wheelview.OnWheelScrollListener;
import com.letv.loginsdk.datepicker.wheelview.WheelView;
import com.letv.loginsdk.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.letv.loginsdk.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.letv.loginsdk.network.task.PopWindowCallback;

import java.util.Calendar;

public class DatePickerPopwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private WheelView mYearView;
    private WheelView mMonthView;
    private WheelView mDayView;
    private View conentView;

    /**
     * Fallback date when no preset is given. mMonth is zero-based, so 0 means January and the
     * default shows 1996-01-01.
     */
    private int mYear = 1996;
    private int mMonth = 0;
    private int mDay = 1;

    private Button mMakeSureBtn;
    private PopWindowCallback mPopWindowCallback;
    private String mCallBackDay;

    public DatePickerPopwindow(String data, Activity context, PopWindowCallback mPopWindowCallback) {
        this.mPopWindowCallback = mPopWindowCallback;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.data_picker_popwindow, null);

        setContentView(conentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.popwindow_anim_style);
        initCountryCityData(data);
    }

    private void initCountryCityData(String data) {

        mMakeSureBtn = (Button) conentView.findViewById(R.id.getnder_selected_btn);
        mYearView = (WheelView) conentView.findViewById(R.id.year_view);
        mMonthView = (WheelView) conentView.findViewById(R.id.month_view);
        mDayView = (WheelView) conentView.findViewById(R.id.day_view);
        mMakeSureBtn.setOnClickListener(this);

        getDataPick(data);
    }

    private void getDataPick(String data) {
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int curDate = mDay;

        // The year wheel covers 1950 through the current calendar year inclusive, so index 0 is
        // 1950.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(mContext, 1950, norYear);
        yearAdapter.setLabel(mContext.getResources().getString(R.string.personalinfo_year));
        mYearView.setViewAdapter(yearAdapter);
        mYearView.setCyclic(false);
        mYearView.addScrollingListener(scrollListener);

        String monthNameArray[] = mContext.getResources().getStringArray(R.array.monthNameArray);
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<String>(mContext, monthNameArray);
        mMonthView.setViewAdapter(monthAdapter);
        mMonthView.setCyclic(false);
        mMonthView.addScrollingListener(mMonthScrollListener);

        mDayView.setCyclic(false);

        mYearView.setVisibleItems(7);
        mMonthView.setVisibleItems(7);
        mDayView.setVisibleItems(7);

        // A preset such as "2001-07-15" splits into three parts and overrides the defaults. A
        // string with any other part count keeps 1996-01-01, and a non-numeric part makes parseInt
        // throw NumberFormatException.
        if (!TextUtils.isEmpty(data)) {
            String date[] = data.split("-");
            if (date.length == 3) {
                curYear = Integer.parseInt(date[0]);
                curMonth = Integer.parseInt(date[1]);
                curDate = Integer.parseInt(date[2]);
            }
        }

        // The day count is built from the passed-in year and month.
        initDay(curYear, curMonth);

        // Example: preset 2001-07-15 gives year index 51, month index 6 and day index 14.
        mYearView.setCurrentItem(curYear - 1950);
        mMonthView.setCurrentItem(curMonth - 1);
        mDayView.setCurrentItem(curDate - 1);
    }

    private void initDay(int year, int month) {
        // The day wheel runs from 1 to the month's length, zero-padded to two digits, so day 1
        // shows "01".
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(mContext.getResources().getString(R.string.personalinfo_day));
        mDayView.setViewAdapter(numericWheelAdapter);
    }

    /**
     * Returns the day count for a 1-based month. Months 1, 3, 5, 7, 8, 10 and 12 get 31 and the
     * other months get 30. February gets 29 when the year is divisible by 4 and 28 otherwise, so
     * getDay(1996, 2) is 29 and getDay(1997, 2) is 28.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean isLeapYear = false;
        switch (year % 4) {
            case 0:
                isLeapYear = true;
                break;
            default:
                isLeapYear = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = isLeapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Toggles: a call while hidden shows the popup at the bottom of parent's window, and a call
     * while visible dismisses it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mMakeSureBtn) {
            // Converts the indexes back to values and pads a month or day below 10 with a leading
            // zero, so indexes 46, 0 and 4 produce "1996-01-05".
            mCallBackDay = mYearView.getCurrentItem() + 1950 + "-" + (mMonthView.getCurrentItem() + 1 < 10 ? "0" + (mMonthView.getCurrentItem() + 1) : mMonthView.getCurrentItem() + 1) + "-" + (mDayView.getCurrentItem() + 1 < 10 ? "0" + (mDayView.getCurrentItem() + 1) : mDayView.getCurrentItem() + 1);
            mPopWindowCallback.getCallBackData(mCallBackDay);
            this.dismiss();
        }
    }

    OnWheelScrollListener mMonthScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Jumping to day 1 as soon as the month starts moving keeps the day index inside the
            // range of a shorter month, for example when leaving the 31st for a 30-day month.
            mDayView.setCurrentItem(0);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The stopped wheel positions are converted back to a real year and a 1-based month so
            // that initDay can size the day wheel.
            int n_year = mYearView.getCurrentItem() + 1950;// 年
            int n_month = mMonthView.getCurrentItem() + 1;// 月
            initDay(n_year, n_month);
        }
    };

    /**
     * Rebuilds the day wheel when the year wheel stops, which moves February between 28 and 29
     * days. Unlike the month listener, it leaves the day selection where it was.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = mYearView.getCurrentItem() + 1950;// 年
            int n_month = mMonthView.getCurrentItem() + 1;// 月
            initDay(n_year, n_month);
        }
    };

}
