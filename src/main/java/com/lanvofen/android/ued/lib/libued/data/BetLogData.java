/*
 * Requests a page of bet records for a time range and product and turns a successful reply into a
 * list of BetLogItem objects. By default it asks for page 1 of 10 with product 0. analyzeBackData
 * runs inside BaseData's success path, so a reply without a list array leaves errcode at 41002.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投注记录的数据
 */
public class BetLogData extends BaseData {

	public String starttime;
	public String endtime;
	public int productid;
	public int pageindex;
	public int pagesize;
	
	public ArrayList<BetLogItem> dataList;
	
	public BetLogData() {
		super();
		productid = 0;
		pageindex = 1;
		pagesize = 10;
		
		subUrl = HTTPConstant.BET_LOG_URL;
		cmdID = HTTPConstant.CMD_BET_LOG;
	}

	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("productid", productid + "");
		params.put("pageindex", pageindex+"");
		params.put("pagesize", pagesize+"");

		return params;
	}

	@Override
	public void analyzeBackData(JSONObject jsonObject) throws Exception {
		// Copies any reply keys named like this class's own fields, so a productid in the reply
		// replaces the requested one before it is stamped on each item.
		toBean(jsonObject, BetLogData.class, this);
		JSONArray array = jsonObject.getJSONArray("list");
		dataList = new ArrayList<BetLogItem>(array.length());
		for (int i = 0; i < array.length(); i++) {
			BetLogItem item = new BetLogItem();
			toBean(array.getJSONObject(i), BetLogItem.class, item);
			item.setProductId(productid);
			dataList.add(item);
		}
	}
	
	
}
