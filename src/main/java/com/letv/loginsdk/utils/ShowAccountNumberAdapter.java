/*
 * Adapts a list of account maps to list rows, one TextView per entry, and reuses rows the list
 * hands back. setList only swaps the backing list and does not notify the list; getCount and
 * getView read the current list on every call.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the saved-accounts list (LetvLoginShareActivity): one line per account showing its
 * "KEY_LOGIN_NAME". The row is a plain TextView built in code; it takes no focus or clicks, so the
 * list's item click still fires.
 */
public class ShowAccountNumberAdapter extends BaseAdapter {

    private List<Map<String, String>> mList;
    private final Context mContext;

    public ShowAccountNumberAdapter(List<Map<String, String>> list, Context context) {
        mContext = context;
        setList(list);
    }

    public void setList(List<Map<String, String>> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing
        // NullPointerException.
        mList = list == null ? new ArrayList<Map<String, String>>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        // A row is built only when the list has none to recycle; a recycled row keeps its styling
        // and only gets new text.
        if (row == null) {
            // 16dp converted to pixels for this screen, e.g. 32 px at density 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
            row = new TextView(mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setSingleLine(true);
        }
        // An entry without KEY_LOGIN_NAME gives null, which TextView shows as an empty row.
        row.setText(mList.get(position).get("KEY_LOGIN_NAME"));
        return row;
    }
}
