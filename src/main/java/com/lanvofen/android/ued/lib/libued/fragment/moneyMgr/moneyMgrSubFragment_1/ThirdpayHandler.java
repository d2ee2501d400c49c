/*
 * Drives a third-party payment deposit. After the submit click a short countdown runs, then the
 * payment page opens in a browser and a wait of up to 20 minutes polls the server for the latest
 * deposit id. The first poll response records a baseline id, a later different id counts as
 * success, and running out of time shows a timeout result. Both countdowns run on one-second ticks
 * from the shared TimeCountUtil timer. The pending wait is saved to preferences under a per-login
 * key on pause, destroy or a switch of deposit type, so nomalHandle can resume or settle it later.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.ThirdPayBanklistData;
import com.lanvofen.android.ued.lib.libued.data.ThirdPayInfoData;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.SettingDataHandle;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.Calendar;
import java.util.Date;

public class ThirdpayHandler extends BaseDepositHandler {

    /**
     * Length of the result wait in seconds: 20*60 gives 1200, and each timer tick takes one second
     * off lastWaitingTime.
     */
    final int totalWaitTime = 20*60;//s
    /**
     * Poll period in ticks: with timeCounter starting at 0, the server is queried on ticks 0, 5,
     * 10 and so on.
     */
    final int interval = 5;//s
    /**
     * Deposit id from the first poll after the wait begins; -1 means no baseline yet, so the next
     * response sets it instead of being compared with it.
     */
    private int lastOderID;
    /**
     * Set to 1 when a saved wait has already expired, so one poll decides between success and
     * timeout instead of resuming the countdown.
     */
    private int lastCheck;

    private CountTimePan countTimePan ;

    public ThirdpayHandler(MoneyMgrSubFragment_1 fragment) {
        super(fragment);

        countTimePan = new CountTimePan(fragment.getView().findViewById(R.id.waiting_content_third), fragment);
        countTimePan.setContent(fragment.getString(R.string.money_subpan_1_word_9));
        this.handlerType = 1;
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * 正常，已超时，刷新
     * */
    @Override
    protected void nomalHandle() {
        // Limits come from the third-party settings; without them only a status message is shown
        // and the previous limits stay.
        BaseSettingData baseSettingData = SettingDataHandle.validateThirdSetting();
        if (baseSettingData != null) {
            minRecharge = baseSettingData.getMinthirdpay();
            maxRecharge = baseSettingData.getMaxthirdpay();
        } else {
            this.fragment.showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
        }

        gooutCounting = false;
        checkCounting = false;
        lastCheck = 0;
        url = "";
        lastOderID = -1;
        setClicikType(1);
        progressBar.setVisibility(View.VISIBLE);

        // With a saved wait of 600 s noted 100 s ago, elapsed is 100, so the countdown resumes at
        // 500 s. If 700 s have passed, the wait is settled instead: a timeout when no baseline id
        // was saved, otherwise one poll compared with the saved id.
        TimeNoteVO timeNote = PreferencesUtils.getObject(UedApp.getInstance().getKeyAfterLogin("thirdpay_waiting_time"), new TimeNoteVO());
        if (timeNote.isOver != 1) {
            Date now = Calendar.getInstance().getTime();
            int elapsedSeconds = (int) ((now.getTime() - timeNote.lastTime) / 1000);
            lastWaitingTime = timeNote.waitingTime;
            lastOderID = timeNote.lastThirdpayOrderNum;
            url = timeNote.url;
            if (elapsedSeconds < lastWaitingTime) {
                this.fragment.setProgressStep(3);
                lastWaitingTime -= elapsedSeconds;
                waitingResult();
            } else {
                if (lastOderID == -1) {
                    showResultPan(0, "0", "已超时，请重新充值。");

                } else {
                    lastCheck = 1;
                    requestThirdPayInfo();
                }
            }
        } else {
            // isOver of 1 means no wait is pending, so the normal deposit form is shown.
            panContent.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void replaceCurrentDepositType() {
        // Saving must come before reset, because reset clears checkCounting and url, and noteData
        // writes nothing once checkCounting is false.
        noteData();
        reset();
    }

    //对于外部 正常，休眠， 重置 ， 销毁
    @Override
    public void pause() {
        super.pause();
        // Saving here records the moment of leaving, so nomalHandle can later subtract the time
        // spent away.
        noteData();
    }

    @Override
    public void destroy() {
        super.destroy();
        noteData();
        this.countTimePan = null;
        this.resultPan = null;
    }
    @Override
    public void rechargeOnceAgain() {
        // Marking the saved wait as over keeps nomalHandle from resuming a wait the user has
        // abandoned.
        if (checkCounting) {
            TimeNoteVO timeNote = new TimeNoteVO();
            timeNote.isOver = 1;
            PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("thirdpay_waiting_time"), timeNote);
        }
        setClicikType(1);
        reset();

    }
    @Override
    protected void reset () {
        super.reset();
        // stop() cancels the shared timer for every listener, not only this handler, before this
        // handler unregisters.
        if (TimeCountUtil.getInstance().isTimeCounting(this)) {
            TimeCountUtil.getInstance().stop();
            TimeCountUtil.getInstance().removeListener(this);
        }
        gooutCounting = false;
        checkCounting = false;
        url = "";

        countTimePan.hide();
        resultPan.hidePane();

        panContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Writes the current time, remaining seconds, baseline id and payment url. Nothing is written
     * when no wait is running, so an earlier record stays as it is.
     */
    private void noteData() {
        if (checkCounting) {
            TimeNoteVO timeNote = new TimeNoteVO();
            timeNote.isOver = 0;
            timeNote.lastTime = Calendar.getInstance().getTime().getTime();
            timeNote.waitingTime = (int)lastWaitingTime;
            timeNote.lastThirdpayOrderNum = lastOderID;
            timeNote.url = url;
            PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("thirdpay_waiting_time"), timeNote);
        }
    }

    private void waitingResult() {
        //等待结果中....

        panContent.setVisibility(View.GONE);
        countTimePan.showWaitingTime((int)lastWaitingTime);
        setSubmitBtn(true);
        // timeCounter restarts at 0 so the first tick polls the server straight away.
        checkCounting = true;
        timeCounter = 0;
        TimeCountUtil.getInstance().addListener(this);
        TimeCountUtil.getInstance().startCountTime();
    }

    @Override
    public void onTimeCountCallBackListener() {
        if (checkCounting) {
            // One tick is one second, so the remaining wait drops by one on each call.
            lastWaitingTime --;
            if (lastWaitingTime <= 0) {//如果超时则进入超时标识，重新提交。
                showResultPan(0, "0", "已超时，请重新充值。");
            } else {//每五秒进行一次订单验证
                countTimePan.showWaitingTime((int)lastWaitingTime);
                if (timeCounter % interval == 0) {
                    requestThirdPayInfo();
                }
            }
            timeCounter++;
        }

        // Countdown before leaving the app: the button shows the seconds left until gooutCounter
        // reaches gooutTime, and then the browser opens.
        if (gooutCounting) {
            gooutCounter++;
            if (gooutCounter < gooutTime) {
                setSubmitBtn(true, this.fragment.getString(R.string.money_subpan_1_word_6, gooutTime - gooutCounter));
            } else {
                gooutCounting = false;
                setSubmitBtn(true);
                setClicikType(1);
                // A fresh wait starts only when none is running. The baseline id is cleared and a
                // poll is sent to record it, so a deposit made on the page shows up as a new id.
                if (checkCounting == false) {
                    lastWaitingTime = totalWaitTime;
                    lastOderID = -1;
                    requestThirdPayInfo();
                    waitingResult();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The payment url is built once from the user setting, member name, amount and
                // bank code, then reused when a resumed wait reopens the page.
                if ("".equals(url)) {
                    url = fragment.getString(R.string.money_subpan_1_submit_url, UedApp.getInstance().getUserSetting().getThirdpayurl(),
                            UedApp.getInstance().userInfo.getMeneberName(), "" + this.fragment.getCurMoney(),
                            this.fragment.getCurBank().bankcode
                            );
                }

                intent.setData(Uri.parse(url));
                this.fragment.getActivity().startActivity(intent);
            }
        }

    }


    @Override
    public void httpEventHandler(int cmd, BaseData data) {
        super.httpEventHandler(cmd, data);
        setSubmitBtn(true);
        if (cmd == HTTPConstant.CMD_THIRD_PAY_INFO) {
            Log.d("lastOderID   ", "" + lastOderID);
            // The first response after a cleared baseline only records the id. A later different
            // id means a new deposit arrived, so step 4 and the success pane follow. An equal id
            // ends the wait only when lastCheck marks a one-off check of an expired wait;
            // otherwise polling goes on.
            if (lastOderID == -1) {
                lastOderID = ((ThirdPayInfoData) data).depositid;
            } else {
                if (lastOderID != ((ThirdPayInfoData) data).depositid) {
                    this.fragment.setProgressStep(4);
                    showResultPan(1, "0", "");
                    callbackIfLoginFromOther();
                } else {
                    if (lastCheck == 1) {
                        lastCheck = 0;
                        showResultPan(0, "0", "已超时，请重新充值。");
                    }
                }
            }
        }
    }
    /**
     * Ends both countdowns and saves the wait as over so it is not resumed. It also switches the
     * button to click type 3, whose click starts a new recharge.
     */
    private void showResultPan(int isSuc, String orderNo, String reasonStr) {
        if (checkCounting) {
            checkCounting = false;
            countTimePan.hide();
        }
        if (gooutCounting) {
            gooutCounting = false;
        }
        TimeNoteVO timeNote = new TimeNoteVO();
        timeNote.isOver = 1;
        PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin("thirdpay_waiting_time"), timeNote);

        panContent.setVisibility(View.GONE);
        resultPan.showPane(isSuc, orderNo, reasonStr);
        setSubmitBtn(true);
        setClicikType(3);
    }
    private void requestThirdPayInfo() {
        HTTPClient.getClient().request(new ThirdPayInfoData());
    }


    @Override
    protected void requestBankList() {
        HTTPClient.getClient().request(new ThirdPayBanklistData());
    }

    @Override
    public void submitBtnClick() {
        super.submitBtnClick();
        setSubmitBtn(false);
        // Type 1 starts the leave-app countdown on the shared timer; type 3 follows a shown result
        // and restarts the recharge through the fragment.
        switch (clicikType) {
            case 1:
                gooutCounter = 0;
                gooutCounting = true;
                setSubmitBtn(false);
                setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_6, gooutTime));
                TimeCountUtil.getInstance().addListener(this);
                TimeCountUtil.getInstance().startCountTime();
                break;
            case 3:
                fragment.rechargeOnceAgain();
                break;

        }

    }
}
