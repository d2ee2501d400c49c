/*
 * Requests withdrawal settings and fills min and max withdrawal amounts, a status code, a real
 * name, a boolean flag and a mobile string through the inherited toBean, with this instance as
 * target.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 提款设置数据处理
 */
public class SettingWithdrawalsData extends BaseData {
    /**
     * All six fields are private, so other classes reach them through the getters below, which
     * return 0, false or null until the fields are filled.
     */
    private float minwithdrawal;
    private float maxwithdrawal;
    private int withdrawalstatus;
    private String realname;
    private boolean ismobile;
    private String mobile;

    /**
     * Only the URL and command id are set here, and the request method stays at the inherited
     * sendType.
     */
    public SettingWithdrawalsData() {
        subUrl = HTTPConstant.SETTING_WITHDRAWALS_URL;
        cmdID = HTTPConstant.CMD_SETTING_WITHDRAWALS;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        super.toBean(jsonObject, SettingWithdrawalsData.class, this);
    }

    public float getMinwithdrawal() {
        return minwithdrawal;
    }

    public void setMinwithdrawal(float minwithdrawal) {
        this.minwithdrawal = minwithdrawal;
    }

    public float getMaxwithdrawal() {
        return maxwithdrawal;
    }

    public void setMaxwithdrawal(float maxwithdrawal) {
        this.maxwithdrawal = maxwithdrawal;
    }

    public int getWithdrawalstatus() {
        return withdrawalstatus;
    }

    public void setWithdrawalstatus(int withdrawalstatus) {
        this.withdrawalstatus = withdrawalstatus;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Getter and setter names keep the field name verbatim after is, get or set, so ismobile gives
     * isIsmobile and setIsmobile.
     */
    public boolean isIsmobile() {
        return ismobile;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
