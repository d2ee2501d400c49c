/*
 * Shows promotion entries stored as maps with the keys title, info, date and isopen. Each row has
 * a picture chosen by whether the position is even or odd, and a read-more button. The button
 * switches the info text between a default and a maximum line count. The open state is stored in
 * the item map as the string under "isopen", so it survives row recycling, and getView reapplies
 * it on each bind. Click handlers are attached once per inflated row and find their item through
 * holder.idx. expandHitArea widens the button's touch area.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;

import java.util.HashMap;
import java.util.List;

public class PreferentialAdapter extends CustomAdapter {
    /**
     * Field initializers run after super(...) returns, so CustomAdapter's constructor must already
     * have set context.
     */
    Resources res = this.context.getResources();
    /**
     * The line limits and button labels are read once per adapter, not on each bind.
     */
    final int linesMax = res.getInteger(R.integer.preferential_item_lines_max);
    final int linesDefault = res.getInteger(R.integer.preferential_item_lines_default);
    final String itemReadmoreOpen = res.getString(R.string.preferential_item_readmore_open);
    final String itemReadmoreColse = res.getString(R.string.preferential_item_readmore_close);
    
    public PreferentialAdapter(Context context, List<HashMap<String, Object>> data) {
        super(context, data);
    }
    
    /**
     * Inserts at the head of CustomAdapter's data list, which shifts every later position by one.
     */
    public void addItemFirst(HashMap<String, Object> item) {
        data.add(0, item);
        notifyDataSetChanged();
    }
        
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder currentHolder = null;
        if (convertView == null) {
            // 加载列表项布局
            convertView = inflater.inflate(R.layout.preferential_item, null);

            currentHolder = new ViewHolder();
            // 标题
            currentHolder.title = (TextView) convertView.findViewById(R.id.perferential_item_title);
            // 内容
            currentHolder.info = (TextView) convertView.findViewById(R.id.perferential_item_info);
            // 日期
            currentHolder.date = (TextView) convertView.findViewById(R.id.perferential_item_date);
            // 活动图片
            currentHolder.pic = (ImageView) convertView.findViewById(R.id.perferential_item_pic);
            // 更多按钮
            currentHolder.readmore = (Button) convertView.findViewById(R.id.perferential_item_readmore);
            
            // Runs only for newly inflated rows, so each button gets one touch delegate.
            expandHitArea(parent, currentHolder);
            
            // A final copy so the anonymous listeners can capture the holder.
            final ViewHolder holder = currentHolder;
            currentHolder.info.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Tapping the info text acts like tapping the read-more button.
                    holder.readmore.performClick();
                }
            });
            
            // 绑定监听器
            currentHolder.readmore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> item =(HashMap<String, Object>)getItem(holder.idx);
                    // Every item needs an "isopen" value, because toString is called on it; any
                    // text other than "true", in any case, counts as closed.
                    boolean isopen = Boolean.parseBoolean(item.get("isopen").toString());
                    if( isopen ) {
                        holder.info.setMaxLines(linesDefault);
                        holder.readmore.setText(itemReadmoreOpen);
                    } else {
                        holder.info.setMaxLines(linesMax);
                        holder.readmore.setText(itemReadmoreColse);
                    }
                    
                    // Stored back as "true" or "false", so the next bind of this item restores the
                    // same state.
                    item.put("isopen", Boolean.toString(!isopen));
                }
            });
            
            // 绑定数据
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }

        @SuppressWarnings("unchecked")
        HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
        String itemDatePrefix = res.getString(R.string.preferential_item_date_prefix);

        // Updated on each bind, so the listeners always act on the item currently shown.
        currentHolder.idx = position;
        // 显示数据
        currentHolder.title.setText(item.get("title").toString());
        currentHolder.info.setText(item.get("info").toString());
        currentHolder.date.setText(itemDatePrefix + item.get("date").toString());
        boolean isopen = Boolean.parseBoolean(item.get("isopen").toString());

        // Even positions show perferential1 and odd positions show perferential2.
        if( position % 2 == 0 ) {
            currentHolder.pic.setImageResource(R.drawable.perferential1);
        } else {
            currentHolder.pic.setImageResource(R.drawable.perferential2);
        }
        
        // Reapplied on every bind, because a recycled row may still hold another item's line limit
        // and label.
        if( isopen ) {
            currentHolder.info.setMaxLines(linesMax);
            currentHolder.readmore.setText(itemReadmoreColse);
        } else {
            currentHolder.info.setMaxLines(linesDefault);
            currentHolder.readmore.setText(itemReadmoreOpen);
        }

        return convertView;
    }
    
    public final class ViewHolder {
        TextView title;
        TextView info;
        TextView date;
        ImageView pic;
        Button readmore;
        /**
         * Position of the item currently bound to this row, read by the click handlers.
         */
        int idx;
    }
    
    public void expandHitArea( View parent, final ViewHolder viewHolder ) {
        // Posted to the parent so it runs after layout, when getHitRect returns real bounds.
        parent.post( new Runnable() {

            @Override
            public void run() {
                Rect delegateArea = new Rect();
                final Button delegate = viewHolder.readmore;
                // 先取得按钮点击区域，再向四周扩大
                delegate.getHitRect(delegateArea);
                // Grows the rectangle by 100 on each side: (10,10,60,40) becomes
                // (-90,-90,160,140).
                delegateArea.top -= 100;
                delegateArea.bottom += 100;
                delegateArea.left -= 100;
                delegateArea.right += 100;
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, delegate);
                // The delegate is set only when the button's parent is a View, since getParent
                // returns a ViewParent.
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }
}
