/*
 * Exercises the deposit page of ContentActivity_ (footer tab 0) under Robolectric against the test
 * server. open logs in a member with a bound mobile and builds the page. Each test then picks a
 * bank on the spinner, types an amount and submits. It checks the limit messages, the submit
 * button's state and text, the intents started, the SMS and toasts, and the server-side wallet
 * after payment or staff action. page and act are set by open and cleared by leave; close tears
 * the page down if a test left it open. until moves the looper clock between real sleeps, and pay
 * plays the browser's part over HTTP.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.data.BankInfo;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test uses its own member name, so server state from one test does not carry into another.
 * dep07 reopens the page under the same member on purpose.
 */
public class DepositJobsTest extends AppTestBase {

    /**
     * page is null when no page is open; close relies on this to skip a second teardown.
     */
    private ActivityController<ContentActivity_> page;
    private ContentActivity_ act;

    /** Like waitFor, but the main looper's clock moves too, so the page's animations finish. */
    private static void until(BooleanSupplier c) {
        // Gives up after 15 seconds of real time. Each round advances looper time by 50 ms, then
        // sleeps 20 ms of real time so replies from other threads can land.
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in a member with a bound mobile, as home does (2008), then opens footer tab 0. */
    private void open(String member) {
        // Only the first open for a member logs in and sets the bound mobile on the server. A
        // reopen goes straight to building the activity.
        if (server.member(member) == null) {
            login(member, "secret01");
            server.member(member).ismobile = true;
            server.member(member).mobile = "13800138000";
            // Reloads the user data so the app sees ismobile as true before the page is built.
            UedApp.getInstance().getUserData();
            waitFor(() -> UedApp.getInstance().userInfo.getUserData() != null
                    && UedApp.getInstance().userInfo.getUserData().isIsmobile());
        }
        page = Robolectric.buildActivity(ContentActivity_.class, new Intent().putExtra("type_choose", 0)).setup();
        act = page.get();
        // The page counts as ready once the bank spinner exists with 6 entries and the third-pay
        // settings have been fetched.
        until(() -> act.findViewById(R.id.bank_type_choose) != null && spinner().getCount() == 6
                && UedApp.getInstance().getUserSetting().isThirdpayIsGot());
    }

    private void leave() {
        // Runs the page through pause, stop and destroy as on a real exit, then clears page so
        // close does nothing more.
        page.pause().stop().destroy();
        page = null;
    }

    @After
    public void close() {
        if (page != null) {
            leave();
        }
    }

    private Spinner spinner() {
        return act.findViewById(R.id.bank_type_choose);
    }

    private Button submit() {
        return act.findViewById(R.id.submit_btn);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private boolean shows(int id) {
        return act.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String result(int id) {
        return ((TextView) act.findViewById(R.id.recharge_result_pan).findViewById(id)).getText().toString();
    }

    private void tab(int i, int banks) {
        // An i of 1 picks title_1; any other value picks title_2.
        View title = act.findViewById(R.id.radio_bar).findViewById(i == 1 ? R.id.title_1 : R.id.title_2);
        // A single ACTION_DOWN switches the tab. The wait then needs the content panel shown, the
        // spinner at the expected count (6 for tab 1, 5 for tab 2 in these tests) and the deposit
        // settings loaded.
        title.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        until(() -> shows(R.id.sub_pan_main_content) && spinner().getCount() == banks
                && UedApp.getInstance().getUserSetting().isDepositeIsGot());
    }

    private void amount(String bank, String amount) {
        // Every entry whose bankcode matches is selected; with no match the current selection
        // stays.
        for (int i = 0; i < spinner().getCount(); i++) {
            if (((BankInfo) spinner().getItemAtPosition(i)).bankcode.equals(bank)) {
                spinner().setSelection(i);
            }
        }
        ((TextView) act.findViewById(R.id.recharge_money)).setText(amount);
        // Idling runs the work posted by the selection and text change before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Waits until the activity has started something, then takes that intent off the queue, so
        // the next call sees the one after it.
        until(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    /** Submits the form of the payment page at url, as the member does in the browser. */
    static String pay(String url) throws Exception {
        // Settles for a second, fetches the payment page and checks it is the third-party one,
        // then posts the URL's query string as the form body.
        settle(1000);
        String page = read((HttpURLConnection) new URL(url).openConnection());
        assertTrue(page, page.contains("第三方支付"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/pay/third/pay").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // Everything after the first "?" is sent. For a URL with no "?", indexOf gives -1 and
            // substring(0) sends the whole URL.
            o.write(url.substring(url.indexOf('?') + 1).getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void limitsShowTheMessageAndKeepSubmitOff() {
        open("dep01");
        amount("ICBC", "5");
        // Tab 0 limits: 5 is below the minimum of 10, and 30000 is over the maximum of 20000.
        // Either one shows a message and disables submit; 50 clears both.
        assertEquals("单笔充值金额不能小于10.0", text(R.id.recharge_alert_text));
        assertFalse(submit().isEnabled());
        amount("ICBC", "30000");
        assertEquals("单笔充值金额不能超过20000.0", text(R.id.recharge_alert_text));
        assertFalse(submit().isEnabled());
        amount("ICBC", "50");
        assertFalse(shows(R.id.recharge_alert_text));
        assertTrue(submit().isEnabled());
    }

    @Test
    public void thirdpayOpensThePaymentPageAndSeesTheDeposit() throws Exception {
        open("dep02");
        amount("CCB", "50");
        submit().performClick();
        // Submit first turns into a 3-second notice; the browser intent comes after it.
        assertEquals("3秒后前往支付页面", submit().getText().toString());
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The amount goes out as a double: the typed 50 becomes 50.0.
        assertEquals(server.getBaseUrl() + "/pay/third?membername=dep02&amount=50.0&bankcode=CCB", browser.getDataString());
        assertTrue(shows(R.id.waiting_content_third));
        assertTrue(pay(browser.getDataString()).contains("支付成功"));
        until(() -> shows(R.id.recharge_result_pan));
        assertEquals("充值成功！", result(R.id.title));
        // The member's "main" wallet on the server must hold 50.0 after payment, compared within
        // 0.001.
        assertEquals(50.0, server.member("dep02").wallets.get("main"), 0.001);
    }

    @Test
    public void rechargeAgainStartsAFreshPayment() throws Exception {
        open("dep03");
        amount("ICBC", "50");
        submit().performClick();
        pay(next().getDataString());
        // Once a payment is done, submit offers 再充一笔. Pressing it brings back the form with an
        // empty amount and hides the result panel.
        until(() -> "再充一笔".contentEquals(submit().getText()));
        submit().performClick();
        assertTrue(shows(R.id.pan_content));
        assertFalse(shows(R.id.recharge_result_pan));
        assertEquals("", text(R.id.recharge_money));
        amount("BOC", "80");
        submit().performClick();
        assertEquals(server.getBaseUrl() + "/pay/third?membername=dep03&amount=80.0&bankcode=BOC", next().getDataString());
    }

    @Test
    public void quickDepositShowsTheCardAndFollowsStaff() {
        open("dep04");
        tab(1, 6);
        amount("ICBC", "200");
        submit().performClick();
        // Tab 1 submits to show the receiving card, and the button becomes 前往充值.
        until(() -> shows(R.id.bank_card_info) && "前往充值".contentEquals(submit().getText()));
        assertEquals("北京市瑞丰科技有限公司", text(R.id.bank_card_name));
        // The card number is shown in groups of four, with a trailing space.
        assertEquals("6226 2201 1234 5678 ", text(R.id.bank_card_num));
        assertEquals("民生银行北京海淀支行", text(R.id.bank_card_addr));
        // Only the staff approval on the server moves the page to the result panel. The order
        // number there starts with D.
        assertTrue(server.approveDeposit("dep04"));
        until(() -> shows(R.id.recharge_result_pan));
        assertEquals("充值成功！", result(R.id.title));
        assertTrue(result(R.id.result_pan_ordernum).startsWith("订单号：D"));
        assertEquals(200.0, server.member("dep04").wallets.get("main"), 0.001);
    }

    @Test
    public void goToBankAppStartsItOrOpensItsDownload() {
        open("dep05");
        tab(1, 6);
        amount("ICBC", "200");
        submit().performClick();
        until(() -> "前往充值".contentEquals(submit().getText()));
        submit().performClick();
        assertEquals("3秒后打开银行客户端", submit().getText().toString());
        // The first tap on 前往充值 starts the bank app's activity by its class name. The wait below
        // lets the button label return before the second path is tested.
        assertEquals("com.icbc.activity.main.StartActivity", next().getComponent().getClassName());
        until(() -> "前往充值".contentEquals(submit().getText()));
        // Not installed: the explicit start fails and the download address opens.
        shadowOf(act.getApplication()).checkActivities(true);
        // The download address is item 3 of the bank's string array. A browser is registered only
        // for this intent, so with checkActivities(true) the explicit bank start cannot resolve
        // but this view intent can.
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(act.getResources().getStringArray(R.array.ICBC)[3]));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(download, browser);
        submit().performClick();
        assertEquals(download.getData(), next().getData());
    }

    @Test
    public void bankTransferShowsTheAccountAndSmsesIt() {
        open("dep06");
        tab(2, 5);
        amount("CCB", "300");
        submit().performClick();
        until(() -> shows(R.id.bank_card_info) && "短信发送账户信息".contentEquals(submit().getText()));
        assertEquals("深圳市汇通贸易有限公司", text(R.id.bank_card_name));
        assertEquals("300.0", text(R.id.bank_card_amount));
        submit().performClick();
        // The SMS goes to the mobile set in open. It carries the account number and the amount
        // with two decimals, 300.00.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800138000", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().contains("6227000012345678901") && sms.getText().contains("300.00"));
        assertEquals("短信已发送，请注意查收", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingOrderSurvivesLeavingAndExpiresAfterTwentyMinutes() throws Exception {
        open("dep07");
        tab(2, 5);
        amount("ABC", "400");
        submit().performClick();
        until(() -> shows(R.id.bank_card_info));
        leave();
        open("dep07");
        tab(2, 5);
        // After leaving and reopening, the same card and amount come back with waiting_content
        // shown and the SMS label on submit.
        until(() -> shows(R.id.bank_card_info) && shows(R.id.waiting_content));
        assertEquals("广州市恒达商贸有限公司", text(R.id.bank_card_name));
        assertEquals("400.0", text(R.id.bank_card_amount));
        assertEquals("短信发送账户信息", submit().getText().toString());
        leave();
        // The pending order sits in preferences under the member name plus _amt_waiting_time, as
        // JSON with lastTime. Moving lastTime back 21 minutes (1,260,000 ms) makes the order older
        // than twenty minutes.
        String key = "dep07_amt_waiting_time";
        JSONObject saved = new JSONObject(PreferencesUtils.getString(key));
        PreferencesUtils.putString(key, saved.put("lastTime", saved.getLong("lastTime") - 21 * 60000L).toString());
        open("dep07");
        tab(2, 5);
        until(() -> shows(R.id.recharge_result_pan));
        assertEquals("该笔充值已过期", result(R.id.title));
        assertFalse(shows(R.id.bank_card_info));
        assertEquals("再充一笔", submit().getText().toString());
    }

    @Test
    public void contactServiceOpensTheServiceAddress() {
        open("dep08");
        tab(2, 5);
        amount("ICBC", "300");
        submit().performClick();
        until(() -> shows(R.id.waiting_content));
        act.findViewById(R.id.waiting_content).findViewById(R.id.contect_service).performClick();
        // The expected address is the customer-service string formatted with the member name.
        assertEquals(act.getString(R.string.customer_service_url_login, "dep08"), next().getDataString());
    }

    @Test
    public void emptyAmountKeepsSubmitOffWithoutAMessage() {
        open("dep09");
        amount("ICBC", "50");
        assertTrue(submit().isEnabled());
        amount("ICBC", "");
        assertFalse(shows(R.id.recharge_alert_text));
        // An empty amount disables submit without showing the alert text, unlike the out-of-range
        // amounts.
        assertFalse(submit().isEnabled());
    }

    @Test
    public void backAfterTypingAnAmountLeavesQuietly() {
        open("dep12");
        act.findViewById(R.id.recharge_money).requestFocus();
        amount("CCB", "50");
        act.onBackPressed();
        // Back must finish the activity. The idle after leave runs whatever the teardown posted.
        assertTrue(act.isFinishing());
        leave();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alipayBanksUseTheirOwnLimits() {
        open("dep10");
        tab(1, 6);
        amount("ICBC", "50");
        // On tab 1, ICBC's minimum is 100, while ALIPAY accepts 50 and caps at 5000.
        assertEquals("单笔充值金额不能小于100.0", text(R.id.recharge_alert_text));
        assertFalse(submit().isEnabled());
        amount("ALIPAY", "50");
        assertFalse(shows(R.id.recharge_alert_text));
        assertTrue(submit().isEnabled());
        amount("ALIPAY", "6000");
        assertEquals("单笔充值金额不能超过5000.0", text(R.id.recharge_alert_text));
        assertFalse(submit().isEnabled());
    }

    @Test
    public void staffRejectionShowsTheirRemark() {
        open("dep11");
        tab(1, 6);
        amount("BOC", "150");
        submit().performClick();
        until(() -> shows(R.id.bank_card_info));
        assertTrue(server.rejectDeposit("dep11", "未收到款项"));
        until(() -> shows(R.id.recharge_result_pan));
        assertEquals("充值失败！", result(R.id.title));
        // The remark passed to rejectDeposit is shown as the reason, and submit offers a fresh
        // deposit.
        assertEquals("未收到款项", result(R.id.reason_tv));
        assertEquals("再充一笔", submit().getText().toString());
    }

    @Test
    public void aTabTouchedWhileTheBarSlidesIsIgnoredAndCanBeChosenAfter() {
        open("dep13");
        View bar = act.findViewById(R.id.radio_bar);
        // Both titles are touched back to back, so the second touch lands while the bar is
        // sliding. The page must end on tab 1 with 6 banks and float_tv showing title_1; choosing
        // tab 2 afterwards must still work.
        for (int title : new int[] {R.id.title_1, R.id.title_2}) {
            bar.findViewById(title).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        until(() -> shows(R.id.sub_pan_main_content));
        assertEquals(6, spinner().getCount());
        assertEquals(((TextView) bar.findViewById(R.id.title_1)).getText(), text(R.id.float_tv));
        tab(2, 5);
        assertEquals(((TextView) bar.findViewById(R.id.title_2)).getText(), text(R.id.float_tv));
    }

    @Test
    public void leavingTheAmountKeepsItsCents() {
        open("dep15");
        TextView money = act.findViewById(R.id.recharge_money);
        money.requestFocus();
        amount("ICBC", "10.29");
        money.clearFocus();
        // Typing 10.29 and then moving focus away must leave the text at 10.29, cents included.
        assertEquals("10.29", money.getText().toString());
    }
}
