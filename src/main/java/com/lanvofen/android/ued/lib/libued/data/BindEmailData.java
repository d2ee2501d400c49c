/*
 * Binds an email address to the member. The request sends email and code on top of the base
 * parameters. On a reply with errcode 0, the address is replaced by the one the server returns.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱: email plus the code sent to it.
 */
public class BindEmailData extends BaseData {

    /**
     * Starts empty so an unset field is sent as an empty string, never null.
     */
    private String email = "";
    private String code = "";

    public BindEmailData() {
        cmdID = HTTPConstant.CMD_BIND_EMAIL;
        subUrl = HTTPConstant.BIND_EMAIL_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("email", email);
        params.put("code", code);
        return params;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        // Runs super first so errcode reflects this reply before it is checked.
        super.setBackData(jsonObject);
        try {
            // A non-zero errcode leaves email as it was sent.
            if (errcode == 0) {
                // The bound address as the server returns it; the sent one stays if it is absent.
                email = jsonObject.getString("email");
            }
        } catch (JSONException e) {
            // A missing "email" key is only logged; the reply is not treated as failed.
            e.printStackTrace();
        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
