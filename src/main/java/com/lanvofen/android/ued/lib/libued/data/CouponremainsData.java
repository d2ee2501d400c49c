/*
 * Sends a promotion id and copies seconds and remains from the reply into this object.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class CouponremainsData extends BaseData {

	private int seconds;
	private int remains;
	private int promotionid;

	public CouponremainsData() {
		subUrl = HTTPConstant.COUPONREMAINS_URL;
		cmdID = HTTPConstant.CMD_COUPONREMAINS;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		
		// Sent as decimal text, so an unset id goes out as "0".
		params.put("promotionid", "" + promotionid);
		return params;
	}

	@Override
	public void setBackData(JSONObject jsonObject) {
		// BaseData.setBackData is bypassed, so errcode is not read. toBean sets each of seconds,
		// remains and promotionid only if its key is present, and a promotionid in the reply
		// overwrites the one that was sent.
		toBean(jsonObject, CouponremainsData.class, this);
	}


	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getRemains() {
		return remains;
	}

	public void setRemains(int remains) {
		this.remains = remains;
	}

	public int getPromotionid() {
		return promotionid;
	}

	public void setPromotionid(int promotionid) {
		this.promotionid = promotionid;
	}
	
}
