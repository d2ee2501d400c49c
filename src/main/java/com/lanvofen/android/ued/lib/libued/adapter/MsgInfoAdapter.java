/*
 * Renders message rows for a ListView. Each row view is inflated once and keeps its child views in
 * a ViewHolder tag, so recycled views skip the lookups. Each bind sets the title and date text and
 * picks the read-mark image from see_mark.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;

import java.util.HashMap;
import java.util.List;

/**
 * Message rows: "title", "date" and "see_mark" (1 unread, 2 read) as BaseMsgFragment fills them.
 */
public class MsgInfoAdapter extends CustomAdapter {

    public MsgInfoAdapter(Context context, List<HashMap<String, Object>> data) {
        super(context, data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A non-null convertView is a recycled row that already carries its ViewHolder.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.msg_info_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.readMark = (ImageView) convertView.findViewById(R.id.read_mark);
            viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.msg_info_title);
            viewHolder.dateTxt = (TextView) convertView.findViewById(R.id.msg_info_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        viewHolder.titleTxt.setText((String) item.get("title"));
        viewHolder.dateTxt.setText((String) item.get("date"));
        // Matches only an Integer equal to 1. Null, a Long 1 or the string "1" all fall to the
        // gray mark.
        if (Integer.valueOf(1).equals(item.get("see_mark"))) {
            viewHolder.readMark.setImageResource(R.drawable.msg_info_unread);
        } else {
            viewHolder.readMark.setImageResource(R.drawable.shape_circle_gray);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    final class ViewHolder {
        ImageView readMark;
        TextView titleTxt;
        TextView dateTxt;
    }
}
