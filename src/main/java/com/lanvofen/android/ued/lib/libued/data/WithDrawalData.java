/*
 * Submits an amount and a bank account id, and on errcode 0 reads back the withdrawal id and a
 * transaction id string.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交提款请求
 */
public class WithDrawalData extends BaseData {

    public int bankaccid;
    public float amount;

    public int withdrawalid;
    public String transactionid;

    public WithDrawalData() {
        cmdID = HTTPConstant.CMD_WITHDRAWAL;
        subUrl = HTTPConstant.WITHDRAWAL_URL;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // amount is a float, sent in plain float text, e.g. 100 becomes "100.0" and 1.0E7 "10000000".
        requestParams.put("amount", new BigDecimal(Float.toString(amount)).toPlainString());
        // bankaccid goes as decimal text, so 7 becomes "7".
        requestParams.put("bankaccid", bankaccid+"");

        return requestParams;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        // The unbraced if covers the whole try, so a nonzero errcode changes nothing.
        if (errcode == 0)
            try {
                withdrawalid = jsonObject.getInt("withdrawalid");
                // This is read after withdrawalid, so if the key is missing, withdrawalid is
                // already updated while transactionid keeps its prior value.
                transactionid = jsonObject.getString("transactionid");

            } catch (Exception e) {
                e.printStackTrace();
            }

    }
}
