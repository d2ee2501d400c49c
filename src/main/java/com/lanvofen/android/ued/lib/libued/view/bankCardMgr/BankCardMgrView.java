/*
 * Fragment that shows the user's bound bank cards and removes them. refreshBankCard requests the
 * list, and the list response becomes one map of display fields per card for BankPropAdapter,
 * which also receives this fragment. removeBankCard sends a delete request and records the row in
 * delPos, and the delete response removes that row. Tapping a row toggles a flag on its view
 * holder.
 */
package com.lanvofen.android.ued.lib.libued.view.bankCardMgr;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListView;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.adapter.BankPropAdapter;
import com.lanvofen.android.ued.lib.libued.adapter.BankPropAdapter.ViewHolder;
import com.lanvofen.android.ued.lib.libued.appinterface.IBankCardMgrBaseView;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.DeleteBankData;
import com.lanvofen.android.ued.lib.libued.data.MemberBankInfo;
import com.lanvofen.android.ued.lib.libued.data.MemberBanklistData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the user's bound cards. Responses CMD_MEMBERBANKLIST and CMD_DELETEBANK deliver the card
 * list and deletion results.
 */
@EFragment(resName = "bank_property_popup")
public class BankCardMgrView extends BaseFragmenet implements IBankCardMgrBaseView, OnItemSelectedListener, OnItemClickListener {
	@ViewById(resName = "bank_prop_listview")
	ListView listView;
	private BankPropAdapter adapter;
    private View mViiew;
    private Context mContex;
    /**
     * Row to drop when the CMD_DELETEBANK response arrives; each removeBankCard call overwrites
     * it.
     */
    private int delPos;

    public BankCardMgrView() {
        // Command IDs this fragment listens for
        interestEventList = new int[]{HTTPConstant.CMD_MEMBERBANKLIST, HTTPConstant.CMD_DELETEBANK};
    }

	@Override
	public void changedView() {        
	}
    
	@AfterViews       
    void afterViews(){
		mContex = getActivity();
        mViiew  = getView();
        // Starts empty; rows arrive with the CMD_MEMBERBANKLIST response that refreshBankCard
        // triggers.
        adapter = new BankPropAdapter(mContex, new ArrayList<HashMap<String, Object>>(), this);
        listView.setAdapter(adapter);
        listView.setOnItemSelectedListener(this);
        listView.setOnItemClickListener(this);
        refreshBankCard();
    }
	
	@Override
    public void afterChangeView() {
    
    }

	/**
	 * Also called by AddBankCardView after a card is added; it needs mViiew, which afterViews
	 * sets, so it must run after the views are bound.
	 */
	public void refreshBankCard() {
        HTTPClient.getClient().request(new MemberBanklistData());
        mViiew.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewHolder holder = (ViewHolder) (view.getTag());
		// Each tap flips the holder's flag between 0 and 1.
		if(holder.getFlag() == 0) {
			holder.setFlag(1);
		}
		else {
			holder.setFlag(0);
		}
		Log.d("-------------width ", "" + holder.convertView.getMeasuredWidth());
		Log.d("-------------height ", "" + holder.convertView.getMeasuredHeight());
	}
	
	/**
	 * position is the adapter row removed once CMD_DELETEBANK arrives; id is the value sent in the
	 * delete request.
	 */
	public void removeBankCard(int position, int id) {
        ProgressHUD.showStatus(mContex, "删除中...", false);
		DeleteBankData data = new DeleteBankData();
		data.id = id;
		// Kept in a field because the response handler receives only the command ID and data, not
		// the row.
		delPos = position;
		HTTPClient.getClient().request(data);
	}

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if(cmdID == HTTPConstant.CMD_MEMBERBANKLIST) {
            MemberBanklistData data = (MemberBanklistData)baseData;
            ArrayList<MemberBankInfo> list = data.banklist;
            List<HashMap<String, Object>> adapterList = new ArrayList<HashMap<String, Object>>(list.size());

            // Cards with a null accountno are skipped, so the adapter can hold fewer rows than the
            // response. An accountno of 6222020200112233445 gives last_num 3445 and bank_num "6222
            // 0202 0011 2233445".
            for(int i=0; i<list.size(); i++) {
                MemberBankInfo info = list.get(i);
                if(info.accountno == null) {
                    continue;
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("bank_name", info.bankname);
                map.put("last_num", info.accountno.substring(info.accountno.length() - 4, info.accountno.length()));
                map.put("bank_num" , formate(info.accountno));
                map.put("name", info.accountname);
                map.put("address", info.bankaddress);
                map.put("bankid", info.bankid);
                map.put("flag", 0);
                map.put("code", info.bankcode);
                adapterList.add(map);
            }
            adapter.setData(adapterList);
        }
        else if(cmdID == HTTPConstant.CMD_DELETEBANK) {
            ProgressHUD.showSuccess(mContex, "删除成功!", true);
            // Removes the row recorded by the latest removeBankCard call.
            adapter.removeItem(delPos);
        }
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        // The non-short-circuit | on booleans evaluates both comparisons and gives the same result
        // as ||.
        if(event.cmdID == HTTPConstant.CMD_MEMBERBANKLIST
                | event.cmdID == HTTPConstant.CMD_DELETEBANK)
        {
            ProgressHUD.showError(mContex, event.getErrMsg(), true);
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        if(event.cmdID == HTTPConstant.CMD_MEMBERBANKLIST
                | event.cmdID == HTTPConstant.CMD_DELETEBANK)
        {
            // Only hides the progress display for these two commands; the base handler still runs
            // for every exception.
            ProgressHUD.destroyIfNeed(mContex);
        }
        super.appExceptionHandler(event);
    }

    // Groups the account number into blocks of four separated by spaces
    private String formate(String str) {
        // The last group absorbs the remainder: 16 characters give "1234 5678 9012 3456", and 19
        // give "1234 5678 9012 3456789". Fewer than 4 characters leave grouped empty, and
        // substring(0, -1) throws.
        int len = str.length()/4;
        String grouped = "";
        for(int i=0; i<len; i++) {
            int start = i*4;
            int end;
            // Only the last group runs to the end of the string, taking any 0 to 3 leftover
            // characters.
            if(i != len-1) {
            end = i*4 + 4;
            }
            else {
                end = str.length();
            }
            grouped += (str.substring(start, end) + " ");
        }
        // Each group is followed by a space, so cutting the last character drops the trailing one.
        return grouped.substring(0, grouped.length()-1);
    }

}
