/*
 * Reads the balance of one wallet, named by walletcode, with a GET request. On errcode 0 it stores
 * the returned code and balance and also records them in the shared UedApp user info through
 * addWallet.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class MemberWalletData  extends BaseData {
    public MemberWalletData(){
        cmdID = HTTPConstant.CMD_MEMBER_WALLET;
        subUrl = HTTPConstant.MEMBER_WALLET_URL;
        sendType= "GET";
    }

    public String walletcode;//会员钱包
    public Double balance;//会员钱包金额
    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("walletcode", walletcode);
        return params;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        try {
            if(errcode==0){
                // walletcode is overwritten with the code the server returns, and that code is the
                // key passed to addWallet.
                walletcode = jsonObject.getString("walletcode");
                balance =jsonObject.getDouble("balance");
                UedApp.getInstance().userInfo.addWallet(walletcode,balance);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
