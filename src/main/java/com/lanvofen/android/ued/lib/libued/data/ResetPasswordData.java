/*
 * Resets the password with a code. All six fields are always sent, whichever channel type names,
 * and fields never set go out as empty strings. Nothing is read from the reply here, and nothing
 * here checks that password and cmfpassword match.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 找回密码: sets a new password with the code sent to the member's mobile (type 1) or email
 * (type 2).
 */
public class ResetPasswordData extends BaseData {

    private String mobile = "";
    private String email = "";
    private String code = "";
    private String password = "";
    private String cmfpassword = "";
    /**
     * Stays 0, which is neither 1 nor 2, unless setType is called.
     */
    private int type;

    public ResetPasswordData() {
        cmdID = HTTPConstant.CMD_RESET_PASSWORD;
        subUrl = HTTPConstant.RESET_PASSWORD_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // Both mobile and email are sent whatever the type, so the unused one is an empty string.
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("code", code);
        params.put("password", password);
        params.put("cmfpassword", cmfpassword);
        // For example, type 2 is sent as "2".
        params.put("type", type + "");
        return params;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCmfpassword(String cmfpassword) {
        this.cmfpassword = cmfpassword;
    }

    public void setType(int type) {
        this.type = type;
    }
}
