/*
 * Fetches one page of received messages over GET, sending pageindex and pagesize. analyzeBackData
 * turns the reply's list array into MessageData objects through toBean. MsgSendListData reuses all
 * of this with a different command and path.
 */
package com.lanvofen.android.ued.lib.libued.data;

import android.util.Log;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgReceiveListData extends BaseData {
    public MsgReceiveListData() {
        sendType = "GET";
        subUrl = HTTPConstant.MSGRECEIVELIST_URL;
        cmdID = HTTPConstant.CMD_MSGRECEIVELIST;
    }

    /**
     * Ten messages per page unless changed; pageindex starts at 0.
     */
    public int pagesize = 10;
    public int pageindex;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("pageindex", "" + pageindex);
        params.put("pagesize", "" + pagesize);
        return params;
    }

    public ArrayList<MessageData> list;

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        JSONArray messages = jsonObject.getJSONArray("list");
        // Replaced on each parse. A missing list key throws out of the method before the field is
        // touched.
        list = new ArrayList<>(messages.length());
        for(int i=0; i<messages.length(); i++){
            JSONObject messageJson = messages.getJSONObject(i);
            MessageData info= new MessageData();
            this.toBean(messageJson, MessageData.class, info);
            list.add(info);
        }
        Log.d("MsgReceiveListData   list.size   ", list.size() + "");
    }

}
