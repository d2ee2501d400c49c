/*
 * Fetches the member's delivery info with only the base request parameters and maps the reply onto
 * consignee, mobile and address.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 查询收货信息: consignee, mobile and address of the member's delivery info.
 */
public class GetAddressData extends BaseData {

    /**
     * Each field stays null until a reply is analysed.
     */
    private String consignee;
    private String mobile;
    private String address;

    public GetAddressData() {
        cmdID = HTTPConstant.CMD_ADDRESS_GET;
        subUrl = HTTPConstant.ADDRESS_GET_URL;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // Maps the reply onto this object through toBean with this class.
        toBean(jsonObject, GetAddressData.class);
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
