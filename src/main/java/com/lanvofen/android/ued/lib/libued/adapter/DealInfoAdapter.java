/*
 * Shows trade records and filters them by transaction type. backupList holds the full set, and
 * list holds what the rows display. filter rebuilds list from backupList, and type 0 makes both
 * fields point to the same list object. Each row caches four text views in a ViewHolder, and
 * showDetail fills them from a TradeInfo.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.data.HistoryData.TradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealInfoAdapter extends CustomAdapter {

    /**
     * Passes the map data to CustomAdapter, but the rows here come from an empty TradeInfo list
     * that backupList shares.
     */
    public DealInfoAdapter(Context context, List<HashMap<String, Object>> data) {
        super(context, data);
        this.list = new ArrayList<TradeInfo>();
        this.backupList = this.list;
    }

    private ArrayList<TradeInfo> list;
    private ArrayList<TradeInfo> backupList;

    public DealInfoAdapter(Context ctx, ArrayList<TradeInfo> list) {
        super(ctx);
        this.list = list;
        this.backupList = list;
    }

    /**
     * Replaces the full set and reapplies a type at once, so callers pass the type they want to
     * show.
     */
    public void setData(ArrayList<TradeInfo> data, int trantype) {
        this.backupList = data;
        filter(trantype);
    }

    /**
     * Appends to the displayed list. When no filter is applied, that list is backupList itself.
     * After a non-zero filter it is a separate copy, so the record is dropped at the next filter
     * call.
     */
    public void addItem(TradeInfo record) {
        list.add(record);
        notifyDataSetChanged();
    }

    public void filter(int type) {
        ArrayList<TradeInfo> typeList = new ArrayList<TradeInfo>();

        // 全部类型
        if (type == 0) {
            // Type 0 shares the backup list instead of copying it.
            typeList = backupList;
        } else {

            // For example, type 2 keeps only records whose trantype is 2, in their original order.
            for (TradeInfo info : backupList) {
                if (info.trantype == type) {
                    typeList.add(info);
                }
            }
        }

        this.list = typeList;
        notifyDataSetChanged();
    }

    public ArrayList<TradeInfo> getList() {
        return list;
    }

    /**
     * Removes only from the displayed list; with a non-zero filter, backupList keeps the record.
     */
    @Override
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder currentHolder = null;
        if (convertView == null) {
            // 加载列表项布局
            convertView = inflater.inflate(R.layout.deal_info_item, null);
            currentHolder = new ViewHolder();

            currentHolder.info_date = (TextView) convertView.findViewById(R.id.info_date);
            currentHolder.info_money = (TextView) convertView.findViewById(R.id.info_money);
            currentHolder.info_type = (TextView) convertView.findViewById(R.id.info_type);
            currentHolder.info_state = (TextView) convertView.findViewById(R.id.info_state);

            // 绑定视图显示数据
            convertView.setTag(currentHolder);

        } else {
            currentHolder = (ViewHolder) convertView.getTag();
        }

        // 获取数据内容
        TradeInfo item = (TradeInfo) getItem(position);
        currentHolder.showDetail(item);

        return convertView;
    }

    public final class ViewHolder {
        public TextView info_date;
        public TextView info_money;
        public TextView info_type;
        public TextView info_state;

        public void showDetail(TradeInfo item) {
            // The date column shows the text before the first space in addtime, or the whole
            // string if it has no space.
            String[] date = item.addtime.split(" ");
            info_date.setText(date[0]);
            info_money.setText("" + item.amount);
            info_type.setText(item.getTrantType());
            // status is used as an index into TradeStatusColors, so it must fall within that
            // array.
            info_state.setText(Html.fromHtml("<font color=" + AppConstant.TradeStatusColors[item.status] + ">" + item.getStatus()));
        }
    }
}
