/*
 * Shows one trade history entry: it loads the detail layout, looks up the date, amount, bank and
 * state text views, and reads the HistoryData.TradeInfo passed under the "data" extra.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.data.HistoryData;

/**
 * 历史启事详情
 *
 */
public class DealInfoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_info_item);
		TextView dateTextView = (TextView) findViewById(R.id.activity_deal_info_date);
		TextView moneyTextView = (TextView) findViewById(R.id.activity_deal_info_money);
		TextView bankTextView = (TextView) findViewById(R.id.activity_deal_info_bank);
		TextView stateTextView = (TextView) findViewById(R.id.activity_deal_info_state);
		
		
		// The caller must put a TradeInfo under "data"; without it this gives null.
		HistoryData.TradeInfo tradeInfo = (HistoryData.TradeInfo) getIntent().getSerializableExtra("data");
		
		
	
	}
	
	
	
	

}
