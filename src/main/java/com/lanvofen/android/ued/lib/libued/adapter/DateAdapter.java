/*
 * Shows the names of BetKeyValuePair entries in spinner rows and can narrow the list to a
 * contiguous slice of the original. The constructor keeps the caller's list as orgData and copies
 * its elements into a separate working list. setDateRange clears that working list and refills it
 * from orgData, so the original order is kept.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;

import java.util.ArrayList;

public class DateAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<BetKeyValuePair> data;
    private ArrayList<BetKeyValuePair> orgData;

    public DateAdapter(Context ctx, ArrayList<BetKeyValuePair> data) {
        inflater = LayoutInflater.from(ctx);

        // Holds the caller's list itself, so later changes to it affect setDateRange.
        orgData = data;

        // A separate list, so data.clear() in setDateRange never empties orgData.
        this.data = new ArrayList<BetKeyValuePair>(orgData.size());

        for (int i = 0; i < orgData.size(); i++)
            this.data.add(orgData.get(i));
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            // 根据自定义的Item布局加载布局
            convertView = inflater.inflate(R.layout.spinner_datetime_item, null);
        }

        // 取出记录
        BetKeyValuePair pair = (BetKeyValuePair) getItem(position);
        String name = pair.getName();
        
        TextView dateTxt = (TextView) convertView.findViewById(R.id.choose_item);
        dateTxt.setText(name);

        return convertView;
    }

    /**
     * Returns the live working list, which setDateRange clears and refills.
     */
    public ArrayList<BetKeyValuePair> getData() {
        return data;
    }

    /**
     * Both bounds are codes that must be found in orgData, with start at or before end. If end
     * comes first, the list ends up empty.
     */
    public void setDateRange(String start, String end) {
        data.clear();
        // 根据日期区间设置列表
        int startIdx = -1;
        int endIdx = -1;
        for (int i = 0; i < orgData.size(); i++) {
            // The index < 0 guards keep the first match when a code occurs more than once.
            if (startIdx < 0 && orgData.get(i).getCode().equals(start))
                startIdx = i;
            if (endIdx < 0 && orgData.get(i).getCode().equals(end))
                endIdx = i;
        }

        // Inclusive on both ends: indexes 2 and 4 give three entries.
        for (int i = startIdx; i <= endIdx; i++) {
            data.add(orgData.get(i));
        }

        notifyDataSetChanged();
    }
}
