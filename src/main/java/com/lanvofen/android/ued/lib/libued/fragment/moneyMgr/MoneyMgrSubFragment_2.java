/*
 * Runs the withdrawal panel, where the user types an amount, picks a bound bank card and submits
 * with the parent fragment's shared button. The Watcher checks each edit of the amount against the
 * minimum, the main-wallet balance and the maximum, and sets the alert text and the button's
 * state. A submit sends WithDrawalData. Its reply stores the transaction id and starts a
 * one-second timer that requests the status every fifth tick. Status replies move the progress bar
 * until status 4 or 5 stops polling and shows the result pane, and clickType decides what the next
 * button press does.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.AddMgrBankCardActivity_;
import com.lanvofen.android.ued.lib.libued.adapter.BankListAdapter;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.MemberBankInfo;
import com.lanvofen.android.ued.lib.libued.data.MemberBanklistData;
import com.lanvofen.android.ued.lib.libued.data.SettingWithdrawalsData;
import com.lanvofen.android.ued.lib.libued.data.WithDrawalData;
import com.lanvofen.android.ued.lib.libued.data.WithdrawalStatusData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1.NoBindPhone;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1.RechargeResultPan;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;
import com.lanvofen.android.ued.lib.libued.view.ProgressManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EFragment(resName = "money_subpannel_2")
public class MoneyMgrSubFragment_2 extends BaseMoneyMgrFragment implements AdapterView.OnItemSelectedListener, ISetSubmitBtn {

    private TextView alertText;

    private EditText takeCashView;

    private TextView chooseBankAlertText;

    private BankListAdapter adapter;

    private ProgressManager progressManager;

    /**
     * Number of steps in the progress bar; setStep goes from 0 (idle) to 4 (status 5, success).
     */
    final int totalStep = 4;
    /**
     * Seconds between status requests while polling.
     */
    final int interval = 5;

    private TextView waiting_pan;

    private Button mgrBankBtn;

    private Spinner bankSpinner;

    /**
     * Parsed amount from takeCashView; 0 when the field is empty or doesn't parse, which the
     * submit and button checks treat as "no amount".
     */
    private float curMoney;

    /**
     * Spinner position, used directly as the index into adapter when submitting.
     */
    private int curBank;

    /**
     * Both limits stay 0 until a cached or received setting is applied; while maxwithdrawal is 0,
     * the Watcher rejects every positive amount that reaches the maximum check.
     */
    private float minwithdrawal;

    private float maxwithdrawal;

    /**
     * Withdrawal id from the CMD_WITHDRAWAL reply, sent with every status request.
     */
    private int tranid;

    private View bankChooseTab;

    /**
     * Selects what submitBtnClick does: 1 submits a withdrawal, 2 opens phone binding, 3 resets
     * the panel for a new withdrawal.
     */
    private int clickType;

    /**
     * Active polling timer; null when not polling, so stopCheckStatus can be called any number of
     * times.
     */
    private Subscription subscription;

    private NoBindPhone noBindPhone;

    private RechargeResultPan resultPan;

    {
        // bank list, withdrawal, withdrawal status, withdrawal settings
        interestEventList = new int[]{
                HTTPConstant.CMD_MEMBERBANKLIST,
                HTTPConstant.CMD_WITHDRAWAL,
                HTTPConstant.CMD_WITHDRAWALSTATUS,
                HTTPConstant.CMD_SETTING_WITHDRAWALS
        };
    }

    /**
     * Views and the progress bar must exist before afterChangeView, which hides, shows and resets
     * them.
     */
    @Override
    protected void onLayoutChanged() {
        setProgressBar();
        setContent();
        afterChangeView();
        // A cached setting is used at once. A later CMD_SETTING_WITHDRAWALS reply replaces these
        // limits and refreshes the cache.
        BaseSettingData baseSettingData = SettingDataHandle.validateWithdrawalSetting();
        if (baseSettingData != null) {
            minwithdrawal = baseSettingData.getMinwithdrawal();
            maxwithdrawal = baseSettingData.getMaxwithdrawal();
        }
        setNeedToCancelFocusTextView(takeCashView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mgrBankBtn) {
            Intent intent = new Intent(mContext, AddMgrBankCardActivity_.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Runs the action chosen by clickType; with clickType 1 nothing is sent unless an amount is
     * set and the Watcher has hidden the alert.
     */
    @Override
    public void submitBtnClick() {
        if (clickType == 1) {
            takeCashView.clearFocus();
            if (curMoney == 0) {
                alertText.setVisibility(View.VISIBLE);
                alertText.setText("请输入金额");
            } else {
                // An invisible alert means the Watcher accepted the amount; a visible one leaves
                // the click with no effect.
                if (alertText.getVisibility() == View.INVISIBLE) {
                    // Disabled to block a second submit; the next httpEventHandler or
                    // errorEventHandler call enables it again.
                    setSubmitBtn(false);
                    try {
                        MemberBankInfo curBankInfo = (MemberBankInfo) adapter.getItem(curBank);
                        WithDrawalData dataToCommit = new WithDrawalData();
                        dataToCommit.amount = curMoney;
                        dataToCommit.bankaccid = curBankInfo.bankid;
                        // Step 1 is shown before the reply arrives. An error on CMD_WITHDRAWAL puts
                        // it back to 0.
                        progressManager.setStep(1);
                        HTTPClient.getClient().request(dataToCommit);
                        ProgressHUD.showStatus(mContext, "订单提交中..", false);
                    } catch (Exception e) {
                        setSubmitBtn(true);
                        progressManager.setStep(0);
                        ProgressHUD.showSuccess(mContext, ResourcesUtils.getString(R.string.commit_fail), true);
                    }
                    return;
                }
            }
        } else {
            if (clickType == 2) {
                gotoBindPhone();
            }
            if (clickType == 3) {
                reset();
            }
        }
    }

    /**
     * Every reply enables the submit button again before it is handled by command.
     */
    @Override
    public void httpEventHandler(int cmdID, BaseData param) {
        setSubmitBtn(true);
        if (cmdID == HTTPConstant.CMD_MEMBERBANKLIST) {
            // The list is cleared first so repeated CMD_MEMBERBANKLIST replies do not add duplicates.
            adapter.clear();
            adapter.addAll(((MemberBanklistData) param).banklist);
        } else if (cmdID == HTTPConstant.CMD_WITHDRAWAL) {
            tranid = ((WithDrawalData) param).withdrawalid;
            // Hides the input tab and shows the waiting animation while the withdrawal is
            // processed.
            bankChooseTab.setVisibility(View.GONE);
            handleWaitingPanAnim(true);
            ((MoneyManagerFragment) getParentFragment()).refreshData();
            ProgressHUD.destroyIfNeed(mContext);
            // The button now reads "再提一笔" and a press runs reset.
            setClicikType(3);
            startCheckStatus();
        } else if (cmdID == HTTPConstant.CMD_WITHDRAWALSTATUS) {
            WithdrawalStatusData statusData = (WithdrawalStatusData) param;
            // Statuses 2 and 3 only move the bar and polling goes on; 4 is failure (pane 0 with
            // the server remark); 5 is success (pane 1). Any other value changes nothing and
            // polling continues.
            switch (statusData.status) {
                case 2:
                    progressManager.setStep(2);
                    break;
                case 3:
                    progressManager.setStep(3);
                    break;
                case 4: {
                    stopCheckStatus();
                    handleWaitingPanAnim(false);
                    resultPan.showPane(0, statusData.transactionid,
                            statusData.remark);
                }
                break;
                case 5: {
                    progressManager.setStep(4);
                    stopCheckStatus();
                    handleWaitingPanAnim(false);
                    resultPan.showPane(1, statusData.transactionid, "");
                    callbackIfLoginFromOther();
                }
                break;
                default:
                    break;
            }

        } else if (cmdID == HTTPConstant.CMD_SETTING_WITHDRAWALS) {
            SettingWithdrawalsData settingData = (SettingWithdrawalsData) param;
            SettingDataHandle.setWithdrawalSetting(settingData);
            minwithdrawal = settingData.getMinwithdrawal();
            maxwithdrawal = settingData.getMaxwithdrawal();
        }
    }

    /**
     * Only when the app was entered through loginByOther: shows a message, then after 2 s finishes
     * the current activity and calls the callback registered under the withdrawal scheme with
     * result true.
     */
    void callbackIfLoginFromOther() {
        if (UedApp.getInstance().loginByOther) {
            showSuccess("提款成功,即将返回体育", false);
            Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                @Override
                public void onNext(Long aLong) {
                    if (UedApp.getInstance().getCurrentActivity() != null) {
                        UedApp.getInstance().getCurrentActivity().finish();
                    }
                    if (UedApp.getInstance().schemeMap.containsKey(ResourcesUtils.getString(R.string.scheme_withdrawal))) {
                        Map<String, Object> parameter = new HashMap<>();
                        parameter.put("result", true);
                        UedApp.getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_withdrawal)).call(parameter,null,false);
                    }
                }
            });
        }
    }

    // Ticks every second and polls the withdrawal status every "interval" seconds
    private void startCheckStatus() {
        // Kept in subscription so that stopCheckStatus, a status 4 or 5, a status error, an app
        // exception, reset or onDestroy can cancel it.
        subscription = Observable.timer(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // timer(0, 1, SECONDS) emits 0, 1, 2, … once a second, starting at once,
                        // so with interval = 5 a status request goes out at 0 s, 5 s, 10 s, and so
                        // on.
                        if (aLong % interval == 0) {
                            WithdrawalStatusData req = new WithdrawalStatusData();
                            req.tranid = tranid;
                            HTTPClient.getClient().request(req);
                        }
                    }
                });

    }

    private void stopCheckStatus() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * A withdrawal error puts the bar back to step 0 and lets the base class report it; a
     * status-request error shows the failure pane and ends polling. Other commands only enable the
     * button again.
     */
    @Override
    public void errorEventHandler(ErrorEvent errorEvent) {
        setSubmitBtn(true);
        if (errorEvent.cmdID == HTTPConstant.CMD_WITHDRAWAL) {
            progressManager.setStep(0);
            super.errorEventHandler(errorEvent);
        } else if (errorEvent.cmdID == HTTPConstant.CMD_WITHDRAWALSTATUS) {
            resultPan.showPane(0, "", errorEvent.getErrMsg());
            stopCheckStatus();
            handleWaitingPanAnim(false);
        }

    }

    /**
     * Stops polling so no further status requests go out after an app exception.
     */
    @Override
    public void appExceptionHandler(AppExceptionEvent e) {
        super.appExceptionHandler(e);
        stopCheckStatus();
        setSubmitBtn(true);
    }

    /**
     * Cancels the timer so it stops sending status requests once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCheckStatus();
    }

    /**
     * Without a bound mobile number the withdrawal UI is hidden and the bind-phone panel fills the
     * container's measured height; otherwise the bank list is requested and the panel is reset.
     */
    @Override
    public void afterChangeView() {
        if (!UedApp.getInstance().userInfo.getUserData().isIsmobile()) {
            bankChooseTab.setVisibility(View.GONE);
            progressManager.getView().setVisibility(View.GONE);
            resultPan.hidePane();
            noBindPhone.showPanWidthNoBindPhone(parentFragment.getViewManager().getContainer().getMeasuredHeight(), 0);
        } else {
            noBindPhone.hidePan();
            HTTPClient.getClient().request(new MemberBanklistData());
            reset();
        }
    }

    /**
     * Returns the panel to its input state. Clearing takeCashView runs the Watcher, which sets
     * curMoney to 0, shows the balance alert and disables the button that setClicikType(1) has
     * just enabled.
     */
    private void reset() {
        stopCheckStatus();
        setClicikType(1);
        bankChooseTab.setVisibility(View.VISIBLE);
        progressManager.getView().setVisibility(View.VISIBLE);
        resultPan.hidePane();
        progressManager.setStep(0);
        curBank = 0;
        curMoney = 0;
        takeCashView.setText("");
        bankSpinner.setSelection(curBank);
        bankChooseTab.setVisibility(View.VISIBLE);
        handleWaitingPanAnim(false);
    }

    private void setProgressBar() {
        progressManager = new ProgressManager(mView.findViewById(R.id.take_cash_progress_bar), totalStep, "title_", "step_container_");
    }

    private void setContent() {
        takeCashView = (EditText) mView.findViewById(R.id.take_cash_money);
        takeCashView.addTextChangedListener(new Watcher());
        mgrBankBtn = (Button) mView.findViewById(R.id.mgrBankBtn);
        mgrBankBtn.setOnClickListener(this);
        bankSpinner = (Spinner) mView.findViewById(R.id.bank_type_choose_2);
        ArrayList<MemberBankInfo> list = new ArrayList<>();
        adapter = new BankListAdapter(mContext, list);
        adapter.showBankNum = true;
        bankSpinner.setAdapter(adapter);
        bankSpinner.setOnItemSelectedListener(this);
        bankChooseTab = mView.findViewById(R.id.tab_1);
        bankChooseTab.setOnClickListener(this);
        waiting_pan = (TextView) mView.findViewById(R.id.waiting_text);
        alertText = (TextView) mView.findViewById(R.id.take_cash_alert_text);
        chooseBankAlertText = (TextView) mView.findViewById(R.id.chose_bank_alert_text);
        noBindPhone = new NoBindPhone(mView.findViewById(R.id.no_bind_phone_tips), this);
        resultPan = new RechargeResultPan(mView.findViewById(R.id.result_pane), this, "提款成功", "提款失败");
    }

    /**
     * Acts only when the left compound drawable is an AnimationDrawable; otherwise the visibility
     * of waiting_pan is left unchanged.
     */
    private void handleWaitingPanAnim(boolean show) {
        Drawable[] drawables = waiting_pan.getCompoundDrawables();
        if (drawables != null && drawables.length > 0 && drawables[0] instanceof AnimationDrawable) {
            if (show) {
                waiting_pan.setVisibility(View.VISIBLE);
                ((AnimationDrawable) drawables[0]).start();
            } else {
                waiting_pan.setVisibility(View.GONE);
                ((AnimationDrawable) drawables[0]).stop();
            }
        }
    }

    /**
     * The button is enabled only when an amount is set and the Watcher has hidden the alert.
     */
    public void checkBtnEnable() {
        if (curMoney == 0 || alertText.getVisibility() == View.VISIBLE) {
            setSubmitBtn(false);
        } else {
            setSubmitBtn(true);
        }
    }

    /**
     * Rewrites the amount with two decimals, rounded down: "12.345" becomes "12.34" and "100"
     * becomes "100.00". The new text runs the Watcher again, so curMoney takes the shown value.
     */
    @Override
    protected void textViewlossFocus() {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        takeCashView.setText(df.format(curMoney));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        curBank = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks in fixed order: zero, below the minimum, above the main-wallet balance, above the
     * maximum. For example, with a minimum of 100, a maximum of 50000 and a balance of 300, 50
     * gives the minimum message, 400 gives "insufficient balance" and 200 hides the alert.
     */
    private class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().equals("")) {
                curMoney = 0;
            } else {
                try {
                    // Text that doesn't parse, such as a lone ".", is treated as 0.
                    curMoney = Float.parseFloat(s.toString());
                } catch (Exception e) {
                    curMoney = 0;
                }
            }
            if (curMoney == 0) {
                alertText.setVisibility(View.VISIBLE);
                // With no amount, the alert shows the main-wallet balance in green, formatted into
                // the string resource.
                String balance_text = "<font color='#41bc85'>" + getString(R.string.money_subpan_2_word_27, UedApp.getInstance().userInfo.getWallet("main")) + "</font>";
                alertText.setText(Html.fromHtml(balance_text));
                checkBtnEnable();
            } else if (curMoney < minwithdrawal) {
                alertText.setVisibility(View.VISIBLE);
                alertText.setText("单笔提款金额不能小于" + minwithdrawal);
                checkBtnEnable();
            } else if (curMoney > UedApp.getInstance().userInfo.getWallet("main")) {
                alertText.setVisibility(View.VISIBLE);
                alertText.setText("中心钱包余额不足");
                checkBtnEnable();
            } else if (curMoney > maxwithdrawal) {
                alertText.setVisibility(View.VISIBLE);
                alertText.setText("单笔提款金额不能超过" + maxwithdrawal);
                checkBtnEnable();
            } else {
                alertText.setVisibility(View.INVISIBLE);
                checkBtnEnable();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * The submit button belongs to the parent fragment; both overloads pass straight through to
     * it.
     */
    @Override
    public void setSubmitBtn(Boolean showBtn, String btnLable) {
        parentFragment.setSubmitBtn(showBtn, btnLable);
    }

    @Override
    public void setSubmitBtn(Boolean enabled) {
        parentFragment.setSubmitBtn(enabled);
    }


    /**
     * Only types 1 and 3 change the button label; any other value, such as 2, is just stored for
     * submitBtnClick.
     */
    @Override
    public void setClicikType(int type) {
        this.clickType = type;
        if (clickType == 1) {
            setSubmitBtn(true, "确认提款");
        }
        if (clickType == 3) {
            setSubmitBtn(true, "再提一笔");
        }
    }
}
