/*
 * Drops a list of email-address suggestions below an input view. Each suggestion joins the typed
 * account's local part with one domain from a string-array resource. The constructor sizes the
 * popup to the anchor's width, styles it and calls initHintEmailData, which fills mArrEmailType
 * and a parallel list of maps for a SimpleAdapter. Tapping a row passes that full address to the
 * PopWindowCallback and dismisses the popup, and showPopupWindow reports the popup being shown
 * through the same callback.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.letv.loginsdk.R;
import com.letv.loginsdk.network.task.PopWindowCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HintEmailPopwindow extends PopupWindow {

    private View conentView;
    private Context mContext;
    private ListView mListView;
    private String mAccountName;
    private List<Map<String, Object>> mTotalList = new ArrayList<Map<String, Object>>();

    private String[] mArrEmailType = null;
    private PopWindowCallback mPopWindowCallback;

    public HintEmailPopwindow(View parent, String accountName, Activity context, PopWindowCallback mPopWindowCallback) {
        mContext = context;
        mAccountName = accountName;
        this.mPopWindowCallback = mPopWindowCallback;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.login_emailhint_listview, null);

        setContentView(conentView);
        setWidth(parent.getWidth());
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.letv_color_F1F1F1));
        setBackgroundDrawable(dw);

        setAnimationStyle(R.style.popwindow_animationPreview);

        mListView = (ListView) conentView.findViewById(R.id.listView_email_hint);
        initHintEmailData();
    }

    private void initHintEmailData() {
        mArrEmailType = mContext.getResources().getStringArray(R.array.arrEmailNames);
        // Keeps everything up to and including the first "@", so "tom@gm" gives "tom@". With no
        // "@", indexOf returns -1, the prefix is empty and the rows are the bare resource entries.
        String account = mAccountName.substring(0, mAccountName.indexOf("@") + 1);

        for (int i = 0; i < mArrEmailType.length; i++) {
            // The array is overwritten in place, so the same index serves both the adapter row and
            // the click handler.
            mArrEmailType[i] = account + mArrEmailType[i];
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("emailname", mArrEmailType[i]);
            mTotalList.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(mContext, mTotalList, R.layout.item_loginemailhint_listview, new String[] {"emailname" }, new int[] { R.id.textView_item_emailhint });
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is a valid index into mArrEmailType because mTotalList was filled in
                // the same order.
                mPopWindowCallback.getCallBackData(mArrEmailType[position]);
                HintEmailPopwindow.this.dismiss();
            }

        });
    }

    /**
     * Toggles: when hidden, the popup drops down 9 pixels below parent and the callback is told it
     * is shown; when visible, it is dismissed.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 9);
            mPopWindowCallback.getPopWindowShowOrDismiss(true);
        } else {
            this.dismiss();
        }
    }

}
