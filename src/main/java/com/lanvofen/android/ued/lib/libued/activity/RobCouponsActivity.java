/*
 * Runs the screen for grabbing a coupon in a timed promotion, driven by the promotion item passed
 * in the "data" extra. afterViews uses judeStage to pick a stage from the remaining count, the
 * condition flags and server time against the start time, and controlUI then shows only that
 * stage's views. While WAITING, CountdownTask redraws the countdown once a second until the start
 * passes and a remains query is sent. In ROB_COUPONS, remains are polled every 5 s and tapping
 * submit sends a grab request. Replies come back through httpEventHandler, which sets the stage
 * and redraws, while isRobbing keeps remains polling out of the way during a grab.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.CouponremainsData;
import com.lanvofen.android.ued.lib.libued.data.GrabcouponData;
import com.lanvofen.android.ued.lib.libued.data.PromotionlistData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.popup.ShareFragment;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.text.NumberFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_rob_coupons")
public class RobCouponsActivity extends BaseActivity {

    @ViewById(resName = "coupons_waiting_layout")
    LinearLayout waitingLayout;
    @ViewById(resName = "unsatisfied_layout")
    RelativeLayout unsatisfiedLayout;
    @ViewById(resName = "rob_result")
    TextView resultTxt;
    @ViewById(resName = "coupons_rob_submit")
    TextView robTxt;
    /**
     * Read by almost every method with no null check, so the "data" extra must be present;
     * unsatisfiedStage also needs its conditions array to hold at least three entries.
     */
    @Extra(value = "data")
    PromotionlistData.PromotionItem originData;
    /**
     * Stays null until afterViews runs judeStage, which is why onResume tests for null before
     * comparing.
     */
    RobStage currentStage = null;
    @ViewById(resName = "coupons_rob_title_name")
    TextView titleNameTxt;
    @ViewById(resName = "coupons_rob_amount")
    TextView amountTxt;
    @ViewById(resName = "coupons_rob_result_deal")
    Button resultDealBtn;
    @ViewById(resName = "coupons_rob_time")
    TextView timeTxt;

    //互动条件
    @ViewById(resName = "coupons_condition1")
    TextView condition1Txt;
    @ViewById(resName = "coupons_condition2")
    TextView condition2Txt;
    @ViewById(resName = "coupons_condition3")
    TextView condition3Txt;
    @ViewById(resName = "condition_way_1")
    TextView conditionWay1Txt;
    @ViewById(resName = "condition_way_2")
    TextView conditionWay2Txt;
    @ViewById(resName = "condition_way_3")
    TextView conditionWay3Txt;

    //倒计时
    @ViewById(resName = "rob_time_1")
    TextView robTime1Txt;
    @ViewById(resName = "rob_time_2")
    TextView robTime2Txt;
    @ViewById(resName = "rob_time_3")
    TextView robTime3Txt;
    @ViewById(resName = "rob_time_4")
    TextView robTime4Txt;
    /**
     * Taken from the extras at start, then from each CMD_COUPONREMAINS reply.
     */
    int currentCouponsCounts = 0;
    /**
     * Seconds value from the extras and then from each remains reply; only the NO_COUPONS message
     * shows it.
     */
    int robCouponsTime = 0;

    /**
     * Hides every stage-specific view so that controlUI can turn on just the ones for the current
     * stage; the title, amount and time labels are not touched.
     */
    void hiddenAllStageView() {
        waitingLayout.setVisibility(View.GONE);
        unsatisfiedLayout.setVisibility(View.GONE);
        resultTxt.setVisibility(View.GONE);
        robTxt.setVisibility(View.GONE);
        resultDealBtn.setVisibility(View.GONE);

    }


    @AfterViews
    void afterViews() {
        setTitle(R.string.coupons_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // Lists CMD_COUPONREMAINS and CMD_GRABCOUPON, the two commands httpEventHandler acts on;
        // it is set before any request is sent.
        interestEventList = new int[]{HTTPConstant.CMD_COUPONREMAINS, HTTPConstant.CMD_GRABCOUPON};

        initTitle();

        robCouponsTime = originData.seconds;
        currentCouponsCounts = originData.remains;
        // The stage must be known before the next line, because the first remains query is sent
        // only when grabbing is already open.
        judeStage(originData.remains);

        if (currentStage == RobStage.ROB_COUPONS)
            getRemains();
        controlUI();
    }

    /**
     * Zero or fewer remaining coupons gives NO_COUPONS whatever the conditions are. Otherwise all
     * conditions must be met, and then the start time decides. Example: 3 left, all met, start
     * 10:00:00 and server time 09:59:50 gives WAITING; at exactly 10:00:00 the strict > fails and
     * the result is ROB_COUPONS.
     */
    public void judeStage(int couponsCounts) {
        boolean isSatisfied = isSatisfiedCondition();
        if (couponsCounts < 1) {
            currentStage = RobStage.NO_COUPONS;
        } else {
            if (isSatisfied) {
                long dueTime = DatetimeUtils.getDatetime(originData.starttime, "yyyy-MM-dd HH:mm:ss").getTime();
                // serverTime is compared directly with Date.getTime(), so it has to be in epoch
                // milliseconds.
                if (dueTime > UedApp.getInstance().serverTime) {
                    currentStage = RobStage.WAITING;
                } else {
                    currentStage = RobStage.ROB_COUPONS;
                }
            } else {
                currentStage = RobStage.UNSATISFIED_CONDITION;
            }

        }
    }


    /**
     * Returns true only when no condition has isvalid false, and stops at the first unmet one; an
     * empty array counts as satisfied.
     */
    private boolean isSatisfiedCondition() {
        boolean isSatisfied = true;
        PromotionlistData.PromotionCondition[] conditions = originData.conditions;
        for (PromotionlistData.PromotionCondition condition : conditions
        ) {
            if (!condition.isvalid) {
                isSatisfied = false;
                break;
            }
        }
        return isSatisfied;
    }

    /**
     * The amount is formatted with no fraction digits and the default locale's grouping, so 1234.6
     * shows as "1,235" in an English locale.
     */
    public void initTitle() {
        String chineseDate = DatetimeUtils.getChineseDatetime(originData.starttime, "yyyy-MM-dd HH:mm:ss");

        amountTxt.setText(getNumber(originData.money, 0));
        titleNameTxt.setText(originData.name);
        timeTxt.setText(ResourcesUtils.getString(R.string.coupons_rob_time, chineseDate));
    }


    /**
     * Stops the countdown so it does not keep ticking while the screen is hidden, and closes an
     * open share dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopCountdownTask();
        if (shareFragment != null && shareFragment.isVisible())
            shareFragment.dismiss();
    }

    /**
     * Restarts the countdown that onPause stopped, but only while still WAITING.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentStage != null && currentStage == RobStage.WAITING)
            if (countdownTask == null || countdownTask.getStatus() != AsyncTask.Status.RUNNING) {
                countdownTask = new CountdownTask();
                countdownTask.execute();
            }
    }

    /**
     * Skipped while a grab is in flight, so a remains reply cannot overwrite the grab result's
     * stage.
     */
    private void getRemains() {
        if (!isRobbing) {
            CouponremainsData data = new CouponremainsData();
            data.setPromotionid(originData.promotionid);
            HTTPClient.getClient().request(data);

        }

    }

    /**
     * The reply is handled in the CMD_GRABCOUPON branch of httpEventHandler, which clears
     * isRobbing.
     */
    private void robCoupons() {
        GrabcouponData data = new GrabcouponData();
        data.setPromotionid(originData.promotionid);
        HTTPClient.getClient().request(data);
    }

    /**
     * Stops any countdown first, so the task runs only while the WAITING branch restarts it; every
     * call in WAITING therefore starts a fresh CountdownTask.
     */
    private void controlUI() {
        hiddenAllStageView();
        stopCountdownTask();
        switch (currentStage) {
            case WAITING:
                waitingLayout.setVisibility(View.VISIBLE);
                robTxt.setVisibility(View.VISIBLE);
                robTxt.setCompoundDrawables(null, getRobIcon(), null, null);
                // Before the start time only the total number of coupons is shown, not the
                // remaining count.
                robTxt.setText("共有" + String.valueOf(originData.total) + "张");

                if (countdownTask == null || countdownTask.getStatus() != AsyncTask.Status.RUNNING) {
                    countdownTask = new CountdownTask();
                    countdownTask.execute();

                }
                break;
            case NO_COUPONS:
                robTxt.setCompoundDrawables(null, getRobIcon(), null, null);
                // Shows the total and robCouponsTime, the seconds value from the latest remains
                // reply or from the extras.
                robTxt.setText("您下手晚了，" + originData.total + "张优惠劵都被抢完了,用时" + robCouponsTime + "秒");
                robTxt.setVisibility(View.VISIBLE);
                break;
            case ROB_COUPONS:
                robTxt.setCompoundDrawables(null, getRobIcon(), null, null);
                robTxt.setText("还有" + currentCouponsCounts + "张");
                robTxt.setVisibility(View.VISIBLE);
                // This starts a polling chain: after 5 s getRemains runs, the CMD_COUPONREMAINS reply re-runs
                // judeStage and controlUI, and this branch schedules the next poll. The chain ends
                // once the stage leaves ROB_COUPONS.
                queryRemains();//模拟推送，5秒探测一次
                break;
            case UNSATISFIED_CONDITION:
                unsatisfiedStage();
                break;
            // GET_COUPONS and GET_NOTHING are set only by the grab reply; dealAfterRob decides
            // what the shared button does for each.
            case GET_COUPONS:
                resultTxt.setText(ResourcesUtils.getString(R.string.coupons_rob_result_1));
                resultDealBtn.setText(ResourcesUtils.getString(R.string.coupons_rob_result_deal_1));
                resultDealBtn.setVisibility(View.VISIBLE);
                resultTxt.setVisibility(View.VISIBLE);
                break;
            case GET_NOTHING:
                resultTxt.setText(ResourcesUtils.getString(R.string.coupons_rob_result_2));
                resultDealBtn.setText(ResourcesUtils.getString(R.string.coupons_rob_result_deal_2));
                resultDealBtn.setVisibility(View.VISIBLE);
                resultTxt.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * One-shot task: it sleeps 5 s off the UI thread, then onPostExecute on the UI thread checks
     * the stage again, so no query is sent once a grab result or a sold-out reply has moved the
     * stage on.
     */
    void queryRemains() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (currentStage == RobStage.ROB_COUPONS)
                    getRemains();

            }
        }.execute();
    }

    /**
     * Condition i feeds condition{i+1}Txt and conditionWay{i+1}Txt for indices 0 to 2. A met
     * condition makes its "way" link unclickable, and an unmet one gets an underlined link whose
     * click handler opens the screen for meeting it.
     */
    void unsatisfiedStage() {
        unsatisfiedLayout.setVisibility(View.VISIBLE);
        PromotionlistData.PromotionCondition[] conditions = originData.conditions;
        setCondition(conditions[0].isvalid, conditions[0].item, condition1Txt);
        setCondition(conditions[1].isvalid, conditions[1].item, condition2Txt);
        setCondition(conditions[2].isvalid, conditions[2].item, condition3Txt);
        if (conditions[0].isvalid)
            conditionWay1Txt.setClickable(false);
        else {
            conditionWay1Txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (conditions[1].isvalid)
            conditionWay2Txt.setClickable(false);
        else
            conditionWay2Txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (conditions[2].isvalid)
            conditionWay3Txt.setClickable(false);
        else
            conditionWay3Txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }


    /**
     * Called on the UI thread from CountdownTask.onProgressUpdate on each one-second tick.
     */
    void updateWaitingUI() {
        setCountdown();
    }


    /**
     * Converts the time left to whole seconds with truncating division (90,500 ms gives 90), has
     * DatetimeUtils.getInterval split it into four values, and shows them in robTime1Txt to
     * robTime4Txt.
     */
    void setCountdown() {
        long nowTime = UedApp.getInstance().serverTime;
        long robTime = DatetimeUtils.getDatetime(originData.starttime, "yyyy-MM-dd HH:mm:ss").getTime();
        // Once server time passes the start, the countdown stops and a remains query is sent. The
        // screen itself switches only when the CMD_COUPONREMAINS reply reaches controlUI.
        if (nowTime > robTime) {
            // Setting the stage here keeps onResume from restarting the countdown; judeStage
            // recomputes it from the reply anyway.
            currentStage = RobStage.ROB_COUPONS;
            stopCountdownTask();
            getRemains();
        } else {
            // In this branch nowTime is at most robTime, so the difference is never negative.
            long intervalTime = Math.abs(nowTime - robTime) / 1000;
            long[] intervalDate = DatetimeUtils.getInterval(intervalTime);
            robTime1Txt.setText(intervalDate[0] + "");
            robTime2Txt.setText(intervalDate[1] + "");
            robTime3Txt.setText(intervalDate[2] + "");
            robTime4Txt.setText(intervalDate[3] + "");

        }
    }

    /**
     * Met conditions get the correct icon; unmet ones get the surprise icon and an unclickable
     * label. Bounds are set because setCompoundDrawables draws nothing without them.
     */
    void setCondition(boolean isValid, String content, TextView view) {
        Drawable drawable = ResourcesUtils.getDrawable(R.drawable.correct);
        if (!isValid) {
            drawable = ResourcesUtils.getDrawable(R.drawable.surprise);
            view.setClickable(false);
        }
        drawable.setBounds(0, 0, 26, 26);
        view.setText(content);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns null for the result and unsatisfied stages, which leaves robTxt with no top icon;
     * the bounds use the drawable's own minimum size.
     */
    Drawable getRobIcon() {
        Drawable drawable = null;
        if (currentStage == RobStage.NO_COUPONS)
            drawable = ResourcesUtils.getDrawable(R.drawable.coupons_no_rob);
        else if (currentStage == RobStage.WAITING)
            drawable = ResourcesUtils.getDrawable(R.drawable.coupons_waiting_rob);
        else if (currentStage == RobStage.ROB_COUPONS)
            drawable = ResourcesUtils.getDrawable(R.drawable.coupons_rob);
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Opens ContentActivity_ with TYPE_CHOOSE 0 and TYPE_CHOOSE_PARAM 0; gotoWithdraws differs
     * only by passing param 1.
     */
    @Click(resName = "condition_way_1")
    void gotoSave() {
        Intent intent = new Intent(this, ContentActivity_.class);
        intent.putExtra(AppConstant.TYPE_CHOOSE, 0);
        intent.putExtra(AppConstant.TYPE_CHOOSE_PARAM, 0);
        startActivity(intent);
    }

    @Click(resName = "condition_way_3")
    void gotoWithdraws() {
        Intent intent = new Intent(this, ContentActivity_.class);
        intent.putExtra(AppConstant.TYPE_CHOOSE, 0);
        intent.putExtra(AppConstant.TYPE_CHOOSE_PARAM, 1);
        startActivity(intent);
    }

    /**
     * The request code is the same as the task type, TASK_BIND_PHONE.
     */
    @Click(resName = "condition_way_2")
    void gotoBind() {
        Intent intent = new Intent(this, ModifyPhoneActivity_.class);
        intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
        intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_PHONE);
        startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
    }

    /**
     * The button is visible only in the two result stages: after a win it opens the coupon list,
     * after a loss it closes this screen.
     */
    @Click(resName = "coupons_rob_result_deal")
    void dealAfterRob() {
        if (currentStage == RobStage.GET_COUPONS)
            lookCoupons();
        else if (currentStage == RobStage.GET_NOTHING) {
            finish();
        }
    }


    void lookCoupons() {
        Intent intent = new Intent(this, CouponsActivity_.class);
        intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_LOOK_COUPONS);
        startActivityForResult(intent, BaseModifyActivity.TASK_LOOK_COUPONS);

    }


    /**
     * True from a submit tap until the grab reply, an error or an exception arrives; while it is
     * set, getRemains sends nothing and remains replies are ignored.
     */
    boolean isRobbing = false;

    /**
     * Only ROB_COUPONS sends a grab; WAITING shows a toast, and every other stage ignores the tap.
     */
    @Click(resName = "coupons_rob_submit")
    void rob() {
        if (currentStage == RobStage.ROB_COUPONS) {
            isRobbing = true;
            robCoupons();
        } else if (currentStage == RobStage.WAITING) {
            Toast.makeText(this, "哥们别着急，还没到时间呢", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A remains reply refreshes the count and seconds, recomputes the stage and redraws. A grab
     * reply maps status 1 to GET_COUPONS and any other status to GET_NOTHING, and both of these
     * end remains polling.
     */
    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_COUPONREMAINS)
            if (!isRobbing) {
                CouponremainsData data = (CouponremainsData) baseData;
                currentCouponsCounts = data.getRemains();
                robCouponsTime = data.getSeconds();
                judeStage(currentCouponsCounts);
                controlUI();
            }
        if (cmdID == HTTPConstant.CMD_GRABCOUPON) {
            isRobbing = false;
            GrabcouponData data = (GrabcouponData) baseData;
            currentStage = RobStage.GET_NOTHING;
            if (data.getStatus() == 1) {
                currentStage = RobStage.GET_COUPONS;
            }
            controlUI();
        }

    }

    /**
     * Clears isRobbing after a failed request so that later getRemains calls and remains replies
     * are handled again; the stage is left as it was.
     */
    @Override
    public void errorEventHandler(ErrorEvent event) {
        super.errorEventHandler(event);
        isRobbing = false;
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        super.appExceptionHandler(event);
        isRobbing = false;
    }

    /**
     * The one countdown this screen tracks; stopCountdownTask sets it back to null.
     */
    CountdownTask countdownTask;

    /**
     * Acts only on a RUNNING task. Clearing running ends the loop, and cancel(true) interrupts the
     * current sleep so the task exits at once instead of after up to a second.
     */
    protected void stopCountdownTask() {
        if (countdownTask != null && countdownTask.getStatus() == AsyncTask.Status.RUNNING) {
            countdownTask.running = false;
            countdownTask.cancel(true);
            countdownTask = null;
        }
    }

    /**
     * judeStage and setCountdown set the first four stages; only the grab reply sets GET_COUPONS
     * and GET_NOTHING.
     */
    public enum RobStage {
        UNSATISFIED_CONDITION, ROB_COUPONS, WAITING, NO_COUPONS, GET_COUPONS, GET_NOTHING
    }

    /**
     * Runs its loop on a background thread, and each publishProgress lands in onProgressUpdate on
     * the UI thread, where the views are updated. The interruption from cancel(true) is caught,
     * and the loop then sees running set to false.
     */
    public class CountdownTask extends AsyncTask<Void, Integer, Void> {
        public boolean running = true;

        @Override
        protected Void doInBackground(Void... params) {
            while (running) {
                publishProgress(1);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateWaitingUI();
        }

        @Override
        protected void onPostExecute(Void para) {
        }

    }

    ShareFragment shareFragment;

    /**
     * Builds a new dialog only when none is showing, so repeated taps do not stack share dialogs;
     * the texts come from getShareInfo and depend on the current stage.
     */
    @Click(resName = "coupons_rob_share")
    public void gotoShare(View view) {
        if (shareFragment == null || !shareFragment.isVisible()) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            String[] share = getShareInfo();
            shareFragment = ShareFragment.getInstance(originData.promotionid, share[0], share[1], share[2]);
            shareFragment.show(fragmentManager, "aaa");
        }
    }

    /**
     * Returns three strings built from the promotion fields: the first uses name, money, stake,
     * frequency and surl, the second only the name, and the third money, stake and frequency.
     * GET_COUPONS uses the share_message3 strings and every other stage uses share_message2.
     */
    String[] getShareInfo() {
        String[] share = new String[3];
        if (currentStage == RobStage.GET_COUPONS) {
            share[0] = ResourcesUtils.getString(R.string.share_message3, originData.name, originData.money + "", originData.stake + "", originData.frequency, originData.surl);
            share[1] = ResourcesUtils.getString(R.string.share_message3_1, originData.name);
            share[2] = ResourcesUtils.getString(R.string.share_message3_2, originData.money + "", originData.stake + "", originData.frequency);
        } else {
            share[0] = ResourcesUtils.getString(R.string.share_message2, originData.name, originData.money + "", originData.stake + "", originData.frequency, originData.surl);
            share[1] = ResourcesUtils.getString(R.string.share_message2_1, originData.name);
            share[2] = ResourcesUtils.getString(R.string.share_message2_2, originData.money + "", originData.stake + "", originData.frequency);
        }
        return share;
    }

    /**
     * Uses the default-locale number format, capped at fractionDigits decimals; with 0, 99.5
     * rounds half-even to "100".
     */
    private String getNumber(float data, int fractionDigits) {
        NumberFormat nFormat = NumberFormat.getNumberInstance();
        nFormat.setMaximumFractionDigits(fractionDigits);
        return nFormat.format(data);
    }
}
