/*
 * Saves the member's delivery info. All three fields are always sent alongside the base
 * parameters, and nothing is read back from the reply.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 修改收货信息: consignee, mobile and the full address text.
 */
public class ModifyAddressData extends BaseData {

    /**
     * Defaults are empty strings, so a field left unset is sent empty rather than omitted.
     */
    private String consignee = "";
    private String mobile = "";
    private String address = "";

    public ModifyAddressData() {
        cmdID = HTTPConstant.CMD_ADDRESS_MODIFY;
        subUrl = HTTPConstant.ADDRESS_MODIFY_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        // Starts from the base parameters, so the three added keys sit beside whatever BaseData
        // supplies.
        HashMap<String, String> params = super.getRequestParams();
        params.put("consignee", consignee);
        params.put("mobile", mobile);
        params.put("address", address);
        return params;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
