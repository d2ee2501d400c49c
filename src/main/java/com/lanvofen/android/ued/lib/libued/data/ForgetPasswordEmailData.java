/*
 * Starts password recovery by email. The address set through setEmail is added as email to the
 * base parameters and sent with the base class's default method.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

public class ForgetPasswordEmailData extends BaseData {

    public ForgetPasswordEmailData() {
        cmdID = HTTPConstant.CMD_FORGET_PASSWORD_EMAIL;
        subUrl = HTTPConstant.FORGET_PASSWORD_EMAIL_URL;
    }

    private String email;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("email", email);
        return params;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
