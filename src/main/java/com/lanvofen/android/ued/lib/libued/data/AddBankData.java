/*
 * Builds the POST request that adds a bank account and reads back the new account's id, name and
 * branch. getRequestParams adds six account fields to BaseData's shared parameters, and
 * setBackData lets BaseData set errcode and errmsg before it checks for 0.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class AddBankData extends BaseData {

	public int banktype;
	public String bankaccount;	//银行账号
	public int province;
	public int city;
	public int area;
	public String code;
	
	public int bankid;
	public String bankaccountname;
	public String subbranch;
	
	
	public AddBankData() {
		super();
		
		cmdID = HTTPConstant.CMD_ADD_BANK;
		subUrl = HTTPConstant.ADD_BANK_URL;
		sendType = "POST";
	}
	
	

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("banktype", banktype+"");
		params.put("bankaccount", bankaccount);
		params.put("province", province + "");
		params.put("city", city + "");
		params.put("area", area + "");
		params.put("code", code);
		return params;
	}



	@Override
	public void setBackData(JSONObject jsonObject) {
		super.setBackData(jsonObject);
		try {
			if (errcode == 0) {
				// The reads run in order inside one try, so a missing key makes getInt or
				// getString throw; the fields after it keep their old values while errcode stays
				// 0.
				bankid = jsonObject.getInt("bankid");
				bankaccountname = jsonObject.getString("bankaccountname");
				
				subbranch = jsonObject.getString("subbranch");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
