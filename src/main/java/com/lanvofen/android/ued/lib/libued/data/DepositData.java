/*
 * Starts a deposit. The caller sets mode, amount and banktype, and getRequestParams turns them
 * into strings on top of the base parameters. After the base class has parsed the reply,
 * setBackData copies the deposit and receiving-bank details into public fields, but only when
 * errcode is 0. Parsing stops at the first missing or mistyped key, so fields read after it keep
 * their earlier values.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：充值
 */
public class DepositData extends BaseData {
    public DepositData(){
        cmdID = HTTPConstant.CMD_DEPOSIT;
        subUrl = HTTPConstant.DEPOSIT_URL;
    }
    public int mode=4; //充值模式
    public float amount; //充值金额
    public int banktype; //充值银行卡类型

    /**
     * This field is not added to the request parameters by getRequestParams.
     */
    public String quickDepositBankCode;
    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("mode", Integer.toString(mode));
        // Float.toString always adds a decimal point, so 100 is sent as "100.0"; amounts of 10^7
        // or more are written out plainly, e.g. "10000000" rather than "1.0E7".
        params.put("amount", new BigDecimal(Float.toString(amount)).toPlainString());
        params.put("banktype", Integer.toString(banktype));

        return params;
    }

    public int depositid;
    public Double depositamount;
    public String bankcode;
    public int bankaccid;
    public String bankaccname;
    public String bankno;
    public String bankurl;
    public int transfermode;
    public String comments;
    public String bankaddress;
    public String transactionid;

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        // errcode is set by super.setBackData. A nonzero code skips parsing and leaves every field
        // as it was.
        if (errcode == 0) {
            try {
                depositid = jsonObject.getInt("depositid");
                transactionid= jsonObject.getString("transactionid");
                // depositamount is a boxed Double, so it stays null until a successful reply sets
                // it.
                depositamount = jsonObject.getDouble("depositamount");
                bankcode = jsonObject.getString("bankcode");
                bankaccid = jsonObject.getInt("bankaccid");
                bankaccname = jsonObject.getString("bankaccname");
                bankno = jsonObject.getString("bankno");
                bankurl = jsonObject.getString("bankurl");
                transfermode = jsonObject.getInt("transfermode");
                comments = jsonObject.getString("comments");
                bankaddress = jsonObject.getString("bankaddress");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
