/*
 * Serves as the base for the deposit-type handlers of MoneyMgrSubFragment_1. It holds the shared
 * result panel, phone-binding tip, progress bar, recharge limits and bank list, and sends button
 * state to the parent MoneyManagerFragment. The steps of the deposit flow (requestBankList,
 * nomalHandle, rechargeOnceAgain and others) do nothing here. init starts with requestBankList,
 * and a CMD_USERINFO response leads to changeToCurrentDepositType, which resets the button and
 * runs nomalHandle. setClicikType keeps the button label and clicikType in step, and
 * submitBtnClick acts on that type.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.Intent;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.BaseFragmentActivity;
import com.lanvofen.android.ued.lib.libued.activity.BaseModifyActivity;
import com.lanvofen.android.ued.lib.libued.activity.ModifyPhoneActivity_;
import com.lanvofen.android.ued.lib.libued.data.BankInfo;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.SafeBankListData;
import com.lanvofen.android.ued.lib.libued.data.SettingDepositData;
import com.lanvofen.android.ued.lib.libued.data.SettingThirdpay;
import com.lanvofen.android.ued.lib.libued.data.ThirdPayBanklistData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.ISetSubmitBtn;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyManagerFragment;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.SettingDataHandle;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;
import com.lanvofen.android.ued.lib.libued.viewManager.MoneyMgrBgAnimateManger;
import com.lanvofen.android.ued.lib.libued.widget.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class BaseDepositHandler implements TimeCountUtil.OnTimeCountCallBackListener,
        MoneyMgrBgAnimateManger.AnimationEndListener, ISetSubmitBtn {

    protected MoneyMgrSubFragment_1 fragment;
    protected RechargeResultPan resultPan;
    protected NoBindPhone noBindPhone;
    protected View progressBar;
    protected View panContent;

    protected ArrayList<BankInfo> bankList;
    public float minRecharge;//最小充值额度
    public float maxRecharge;//最大充值额度
    protected float minalipay;//支付宝最小充值额度
    protected float maxalipay;//支付宝最大充值额度
    protected String url;
    protected boolean gooutCounting;// 超时显示状态
    protected boolean checkCounting;
    protected int gooutCounter;//超时时间计数器
    protected int timeCounter;
    final int gooutTime = 3;
    /**
     * This is the container height captured once in the constructor. getCurHeight falls back to it
     * until changeContentHeight records a height.
     */
    protected int orgHeight;
    protected int curHeight;
    protected long lastWaitingTime;
    protected int handlerType = 0;
    /**
     * Set by setClicikType and read by submitBtnClick. In this class only the value 2 (bind phone)
     * triggers an action on click.
     */
    int clicikType;

    private ViewWrapper viewWrapper;

    /**
     * The fragment's view must already exist, because every panel is looked up from
     * fragment.getView() here.
     */
    public BaseDepositHandler(MoneyMgrSubFragment_1 fragment) {
        this.fragment = fragment;
        panContent = fragment.getView().findViewById(R.id.pan_content);
        progressBar = fragment.getView().findViewById(R.id.recharge_progress_bar);
        viewWrapper = new ViewWrapper(fragment.getContainer());
        orgHeight = viewWrapper.getMeasuredHeight();

        resultPan = new RechargeResultPan(fragment.getView().findViewById(R.id.recharge_result_pan), fragment);
        // 未绑定手机
        noBindPhone = new NoBindPhone(fragment.getView().findViewById(R.id.no_bind_phone_tips), this);
    }

    public void init() {
        requestBankList();
    }


    public void changeToCurrentDepositType() {
        setSubmitBtn(true, "开始充值");
        noBindPhone.hidePan();
        nomalHandle();
    }

    /**
     * 由其他应用跳转登录时，存款成功后延迟关闭当前页面并回调对应的scheme
     */
    void callbackIfLoginFromOther() {
        if (UedApp.getInstance().loginByOther) {
            ((BaseFragmentActivity) fragment.getActivity()).showSuccess("存款成功,即将返回体育", false);
            // The timer emits once after 2000 ms. The current activity is read again when it
            // fires, so whichever activity is in front at that moment is the one finished.
            Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                @Override
                public void onNext(Long aLong) {
                    if (UedApp.getInstance().getCurrentActivity() != null) {
                        UedApp.getInstance().getCurrentActivity().finish();
                    }
                    // The deposit scheme callback runs only if one is registered under the
                    // scheme_deposite key. It receives a map with result set to true.
                    if (UedApp.getInstance().schemeMap.containsKey(ResourcesUtils.getString(R.string.scheme_deposite))) {
                        Map<String, Object> parameter = new HashMap<>();
                        parameter.put("result", true);
                        UedApp.getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_deposite))
                                .call(parameter, null, false);
                    }
                }
            });
        }
    }

    protected void nomalHandle() {

    }

    public void replaceCurrentDepositType() {

    }

    public void rechargeOnceAgain() {

    }

    public void pause() {
        // Only the pause flag of the shared TimeCountUtil instance changes; reStart clears it
        // again.
        TimeCountUtil.getInstance().setPause(true);
    }

    public void reStart() {
        TimeCountUtil.getInstance().setPause(false);
    }

    /**
     * noBindPhone is cleared here. reset and changeToCurrentDepositType both dereference it, so
     * neither may run after destroy.
     */
    public void destroy() {
        TimeCountUtil.getInstance().destroy();
        noBindPhone = null;
    }

    public void submitBtnClick() {
        if (clicikType == 2) {
            // 绑定手机
            Intent intent = new Intent(fragment.getActivity(), ModifyPhoneActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_PHONE);
            // The request code TASK_BIND_PHONE lets the fragment's activity-result handling
            // recognise the bind-phone result.
            fragment.startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
        }
    }

    //==========充值逻辑==========//
    protected void requestBankList() {

    }

    protected void reset() {
        // Any handler that overrides reset relies on this to hide the phone-binding tip.
        noBindPhone.hidePan();
    }
    //=================//

    protected static class TimeNoteVO {

        public int isOver = 1;

        public long lastTime = 0;

        public int waitingTime = 0;

        public String bankCardInfo = "";

        public String url;

        public int lastThirdpayOrderNum = -1;
        public String quickDepositBankCode; // 用户选择的bankcode
    }

    public void httpEventHandler(int cmdID, BaseData baseData) {
        // The fragment's loading state is dismissed first, for every command, including ones not
        // matched below.
        fragment.dismiss();
        if (cmdID == HTTPConstant.CMD_THIRD_PAY_BANKLIST || cmdID == HTTPConstant.CMD_ATM_BANKLIST) {
            // Each cast assumes the payload type matches the command. Both bank-list commands
            // replace bankList with the list from the response.
            ThirdPayBanklistData data = (ThirdPayBanklistData) baseData;
            bankList = data.bankInfoArrayList;
        } else if (cmdID == HTTPConstant.CMD_USERINFO) {
            changeToCurrentDepositType();
        } else if (cmdID == HTTPConstant.CMD_SAFEBANKLIST) {
            SafeBankListData data = (SafeBankListData) baseData;
            bankList = data.bankInfoArrayList;
        } else if (cmdID == HTTPConstant.CMD_SETTING_DEPOSIT) {
            SettingDepositData data = (SettingDepositData) baseData;
            // The deposit settings are stored in SettingDataHandle before the limits are copied
            // into this handler. The Alipay limits stay separate from the general ones.
            SettingDataHandle.setDepositeSetting(data);
            minRecharge = data.getMindeposit();
            maxRecharge = data.getMaxdeposit();
            minalipay = data.getMinalipay();
            maxalipay = data.getMaxalipay();
        } else if (cmdID == HTTPConstant.CMD_SETTING_THIRDPAY) {
            SettingThirdpay data = (SettingThirdpay) baseData;
            SettingDataHandle.setThirdSetting(data);
            // This overwrites the limits set by CMD_SETTING_DEPOSIT, so whichever of
            // CMD_SETTING_DEPOSIT and CMD_SETTING_THIRDPAY arrives last decides minRecharge and
            // maxRecharge.
            minRecharge = data.getMinthirdpay();
            maxRecharge = data.getMaxthirdpay();
        }
    }

    public void errorEventHandler(ErrorEvent errorEvent) {
        // After an error the submit button is enabled again, so the user can retry.
        setSubmitBtn(true);
        fragment.dismiss();
    }

    public void appExceptionHandler(AppExceptionEvent appExceptionEvent) {
        setSubmitBtn(true);
        fragment.dismiss();
    }

    @Override
    public void onTimeCountCallBackListener() {

    }

    public ArrayList<BankInfo> getBankList() {
        // The list is created lazily, so callers never get null before a bank list arrives. A
        // later response replaces the reference, so a list returned earlier is not updated.
        if (bankList == null)
            bankList = new ArrayList<>();

        return bankList;
    }

    @Override
    public void setSubmitBtn(Boolean active, String value) {
        ((MoneyManagerFragment) fragment.getParentFragment()).setSubmitBtn(active, value);
    }

    @Override
    public void setSubmitBtn(Boolean active) {
        ((MoneyManagerFragment) fragment.getParentFragment()).setSubmitBtn(active);
    }

    @Override
    public void setClicikType(int type) {
        clicikType = type;

        // Values 1, 2 and 3 each set a label and enable the button. Any other value is still
        // stored but leaves the button unchanged.
        switch (type) {
            case 1:// 开始充值
                setSubmitBtn(true, "开始充值");
                break;

            case 2:// 去绑定
                setSubmitBtn(true, "去绑定");
                break;

            case 3:// 再充一笔
                setSubmitBtn(true, "再充一笔");
                break;
        }
    }

    protected void afterAnimationEnd() {
    }

    protected void changeContentHeight(int height) {
        // The height is recorded before the background animation starts, with this handler as its
        // end listener. onAnimationEnd does nothing in this class.
        curHeight = height;
        MoneyMgrBgAnimateManger.getInstance().showAnimation(height, this);
    }

    public int getCurHeight() {
        // Zero means no height has been recorded yet. Before any change this returns orgHeight;
        // after changeContentHeight(600) it returns 600.
        return curHeight == 0 ? orgHeight : curHeight;
    }

    @Override
    public void onAnimationEnd() {

    }
}
