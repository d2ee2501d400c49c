/*
 * Static helpers that cache deposit, withdrawal and third-party payment settings on the app's
 * shared user-setting object. Each validate method returns that object when its loaded flag is
 * set. Otherwise it sends the matching request and returns null, so callers must handle null and
 * wait for the response. The response is then passed to the matching set method, which copies the
 * fields and sets the flag, so later validate calls return without a request.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.SettingDepositData;
import com.lanvofen.android.ued.lib.libued.data.SettingThirdpay;
import com.lanvofen.android.ued.lib.libued.data.SettingWithdrawalsData;

public class SettingDataHandle {

    /**
     * 验证充值时所用的一些信息
     */
    public static BaseSettingData validateDepositeSetting() {

        // A null result means the settings are not loaded yet and a request has just been sent.
        BaseSettingData settingData = null;
        if (!UedApp.getInstance().getUserSetting().isDepositeIsGot()) {
            HTTPClient.getClient().request(new SettingDepositData());
        } else {
            settingData = UedApp.getInstance().getUserSetting();
        }
        return settingData;
    }


    /**
     * 验证提现时所用的一些信息
     */
    public static BaseSettingData validateWithdrawalSetting() {

        BaseSettingData settingData = null;
        if (!UedApp.getInstance().getUserSetting().isWithdrawalIsGot()) {
            HTTPClient.getClient().request(new SettingWithdrawalsData());
        } else {
            settingData = UedApp.getInstance().getUserSetting();
        }

        return settingData;
    }


    /**
     * 验证第三方支付时所用的一些信息
     */
    public static BaseSettingData validateThirdSetting() {

        BaseSettingData settingData = null;
        if (!UedApp.getInstance().getUserSetting().isThirdpayIsGot()) {
            HTTPClient.getClient().request(new SettingThirdpay());
        } else {
            settingData = UedApp.getInstance().getUserSetting();
        }

        return settingData;
    }


    /**
     * Copies the deposit and Alipay minimum and maximum into the shared setting. Setting the flag
     * makes validateDepositeSetting return the object from now on.
     */
    public static void setDepositeSetting(SettingDepositData result) {
        UedApp.getInstance().getUserSetting().setDepositeIsGot(true);
        UedApp.getInstance().getUserSetting().setMindeposit(result.getMindeposit());
        UedApp.getInstance().getUserSetting().setMaxdeposit(result.getMaxdeposit());
        UedApp.getInstance().getUserSetting().setMinalipay(result.getMinalipay());
        UedApp.getInstance().getUserSetting().setMaxalipay(result.getMaxalipay());
    }

    /**
     * Besides the withdrawal limits, also copies the real name and mobile details that the
     * withdrawal flow reads.
     */
    public static void setWithdrawalSetting(SettingWithdrawalsData result) {
        UedApp.getInstance().getUserSetting().setWithdrawalIsGot(true);
        UedApp.getInstance().getUserSetting().setMinwithdrawal(result.getMinwithdrawal());
        UedApp.getInstance().getUserSetting().setMaxwithdrawal(result.getMaxwithdrawal());
        UedApp.getInstance().getUserSetting().setRealname(result.getRealname());
        UedApp.getInstance().getUserSetting().setIsmobile(result.isIsmobile());
        UedApp.getInstance().getUserSetting().setMobile(result.getMobile());
    }

    /**
     * Copies the third-party payment status, URL and limits, and marks them as loaded.
     */
    public static void setThirdSetting(SettingThirdpay result) {
        UedApp.getInstance().getUserSetting().setThirdpayIsGot(true);
        UedApp.getInstance().getUserSetting().setThirdpaystatus(result.getThirdpaystatus());
        UedApp.getInstance().getUserSetting().setThirdpayurl(result.getThirdpayurl());
        UedApp.getInstance().getUserSetting().setMinthirdpay(result.getMinthirdpay());
        UedApp.getInstance().getUserSetting().setMaxthirdpay(result.getMaxthirdpay());
    }
}
