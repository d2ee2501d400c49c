package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.BaseModifyActivity;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.activity.DealInfoDetailActivity_;
import com.lanvofen.android.ued.lib.libued.activity.ModifyPhoneActivity_;
import com.lanvofen.android.ued.lib.libued.data.AddBankData;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.constant.WalletConfig;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneSendData;
import com.lanvofen.android.ued.lib.libued.data.CouponsData;
import com.lanvofen.android.ued.lib.libued.data.DepositData;
import com.lanvofen.android.ued.lib.libued.data.GrabcouponData;
import com.lanvofen.android.ued.lib.libued.data.HistoryData.TradeInfo;
import com.lanvofen.android.ued.lib.libued.data.MemberBanklistData;
import com.lanvofen.android.ued.lib.libued.data.TransferData;
import com.lanvofen.android.ued.lib.libued.data.WithDrawalData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class MoneyCentreJobsTest extends AppTestBase {

    static final String[] TAB1 = {"main", "sportsbook", "grandsuite", "keno", "hold", "gdcasino", "ptcasino", "aggame", "lotto"};

    /** Spinners report a selection after layout, as on a device (Robolectric's default reports it at once, even from an empty list). */
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Like waitFor, but the main looper's clock moves on too, for posted delays and animations. */
    static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void step() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Text a view shows; Robolectric's ViewAnimator keeps its own index, so a switcher's last text sits in its next view. */
    static String text(View root, int id) {
        View v = root.findViewById(id);
        return ((TextView) (v instanceof TextSwitcher ? ((TextSwitcher) v).getNextView() : v)).getText().toString();
    }

    /** A tap: the lift reaches the view only when it took the press, as in the framework. */
    static void touch(View v) {
        if (v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0))) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final List<ActivityController<?>> BUILT = new ArrayList<>();

    static <T extends Activity> T build(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i);
        BUILT.add(a);
        return a.setup().get();
    }

    /** Screens of a finished test leave the event bus and stop their timers. */
    @After
    public void destroyScreens() {
        for (int i = BUILT.size() - 1; i >= 0; i--) {
            BUILT.get(i).pause().stop().destroy();
        }
        BUILT.clear();
    }

    static ContentActivity_ open(int tab) {
        return build(ContentActivity_.class, new Intent(UedApp.getInstance(), ContentActivity_.class).putExtra("type_choose", tab));
    }

    static Fragment tab(ContentActivity_ a, int idx) {
        return a.getSupportFragmentManager().findFragmentByTag("home_fragment_" + idx);
    }

    static String balance(String wallet) {
        return String.valueOf(server.member("bal01").wallets.get(wallet));
    }

    @Test
    public void bothTabsShowTheirOwnBalancesAndRefresh() {
        login("bal01", "secret01");
        for (int i = 0; i < TAB1.length; i++) {
            server.setBalance("bal01", TAB1[i], 100 * i + 0.5);
        }
        ContentActivity_ a = open(0);
        touch(a.findViewById(R.id.foot_btn_2));
        View t0 = tab(a, 0).getView();
        View t1 = tab(a, 1).getView();
        until(() -> text(t1, R.id.money_text_8).equals(balance("lotto")) && text(t0, R.id.money_text_4).equals(balance("hold")));
        settle(200);
        for (int i = 0; i < TAB1.length; i++) {
            assertEquals(TAB1[i], balance(TAB1[i]), text(t1, getId("money_text_" + i)));
        }
        assertEquals(balance("main"), text(t0, R.id.money_text_0));

        server.setBalance("bal01", "main", 42);
        touch(a.findViewById(R.id.foot_btn_1));
        a.findViewById(R.id.money_refresh_btn).performClick();
        until(() -> text(t0, R.id.money_text_0).equals("42.0"));
    }

    /** Logs a member in with a real name and, when given, a bound mobile; the app fetches its member info as home does. */
    static StubServer.Member member(String name, String mobile) {
        login(name, "secret01");
        StubServer.Member m = server.member(name);
        m.lastname = "王";
        m.firstname = "小明";
        m.ismobile = mobile != null;
        m.mobile = mobile == null ? "" : mobile;
        UedApp.getInstance().userInfo.userData = null;
        UedApp.getInstance().getUserData();
        waitFor(() -> UedApp.getInstance().userInfo.userData != null);
        return m;
    }

    static void send(BaseData d) {
        d.errcode = -1;
        HTTPClient.getClient().request(d);
        waitFor(() -> d.errcode != -1);
        assertEquals(d.errmsg, 0, d.errcode);
    }

    /** Binds a card through the API as the card screen does. */
    static void addCard(String mobile, String number) {
        BindPhoneSendData code = new BindPhoneSendData();
        code.setType(3);
        code.setMobile(mobile);
        send(code);
        AddBankData card = new AddBankData();
        card.banktype = 1;
        card.bankaccount = number;
        card.province = 1;
        card.city = 11;
        card.area = 111;
        card.code = server.lastCode(mobile);
        send(card);
    }

    static void click(View v) {
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens tab 0 and its sub-page idx (0 deposit, 1 withdrawal, 2 history) through the menu. */
    static View page(ContentActivity_ a, int idx, int menuItem) {
        until(() -> tab(a, 0).getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0") != null);
        touch(a.findViewById(menuItem));
        until(() -> {
            Fragment f = tab(a, 0).getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_" + idx);
            return f != null && f.getView() != null && f.getView().isShown();
        });
        return tab(a, 0).getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_" + idx).getView();
    }

    @Test
    public void withdrawalIsPaidOutAndStartsAgain() {
        member("cash01", "13800001111");
        addCard("13800001111", "6222020200001234567");
        server.setBalance("cash01", "main", 500);
        ContentActivity_ a = open(0);
        View p = page(a, 1, R.id.money_menu_item_container2);
        Button submit = a.findViewById(R.id.submit_btn);
        until(() -> ((Spinner) p.findViewById(R.id.bank_type_choose_2)).getCount() == 1
                && UedApp.getInstance().getUserSetting().isWithdrawalIsGot() && submit.getText().toString().equals("确认提款"));
        ((EditText) p.findViewById(R.id.take_cash_money)).setText("200");
        assertEquals(View.INVISIBLE, p.findViewById(R.id.take_cash_alert_text).getVisibility());
        click(submit);
        until(() -> submit.getText().toString().equals("再提一笔"));
        assertEquals(300.0, server.member("cash01").wallets.get("main"), 0);
        until(() -> text(tab(a, 0).getView(), R.id.money_text_0).equals("300.0"));

        server.approveWithdrawal("cash01");
        until(() -> p.findViewById(R.id.result_pane).isShown());
        assertEquals("提款成功", text(p.findViewById(R.id.result_pane), R.id.title));
        click(submit);
        assertTrue(p.findViewById(R.id.tab_1).isShown());
        assertFalse(p.findViewById(R.id.result_pane).isShown());
        assertEquals("", text(p, R.id.take_cash_money));
        assertEquals("确认提款", submit.getText().toString());
    }

    @Test
    public void withdrawalWithoutAPhoneOffersBinding() {
        member("cash02", null);
        ContentActivity_ a = open(0);
        View p = page(a, 1, R.id.money_menu_item_container2);
        Button submit = a.findViewById(R.id.submit_btn);
        until(() -> p.findViewById(R.id.no_bind_phone_tips).isShown());
        assertFalse(p.findViewById(R.id.tab_1).isShown());
        assertEquals("去绑定", submit.getText().toString());
        click(submit);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(BaseModifyActivity.TASK_BIND_PHONE, next.getIntExtra(BaseModifyActivity.TASK_TYPE, -1));
    }

    static int select(Spinner s, String wallet) {
        String name = WalletConfig.getWalletNameByCode(wallet);
        for (int i = 0; i < s.getCount(); i++) {
            if (name.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                step();
                return i;
            }
        }
        throw new AssertionError(wallet + " not offered");
    }

    @Test
    public void transferWithACouponMovesMoneyAndCountsBack() {
        member("move01", null);
        server.setBalance("move01", "main", 500);
        GrabcouponData grab = new GrabcouponData();
        grab.setPromotionid(1);
        send(grab);
        ContentActivity_ a = open(1);
        Fragment t1 = tab(a, 1);
        until(() -> t1.getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0") != null
                && t1.getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0").getView().isShown());
        View p = t1.getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0").getView();
        Spinner out = p.findViewById(R.id.out_purse), in = p.findViewById(R.id.in_purse);
        until(() -> out.getCount() == 9);
        assertFalse(p.findViewById(R.id.alert_text2).isShown());
        select(out, "main");
        select(in, "sportsbook");
        assertEquals("中心钱包余额：500.00元", text(p, R.id.alert_text2));
        GridLayout coupons = p.findViewById(R.id.coupons_container);
        assertEquals(1, coupons.getChildCount());
        ((EditText) p.findViewById(R.id.total_money)).setText("150");
        touch(coupons.getChildAt(0));
        assertTrue(p.findViewById(R.id.money_total).isShown());
        assertEquals("总计：150.0元 + 18.0 元 = 168.0元", text(p, R.id.money_total));
        click(a.findViewById(R.id.trans_submit_btn));
        until(() -> p.findViewById(R.id.pan_2).isShown());
        assertEquals(350.0, server.member("move01").wallets.get("main"), 0);
        assertEquals(168.0, server.member("move01").wallets.get("sportsbook"), 0);
        assertTrue(text(p, R.id.pan_2_tv_1).startsWith("转账成功，流水号：T"));
        until(() -> text(t1.getView(), R.id.money_text_1).equals("168.0") && text(t1.getView(), R.id.money_text_0).equals("350.0"));
        until(() -> text(p, R.id.pan_2_tv_3).equals("18秒后返回账户"));
        until(a::isFinishing);
    }

    @Test
    public void withdrawalKeepsToLimitsAndBalanceAndShowsARefusal() {
        member("cash03", "13800005555");
        addCard("13800005555", "6222020200005555555");
        server.setBalance("cash03", "main", 60000);
        ContentActivity_ a = open(0);
        View p = page(a, 1, R.id.money_menu_item_container2);
        Button submit = a.findViewById(R.id.submit_btn);
        until(() -> ((Spinner) p.findViewById(R.id.bank_type_choose_2)).getCount() == 1
                && UedApp.getInstance().getUserSetting().isWithdrawalIsGot() && submit.getText().toString().equals("确认提款"));
        EditText amount = p.findViewById(R.id.take_cash_money);
        String[][] refused = {{"50", "单笔提款金额不能小于100.0"}, {"60000.5", "中心钱包余额不足"}, {"50001", "单笔提款金额不能超过50000.0"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            assertEquals(r[1], text(p, R.id.take_cash_alert_text));
            assertFalse(submit.isEnabled());
        }
        amount.setText("2000");
        click(submit);
        until(() -> submit.getText().toString().equals("再提一笔"));
        server.rejectWithdrawal("cash03", "银行卡信息有误");
        until(() -> p.findViewById(R.id.result_pane).isShown());
        assertEquals("提款失败", text(p.findViewById(R.id.result_pane), R.id.title));
        assertEquals("银行卡信息有误", text(p, R.id.reason_tv));
        assertEquals(60000.0, server.member("cash03").wallets.get("main"), 0);
    }

    @Test
    public void transferRefusesOverdraftsAndAgFractionsAndKeepsBonusRefusalsQuiet() {
        member("move02", null);
        server.setBalance("move02", "main", 100);
        ContentActivity_ a = open(1);
        Fragment t1 = tab(a, 1);
        until(() -> t1.getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0") != null
                && t1.getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0").getView().isShown());
        View p = t1.getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_0").getView();
        Spinner out = p.findViewById(R.id.out_purse), in = p.findViewById(R.id.in_purse);
        until(() -> out.getCount() == 9);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        select(out, "main");
        select(in, "aggame");
        EditText amount = p.findViewById(R.id.total_money);
        View submit = a.findViewById(R.id.trans_submit_btn);
        amount.setText("100.5");
        click(submit);
        assertEquals("余额不足", text(p, R.id.alert_text1));
        amount.setText("10.5");
        click(submit);
        assertTrue(p.findViewById(R.id.alert_text4).isShown());
        amount.setText("");
        click(submit);
        assertEquals("请输入金额", text(p, R.id.alert_text1));
        settle(300);
        assertFalse(p.findViewById(R.id.pan_2).isShown());
        assertEquals(100.0, server.member("move02").wallets.get("main"), 0);
    }

    static void transfer(double amount, String dest, int coupon) {
        TransferData t = new TransferData();
        t.amount = amount;
        t.source = "main";
        t.dest = dest;
        t.promocodeid = coupon;
        send(t);
    }

    /** A finger drag on the list, down from the top or up from the bottom, then lifted. */
    static void pull(View list, boolean down) {
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y + (down ? 30 : -30) * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void historyPagesFiltersAndOpensEachKindOfDeal() throws Exception {
        member("hist01", "13800002222");
        addCard("13800002222", "6222020200007654321");
        server.setBalance("hist01", "main", 1000);
        DepositData deposit = new DepositData();
        deposit.amount = 300;
        deposit.banktype = 1;
        send(deposit);
        server.approveDeposit("hist01");
        WithDrawalData w = new WithDrawalData();
        w.amount = 200;
        MemberBanklistData cards = new MemberBanklistData();
        send(cards);
        w.bankaccid = cards.banklist.get(0).bankid;
        send(w);
        GrabcouponData grab = new GrabcouponData();
        grab.setPromotionid(1);
        send(grab);
        CouponsData coupons = new CouponsData();
        coupons.setType(1);
        coupons.setPagesize(10);
        coupons.setPageindex(1);
        HTTPClient.getClient().request(coupons);
        waitFor(() -> coupons.getList() != null);
        transfer(100, "sportsbook", coupons.getList().get(0).getId());
        for (int i = 0; i < 9; i++) {
            transfer(1, "keno", 0);
        }
        ContentActivity_ a = open(0);
        View p = page(a, 2, R.id.money_menu_item_container4);
        PullToRefreshListView ptr = p.findViewById(R.id.deal_info_list);
        ListView lv = ptr.getRefreshableView();
        until(() -> lv.getAdapter().getCount() == 10 + 2);
        assertEquals("有10条新记录", toast());
        pull(ptr, false);
        until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        pull(ptr, false);
        until(() -> lv.getAdapter().getCount() == 13 + 2);
        assertEquals("新加载3条记录", toast());

        Spinner type = p.findViewById(R.id.type_spinner);
        type.setSelection(2);
        step();
        assertEquals(1 + 2, lv.getAdapter().getCount());
        assertEquals(2, ((TradeInfo) lv.getAdapter().getItem(1)).trantype);
        type.setSelection(0);
        step();
        String[] shows = {"", "安全存款", "6222020200007654321", "中心钱包", "新会员红包"};
        int[] field = {0, R.id.deposit_type, R.id.bank_num, R.id.out_purse_tv, R.id.reson};
        for (int kind = 1; kind <= 4; kind++) {
            int pos = 1;
            while (((TradeInfo) lv.getAdapter().getItem(pos)).trantype != kind) {
                pos++;
            }
            TradeInfo t = (TradeInfo) lv.getAdapter().getItem(pos);
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            Intent next = shadowOf(a).getNextStartedActivity();
            DealInfoDetailActivity_ d = build(DealInfoDetailActivity_.class, next);
            View panel = d.findViewById(getId("extend_" + kind));
            assertTrue(panel.isShown());
            assertEquals(t.transferno, text(panel, R.id.book_num));
            assertEquals(shows[kind], text(panel, field[kind]));
            click(panel.findViewById(getId("money_detail_back" + kind)));
            assertTrue(d.isFinishing());
        }

        Thread.sleep(1100);
        transfer(1, "lotto", 0);
        pull(ptr, true);
        until(() -> toast().equals("有1条新记录"));
        assertEquals(10 + 2, lv.getAdapter().getCount());
        assertEquals("lotto", ((TradeInfo) lv.getAdapter().getItem(1)).dest);
    }

    static int getId(String name) {
        return UedApp.getInstance().getResources().getIdentifier(name, "id", UedApp.getInstance().getPackageName());
    }
}
