/*
 * Sends a code parameter, on top of the base parameters, to the UN_BIND_PHONE_URL endpoint, and
 * leaves reply handling to the inherited code.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 解绑手机
 */
public class UnBindPhoneData extends BaseData {
    private String code;

    public UnBindPhoneData() {
        cmdID = HTTPConstant.CMD_UN_BIND_PHONE;
        subUrl = HTTPConstant.UN_BIND_PHONE_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // Call setCode before this, or the map holds a null value for code.
        requestParams.put("code", code);

        return requestParams;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
