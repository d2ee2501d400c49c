/*
 * Requests third-party payment settings and fills a status code, a URL string and min and max
 * float amounts from the reply through the inherited toBean, passing this instance as target.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

public class SettingThirdpay extends BaseData {
    /**
     * Until toBean or a setter writes them, the numbers stay 0 and thirdpayurl stays null.
     */
    private int thirdpaystatus;
    private String thirdpayurl;
    private float minthirdpay;
    private float maxthirdpay;

    /**
     * sendType is left at its inherited value, unlike the bank-list requests, which set GET.
     */
    public SettingThirdpay() {
        subUrl = HTTPConstant.SETTING_THIRDPAY_URL;
        cmdID = HTTPConstant.CMD_SETTING_THIRDPAY;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        super.toBean(jsonObject, SettingThirdpay.class, this);
    }

    public int getThirdpaystatus() {
        return thirdpaystatus;
    }

    public void setThirdpaystatus(int thirdpaystatus) {
        this.thirdpaystatus = thirdpaystatus;
    }

    public String getThirdpayurl() {
        return thirdpayurl;
    }

    public void setThirdpayurl(String thirdpayurl) {
        this.thirdpayurl = thirdpayurl;
    }

    public float getMinthirdpay() {
        return minthirdpay;
    }

    public void setMinthirdpay(float minthirdpay) {
        this.minthirdpay = minthirdpay;
    }

    public float getMaxthirdpay() {
        return maxthirdpay;
    }

    public void setMaxthirdpay(float maxthirdpay) {
        this.maxthirdpay = maxthirdpay;
    }
}
