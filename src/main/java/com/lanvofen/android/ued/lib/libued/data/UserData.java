/*
 * Requests member information as GET and fills a flat set of private profile, contact and limit
 * fields through the inherited two-argument toBean. On a zero errcode the object puts itself into
 * UedApp's userInfo, where UserInfo.getUserData returns it to other code. Until that happens,
 * getUserData supplies a blank instance. The accessors are plain get/set pairs with no checks.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * Member profile and limits from memberinfo, sent as GET. Every successful parse also becomes the
 * app-wide current user.
 */
public class UserData extends BaseData implements Cloneable {
    /**
     * In these profile fields the numbers stay 0 and the strings stay null until toBean or a
     * setter writes them.
     */
    private int coupons;
    private String realname;
    private String birthday;
    private int gender;
    private String lastlogin;
    private String password;

    /**
     * Limits come in min/max float pairs for deposit, withdrawal and alipay, and further down for
     * third-party pay, and no code here checks that min is below max.
     */
    private float mindeposit;
    private float maxdeposit;
    private float minwithdrawal;
    private float maxwithdrawal;
    private float minalipay;
    private float maxalipay;
    /**
     * Each boolean here sits beside a string on the same topic: ismobile with mobile, isemail with
     * email, and isthirdpay with thirdpayurl.
     */
    private boolean ismobile;
    private String mobile;
    private boolean isemail;
    private String email;
    private boolean isthirdpay;
    private String thirdpayurl;
    private float minthirdpay;
    private float maxthirdpay;
    private String address;
    private int thirdpaystatus;

    /**
     * Unlike the settings requests, this one sets sendType to GET after the command id and URL.
     */
    public UserData() {
        cmdID = HTTPConstant.CMD_USERINFO;
        subUrl = HTTPConstant.USERINFO_URL;

        sendType = "GET";
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        // toBean runs right after the base parse and before the errcode test, so it is called on
        // every reply, failed ones included.
        super.toBean(jsonObject, UserData.class);

        // Only a successful reply replaces the userData stored in UedApp with this object.
        if (errcode == 0) {
            // UedApp keeps this reference, not a copy, so later setter calls on this object show
            // through it, while a failed reply leaves the earlier stored object in place.
            UedApp.getInstance().userInfo.userData = this;
        }
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    /**
     * The password getter and setter only hold the string, and nothing in this class adds it to a
     * request.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    /**
     * Boolean getters are is plus the field name, which gives isIsmobile, isIsemail and
     * isIsthirdpay.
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

    public boolean isIsemail() {
        return isemail;
    }

    public void setIsemail(boolean isemail) {
        this.isemail = isemail;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isIsthirdpay() {
        return isthirdpay;
    }

    public void setIsthirdpay(boolean isthirdpay) {
        this.isthirdpay = isthirdpay;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getThirdpaystatus() {
        return thirdpaystatus;
    }

    public void setThirdpaystatus(int thirdpaystatus) {
        this.thirdpaystatus = thirdpaystatus;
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
