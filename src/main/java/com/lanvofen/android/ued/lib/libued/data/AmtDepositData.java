/*
 * Sends a deposit request with an amount and a bank account id over BaseData's default POST
 * method. On success it reads back the deposit record and the bank details returned with it.
 * setBackData relies on BaseData's pass to set errcode before it checks for 0.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class AmtDepositData extends BaseData {

	public float amount;
	public int bankaccid;
	
	
	public int depositid;
	public String transactionid;
	public double depositamount;
	
	public int banktype;
	public String bankaccname;
	public String bankno;
	public String bankaddress;
	public String bankurl;
	public int transfermode;
	public String bankcode;
	public String bankName;
	
	public AmtDepositData() {
		super();
		
		cmdID = HTTPConstant.CMD_AMT_DEPOSIT;
		subUrl = HTTPConstant.ATM_DEPOSIT_URL;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		// amount is a float, sent in plain float text, e.g. 100 becomes "100.0" and 1.0E7 "10000000".
		params.put("amount", new BigDecimal(Float.toString(amount)).toPlainString());
		params.put("bankaccid", bankaccid + "");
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
		
		try {
			if (errcode == 0) {
				// One try covers all eleven reads, so the first missing key stops the rest; those
				// fields keep their old values while errcode stays 0.
				depositid = jsonObject.getInt("depositid");
				transactionid = jsonObject.getString("transactionid");
				depositamount = jsonObject.getDouble("depositamount");
				
				banktype = jsonObject.getInt("banktype");
				bankaccname = jsonObject.getString("bankaccname");
				bankno = jsonObject.getString("bankno");
				bankaddress = jsonObject.getString("bankaddress");
				bankurl = jsonObject.getString("bankurl");
				transfermode = jsonObject.getInt("transfermode");
				bankcode = jsonObject.getString("bankcode");
				// The field is bankName, but the reply key is the lower-case bankname.
				bankName = jsonObject.getString("bankname");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
}
