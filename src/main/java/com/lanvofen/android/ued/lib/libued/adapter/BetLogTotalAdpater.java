/*
 * Draws bet-log total rows, where each item carries a list of key/value pairs. A list of exactly
 * four pairs fills the four columns, and each value is formatted by its code. Code "money" becomes
 * a number coloured by its sign, "date" becomes a two-line month/day and hour/minute label, and
 * any other code is shown as text with a line break before each "@". Row views are inflated once,
 * sized from widthArr and shaded by even or odd position, in the same way as the plain bet-log
 * list.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BetLogTotalAdpater extends BaseBetLogAdapter
{
    public BetLogTotalAdpater(Context context, float[] width, ArrayList<BetLogItem> data)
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
            // Widths are truncated from float to int and applied only at inflation, so a later
            // setWidthArr affects only views inflated after it.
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
            List<BetKeyValuePair> pairList = data.getDataTotalList();
            
            // Only a list of exactly four pairs fills the row, one pair per column; null or any
            // other size leaves the columns empty.
            if (pairList != null && pairList.size() == 4)
            {
                // Gravity is set only in this branch, so a recycled row that takes the empty
                // branch keeps the gravity from its previous bind. The last column is
                // right-aligned and the first three are left-aligned.
                tv1.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                tv2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                tv3.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                tv4.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                setValueByType(tv1,pairList.get(0));
                setValueByType(tv2,pairList.get(1));
                setValueByType(tv3,pairList.get(2));
                setValueByType(tv4,pairList.get(3));
            } else
            {
                tv1.setText("");
                tv2.setText("");
                tv3.setText("");
                tv4.setText("");
            }
            
            // Even positions get background level 1 and odd positions get level 2.
            if (position % 2 == 0)
            {
                item_bg.getBackground().setLevel(1);
            } else
            {
                item_bg.getBackground().setLevel(2);
            }
        }
        
        /**
         * 根据type设置显示的值
         */
        public void setValueByType(TextView textView,BetKeyValuePair pair ) {
            // "money" values are parsed to double and printed again in plain notation, so "-3.50"
            // shows as a red -3.5; a value that does not parse shows as a plain 0.0.
            if (pair.getCode().equals("money"))
            {
                String str = "";
                try
                {
                    double price = Double.parseDouble(pair.getName());
                    // BigDecimal.valueOf uses the double's shortest string form and toPlainString
                    // avoids exponent notation, so 1.0E7 is shown as 10000000.
                    String shown = BigDecimal.valueOf(price).toPlainString();
                    if (price < 0)
                    {
                        str = "<font color='#ee3a3a'>" + shown + "</font>";
                    } else
                    {
                        str = "<font color='#0bc066'>" + shown + "</font>";
                    }
                    textView.setText(Html.fromHtml(str));
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                    textView.setText("0.0");
                }
                
            }else if(pair.getCode().equals("date")){
            	// The label starts as "未知" and keeps that value if parsing or formatting throws,
            	// because every exception is caught below.
            	String dateStr = "未知";
            	 try
                 {
                     // The value must match "yyyy-MM-dd HH:mm:ss". The output pattern places month
                     // and day on the first line and hour and minute on the second, using the
                     // newline inside the pattern.
                     Date date = DatetimeUtils.getDatetime(pair.getName(), "yyyy-MM-dd HH:mm:ss");
                     SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日\nHH时mm分");
                     dateStr = sdf.format(date);
                 } catch (Exception e1)
                 {
                     e1.printStackTrace();
                 }
                textView.setText(dateStr);
            }
            else
            {
                if (pair.getName() != null)
                {
                    // Each "@" gets a line break before it, so "a@b" is shown as "a" above "@b"; a
                    // null value is shown as "-".
                    textView.setText(pair.getName().replace("@", "\n@"));
                } else
                {
                    textView.setText("-");
                }
            }
        }
    }
    
}
