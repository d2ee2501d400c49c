/*
 * Sends a subject, a message text and a numeric message type, then reads the new message's id from
 * the reply.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class SendMessageData extends BaseData {
    public String subject;
    public String message;
    public int msgtype;

    public int id;

    public SendMessageData() {
        subUrl = HTTPConstant.SENDMESSAGE_URL;
        cmdID = HTTPConstant.CMD_SENDMESSAGE;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // A subject or message that was never set goes into the map as a null value.
        requestParams.put("subject", subject);
        requestParams.put("message", message);
        requestParams.put("msgtype", msgtype+"");

        return requestParams;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // A missing or non-integer "id" throws out of this method and leaves id unchanged.
        id = jsonObject.getInt("id");
    }
}
