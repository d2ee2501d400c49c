/*
 * Requests deposit settings and fills four float limits, min and max for deposit and for alipay,
 * from the reply through the inherited toBean.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

public class SettingDepositData extends BaseData {
    /**
     * These private fields stay 0 until toBean or a setter writes them.
     */
    private float mindeposit;
    private float maxdeposit;
    private float minalipay;
    private float maxalipay;

    public SettingDepositData() {
        subUrl = HTTPConstant.SETTING_DEPOSIT_URL;
        cmdID = HTTPConstant.CMD_SETTING_DEPOSIT;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        // Unlike the two-argument toBean calls in UserData and ViewMessageData, this call passes
        // the instance itself along with the class.
        super.toBean(jsonObject, SettingDepositData.class, this);
    }

    public float getMindeposit() {
        return mindeposit;
    }

    public void setMindeposit(float mindeposit) {
        this.mindeposit = mindeposit;
    }

    public float getMaxdeposit() {
        return maxdeposit;
    }

    public void setMaxdeposit(float maxdeposit) {
        this.maxdeposit = maxdeposit;
    }

    public float getMinalipay() {
        return minalipay;
    }

    public void setMinalipay(float minalipay) {
        this.minalipay = minalipay;
    }

    public float getMaxalipay() {
        return maxalipay;
    }

    public void setMaxalipay(float maxalipay) {
        this.maxalipay = maxalipay;
    }
}
