/*
 * Deletes messages named by the ids string, which is sent under the key ids using the base class's
 * default method. The reply's idx value is then read back into the same ids field, replacing what
 * was sent.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class DeleteMessage extends BaseData {
    public DeleteMessage(){
        subUrl = HTTPConstant.DELETEMESSAGE_URL;
        cmdID = HTTPConstant.CMD_DELETEMESSAGE;
    }
    public String ids;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("ids", ids);
        return params;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // getString throws if idx is missing, and the exception leaves this method.
        ids= jsonObject.getString("idx");
    }
}
