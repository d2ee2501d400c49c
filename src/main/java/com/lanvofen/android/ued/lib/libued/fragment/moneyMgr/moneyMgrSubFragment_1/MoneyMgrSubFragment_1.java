/*
 * Runs the recharge page: a radio bar picks one of three deposit handlers, a spinner lists that
 * handler's banks, and a text field takes the amount. Switching type hides the content and plays a
 * background height animation. Only when the animation ends does the chosen handler become current
 * and the spinner get refilled. Every edit of the amount or change of bank reruns validata, which
 * parses curMoney, checks it against limits, sets the progress step and enables or disables the
 * parent's submit button. Network replies, errors and lifecycle calls go to the current handler,
 * and the handlers read state back through the public getters.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.adapter.BankListAdapter;
import com.lanvofen.android.ued.lib.libued.data.BankInfo;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyManagerFragment;
import com.lanvofen.android.ued.lib.libued.view.ProgressManager;
import com.lanvofen.android.ued.lib.libued.viewManager.MoneyMgrBgAnimateManger;
import com.lanvofen.android.ued.lib.libued.widget.ViewWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The class is its own radio-bar and animation listener, so a type switch runs
 * onChekedChangeStart, then onCheckedChangeEnd, then onAnimationEnd, in that order.
 */
@EFragment(resName = "money_subpannel_1")
public class MoneyMgrSubFragment_1 extends BaseMoneyMgrFragment implements CustomRadioBar.OnCheckedChange, MoneyMgrBgAnimateManger.AnimationEndListener {
    @ViewById(resName = "sub_pan_main_content")
    View sub_pan_main_content;
    @ViewById(resName = "bank_type_choose")
    Spinner bankSpinner;
    @ViewById(resName = "recharge_money")
    TextView moneyText;
    @ViewById(resName = "recharge_alert_text")
    TextView rechargeAlertText;

    private CustomRadioBar radioBar;

    private ProgressManager progressManager;
    private BankListAdapter bankAdpater;
    /**
     * Holds ThirdpayHandler, QuickHandler and AmtHandler at indexes 0, 1 and 2; curType and the
     * bank-list routing in httpEventHandler rely on this order.
     */
    private ArrayList<BaseDepositHandler> depositHandlers;

    /**
     * Index into depositHandlers for the type last chosen; it changes when the radio change ends,
     * before curDepositHandler follows.
     */
    private int curType;
    /**
     * Stays null after afterChangeView until the first switch animation ends in changeHandler.
     */
    private BaseDepositHandler curDepositHandler;

    /**
     * Last amount parsed by validata; 0 stands for empty or unparsable text.
     */
    private float curMoney;

    private ViewWrapper viewWrapper;
    public MoneyMgrSubFragment_1() {
        // Command IDs this fragment listens for. httpEventHandler sends the three bank-list replies
        // to a fixed handler and every other ID to the current handler.
        interestEventList = new int[]{
                HTTPConstant.CMD_SETTING_DEPOSIT,
                HTTPConstant.CMD_SETTING_THIRDPAY,
                HTTPConstant.CMD_THIRD_PAY_BANKLIST,
                HTTPConstant.CMD_ATM_BANKLIST,
                HTTPConstant.CMD_DEPOSIT,
                HTTPConstant.CMD_BANKACCOUNT,
                HTTPConstant.CMD_AMT_DEPOSIT,
                HTTPConstant.CMD_DEPOSIT_STATUS,
                HTTPConstant.CMD_THIRD_PAY_INFO,
                HTTPConstant.CMD_USERINFO,
                HTTPConstant.CMD_SAFEBANKLIST};
    }


    @Override
    protected void onLayoutChanged() {
        setContent();
        afterChangeView();
    }

