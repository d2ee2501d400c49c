/*
 * Requests a coupon for one promotion. The promotion id is sent as a string, and the reply is
 * mapped onto status.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 抢优惠劵: status 1 means a coupon was obtained.
 */
public class GrabcouponData extends BaseData {

    /**
     * Stays 0 and is sent as "0" unless setPromotionid is called.
     */
    private int promotionid;
    private int status;

    public GrabcouponData() {
        cmdID = HTTPConstant.CMD_GRABCOUPON;
        subUrl = HTTPConstant.GRABCOUPON_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // The empty-string prefix turns the int into text; for example, 12 becomes "12".
        params.put("promotionid", "" + promotionid);
        return params;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // status stays 0 if the reply does not set it.
        toBean(jsonObject, GrabcouponData.class);
    }

    public void setPromotionid(int promotionid) {
        this.promotionid = promotionid;
    }

    public int getStatus() {
        return status;
    }
}
