/*
 * Sets up a GET request for a bank list and, when errcode is 0, copies each "banklist" entry's
 * name and code into a new BankInfo.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *网上银行 快捷 银行列表
 */
public class ThirdPayBanklistData extends BaseData {

    public ArrayList<BankInfo> bankInfoArrayList;

    public ThirdPayBanklistData() {
        cmdID = HTTPConstant.CMD_THIRD_PAY_BANKLIST;
        subUrl = HTTPConstant.THIRD_PAY_BANKLIST_URL;

        sendType = "GET";
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        try {
            if (errcode == 0) {
                // This throws if "banklist" is missing or not an array, which leaves the list at
                // its earlier value.
                JSONArray jsonArray = jsonObject.getJSONArray("banklist");
                bankInfoArrayList = new ArrayList<>(jsonArray.length());

                BankInfo bankInfo;
                JSONObject bankJson;

                for (int i = 0; i < jsonArray.length(); i++) {
                    bankJson = jsonArray.getJSONObject(i);

                    bankInfo = new BankInfo();

                    // Only name and code are read, so banktype is never set here and keeps
                    // whatever BankInfo starts it at.
                    bankInfo.bankname = bankJson.getString("bankname");
                    bankInfo.bankcode = bankJson.getString("bankcode");

                    bankInfoArrayList.add(bankInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
