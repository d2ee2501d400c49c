/*
 * Builds a POST request that deletes one member bank entry. The constructor fixes the command,
 * path and method, and getRequestParams adds the id to the base parameters.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

/**
 * 功能：删除银行
 */
public class DeleteBankData extends BaseData {
    public DeleteBankData(){
        cmdID = HTTPConstant.CMD_DELETEBANK;
        subUrl = HTTPConstant.DELETEBANK_URL;
        sendType= "POST";
    }
    public int id;//银行编号
    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // If id is never set, it is sent as "0".
        params.put("id", "" + id);
        return params;
    }
}
