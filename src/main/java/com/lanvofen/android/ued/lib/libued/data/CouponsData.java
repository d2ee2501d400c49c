/*
 * Requests one page of coupons filtered by type and parses the reply into a list of CouponsDetail
 * objects. getRequestParams sends type, pageindex and pagesize. setBackData lets BaseData read
 * errcode, then reads the list array whatever that code is, copying matching top-level keys into
 * this object and each array entry into a new detail.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠劵
 */

public class CouponsData extends BaseData {

	/**
	 * 类型：0-全部，1-有效，2-无效
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_VALID = 1;
	public static final int TYPE_INVALID = 2;
	
	/**
	 * 状态
	 */
	public static final int STATUS_VALID = 1;
	public static final int STATUS_USED = 2;
	public static final int STATUS_CANCEL = 3;
	public static final int STATUS_EXPIRE = 100;
	
	
	/**
	 * 页面索引
	 */
	private int pageindex;
	
	/**
	 * 页面尺寸
	 */
	private int pagesize;
	
	private int type;

	
	/**
	 * This is public and mutable, and neither constructor uses it, so an object built with no
	 * arguments sends pagesize 0 until setPagesize is called.
	 */
	public static int DEFAULT_PAGE_SIZE = 10;
	
	public CouponsData(int type, int pageindex, int pagesize) {
		super();
		this.pagesize = pagesize;
		this.pageindex = pageindex;
		this.type = type;
		
		cmdID = HTTPConstant.CMD_COUPONS;
		subUrl = HTTPConstant.COUPONS_URL;
	}
	
	/**
	 * Leaves type, pageindex and pagesize at 0, so the request asks for type 0 and page 0 unless
	 * the setters run first.
	 */
	public CouponsData() {
		super();
		
		cmdID = HTTPConstant.CMD_COUPONS;
		subUrl = HTTPConstant.COUPONS_URL;
	}
	
	@Override
	public HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = super.getRequestParams();
		
		params.put("type", "" + type);
		params.put("pageindex", "" + pageindex);
		params.put("pagesize", "" + pagesize );
		
		return params;
	}

	
	@Override
	public void setBackData(JSONObject jsonObject) {
		// errcode first, so a failed reply (such as an expired session) is not taken for a page.
		super.setBackData(jsonObject);
		try {
			// The array is fetched before list is replaced, so a reply without a list array throws
			// here and keeps the previous list, which is null on a new object.
			JSONArray listArray = jsonObject.getJSONArray("list");
			// Each parse makes a fresh list; the toBean call below then overwrites type, pageindex
			// and pagesize with any reply keys of those names.
			list = new ArrayList<CouponsData.CouponsDetail>();
			//不可能出现数组越界的情况，因为如果数组长度为0，直接进不了此循环
			toBean(jsonObject, CouponsData.class);
			
			// An entry that is not a JSON object throws JSONException, leaving list with only the
			// entries before it.
			for (int i=0; i<listArray.length(); i++) {
				CouponsData.CouponsDetail detail = new CouponsDetail();
				toBean(listArray.getJSONObject(i), CouponsDetail.class, 
						detail);
				list.add(detail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}




	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getPageindex() {
		return pageindex;
	}


	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}


	public int getPagesize() {
		return pagesize;
	}


	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}


	List<CouponsData.CouponsDetail> list = null;
	
	public List<CouponsDetail> getList() {
		return list;
	}


	public void setList(List<CouponsDetail> list) {
		this.list = list;
	}


	/**
	 * This is a non-static inner class, so each detail needs a CouponsData instance; setBackData
	 * creates them through its own this.
	 */
	public class CouponsDetail {
		private int id;
		private int promotionid;
		private String promotionname;
		private String productcode;
		/**
		 * toBean parses money and deposit from the value's string form, so "12.5" becomes 12.5f.
		 */
		private float money;
		private float deposit;
		private int stake;
		private int status;
		private String addtime;
		private String validtime;
		private String usetime;
	
		/**
		 * The keys match the JSON names and the primitives are boxed; String entries are null when
		 * the reply lacked the key.
		 */
		public HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("promotionid",promotionid);
			map.put("promotionname", promotionname);
			map.put("productcode", productcode);
			map.put("money", money);
			map.put("deposit", deposit);
			map.put("stake", stake);
			map.put("status", status);
			map.put("addtime", addtime);
			map.put("validtime", validtime);
			map.put("usetime", usetime);
			return map;
		}
		
		public String getPromotionname() {
			return promotionname;
		}
	
		public void setPromotionname(String promotionname) {
			this.promotionname = promotionname;
		}
	
		public int getId() {
			return id;
		}
	
		public void setId(int id) {
			this.id = id;
		}
	
		public int getPromotionid() {
			return promotionid;
		}
	
		public void setPromotionid(int promotionid) {
			this.promotionid = promotionid;
		}
	
		public String getProductcode() {
			return productcode;
		}
	
		public void setProductcode(String productcode) {
			this.productcode = productcode;
		}
	
		public float getMoney() {
			return money;
		}
	
		public void setMoney(float money) {
			this.money = money;
		}
	
		public float getDeposit() {
			return deposit;
		}
	
		public void setDeposit(float deposit) {
			this.deposit = deposit;
		}
	
		public int getStake() {
			return stake;
		}
	
		public void setStake(int stake) {
			this.stake = stake;
		}
	
		public int getStatus() {
			return status;
		}
	
		public void setStatus(int status) {
			this.status = status;
		}
	
		public String getAddtime() {
			return addtime;
		}
	
		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	
		public String getValidtime() {
			return validtime;
		}
	
		public void setValidtime(String validtime) {
			this.validtime = validtime;
		}
	
		public String getUsetime() {
			return usetime;
		}
	
		public void setUsetime(String usetime) {
			this.usetime = usetime;
		}
	
		
	}

}
