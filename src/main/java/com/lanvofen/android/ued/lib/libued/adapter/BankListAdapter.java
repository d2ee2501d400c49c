/*
 * Binds bank entries to the rows of a list or spinner, and builds the closed view and the
 * drop-down rows through the same method. Each row shows the bank name, followed by the last four
 * digits of the account number when showBankNum is set. A logo found by the upper-cased bank code
 * is added when the logo is on. The short constructor uses the bank_choose_item layout and turns
 * the logo on; the long one takes any layout and text view id and leaves the logo off.
 */
package com.lanvofen.android.ued.lib.libued.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.data.BankInfo;
import com.lanvofen.android.ued.lib.libued.data.MemberBankInfo;
import com.lanvofen.android.ued.lib.libued.util.BankImgUtils;

import java.util.ArrayList;

public class BankListAdapter extends ArrayAdapter
{
	private int layout_id;
	private int tv_id;
	private boolean showLogo;
	private boolean showFirstItem;
	/**
	 * This public flag is read on every bind, so a change reaches the rows bound after it. When it
	 * is true, every item must be a MemberBankInfo, because the bound entry is cast to that type
	 * to read accountno.
	 */
	public boolean showBankNum = false;

	@SuppressWarnings ("unchecked")
	public BankListAdapter(Context context, int LayoutID, int tvID,
			ArrayList data )
	{
		super(context, LayoutID,data );
		layout_id = LayoutID;
		tv_id = tvID;
		showLogo = false;
		showFirstItem = true;
	}

	@SuppressWarnings ("unchecked")
	public BankListAdapter(Context context, ArrayList data )
	{
		super(context, R.layout.bank_choose_item,data );
		layout_id = R.layout.bank_choose_item;
		tv_id = R.id.bank_choose_item;
		showLogo = true;
		showFirstItem = true;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return costomGetView(position,convertView,parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return costomGetView(position,convertView,parent);
	}
	
	private View costomGetView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(
					layout_id, null);
			holder = new Holder();
			// The image view is looked up only when showLogo is on, so the holder's imageView
			// stays null otherwise and the logo step at bind is guarded by the same flag.
			if(showLogo)holder.imageView = (ImageView) convertView
					.findViewById(R.id.bank_choose_item_img);
			holder.textView = (TextView) convertView
					.findViewById(tv_id);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		if (showFirstItem)
		{
			BankInfo bankInfo = (BankInfo) getItem(position);
			if(showBankNum){
				String num =((MemberBankInfo)bankInfo).accountno;
				// An account number of "12345678" gives the bank name followed by " ( 尾号: 5678 )",
				// which is the last four characters taken with substring.
				String numStr = bankInfo.bankname + " ( 尾号: " +num.substring(num.length() - 4) + " )";
				holder.textView.setText(numStr);
			}else{
				holder.textView.setText(bankInfo.bankname);
			}
			if(showLogo)holder.imageView
					.setImageBitmap(BankImgUtils.getInstance().getImg(
							bankInfo.bankcode.toUpperCase()));
		}
		return convertView;
	}

	private class Holder
	{
		ImageView imageView;
		TextView textView;
	}
}
