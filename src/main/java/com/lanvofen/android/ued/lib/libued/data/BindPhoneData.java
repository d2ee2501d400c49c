/*
 * Binds a mobile number to the member. The request sends mobile and code on top of the base
 * parameters. On a reply with errcode 0, the number is replaced by the one the server returns.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机: mobile plus the code sent to it.
 */
public class BindPhoneData extends BaseData {

    /**
     * Starts empty so an unset field is sent as an empty string, never null.
     */
    private String mobile = "";
    private String code = "";

    public BindPhoneData() {
        cmdID = HTTPConstant.CMD_BIND_PHONE;
        subUrl = HTTPConstant.BIND_PHONE_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("mobile", mobile);
        params.put("code", code);
        return params;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        // Runs super first so errcode reflects this reply before it is checked.
        super.setBackData(jsonObject);
        try {
            // A non-zero errcode leaves mobile as it was sent.
            if (errcode == 0) {
                // The bound number as the server returns it; the sent one stays if it is absent.
                mobile = jsonObject.getString("mobile");
            }
        } catch (JSONException e) {
            // A missing "mobile" key is only logged; the reply is not treated as failed.
            e.printStackTrace();
        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
