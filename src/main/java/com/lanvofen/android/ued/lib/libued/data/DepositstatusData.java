/*
 * Polls the status of one deposit with a GET that carries tranid. When the reply's errcode is 0,
 * it copies transactionid, amount, status and remark into fields, stopping at the first key that
 * fails.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：充值状态查询
 */
public class DepositstatusData extends BaseData {
    public DepositstatusData(){
        subUrl = HTTPConstant.DEPOSIT_STATUS_URL;
        sendType= "GET";
        cmdID = HTTPConstant.CMD_DEPOSIT_STATUS;
    }

    public int tranid;
    public String transactionid;
    public Double amount;
    public int status;
    public String remark;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // tranid is never updated from the reply; it only selects which deposit is queried.
        params.put("tranid",tranid+"");
        return params;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        if (errcode == 0) {
            try {
                transactionid = jsonObject.getString("transactionid");
                amount = jsonObject.getDouble("amount");
                status = jsonObject.getInt("status");
                remark = jsonObject.getString("remark");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
