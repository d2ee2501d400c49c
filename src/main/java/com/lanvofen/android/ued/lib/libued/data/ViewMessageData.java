/*
 * Sends a message id as text and hands the reply to the inherited two-argument toBean.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewMessageData extends BaseData {
    public int id;

    public int status;

    public ViewMessageData() {
        subUrl = HTTPConstant.VIEWMESSAGE_URL;
        cmdID = HTTPConstant.CMD_VIEWMESSAGE;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // id goes as decimal text, so 42 becomes "42" and an unset id sends "0".
        requestParams.put("id", id + "");

        return requestParams;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        toBean(jsonObject, ViewMessageData.class );
    }
}
