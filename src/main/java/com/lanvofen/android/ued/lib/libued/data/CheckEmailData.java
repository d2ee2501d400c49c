/*
 * Asks whether an email is already registered and fills isexist from the reply.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查邮箱
 *
 */
public class CheckEmailData extends BaseData{

	private String email;
	private boolean isexist;
	
	public CheckEmailData() {
		subUrl = HTTPConstant.CHECK_EMAIL_URL;
		cmdID = HTTPConstant.CMD_CHECK_EMAIL;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		params.put("email", email);
		return params;
	}

	@Override
	public void setBackData(JSONObject jsonObject) {
		// BaseData.setBackData is skipped here, so errcode and errmsg are not read and keep their
		// earlier values, 0 and null on a new object. toBean fills email and isexist, each only if
		// its key is present.
		toBean(jsonObject, CheckEmailData.class);
	}

	public boolean isIsexist() {
		return isexist;
	}

	public void setIsexist(boolean isexist) {
		this.isexist = isexist;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
}
