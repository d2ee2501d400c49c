/*
 * Shows the user's coupons, held as maps. Each row has a title, a text giving deposit, bonus,
 * wagering multiple and required turnover, an underlined detail label and a status line. getView
 * reads the map, setMonetary computes and formats the turnover, and setStatus chooses the status
 * text and icon from the numeric status. addItemFirst and getData work directly on the list held
 * by the base adapter.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.data.CouponsData;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.HashMap;
import java.util.List;

public class CouponsOfMineAdapter extends CustomAdapter {
	
	/**
	 * The new coupon goes to position 0, every other coupon moves down one place, and the list
	 * redraws.
	 */
	public void addItemFirst(HashMap<String, Object> item) {
		data.add(0, item);
		notifyDataSetChanged();
	}
	
	public CouponsOfMineAdapter(Context context, List<HashMap<String, Object>> data) {
		super(context, data);
	}
	
	@SuppressWarnings ("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupons_mine_item, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.coupons_item_mine_title);
			viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.coupons_item_mine_content);
			// detailTxt only receives its underline in getView and its text is never set there, so
			// it shows what the layout provides.
			viewHolder.detailTxt = (TextView) convertView.findViewById(R.id.coupons_item_mine_detail);
			viewHolder.statusTxt = (TextView) convertView.findViewById(R.id.coupons_item_mine_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Underline is added to the paint's other flags, on every bind, reused views included.
		viewHolder.detailTxt.getPaint().setFlags(viewHolder.detailTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		
		viewHolder.titleTxt.setText(item.get("promotionname").toString());
		setMonetary(item, viewHolder.contentTxt);
		setStatus(item, viewHolder.statusTxt);
		
		return convertView;
	}
	
	private void setMonetary(HashMap<String, Object> item, TextView contentTxt) {
		// All three values are read with toString and then parsed. A missing key throws
		// NullPointerException, and non-numeric text throws NumberFormatException.
		int times = Integer.parseInt(item.get("stake").toString());        // 流水倍数
		float deposit = Float.parseFloat(item.get("deposit").toString());  // 存款金额
		float monetary = Float.parseFloat(item.get("money").toString());   // 彩金金额
		// Turnover is deposit plus bonus, times the multiple: a deposit of 100, a bonus of 20 and
		// a multiple of 10 give (100 + 20) × 10 = 1200, computed in float.
		float flow = (deposit + monetary) * times;
		// ps:存款/彩金, 流水倍数, 流水金额
		StringBuilder sb = new StringBuilder();
		// The deposit text is added only when the deposit is above zero. A bonus-only coupon
		// therefore shows just the second string, which takes bonus, multiple and turnover as its
		// format arguments.
		if (deposit > 0) {
			sb.append(ResourcesUtils.getString(R.string.coupons_mine_item_save1,deposit));
		}
		sb.append(ResourcesUtils.getString(R.string.coupons_mine_item_save2, monetary, times, flow));
		contentTxt.setText(sb.toString());
	}
	
	private void setStatus(HashMap<String, Object> item, TextView statusTxt) {
		int status = Integer.parseInt(item.get("status").toString());
		// One icon, bounded to its own minimum size so that setCompoundDrawables can draw it, is
		// placed on the right for used, cancelled and expired coupons.
		Drawable statusDrawable = ResourcesUtils.getDrawable(R.drawable.time_pass);
		statusDrawable.setBounds(0, 0, statusDrawable.getMinimumWidth(), statusDrawable.getMinimumHeight());
		switch (status) {
			case CouponsData.STATUS_VALID:
				String content = ResourcesUtils.getString(R.string.coupons_mine_item_valid, item.get("validtime").toString());
				statusTxt.setText(content);
				// a recycled view may still carry the icon of a used/cancelled/expired coupon
				statusTxt.setCompoundDrawables(null, null, null, null);
				break;
			case CouponsData.STATUS_USED:
				statusTxt.setText(ResourcesUtils.getString(R.string.coupons_mine_item_used));
				statusTxt.setCompoundDrawables(null, null, statusDrawable, null);
				break;
			case CouponsData.STATUS_CANCEL:
				statusTxt.setText(ResourcesUtils.getString(R.string.coupons_mine_item_cancel));
				statusTxt.setCompoundDrawables(null, null, statusDrawable, null);
				break;
			case CouponsData.STATUS_EXPIRE:
				statusTxt.setText(ResourcesUtils.getString(R.string.coupons_mine_item_expire));
				statusTxt.setCompoundDrawables(null, null, statusDrawable, null);
				break;
			// An unknown status sets neither text nor icon, so a recycled view keeps whatever its
			// previous item showed.
			default:
				break;
		}
	}
	
	public List<HashMap<String, Object>> getData() {
		return data;
	}
	
	public final class ViewHolder {
		TextView titleTxt;
		TextView contentTxt;
		TextView detailTxt;
		TextView statusTxt;
	}
	
}
