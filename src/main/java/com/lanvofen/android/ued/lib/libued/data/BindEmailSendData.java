package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送邮箱验证码: asks the server to mail a code to this address.
 */
public class BindEmailSendData extends BaseData {

    private String email = "";

    public BindEmailSendData() {
        cmdID = HTTPConstant.CMD_BIND_EMAIL_SEND;
        subUrl = HTTPConstant.BIND_EMAIL_SEND_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("email", email);
        return params;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        try {
            if (errcode == 0) {
                // The address the code went to; the sent one stays if it is absent.
                email = jsonObject.getString("email");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
