/*
 * Queries one withdrawal by tranid and copies the reply's withdrawal id, transaction id, amount,
 * status and remark into public fields.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询提款订单状态数据处理
 */
public class WithdrawalStatusData extends BaseData {

    public int tranid;
    public int withdrawalid;
    public String transactionid;
    public Double amount;
    public int status;
    public String remark;

    public WithdrawalStatusData() {
        subUrl = HTTPConstant.WITHDRAWALSTATUS_URL;
        cmdID = HTTPConstant.CMD_WITHDRAWALSTATUS;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // tranid goes as decimal text, so an unset one sends "0".
        requestParams.put("tranid", tranid + "");

        return requestParams;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // Keys are read in order, and a missing one throws out of the method and leaves the later
        // fields unchanged, so a reply without "status" still sets withdrawalid, transactionid and
        // amount.
        withdrawalid = jsonObject.getInt("withdrawalid");
        transactionid = jsonObject.getString("transactionid");
        amount = jsonObject.getDouble("amount");
        status = jsonObject.getInt("status");
        remark = jsonObject.getString("remark");
    }
}
