/*
 * Draws one four-column bet-log row for each item: product name, count, stake and win/loss. The
 * backgrounds alternate and the win/loss value is coloured by its sign. Column widths come from
 * the base class's widthArr and are applied only when a row view is first inflated, so reused
 * views keep the widths set at that time.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;

import java.util.ArrayList;

public class BetLogAdpater extends BaseBetLogAdapter
{
    public BetLogAdpater(Context context, float[] width, ArrayList<BetLogItem> data)
    {
        super(context, width, data);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.bet_log_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.tv1 = (TextView) convertView.findViewById(R.id.title_1);
            // The float widths are truncated to int, so 120.9 becomes 120.
            holder.tv1.setWidth((int) widthArr[0]);
            holder.tv2 = (TextView) convertView.findViewById(R.id.title_2);
            holder.tv2.setWidth((int) widthArr[1]);
            holder.tv3 = (TextView) convertView.findViewById(R.id.title_3);
            holder.tv3.setWidth((int) widthArr[2]);
            holder.tv4 = (TextView) convertView.findViewById(R.id.title_4);
            holder.tv4.setWidth((int) widthArr[3]);
            holder.item_bg = convertView.findViewById(R.id.item_container);
        } else
        {
            holder = (Holder) convertView.getTag();
        }
        holder.setText(getItem(position), position);
        return convertView;
    }
    
    private class Holder
    {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        View item_bg;
        
        public void setText(BetLogItem data, int position)
        {
            tv1.setText(data.getProductname());
            tv2.setText("" + data.count);
            tv3.setText("" + data.stake);
            tv4.setText("" + data.winloss);
            
            // Even positions (0, 2, 4…) get background level 1 and odd positions get level 2,
            // which alternates the row shading.
            if (position % 2 == 0)
            {
                item_bg.getBackground().setLevel(1);
            } else
            {
                item_bg.getBackground().setLevel(2);
            }
            // The plain winloss text set above is replaced by a coloured HTML version. Values
            // below zero are red and values of zero or above are green, so -5 shows as a red -5
            // and 0 shows as a green 0.
            String str = "" + data.winloss;
            if (data.winloss < 0)
            {
                str = "<font color='#ee3a3a'>" + str + "</font>";
            } else
            {
                str = "<font color='#0bc066'>" + str + "</font>";
            }
            tv4.setText(Html.fromHtml(str));
        }
    }
}