    /**
     * Must run before afterChangeView, which uses progressManager, radioBar and the handlers built
     * here.
     */
    private void setContent() {
        progressManager = new ProgressManager(mView.findViewById(R.id.recharge_progress_bar), totalStep, "title_", "step_container_");
        radioBar = new CustomRadioBar(mView.findViewById(R.id.radio_bar), R.array.money_choose_type_arr);
        radioBar.setCheckedChangeListener(this);

        depositHandlers = new ArrayList<>(3);
        depositHandlers.add(new ThirdpayHandler(this));
        depositHandlers.add(new QuickHandler(this));
        depositHandlers.add(new AmtHandler(this));

        // The spinner starts with handler 0's bank list, matching curType 0.
        bankAdpater = new BankListAdapter(mContext, depositHandlers.get(0).getBankList());
        bankSpinner = (Spinner) mView.findViewById(R.id.bank_type_choose);
        bankSpinner.setAdapter(bankAdpater);

        // Each edit of the amount reruns validata through MoneyWatcher.
        moneyText.addTextChangedListener(new MoneyWatcher());

        viewWrapper = new ViewWrapper(parentFragment.getViewManager().getContainer());

        setNeedToCancelFocusTextView(moneyText);

        // Alipay limits depend on the selected bank, so a new bank choice revalidates the current
        // amount.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validata(moneyText.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Resets the page to type 0 with no current handler, an empty amount and step 0, then
     * reinitialises each of the three handlers.
     */
    @Override
    public void afterChangeView() {
        curDepositHandler = null;
        curType = 0;
        curMoney = 0;
        moneyText.setText("");
        progressManager.setStep(0);
        radioBar.changeCheck(curType, false);
        parentFragment.getViewManager().setCursorImgLevel(1);

        for (int i = 0; i < 3; i++) {
            depositHandlers.get(i).init();
        }
    }

    /**
     * The current handler gets the same call it gets when the user switches away from its type.
     */
    @Override
    public void changedView() {
        if (curDepositHandler != null) {
            curDepositHandler.replaceCurrentDepositType();
        }
    }

    /**
     * Steps run 0 to 3; validata sets 0 for an invalid or empty amount and 3 (totalStep - 1) for a
     * valid one.
     */
    final int totalStep = 4;

    @Override
    public void httpEventHandler(int cmdID, BaseData data) {
        // Bank-list replies go to their own handler even when it is not selected:
        // CMD_THIRD_PAY_BANKLIST to 0, CMD_ATM_BANKLIST to 2, CMD_SAFEBANKLIST to 1. The spinner
        // is refilled only when that handler is the current one.
        int typeIdx = -1;
        if (cmdID == HTTPConstant.CMD_THIRD_PAY_BANKLIST) {
            typeIdx = 0;
        }
        if (cmdID == HTTPConstant.CMD_ATM_BANKLIST) {
            typeIdx = 2;
        }
        if (cmdID == HTTPConstant.CMD_SAFEBANKLIST) {
            typeIdx = 1;
        }
        if (typeIdx != -1) {
            depositHandlers.get(typeIdx).httpEventHandler(cmdID, data);

            // The spinner is refilled only when the reply's handler is the selected type and some
            // handler is current.
            if (curType == typeIdx && curDepositHandler != null) {
                bankAdpater.clear();
                bankAdpater.addAll(curDepositHandler.getBankList());
                bankSpinner.setSelection(0);
            }
        } else {
            curDepositHandler.httpEventHandler(cmdID, data);
        }
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        super.errorEventHandler(event);
        if (curDepositHandler != null) {
            curDepositHandler.errorEventHandler(event);
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        super.appExceptionHandler(event);
        if (curDepositHandler != null) {
            curDepositHandler.appExceptionHandler(event);
        }
    }

    /**
     * Submit is enabled only for a nonzero amount with no limit alert showing; for example, an
     * empty field or a rejected amount leaves it disabled.
     */
    void checkBtnEnable() {
        if (curMoney != 0f && rechargeAlertText.getVisibility() != View.VISIBLE) {
            ((MoneyManagerFragment) getParentFragment()).setSubmitBtn(true);
        } else {
            ((MoneyManagerFragment) getParentFragment()).setSubmitBtn(false);
        }
    }

    /**
     * Lifecycle calls reach only the current handler; the other two get none.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (curDepositHandler != null) {
            curDepositHandler.destroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (curDepositHandler != null) {
            curDepositHandler.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (curDepositHandler != null) {
            curDepositHandler.reStart();
        }
    }

    /**
     * Called only from onAnimationEnd. Clearing the amount fires MoneyWatcher, so validata runs
     * with 0, which resets the step and disables submit before the new handler takes over.
     */
    private void changeHandler() {
        curDepositHandler = depositHandlers.get(curType);
        bankAdpater.clear();
        Log.d("list   ", curDepositHandler.getBankList().toString());
        bankAdpater.addAll(curDepositHandler.getBankList());
        bankSpinner.setSelection(0);
        moneyText.setText("");
        curDepositHandler.changeToCurrentDepositType();
        sub_pan_main_content.setVisibility(View.VISIBLE);
    }

    /**
     * The cursor image takes level 1 for type 0 and level 0 for the other two. The old handler is
     * told to step aside, and the animation height is read from the newly chosen handler.
     */
    @Override
    public void onChekedChangeStart(int idx) {
        if (idx == 0) {
            parentFragment.getViewManager().setCursorImgLevel(1);
        } else {
            parentFragment.getViewManager().setCursorImgLevel(0);
        }
        sub_pan_main_content.setVisibility(View.INVISIBLE);
        if (curDepositHandler != null) {
            curDepositHandler.replaceCurrentDepositType();
        }
        Log.d("idx    ", "" + idx);
        targetHeight = depositHandlers.get(idx).getCurHeight();
        Log.d("targetHeight    ", "" + targetHeight);
    }

    /**
     * The animation reports back to this object, so onAnimationEnd and then changeHandler follow.
     */
    @Override
    public void onCheckedChangeEnd(int idx) {
        curType = idx;
        Log.d("curType   ", "" + curType);
        MoneyMgrBgAnimateManger.getInstance().showAnimation(targetHeight, this);
    }

    private class MoneyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validata(s);

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Truncates to two decimals, so 12.349 becomes "12.34" and 0 becomes "0.00". It cuts the
     * float's shortest decimal form, so 0.29 stays "0.29". setText fires MoneyWatcher, which runs
     * validata on the formatted text.
     */
    @Override
    protected void textViewlossFocus() {
        if (moneyText == null) return; // the page's views are gone: it is being left
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        moneyText.setText(df.format(new BigDecimal(Float.toString(curMoney))));
    }

    /**
     * Delegates to curDepositHandler, so it relies on a switch having completed.
     */
    @Override
    public void submitBtnClick() {
        curDepositHandler.submitBtnClick();
    }

    public float getCurMoney() {
        return curMoney;
    }

    /**
     * Returns the spinner's selected item as a BankInfo, or null when nothing is selected.
     */
    public BankInfo getCurBank() {
        return (BankInfo) bankSpinner.getSelectedItem();
    }

    public void setProgressStep(int step) {
        progressManager.setStep(step);
    }

    public View getContainer() {
        return parentFragment.getViewManager().getContainer();
    }

    /**
     * Resets the bank to the first entry and clears the amount, which revalidates to 0, before the
     * handler restarts its own flow.
     */
    public void rechargeOnceAgain() {
        bankSpinner.setSelection(0);
        moneyText.setText("");
        curDepositHandler.rechargeOnceAgain();
    }

    @Override
    public void onAnimationEnd() {
        changeHandler();
    }


    /**
     * Empty or unparsable text counts as 0. The alert is hidden first so that checkBtnEnable sees
     * only this pass's result. The limits are those of the type shown, whose handler becomes
     * current only when a switch animation ends.
     */
    public void validata(CharSequence s) {
        if (s.toString().equals("")) {
            curMoney = 0;
        } else {
            try {
                curMoney = Float.parseFloat(s.toString());
            } catch (Exception e) {
                curMoney = 0;
            }
        }
        // Limits come from the handler at curType, which during a switch animation differs from
        // curDepositHandler.
        BaseDepositHandler depositHandler = depositHandlers.get(curType);
        rechargeAlertText.setVisibility(View.INVISIBLE);
        boolean isAlipay = false;
        // The selected bank counts as Alipay when its bankcode equals "ALIPAY", ignoring case, and
        // then the Alipay limits replace the general ones.
        if (bankSpinner != null && bankSpinner.getSelectedItem() != null && "ALIPAY".equalsIgnoreCase(((BankInfo) bankSpinner.getSelectedItem()).bankcode)) {
            isAlipay = true;
        }
        // A zero amount clears the alert and the step, so checkBtnEnable then disables submit.
        if (curMoney == 0) {
            rechargeAlertText.setVisibility(View.INVISIBLE);
            progressManager.setStep(0);
        } else if (isAlipay) {
            if (curMoney > depositHandler.maxalipay) {
                progressManager.setStep(0);
                rechargeAlertText.setVisibility(View.VISIBLE);
                rechargeAlertText.setText("单笔充值金额不能超过" + depositHandler.maxalipay);
            } else if (curMoney < depositHandler.minalipay) {
                progressManager.setStep(0);
                rechargeAlertText.setVisibility(View.VISIBLE);
                rechargeAlertText.setText("单笔充值金额不能小于" + depositHandler.minalipay);
            } else {
                progressManager.setStep(totalStep - 1);
            }
        } else if (curMoney < depositHandler.minRecharge) {
            rechargeAlertText.setVisibility(View.VISIBLE);
            progressManager.setStep(0);
            rechargeAlertText.setText("单笔充值金额不能小于" + depositHandler.minRecharge);
        } else if (curMoney > depositHandler.maxRecharge) {
            rechargeAlertText.setVisibility(View.VISIBLE);
            progressManager.setStep(0);
            rechargeAlertText.setText("单笔充值金额不能超过" + depositHandler.maxRecharge);
        } else {
            if (rechargeAlertText.getVisibility() != View.VISIBLE) {
                progressManager.setStep(totalStep - 1);
            }
        }

        // Runs after every branch, so the submit button always reflects this pass.
        checkBtnEnable();
    }
}
