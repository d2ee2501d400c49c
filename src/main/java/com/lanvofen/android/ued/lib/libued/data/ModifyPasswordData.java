/*
 * Changes the member's password. The caller supplies the old password, the new one and its
 * confirmation through setters, and getRequestParams sends them as oldpassword, password and
 * cmfpassword on top of the base parameters, using the base class's default method.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

public class ModifyPasswordData extends BaseData {

    public ModifyPasswordData(){
        cmdID = HTTPConstant.CMD_MODIFY_PASSWORD;
        subUrl = HTTPConstant.MODIFY_PASSWORD_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // Unset fields are put as null values, and nothing here checks that password and
        // cmfpassword match.
        params.put("oldpassword", oldpassword);
        params.put("password", password);
        params.put("cmfpassword", cmfpassword);
        return params;
    }

    private String oldpassword;
    private String password;
    private String cmfpassword;

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public String getCmfpassword() {
        return cmfpassword;
    }

    public void setCmfpassword(String cmfpassword) {
        this.cmfpassword = cmfpassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
