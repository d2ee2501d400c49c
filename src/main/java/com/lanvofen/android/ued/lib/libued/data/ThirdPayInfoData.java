/*
 * Sends a GET request and, on errcode 0, stores the reply's integer depositid.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 获取最近一次存款信息
 */
public class ThirdPayInfoData extends BaseData {

    public int depositid;

    public ThirdPayInfoData() {
        subUrl = HTTPConstant.THIRD_PAY_INFO_URL;
        sendType = "GET";
        cmdID = HTTPConstant.CMD_THIRD_PAY_INFO;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        // The unbraced if covers the whole try, so on a nonzero errcode or a missing key depositid
        // keeps its prior value, which is 0 on a new object.
        if (errcode == 0)
            try {
                depositid = jsonObject.getInt("depositid");

            } catch (Exception e) {
                e.printStackTrace();
            }

    }

}
