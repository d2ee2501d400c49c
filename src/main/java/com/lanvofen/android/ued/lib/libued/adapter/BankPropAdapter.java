/*
 * Shows a list of saved bank cards held as maps, where each row has a folded part and an unfolded
 * part with card number, holder name and address. getView reuses a ViewHolder for each row view,
 * fills the texts and the bank icon from the map, and then calls setItem. setItem records the
 * position and bank id and shows the folded or unfolded part according to the map's "flag". The
 * holder writes the flag back into the map, so the fold state lives in the data rather than in the
 * recycled view. The delete icon calls the owning BankCardMgrView with the row's position and bank
 * id.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.BankImgUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.view.bankCardMgr.BankCardMgrView;

import java.util.HashMap;
import java.util.List;

public class BankPropAdapter extends CustomAdapter {
	
	private BankCardMgrView parentView;
	
	public BankPropAdapter(Context context, List<HashMap<String, Object>> data, BankCardMgrView parentView) {
		super(context, data);
		this.parentView = parentView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bank_info_item, null);
			viewHolder.setContent(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// bank_name is read with toString here and with a String cast on the next line, so the
		// value stored under that key must be a String.
		viewHolder.bankName1.setText(item.get("bank_name").toString());
		viewHolder.bankName2.setText((String) item.get("bank_name"));
		viewHolder.lastNum.setText("尾号:" + item.get("last_num"));
		viewHolder.bankNum2.setText((String) item.get("bank_num"));
		viewHolder.name2.setText((String) item.get("name"));
		viewHolder.address2.setText((String) item.get("address"));
		
		// A single drawable, bounded to its own minimum width and height, is shared by both name
		// labels. setCompoundDrawables draws only drawables that already have bounds.
		Drawable drawable = new BitmapDrawable(ResourcesUtils.getResources(), BankImgUtils.getInstance().getImg((String) item.get("code")));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.bankName1.setCompoundDrawables(drawable, null, null, null);
		viewHolder.bankName2.setCompoundDrawables(drawable, null, null, null);
		
		// This must run on every bind because it refreshes the position and bankID that the delete
		// listener reads.
		viewHolder.setItem(position, item);
		
		return convertView;
	}
	
	/**
	 * Empties the shared list in place and redraws the list; when there is no list, nothing
	 * happens.
	 */
	public void clear() {
		if (data != null) {
			data.clear();
			this.notifyDataSetChanged();
		}
	}
	
	public final class ViewHolder {
		public View convertView;
		
		public View normalItem;
		public View unfoldItem;
		
		public TextView bankName1;
		public TextView lastNum;
		public TextView bankName2;
		public TextView bankNum2;
		public TextView name2;
		public TextView address2;
		
		public ImageView trushbin;
		
		public int position;
		public int bankID;
		
		private HashMap<String, Object> item;
		
		private int mFlag = 0;  // 0: normal item shown, 1: unfolded item shown
		
		public void setItem(int pos, HashMap<String, Object> item) {
			this.item = item;
			position = pos;
			// "bankid" and "flag" are unboxed from Integer, so every item map must hold both keys.
			bankID = (Integer) item.get("bankid");
			setFlag((Integer) item.get("flag"));
		}
		
		public void setFlag(int flag) {
			// Visibility changes only when the flag differs from the one this holder last applied.
			// A new holder starts at 0, so a flag of 0 on the first bind keeps the layout's own
			// visibility. Flags other than 0 and 1 are stored and written back but change no
			// visibility.
			if (mFlag != flag) {
				mFlag = flag;
				if (mFlag == 0) {
					normalItem.setVisibility(View.VISIBLE);
					unfoldItem.setVisibility(View.GONE);
				} else if (mFlag == 1) {
					unfoldItem.setVisibility(View.VISIBLE);
					normalItem.setVisibility(View.GONE);
				}
				item.put("flag", mFlag);
			}
		}
		
		public void setContent(View convertView) {
			this.convertView = convertView;
			normalItem = convertView.findViewById(R.id.bank_normal_item);
			unfoldItem = convertView.findViewById(R.id.bank_unfold_item);
			
			bankName1 = (TextView) convertView.findViewById(R.id.bank_name_1);
			lastNum = (TextView) convertView.findViewById(R.id.last_num);
			bankName2 = (TextView) convertView.findViewById(R.id.bank_name_2);
			bankNum2 = (TextView) convertView.findViewById(R.id.bank_num_2);
			name2 = (TextView) convertView.findViewById(R.id.name_2);
			address2 = (TextView) convertView.findViewById(R.id.address_2);
			trushbin = (ImageView) convertView.findViewById(R.id.trushbin);
			// The listener is created once for each inflated view and reads the holder's position
			// and bankID at click time, so it always targets the item the view was last bound to.
			trushbin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parentView.removeBankCard(position, bankID);
				}
			});
		}
		
		public int getFlag(){
			return mFlag;
		}
		
	}
	
}
