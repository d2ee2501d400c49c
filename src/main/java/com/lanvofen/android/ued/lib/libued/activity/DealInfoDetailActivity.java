/*
 * Shows the details of one trade from the "deal_info" extra. The layout holds four panels,
 * extend_1 to extend_4, one per trade type. afterViews collects them and then calls setContent,
 * which fills the fields shared by all types and then those specific to the chosen type. Four back
 * buttons each close the screen.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.WalletConfig;
import com.lanvofen.android.ued.lib.libued.data.HistoryData;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * @Description: 历史详情
 *
 */
@EActivity(resName="deal_info_detail_pan")
public class DealInfoDetailActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interestEventList = new int[] { };
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		setTitle(R.string.subpan_4_title);
	};
	
	
	@AfterViews
	void afterViews(){
		// Sets a new title, replacing the one set in onCreate.
		setTitle(R.string.money_detail_title);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();

		// Resolves ids by name, so panel extend_n is stored at position n−1.
		for(int i=0; i<4; i++){
			int id = ResourcesUtils.getResourcesId("extend_"+(i+1), ResourcesUtils.TYPE_ID);
			list.add(i,findViewById(id));
		}
		
		setContent();
	}
	

	@Click(resName="money_detail_back1")
	void goback1(){
		goback();
	}
	
	@Click(resName="money_detail_back2")
	void goback2(){
		goback();
	}
	
	@Click(resName="money_detail_back3")
	void goback3(){
		goback();
	}
	
	@Click(resName="money_detail_back4")
	void goback4(){
		goback();
	}
	
	/**
	 * Shared by all four back buttons; it just finishes the activity.
	 */
	void goback(){
		finish();
	}
	
	/**
	 * Created with the activity so that afterViews can fill it before setContent reads it.
	 */
	private ArrayList<View> list = new ArrayList<View>(4);
	
	
	private void setContent() {

		// Requires a TradeInfo under "deal_info" whose trantype is 1 to 4.
		HistoryData.TradeInfo data = (HistoryData.TradeInfo)getIntent().getSerializableExtra("deal_info");
		// trantype picks the panel, for example trantype 3 gives position 2, the extend_3 transfer
		// panel, which is then made visible.
		View view = list.get(data.trantype-1);
		view.setVisibility(View.VISIBLE);
		
		((TextView) view.findViewById(R.id.book_num)).setText(data.transferno);
		((TextView)view.findViewById(R.id.start_time)).setText(data.addtime);
		((TextView)view.findViewById(R.id.status_type)).setText(data.getStatus());
		((TextView)view.findViewById(R.id.money)).setText(data.amount+"");
		
		// Deposits additionally show remark, name, account, address, comment and deposit mode;
		// withdrawals show the first four of these. Transfers map the source and destination
		// wallet codes to names, and manual adjustments show their adjustment detail.
		if(data.trantype==1){
			//存款。
			((TextView)view.findViewById(R.id.remark)).setText(data.remark);
			((TextView)view.findViewById(R.id.membername)).setText(data.realname);
			((TextView)view.findViewById(R.id.bank_num)).setText(data.memberbankaccount);
			((TextView)view.findViewById(R.id.address)).setText(data.bankaddress);
			((TextView)view.findViewById(R.id.command)).setText(data.comment);
			((TextView)view.findViewById(R.id.deposit_type)).setText(data.getDepositmode());
			
		}else if(data.trantype==2){
			//取款
			((TextView)view.findViewById(R.id.remark)).setText(data.remark);
			((TextView)view.findViewById(R.id.membername)).setText(data.realname);
			((TextView)view.findViewById(R.id.bank_num)).setText(data.memberbankaccount);
			((TextView)view.findViewById(R.id.address)).setText(data.bankaddress);
		}else if(data.trantype==3){
			//转账
			((TextView)view.findViewById(R.id.out_purse_tv)).setText(
					WalletConfig.getWalletNameByCode(data.source));
			((TextView)view.findViewById(R.id.in_purse_tv)).setText(
					WalletConfig.getWalletNameByCode(data.dest));
		}else if(data.trantype==4){
			//人工调整
			((TextView)view.findViewById(R.id.reson)).setText(data.adjustdetail);
		}
	}
	
}
