/*
 * Loads one promotion by id. The id is sent as text, and the reply is mapped onto remark and
 * status. Callers compare status with STATUS_VALID.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 优惠活动详情: the remark (HTML) and status of one promotion.
 */
public class PromotionData extends BaseData {

    /**
     * 状态：有效 (same value as CouponsData.STATUS_VALID)
     */
    public static final int STATUS_VALID = 1;

    /**
     * Stays 0 and is sent as "0" unless setPromotionid is called.
     */
    private int promotionid;
    /**
     * Null until a reply is analysed.
     */
    private String remark;
    private int status;

    public PromotionData() {
        cmdID = HTTPConstant.CMD_PROMOTION;
        subUrl = HTTPConstant.PROMOTION_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // The empty-string prefix turns the int into text; for example, 7 becomes "7".
        params.put("promotionid", "" + promotionid);
        return params;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // Fills remark and status from the reply through toBean with this class.
        toBean(jsonObject, PromotionData.class);
    }

    public void setPromotionid(int promotionid) {
        this.promotionid = promotionid;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * 0 before a reply, which differs from STATUS_VALID.
     */
    public int getStatus() {
        return status;
    }
}
