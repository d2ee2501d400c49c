/*
 * Sets the bank type on each entry of the inherited bankInfoArrayList from the reply's banklist
 * array, after the parent's own setBackData has run.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmtBankListData extends ThirdPayBanklistData {

	public AmtBankListData() {
		super();
		
		cmdID = HTTPConstant.CMD_ATM_BANKLIST;
		subUrl = HTTPConstant.ATM_BANKLIST_URL;
	}
	
	
	/**
	 * 解析json
	 *
	 * @param jsonObject
	 */
	@Override
	public void setBackData(JSONObject jsonObject) {
		super.setBackData(jsonObject);
		int i = 0;
		try {
			if (errcode == 0) {
				BankInfo bankInfo = null;
				JSONArray jsonArray = jsonObject.getJSONArray("banklist");
				for (i = 0; i < jsonArray.length(); i++) {
					JSONObject bankJson = jsonArray.getJSONObject(i);
					
					 // Entries are matched by position, so entry i of banklist updates entry i of
					 // the list; if the list is shorter, get throws and the catch ends the loop.
					 bankInfo = bankInfoArrayList.get(i);
					bankInfo.banktype = bankJson.getInt("banktype");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
