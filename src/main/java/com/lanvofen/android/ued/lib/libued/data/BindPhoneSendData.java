/*
 * Sends a mobile number with a type that defaults to 1. When errcode is 0, it replaces mobile with
 * the number the reply returns.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号模块
 * 
 */

public class BindPhoneSendData extends BaseData {

	private String mobile;
	private int type;
	
	public BindPhoneSendData() {
		cmdID = HTTPConstant.CMD_BIND_PHONE_SEND;
		subUrl = HTTPConstant.BIND_PHONE_SEND_URL;
		type = 1;
	}
	
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();		
		// If mobile was never set, it goes into the map as a null value.
		params.put("mobile", mobile);
		params.put("type", type + "");
				
		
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
				// getString throws before the assignment, so a reply without mobile keeps the
				// number that was sent, while errcode stays 0.
				mobile = jsonObject.getString("mobile");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	

	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}
	
}
