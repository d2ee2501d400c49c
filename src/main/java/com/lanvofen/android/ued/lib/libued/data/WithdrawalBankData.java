/*
 * Sets up a GET request for a bank list and, on errcode 0, builds one BankInfo per "banklist"
 * entry with a name, a code and an integer type.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提款银行列表数据处理
 */
public class WithdrawalBankData extends BaseData {

    public ArrayList<BankInfo> bankInfoArrayList;

    public WithdrawalBankData() {
        cmdID = HTTPConstant.CMD_WITHDRAWALBANK;
        subUrl = HTTPConstant.WITHDRAWALBANK_URL;

        sendType = "GET";
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        try {
            if (errcode == 0) {
                // This throws if "banklist" is absent or not an array, before the list is
                // replaced, so the list keeps its prior value.
                JSONArray jsonArray = jsonObject.getJSONArray("banklist");
                bankInfoArrayList = new ArrayList<>(jsonArray.length());

                BankInfo bankInfo;
                JSONObject bankJson;

                for (int i = 0; i < jsonArray.length(); i++) {
                    bankJson = jsonArray.getJSONObject(i);

                    bankInfo = new BankInfo();

                    bankInfo.bankname = bankJson.getString("bankname");
                    bankInfo.bankcode = bankJson.getString("bankcode");
                    // A missing or non-integer banktype throws, but entries already added stay in
                    // the list, so a failure on the third entry leaves two.
                    bankInfo.banktype = bankJson.getInt("banktype");

                    bankInfoArrayList.add(bankInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
