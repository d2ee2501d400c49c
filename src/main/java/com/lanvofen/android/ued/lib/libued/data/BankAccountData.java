/*
 * Fetches one bank account by GET, filtered by bank type and a usefor value, and copies the
 * account's id, bank and holder details from a successful reply.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class BankAccountData extends BaseData {

	public int banktype;
	/**
	 * Sent as text, so the request carries "1" unless it is changed before the parameters are
	 * built.
	 */
	public int usefor = 1;
	
	public int id;
	public String bankcode;
	public String bankname;
	public String accountname;
	public String accountno;
	public String bankaddress;
	public String bankurl;
	
	
	public BankAccountData() {
		super();
		
		cmdID = HTTPConstant.CMD_BANKACCOUNT;
		subUrl = HTTPConstant.BANKACCOUNT_URL;
		sendType = "GET";
	}



	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("banktype", banktype+"");
		params.put("usefor", usefor + "");
		return params;
	}



	/**
	 * 解析json
	 *
	 * @param jsonObject
	 */
	@Override
	public void setBackData(JSONObject jsonObject) {
		super.setBackData(jsonObject);
		
		// The reads happen only when BaseData's pass left errcode at 0; a missing key ends them
		// early and leaves the later fields unchanged.
		if (errcode == 0) {
			try {
				id = jsonObject.getInt("id");
				bankcode = jsonObject.getString("bankcode");
				bankname = jsonObject.getString("bankname");
				accountname = jsonObject.getString("accountname");
				accountno = jsonObject.getString("accountno");
				bankaddress = jsonObject.getString("bankaddress");
				bankurl = jsonObject.getString("bankurl");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
