/*
 * Sends a single code parameter, on top of the base request parameters, to the UN_BIND_EMAIL_URL
 * endpoint, and leaves reply handling to the inherited code.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

public class UnBindEmailData extends BaseData {
    private String code;

    public UnBindEmailData() {
        cmdID = HTTPConstant.CMD_UN_BIND_EMAIL;
        subUrl = HTTPConstant.UN_BIND_EMAIL_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // If the code was never set, it goes into the map as null.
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
