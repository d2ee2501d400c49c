/*
 * Checks access with needLogin false, sending only BaseData's shared parameters.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

public class CheckallowaccessData extends BaseData {

	public String ip;
	public String area;
	
	public CheckallowaccessData() {
		super();
		
		cmdID = HTTPConstant.CMD_CHECKALLOWACCESS;
		subUrl = HTTPConstant.CHECKALLOWACCESS_URL;
		
		needLogin = false;
	}
	
	
	/**
	 * 解析json
	 *
	 * @param jsonObject
	 */
	@Override
	public void setBackData(JSONObject jsonObject) {
		
		try {
			errcode = jsonObject.getInt("errcode");
			errmsg = jsonObject.getString("errmsg");
			
			// This is reversed from the other replies: ip and area are read only on a non-zero
			// errcode, and a missing ip skips area too.
			if (errcode != 0) {
				ip = jsonObject.getString("ip");
				area = jsonObject.getString("area");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
