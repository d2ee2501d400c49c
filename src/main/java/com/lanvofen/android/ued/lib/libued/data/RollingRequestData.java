/*
 * Periodic status check. analyzeBackData reads whether the member is logged in elsewhere, whether
 * the account is locked, and the count inside the message object.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

public class RollingRequestData extends BaseData{
    public RollingRequestData(){
        subUrl = HTTPConstant.ROOLING_REQUEST_URL;
        cmdID = HTTPConstant.CMD_ROOLING_REQUEST;
    }

    public boolean isotherlogin;
    public boolean islocked;
    public int count;

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // Each getter throws on a missing or mistyped key, and the exception leaves the method, so
        // fields not yet reached keep their old values.
        isotherlogin = jsonObject.getBoolean("isotherlogin");
        islocked = jsonObject.getBoolean("islocked");
        JSONObject message= jsonObject.getJSONObject("message");
        count= message.getInt("count");
    }
}
