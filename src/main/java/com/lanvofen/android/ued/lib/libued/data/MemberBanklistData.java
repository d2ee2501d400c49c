/*
 * Fetches the member's saved bank cards. Once the base class reports errcode 0, it builds banklist
 * from the reply's banklist array, one MemberBankInfo per entry, including banktype, bankcode and
 * bankname inherited from BankInfo.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：查询会员银行卡
 */
public class MemberBanklistData extends BaseData {
    public MemberBanklistData(){
        cmdID = HTTPConstant.CMD_MEMBERBANKLIST;
        subUrl = HTTPConstant.MEMBERBANKLIST_URL;
    }


    public ArrayList<MemberBankInfo> banklist;

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        if (errcode == 0) {
            try {
                JSONArray lst = jsonObject.getJSONArray("banklist");
                 // banklist is replaced on each successful reply and stays null if the array is
                 // missing. If an entry lacks a key, the list keeps only the cards before it.
                 banklist = new ArrayList<>(lst.length());
                for(int i=0; i<lst.length(); i++) {
                    JSONObject bankJson = lst.getJSONObject(i);
                    MemberBankInfo info = new MemberBankInfo();
                    info.bankid = bankJson.getInt("bankid");
                    info.banktype = bankJson.getInt("banktype");
                    info.bankcode = bankJson.getString("bankcode");
                    info.bankname = bankJson.getString("bankname");
                    info.accountname = bankJson.getString("accountname");
                    info.accountno = bankJson.getString("accountno");
                    info.bankaddress = bankJson.getString("bankaddress");
                    banklist.add(info);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
