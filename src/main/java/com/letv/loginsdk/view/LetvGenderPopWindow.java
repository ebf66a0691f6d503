/*
 * Bottom-anchored two-option gender picker. Tapping the women or men row moves a check image and
 * records that choice as a localized resource string, and the confirm button passes the recorded
 * string to the PopWindowCallback and dismisses. The constructor stores the caller's default and
 * inflates and configures the popup. It then calls initCountryCityData, which binds the views,
 * turns the default into one of the two choices and attaches the click listener.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.letv.loginsdk.R;
import com.letv.loginsdk.network.task.PopWindowCallback;

public class LetvGenderPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View conentView;

    private Button mMakeSureBtn;

    private RelativeLayout mWomenLayout;
    private RelativeLayout mMenLayout;
    private ImageView mWomenImageView;
    private ImageView mMenImageView;

    private PopWindowCallback mPopWindowCallback;
    /**
     * After construction this always holds one of the two resource strings, because
     * initCountryCityData replaces the caller's value.
     */
    private String mSeletedGender;

    public LetvGenderPopWindow(String defaultGender, Activity context, PopWindowCallback mPopWindowCallback) {
        this.mPopWindowCallback = mPopWindowCallback;
        mContext = context;
        mSeletedGender = defaultGender;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.gender_popwindow, null);

        setContentView(conentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.popwindow_anim_style);
        initCountryCityData();
    }

    private void initCountryCityData() {

        mMakeSureBtn = (Button) conentView.findViewById(R.id.getnder_selected_btn);
        mWomenLayout = (RelativeLayout) conentView.findViewById(R.id.gender_women_layout);
        mMenLayout = (RelativeLayout) conentView.findViewById(R.id.gender_men_layout);
        mWomenImageView = (ImageView) conentView.findViewById(R.id.gender_women_imageview);
        mMenImageView = (ImageView) conentView.findViewById(R.id.gender_men_imageview);

        // Only an exact match of the men string selects men. Any other default, including null or
        // an empty string, falls back to women.
        if (mContext.getString(R.string.personalinfo_men).equals(mSeletedGender)) {
            menSelected();
        } else {
            womenSelected();
        }

        mWomenLayout.setOnClickListener(this);
        mMenLayout.setOnClickListener(this);
        mMakeSureBtn.setOnClickListener(this);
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

    /**
     * One listener serves all three views, told apart by identity. The row clicks only change the
     * pending choice, and nothing is sent until confirm.
     */
    @Override
    public void onClick(View view) {
        if (view == mWomenLayout) {
            womenSelected();
        } else if (view == mMenLayout) {
            menSelected();
        } else if (view == mMakeSureBtn) {
            mPopWindowCallback.getCallBackData(mSeletedGender);
            this.dismiss();
        }
    }

    /**
     * Sets the value and the check image together, so the visible check and mSeletedGender always
     * agree.
     */
    private void womenSelected() {
        mSeletedGender = mContext.getString(R.string.personalinfo_women);
        mWomenImageView.setVisibility(View.VISIBLE);
        mMenImageView.setVisibility(View.INVISIBLE);
    }

    private void menSelected() {
        mSeletedGender = mContext.getString(R.string.personalinfo_men);
        mWomenImageView.setVisibility(View.INVISIBLE);
        mMenImageView.setVisibility(View.VISIBLE);
    }

}
