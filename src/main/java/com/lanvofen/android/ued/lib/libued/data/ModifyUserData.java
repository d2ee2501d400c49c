/*
 * Saves the member's real name, gender and birthday. All four fields are always sent alongside the
 * base parameters, and the reply is not read here.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 绑定真实姓名: name, gender ("1" male, "2" female) and birthday ("Y-M-D").
 */
public class ModifyUserData extends BaseData {

    /**
     * Defaults are empty strings, so an unset field is sent empty rather than omitted.
     */
    private String firstname = "";
    private String lastname = "";
    /**
     * Sent exactly as set; nothing here checks that it is "1" or "2".
     */
    private String gender = "";
    /**
     * Sent exactly as set; the format is not checked.
     */
    private String birthday = "";

    public ModifyUserData() {
        cmdID = HTTPConstant.CMD_MODIFY_USERINFO;
        subUrl = HTTPConstant.MODIFY_USERINFO_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        // The four keys are added after the base parameters.
        HashMap<String, String> params = super.getRequestParams();
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("gender", gender);
        params.put("birthday", birthday);
        return params;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
