/*
 * Binds promotion items to rows that show a name, a start-time line and a status. A row is
 * inflated once, and its three text views are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. When an item has a start time, the status compares the
 * serverTime field of UedApp with the parsed start time. Before the start it shows a countdown
 * built by getIntervalString; otherwise it shows a bold "进行中". Status strings are HTML and are
 * rendered through setTime.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.PromotionlistData.PromotionItem;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.List;

/**
 * 优惠抢红包列表Adapter
 *
 */
public class CouponsRobAdapter extends BaseAdapter {
    /**
     * <pre>
     * 成员变量
     * </pre>
     */
    // 列表数据
    public List<PromotionItem> data;
    
    // LayoutInflater
    protected LayoutInflater inflater;
    
    // 上下文对象
    protected Context         context;

    /**
     * <pre>
     * 构造函数
     * </pre>
     * 
     * @param context
     *            上下文对象
     * @param data
     *            列表显示数据
     */
    public CouponsRobAdapter(Context context, List<PromotionItem> data) {
        // 设置列表数据
        this.data = data;
        this.context = context;

        // 获取LayoutInflater 对象
        inflater = LayoutInflater.from(context);
    }

    /**
     * <pre>
     * 设置Adapter数据
     * @param data
     * </pre>
     */
    public void setData(List<PromotionItem> data) {
        // Keeps the caller's list reference rather than a copy, then refreshes the list view.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * <pre>
     * 获取Adapter数据
     * </pre>
     */
    public List<PromotionItem> getData() {
        return this.data;
    }

    /**
     * A null list gives zero rows, so getItem and getView are never reached for it.
     */
    @Override
    public int getCount() {
        // 返回列表数据长度
        return data == null ? 0 : data.size();
    }

    @Override
    public PromotionItem getItem(int position) {
        // 返回当前数据
        return data.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        // 返回当前数据项的ID
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Only a fresh row builds a holder; a recycled row already carries one in its tag.
        if (convertView == null) {
            // 加载列表项布局
            convertView = inflater.inflate(R.layout.coupons_rob_item, null);

            viewHolder = new ViewHolder();

            // 标题
            viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.coupons_item_rob_title);
            // 内容
            viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.coupons_item_rob_content);
            // 状态
            viewHolder.statusTxt = (TextView) convertView.findViewById(R.id.coupons_item_rob_status);

            // 绑定视图显示内容
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 获取优惠数据
        PromotionItem couponsItem = getItem(position);

        // 标题
        viewHolder.titleTxt.setText(couponsItem.name);
        
        // An empty start time means there is nothing to rob, so the time parsing and countdown
        // below are skipped.
        if ("".equals(couponsItem.starttime)) {
            // Cleared explicitly because a recycled row may still show another item's countdown.
            viewHolder.statusTxt.setText("");
            viewHolder.contentTxt.setText(ResourcesUtils.getString(R.string.rob_coupons_no_coupons));
        } else {
            // 格式化日期格式
            String chineseDate = DatetimeUtils.getChineseDatetime(couponsItem.starttime, "yyyy-MM-dd HH:mm:ss");
            // The formatted start date is passed as the format argument of the coupons_rob_time
            // string.
            String robActiveTime = ResourcesUtils.getString(R.string.coupons_rob_time, chineseDate);
    
            // 红包抢购活动时间
            viewHolder.contentTxt.setText(robActiveTime);
    
            long nowTime = UedApp.getInstance().serverTime;
            long dueTime = DatetimeUtils.getDatetime(couponsItem.starttime, "yyyy-MM-dd HH:mm:ss").getTime();
    
            // Strictly before the start shows a countdown; equal or later times take the else
            // branch.
            if ( nowTime < dueTime) {
                // 计算时间差
                long intervalTime = Math.abs(nowTime - dueTime) / 1000;
                setTime(viewHolder.statusTxt, getIntervalString(intervalTime));
            } else {
                setTime(viewHolder.statusTxt, String.format(fontFormatString, "进行中"));
            }
        }

        return convertView;
    }

    /**
     * <pre>
     * 列表项控件持有类
     * 
     * </pre>
     */
    public final class ViewHolder {
        TextView titleTxt; // 标题
        TextView contentTxt; // 内容
        TextView statusTxt; // 状态
    }
    
    /**
     * <pre>
     * 设置时间
     * @param timeView
     * @param time
     * </pre>
     */
    private void setTime(TextView timeView, String time) {
        // Html.fromHtml turns the font and bold tags built by the formatters into styled text.
        timeView.setText(Html.fromHtml(time));
    }
    
    /**
     * Leading zero units are left out, but once a non-zero unit has appeared, each later zero unit
     * is printed as 0. For example [2,0,5,0] gives 2天0小时5分0秒后 开抢, and all zeros give just 开抢.
     */
    private String getIntervalString(long intervalTime) {
        // 计算时间间隔(x天x小时x分x秒)
        long[] intervalDate = DatetimeUtils.getInterval(intervalTime);
    
        StringBuilder sb = new StringBuilder();
        // Becomes true at the first non-zero unit and decides both the zero padding and the
        // suffix.
        boolean validFlag = false;
        if (intervalDate[0] > 0) {
            validFlag = true;
            sb.append(String.format(fontFormatNumber, intervalDate[0])).append("天");
        }
        
        // 时
        if (intervalDate[1] > 0) {
            validFlag = true;
            sb.append(String.format(fontFormatNumber, intervalDate[1])).append("小时");
        } else {
            if( validFlag) {
                sb.append(String.format(fontFormatNumber, 0)).append("小时");
            }
        }
        
        // 分
        if (intervalDate[2] > 0) {
            validFlag = true;
            sb.append(String.format(fontFormatNumber, intervalDate[2])).append("分");
        } else {
            if( validFlag) {
                sb.append(String.format(fontFormatNumber, 0)).append("分");
            }
        }
        
        // 秒
        if (intervalDate[3] > 0) {
            validFlag = true;
            sb.append(String.format(fontFormatNumber, intervalDate[3])).append("秒");
        } else {
            if( validFlag) {
                sb.append(String.format(fontFormatNumber, 0)).append("秒");
            }
        }
        
        if( validFlag) {
            sb.append("后 开抢");
        } else {
            sb.append("开抢");
        }
        
        return sb.toString();
    }
    
    /**
     * Instance fields used as String.format patterns: %d takes the unit counts and %s takes the
     * status text, each wrapped in black bold HTML.
     */
    String fontFormatNumber = "<font color='black'><B>%d</B></font>";
    String fontFormatString = "<font color='black'><B>%s</B></font>";
}
