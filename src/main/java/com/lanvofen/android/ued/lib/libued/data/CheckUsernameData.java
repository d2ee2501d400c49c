/*
 * Asks whether a member name is taken and fills isexist from the reply without reading errcode.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查用户名
 *
 */
public class CheckUsernameData extends BaseData {

	private String membername;
	private boolean isexist;
	
	public CheckUsernameData() {
		subUrl = HTTPConstant.CHECK_USERNAME_URL;
		cmdID = HTTPConstant.CMD_CHECK_USERNAME;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		// This is the same key BaseData filled from MEMBERNAME, so this put replaces it with the
		// untrimmed name being checked.
		params.put("membername", membername);
		return params;
	}

	@Override
	public void setBackData(JSONObject jsonObject) {
		// toBean reads only membername and isexist, so errcode and errmsg keep their earlier
		// values.
		toBean(jsonObject, CheckUsernameData.class);
	}




	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public boolean isIsexist() {
		return isexist;
	}

	public void setIsexist(boolean isexist) {
		this.isexist = isexist;
	}


	
}
