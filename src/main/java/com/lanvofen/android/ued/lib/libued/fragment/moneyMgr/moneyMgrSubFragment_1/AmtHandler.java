/*
 * Drives the bank-transfer deposit flow. Submitting in click type 1 requests a bank account. The
 * account response triggers an AmtDepositData order, and the order response starts a 1200-second
 * countdown. A height animation runs, and afterWhat decides whether onAnimationEnd then shows the
 * bank-card panel (0) or the result panel (1). While the countdown runs, noteData saves the
 * remaining time and raw bank data under the "amt_waiting_time" preference key on pause, destroy
 * or a type switch, so nomalHandle can resume with the time that remains.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.AmtBankListData;
import com.lanvofen.android.ued.lib.libued.data.AmtDepositData;
import com.lanvofen.android.ued.lib.libued.data.BankAccountData;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.SettingDataHandle;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;

import java.util.Calendar;

public class AmtHandler extends BaseDepositHandler {

    private BankCard bankCard;
    private CountTimePan countTimePan;
    private AmtDepositData data;

    public AmtHandler(MoneyMgrSubFragment_1 fragment) {
        super(fragment);

        // Looks up the bank-card panel in the fragment's view, so the fragment's view must already
        // exist.
        bankCard = new BankCard(fragment.getView().findViewById(R.id.bank_card_info), fragment);
        countTimePan = bankCard.countTimePan;
        countTimePan.setContent(fragment.getString(R.string.money_subpan_1_word_9));

        // heightList[1] is the expanded height that showHeightAnimation targets when the bank card
        // is shown.
        heightList[0] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_1_1);
        heightList[1] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_1_2);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected void nomalHandle() {
        // A null result means the deposit settings were just requested, so a loading status is
        // shown instead of the limits.
        BaseSettingData settingData = SettingDataHandle.validateDepositeSetting();
        if (settingData != null) {
            minRecharge = settingData.getMindeposit();
            maxRecharge = settingData.getMaxdeposit();

            minalipay = settingData.getMinalipay();
            maxalipay = settingData.getMaxalipay();
        } else {
            fragment.showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
        }

        checkCounting = false;
        TimeNoteVO timeNote = PreferencesUtils.getObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), new TimeNoteVO());
        progressBar.setVisibility(View.VISIBLE);
        // Any isOver other than 1 means a countdown was left unfinished. Example: 1200 seconds
        // were saved and 300 have passed, so it resumes with 900. If the elapsed time reaches the
        // saved time, it goes straight to the result panel.
        if (timeNote.isOver != 1) {
            fragment.setProgressStep(3);
            int elapsedSeconds = (int) ((Calendar.getInstance().getTime().getTime() - timeNote.lastTime) / 1000);
            lastWaitingTime = timeNote.waitingTime;

            data = new AmtDepositData();
            // Rebuilds the order from the raw bank-data string that noteData saved, and takes the
            // amount from its deposit amount.
            data.setBackData(timeNote.bankCardInfo);

            data.orgBackData = timeNote.bankCardInfo;
            data.amount = (float) data.depositamount;

            if (elapsedSeconds < lastWaitingTime) {
                lastWaitingTime -= elapsedSeconds;
                showHeightAnimation(0);
            } else {
                showHeightAnimation(1);
            }
        } else {
            setClicikType(1);
            panContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void replaceCurrentDepositType() {
        // Saves first, because reset clears checkCounting and data, which noteData needs.
        noteData();
        reset();
    }

    @Override
    public void pause() {
        super.pause();
        noteData();
    }

    @Override
    public void destroy() {
        super.destroy();
        noteData();

        bankCard = null;
        countTimePan = null;
        resultPan = null;
        data = null;
    }

    @Override
    protected void reset() {
        super.reset();
        // Stops the shared counter only when this handler is the one it is counting for.
        if (TimeCountUtil.getInstance().isTimeCounting(this)){
            TimeCountUtil.getInstance().stop();
            TimeCountUtil.getInstance().removeListener(this);
        }
        checkCounting = false;
        data = null;
        resultPan.hidePane();
        bankCard.hidePanel();
        panContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData revData) {
        super.httpEventHandler(cmdID, revData);
        // The submit button is enabled again after any response, since submitBtnClick disabled it.
        setSubmitBtn(true);

        // Step two: the account response becomes an order request, using the fragment's current
        // amount and the returned account's id, name and code.
        if (cmdID == HTTPConstant.CMD_BANKACCOUNT) {
            AmtDepositData order = new AmtDepositData();
            order.amount = fragment.getCurMoney();
            order.bankaccid = ((BankAccountData) revData).id;
            order.bankName = ((BankAccountData) revData).bankname;
            order.bankcode = ((BankAccountData) revData).bankcode;
            HTTPClient.getClient().request(order);
        } else if (cmdID == HTTPConstant.CMD_AMT_DEPOSIT) {
            ProgressHUD.showSuccess(fragment.getActivity(), "订单提交成功", false);
            data = (AmtDepositData) revData;
            lastWaitingTime = totalWaitTime;

            showHeightAnimation(0);
        }
    }

    @Override
    public void rechargeOnceAgain() {

        // If a countdown was running, marks the saved note as finished so nomalHandle will not
        // resume it.
        if (checkCounting) {
            TimeNoteVO timeNote = new TimeNoteVO();
            timeNote.isOver = 1;
            PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), timeNote);
        }

        setClicikType(1);
        reset();
        // afterWhat 2 matches neither branch in onAnimationEnd, so shrinking back to orgHeight
        // shows no extra panel.
        afterWhat = 2;
        changeContentHeight(orgHeight);
    }

    private void showBankCard() {
        setSubmitBtn(true);
        setClicikType(5);
        bankCard.setData(data);

        waitingResult();
    }

    /**
     * Starts from the current lastWaitingTime. Each tick of the shared counter calls
     * onTimeCountCallBackListener.
     */
    private void waitingResult() {
        countTimePan.showWaitingTime((int) lastWaitingTime);
        checkCounting = true;
        timeCounter = 0;
        TimeCountUtil.getInstance().addListener(this);
        TimeCountUtil.getInstance().startCountTime();
    }

    private void showResultPan() {
        TimeNoteVO timeNote = new TimeNoteVO();
        timeNote.isOver = 1;
        PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), timeNote);
        setClicikType(3);
        setSubmitBtn(true);

        resultPan.showPane();
    }

    @Override
    public void onTimeCountCallBackListener() {
        // Ticks that arrive after counting has stopped are ignored. When the count reaches zero,
        // the panel shrinks and afterWhat 1 shows the result panel.
        if (checkCounting) {
            lastWaitingTime--;
            timeCounter++;
            if (lastWaitingTime <= 0) {
                checkCounting = false;
                showHeightAnimation(1);
            } else {
                countTimePan.showWaitingTime((int) lastWaitingTime);
            }
        }
    }

    private int[] heightList = new int[2];
    private int afterWhat;

    /**
     * 0 表示动画结束后显示银行卡信息
     * 1 表示动画结束后显示结果面板
     */
    private void showHeightAnimation(int what) {
        afterWhat = what;

        // The form is hidden in both cases. Case 0 expands to heightList[1]; any other value
        // shrinks to orgHeight and hides the bank card first.
        panContent.setVisibility(View.GONE);

        int target;
        if (afterWhat == 0) {
            target = heightList[1];
        } else {
            target = orgHeight;
            bankCard.hidePanel();
        }

        changeContentHeight(target);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (afterWhat == 0) {
            showBankCard();
        }

        if (afterWhat == 1){
            showResultPan();
        }
    }

    @Override
    public void setClicikType(int type) {
        super.setClicikType(type);
        // Type 5 is the bank-card state, where the button gets its own label and sends the card
        // details by SMS.
        if (type == 5) {
            setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_7));
        }
    }

    @Override
    public void submitBtnClick() {
        super.submitBtnClick();
        setSubmitBtn(false);

        // clicikType selects the action: 1 sends the account request, 3 restarts the recharge and
        // 5 sends the SMS. Types 2, 4 and 6 do nothing.
        switch (clicikType) {
            case 1:
                try {
                    BankAccountData accountData = new BankAccountData();
                    accountData.banktype = fragment.getCurBank().banktype;
                    HTTPClient.getClient().request(accountData);
                    ProgressHUD.showStatus(fragment.getActivity(), "订单提交中", false);
                } catch (Exception exp) {
                    setSubmitBtn(true);
                    ProgressHUD.showSuccess(fragment.getActivity(), ResourcesUtils.getString(R.string.commit_fail), true);
                }
                break;
            case 2:
                break;
            case 3:
                fragment.rechargeOnceAgain();
                break;
            case 4:
                break;
            case 5:
                sendMsg();
                break;
            case 6:
                break;
        }
    }

    /**
     * 20 × 60 = 1200 seconds of waiting after an order is placed.
     */
    final int totalWaitTime = 20 * 60;
    private void sendMsg() {
        int simType = UedApp.getInstance().getSimCardStatus();
        // Sends only when the SIM status is 1. The message with the bank name, account name,
        // number, amount and address goes to the user's own mobile number.
        if (simType == 1) {
            String msg = fragment.getString(R.string.money_subpan_1_word_8, data.bankName, data.bankaccname, data.bankno, data.amount, data.bankaddress);
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(UedApp.getInstance().userInfo.getUserData().getMobile(), null, msg, null, null);
            Toast.makeText(fragment.getActivity(), "短信已发送，请注意查收", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getActivity(), "请检查SIM卡", Toast.LENGTH_SHORT).show();
        }
    }

    private void noteData(){
        // Saves only while counting. It stores the current time and the remaining seconds, so
        // nomalHandle can subtract the elapsed time later.
        if (checkCounting) {
            TimeNoteVO timeNote = new TimeNoteVO();
            timeNote.isOver = 0;
            timeNote.lastTime = Calendar.getInstance().getTime().getTime();
            timeNote.waitingTime = (int) lastWaitingTime;
            timeNote.bankCardInfo = data.orgBackData;
            Log.d("timeNoteVO.bankCardInfo  ", data.orgBackData);
            timeNote.url = url;
            PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("amt_waiting_time"), timeNote);
        }
    }

    @Override
    protected void requestBankList() {
        // The bank list is requested only when the user data's isIsmobile flag is set.
        if (UedApp.getInstance().userInfo.getUserData().isIsmobile()) {
            HTTPClient.getClient().request(new AmtBankListData());
        }
    }
}
