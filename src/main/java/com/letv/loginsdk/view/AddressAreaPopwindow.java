/*
 * Shows a bottom-anchored two-wheel picker where the left wheel lists province names and the right
 * wheel lists the cities of the chosen province. The constructor inflates and configures the
 * popup, then initCountryCityData binds the views and takes the province array and
 * province-to-cities map from the AreaBean, and getDataPick fills both wheels. Scrolling the
 * province wheel swaps the city wheel's adapter. The confirm button turns both wheel indexes into
 * strings, hands them to the PopWindowCallback and dismisses.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.AreaBean;
import com.letv.loginsdk.datepicker.wheelview.OnWheelScrollListener;
import com.letv.loginsdk.datepicker.wheelview.WheelView;
import com.letv.loginsdk.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.letv.loginsdk.network.task.PopWindowCallback;
import com.letv.loginsdk.utils.LogInfo;

import java.util.HashMap;

public class AddressAreaPopwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View conentView;
    private WheelView mProvinceView;
    private WheelView mCityView;

    private Button mMakeSureBtn;

    /**
     * Replaced by the bean's map in initCountryCityData. Keys must be the exact strings in
     * mProvinces, since both the city wheel and the confirm handler look cities up by province
     * name.
     */
    private HashMap<String, String[]> mAreaMap = new HashMap<String, String[]>();
    private String[] mProvinces;
    private String mCallBackProvince;
    private String mCallBackCity;

    private PopWindowCallback mPopWindowCallback;

    public AddressAreaPopwindow(AreaBean mAreaBean, Activity context, PopWindowCallback mPopWindowCallback) {
        this.mPopWindowCallback = mPopWindowCallback;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.address_area_popwindow, null);

        setContentView(conentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.popwindow_anim_style);
        initCountryCityData(mAreaBean);
    }

    private void initCountryCityData(AreaBean mAreaBean) {

        mMakeSureBtn = (Button) conentView.findViewById(R.id.getnder_selected_btn);
        mProvinceView = (WheelView) conentView.findViewById(R.id.province_view);
        mCityView = (WheelView) conentView.findViewById(R.id.city_view);
        mMakeSureBtn.setOnClickListener(this);

        mProvinces = mAreaBean.getProvince();
        mAreaMap = mAreaBean.getmAreaMap();

        getDataPick();
    }

    private void getDataPick() {
        LogInfo.log("ZSM getDataPick == " + mProvinceView);

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, mProvinces);
        mProvinceView.setViewAdapter(adapter);
        mProvinceView.setCyclic(false);
        mProvinceView.addScrollingListener(scrollListener);
        // The city wheel starts on the first province's cities, so mProvinces needs at least one
        // entry or the index 0 read fails.
        ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(mContext, mAreaMap.get(mProvinces[0]));
        mCityView.setViewAdapter(cityAdapter);
        mCityView.setCyclic(false);
        mCityView.addScrollingListener(cityscrollListener);

        mProvinceView.setVisibleItems(7);
        mCityView.setVisibleItems(7);

        // Both wheels start at index 0, which matches the city adapter built above for province 0.
        mProvinceView.setCurrentItem(0);
        mCityView.setCurrentItem(0);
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
            // Resolves indexes to text: province index 2 gives mProvinces[2], then the city index
            // selects from that province's array in mAreaMap.
            mCallBackProvince = mProvinces[mProvinceView.getCurrentItem()];
            mCallBackCity = (mAreaMap.get(mCallBackProvince))[mCityView.getCurrentItem()];
            mPopWindowCallback.getAreaCallBackData(mCallBackProvince, mCallBackCity);
            this.dismiss();
        }
    }

    /**
     * Keeps the city wheel consistent with whichever province is under the cursor.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Jumping to the first city as soon as a drag begins keeps the city index from
            // pointing past the end of a shorter city list for the next province.
            mCityView.setCurrentItem(0);
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

            // Once the province wheel stops, the city adapter is rebuilt from the newly centered
            // province's list.
            ArrayWheelAdapter<String> cityAdapter = new ArrayWheelAdapter<String>(mContext, mAreaMap.get(mProvinces[mProvinceView.getCurrentItem()]));
            mCityView.setViewAdapter(cityAdapter);
        }
    };

    /**
     * The city wheel needs no reaction to scrolling; its index is only read on confirm.
     */
    OnWheelScrollListener cityscrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }

    };

}
