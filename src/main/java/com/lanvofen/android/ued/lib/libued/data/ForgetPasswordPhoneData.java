/*
 * Starts password recovery by phone. The number set through setMobile is added as mobile to the
 * base parameters and sent with the base class's default method.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

public class ForgetPasswordPhoneData extends BaseData {

    public ForgetPasswordPhoneData() {
        cmdID = HTTPConstant.CMD_FORGET_PASSWORD_PHONE;
        subUrl = HTTPConstant.FORGET_PASSWORD_PHONE_URL;
    }

    private String mobile;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("mobile", mobile);
        return params;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
