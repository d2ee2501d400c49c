/*
 * Drives the money centre end to end under Robolectric against a stub server. Each test seeds
 * members, balances, cards and coupons through the server or through API requests. It then opens
 * ContentActivity on tab 0 (deposit, withdrawal and history sub-pages) or tab 1 (transfer), feeds
 * it taps, text and drags, and asserts on views and on the server's wallets. Activities are made
 * through build, which records their controllers in BUILT so the @After hook can tear them down
 * newest first. Waiting goes through until, which advances the main looper's clock between checks,
 * while step, touch and click idle the looper after each input.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.activity.BaseModifyActivity;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.activity.DealInfoDetailActivity_;
import com.lanvofen.android.ued.lib.libued.activity.ModifyPhoneActivity_;
import com.lanvofen.android.ued.lib.libued.adapter.DealInfoAdapter;
import com.lanvofen.android.ued.lib.libued.data.AddBankData;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneSendData;
import com.lanvofen.android.ued.lib.libued.data.CouponsData;
import com.lanvofen.android.ued.lib.libued.data.DepositData;
import com.lanvofen.android.ued.lib.libued.data.GrabcouponData;
import com.lanvofen.android.ued.lib.libued.data.HistoryData.TradeInfo;
import com.lanvofen.android.ued.lib.libued.data.MemberBanklistData;
import com.lanvofen.android.ued.lib.libued.data.TransferData;
import com.lanvofen.android.ued.lib.libued.data.WithDrawalData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The money centre's jobs through ContentActivity's two tabs, then the rules they rest on. */
public class MoneyCentreJobsTest extends AppTestBase {

    /**
     * Controllers of every activity made through build, in creation order; being static it is
     * shared by all tests, so destroyBuilt must empty it after each one.
     */
    static final List<ActivityController<?>> BUILT = new ArrayList<>();

    @After
    public void destroyScreens() {
        destroyBuilt();
    }

    /** Screens of a finished test leave the event bus and stop their timers. */
    static void destroyBuilt() {
        // Walks backwards so a screen started from another, such as a deal detail opened from the
        // history list, is torn down before the screen that opened it.
        for (int i = BUILT.size() - 1; i >= 0; i--) {
            // setup left each activity resumed, so it goes through pause and stop before destroy,
            // in the order the framework uses.
            BUILT.get(i).pause().stop().destroy();
        }
        // Emptied so the next test never destroys these controllers a second time.
        BUILT.clear();
    }

    /** Like waitFor, but the main looper's clock moves on too, for posted delays and animations. */
    static void until(BooleanSupplier cond) {
        // A real-time limit of 30 seconds, so a condition that never holds fails the test with an
        // AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            // Each round moves the main looper's fake clock 100 ms, so delayed posts and
            // countdowns advance while little real time passes; an 18-second countdown needs about
            // 180 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            settle(10);
        }
    }

    /**
     * Gives work posted by a selection 150 ms of looper time (three 50 ms advances) without
     * waiting on any condition.
     */
    static void step() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Text a view shows; Robolectric's ViewAnimator keeps its own index, so a switcher's last text sits in its next view. */
    static String text(View root, int id) {
        View v = root.findViewById(id);
        // A TextSwitcher is read through getNextView; any other view is cast to TextView, so
        // passing a view of another type throws ClassCastException.
        return ((TextView) (v instanceof TextSwitcher ? ((TextSwitcher) v).getNextView() : v)).getText().toString();
    }

    static int id(String name) {
        // Resolves numbered ids such as money_text_3 or extend_2 by resource name; getIdentifier
        // returns 0 when the name does not exist.
        return UedApp.getInstance().getResources().getIdentifier(name, "id", UedApp.getInstance().getPackageName());
    }

    /** A tap: the lift reaches the view only when it took the press, as in the framework. */
    static void touch(View v) {
        // Times and coordinates are all zero, so the press lands on the view's top-left corner.
        if (v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0))) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // Runs whatever the tap posted, such as fragment transactions, before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        // Fails fast on a hidden or disabled view, because performClick would still run the
        // listener of a view no user could press.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the list, down from the top or up from the bottom, then lifted. */
    static void pull(View list, boolean down) {
        // The drag starts from the centre of the list.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves, 10 ms and 30 px apart, so a pull down ends 600 px below the start and
            // a pull up ends 600 px above it; the lift at 300 ms uses that same end point.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y + (down ? 30 : -30) * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x, y + (down ? 600 : -600), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item a spinner shows with this text. */
    static void choose(View root, int spinner, String shown) {
        Spinner s = root.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            // Each item is inflated through the adapter and its choose_item text is compared,
            // since tests name the label shown rather than the data behind it.
            if (text(s.getAdapter().getView(i, null, s), R.id.choose_item).equals(shown)) {
                s.setSelection(i);
                // Lets the selection's posted work run before the caller looks at the page.
                step();
                return;
            }
        }
        throw new AssertionError(shown + " not offered");
    }

    static <T extends Activity> T build(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i);
        // Recorded before setup, so a screen whose setup throws is still in BUILT.
        BUILT.add(a);
        // setup takes the activity through create, start, resume and visible, so its fragments are
        // attached when it returns.
        return a.setup().get();
    }

    static ContentActivity_ open(int tab) {
        // type_choose selects the starting tab: 0 for the money pages, 1 for transfer.
        return build(ContentActivity_.class, new Intent(UedApp.getInstance(), ContentActivity_.class).putExtra("type_choose", tab));
    }

    static Fragment tab(ContentActivity_ a, int idx) {
        // Returns null until the tab tagged "home_fragment_" plus the index has been added.
        return a.getSupportFragmentManager().findFragmentByTag("home_fragment_" + idx);
    }

    static Fragment sub(ContentActivity_ a, int tab, int idx) {
        // Sub-pages live in the tab's child manager; tab(a, tab) must already be non-null here.
        return tab(a, tab).getChildFragmentManager().findFragmentByTag("MoneyMgrSubFragment_" + idx);
    }

    /** Tab 0's sub-page idx (0 deposit, 1 withdrawal, 2 history), chosen through its menu. */
    static View page(ContentActivity_ a, int idx, int menuItem) {
        // The menu tap switches pages inside the tab's child manager, so the first sub-page must
        // exist before the tap.
        until(() -> sub(a, 0, 0) != null);
        touch(a.findViewById(menuItem));
        // The page counts as open only once its fragment exists, has a view, and that view is
        // shown.
        until(() -> sub(a, 0, idx) != null && sub(a, 0, idx).getView() != null && sub(a, 0, idx).getView().isShown());
        return sub(a, 0, idx).getView();
    }

    /** The withdrawal page once the member's cards and the limits are in. */
    static View withdrawalPage(ContentActivity_ a) {
        View p = page(a, 1, R.id.money_menu_item_container2);
        // Waits for exactly one bound card in the spinner, the withdrawal limits flagged as
        // fetched, and the shared submit button back on its idle label, so later amount checks see
        // the real limits.
        until(() -> ((Spinner) p.findViewById(R.id.bank_type_choose_2)).getCount() == 1
                && UedApp.getInstance().getUserSetting().isWithdrawalIsGot() && text(a.getWindow().getDecorView(), R.id.submit_btn).equals("确认提款"));
        return p;
    }

    /** The transfer page (tab 1) once both wallet lists are filled. */
    static View transferPage(ContentActivity_ a) {
        // Ready once the out_purse spinner lists nine entries.
        until(() -> sub(a, 1, 0) != null && sub(a, 1, 0).getView().isShown()
                && ((Spinner) sub(a, 1, 0).getView().findViewById(R.id.out_purse)).getCount() == 9);
        return sub(a, 1, 0).getView();
    }

    /** Logs a member in with a real name and, when given, a bound mobile; the app fetches its member info as home does. */
    static StubServer.Member member(String name, String mobile) {
        login(name, "secret01");
        StubServer.Member m = server.member(name);
        // Sets the stub's record directly, so the profile the app fetches carries a real name;
        // ismobile false with an empty mobile stands for no bound phone.
        m.lastname = "王";
        m.firstname = "小明";
        m.ismobile = mobile != null;
        m.mobile = mobile == null ? "" : mobile;
        // Clearing userData makes getUserData fetch again, and waitFor blocks until the reply
        // lands, so callers see a profile with these fields.
        UedApp.getInstance().userInfo.userData = null;
        UedApp.getInstance().getUserData();
        waitFor(() -> UedApp.getInstance().userInfo.userData != null);
        return m;
    }

    static void send(BaseData d) {
        // -1 marks "no reply yet"; the reply must overwrite it, and any non-zero code then fails
        // with errmsg as the message.
        d.errcode = -1;
        HTTPClient.getClient().request(d);
        waitFor(() -> d.errcode != -1);
        assertEquals(d.errmsg, 0, d.errcode);
    }

    /** Binds a card through the API as the card screen does. */
    static void addCard(String mobile, String number) {
        BindPhoneSendData code = new BindPhoneSendData();
        // A type 3 code request makes the stub record a code for this mobile, which lastCode
        // returns for the card request.
        code.setType(3);
        code.setMobile(mobile);
        send(code);
        AddBankData card = new AddBankData();
        // Fixed bank type and region numbers; callers vary only the mobile and the account number.
        card.banktype = 1;
        card.bankaccount = number;
        card.province = 1;
        card.city = 11;
        card.area = 111;
        card.code = server.lastCode(mobile);
        send(card);
    }

    static void transfer(double amount, String dest, int coupon) {
        TransferData t = new TransferData();
        t.amount = amount;
        t.source = "main";
        t.dest = dest;
        // The id of a coupon from the coupon list, or 0 where a test uses none.
        t.promocodeid = coupon;
        send(t);
    }

    static double main(String member) {
        // Reads the stub's books directly, so tests can compare the server's state with what the
        // screens show.
        return server.member(member).wallets.get("main");
    }

    @Test
    public void bothTabsShowTheirOwnBalancesAndRefresh() {
        login("bal01", "secret01");
        String[] wallets = {"main", "sportsbook", "grandsuite", "keno", "hold", "gdcasino", "ptcasino", "aggame", "lotto"};
        for (int i = 0; i < wallets.length; i++) {
            // Wallet i gets 100 * i + 0.5, for example keno at index 3 gets 300.5, so each of the
            // nine money_text fields holds a distinct value.
            server.setBalance("bal01", wallets[i], 100 * i + 0.5);
        }
        ContentActivity_ a = open(0);
        // Opening footer tab 1 creates its fragment; tab(a, 1) is null before this.
        touch(a.findViewById(R.id.foot_btn_2));
        View t0 = tab(a, 0).getView(), t1 = tab(a, 1).getView();
        until(() -> text(t1, R.id.money_text_8).equals("800.5") && text(t0, R.id.money_text_4).equals("400.5"));
        settle(200);
        for (int i = 0; i < wallets.length; i++) {
            // Values appear in Java's double-to-string form: 100 * 8 + 0.5 shows as "800.5", and
            // 42 later shows as "42.0".
            assertEquals(wallets[i], (100 * i + 0.5) + "", text(t1, id("money_text_" + i)));
        }
        assertEquals("0.5", text(t0, R.id.money_text_0));

        // A server change made after the screens loaded appears only after the refresh button is
        // pressed.
        server.setBalance("bal01", "main", 42);
        touch(a.findViewById(R.id.foot_btn_1));
        click(t0.findViewById(R.id.money_refresh_btn));
        until(() -> text(t0, R.id.money_text_0).equals("42.0"));
    }

    @Test
    public void withdrawalIsPaidOutAndStartsAgain() {
        member("cash01", "13800001111");
        addCard("13800001111", "6222020200001234567");
        server.setBalance("cash01", "main", 500);
        ContentActivity_ a = open(0);
        View p = withdrawalPage(a);
        View submit = a.findViewById(R.id.submit_btn);
        ((EditText) p.findViewById(R.id.take_cash_money)).setText("200");
        // 200 lies within the limits and the balance, so no alert shows.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.take_cash_alert_text).getVisibility());
        click(submit);
        // The label switches once the request is accepted, and the stub debits main at once: 500 -
        // 200 = 300.
        until(() -> text(a.getWindow().getDecorView(), R.id.submit_btn).equals("再提一笔"));
        assertEquals(300.0, main("cash01"), 0);
        until(() -> text(tab(a, 0).getView(), R.id.money_text_0).equals("300.0"));

        // Only the stub's approval brings up the result pane; pressing submit again returns the
        // form with an empty amount.
        server.approveWithdrawal("cash01");
        until(() -> p.findViewById(R.id.result_pane).isShown());
        assertEquals("提款成功", text(p.findViewById(R.id.result_pane), R.id.title));
        click(submit);
        assertTrue(p.findViewById(R.id.tab_1).isShown());
        assertFalse(p.findViewById(R.id.result_pane).isShown());
        assertEquals("", text(p, R.id.take_cash_money));
        assertEquals("确认提款", text(a.getWindow().getDecorView(), R.id.submit_btn));
    }

    @Test
    public void withdrawalWithoutAPhoneOffersBinding() {
        member("cash02", null);
        ContentActivity_ a = open(0);
        View p = page(a, 1, R.id.money_menu_item_container2);
        // Without a bound phone the form stays hidden, and submit instead starts
        // ModifyPhoneActivity with the bind-phone task.
        until(() -> p.findViewById(R.id.no_bind_phone_tips).isShown());
        assertFalse(p.findViewById(R.id.tab_1).isShown());
        assertEquals("去绑定", text(a.getWindow().getDecorView(), R.id.submit_btn));
        click(a.findViewById(R.id.submit_btn));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(BaseModifyActivity.TASK_BIND_PHONE, next.getIntExtra(BaseModifyActivity.TASK_TYPE, -1));
    }

    @Test
    public void transferWithACouponMovesMoneyAndCountsBack() {
        member("move01", null);
        server.setBalance("move01", "main", 500);
        GrabcouponData grab = new GrabcouponData();
        grab.setPromotionid(1);
        // Grabbing promotion 1 gives the member the single coupon that appears in the grid below.
        send(grab);
        ContentActivity_ a = open(1);
        View p = transferPage(a);
        // The balance line stays hidden until both wallets are chosen.
        assertFalse(p.findViewById(R.id.alert_text2).isShown());
        choose(p, R.id.out_purse, "中心钱包");
        choose(p, R.id.in_purse, "体育");
        assertEquals("中心钱包余额：500.00元", text(p, R.id.alert_text2));
        GridLayout coupons = p.findViewById(R.id.coupons_container);
        assertEquals(1, coupons.getChildCount());
        ((EditText) p.findViewById(R.id.total_money)).setText("150");
        touch(coupons.getChildAt(0));
        assertTrue(p.findViewById(R.id.money_total).isShown());
        // The coupon adds 18.0 on top of the typed 150, so the total reads 168.0.
        assertEquals("总计：150.0元 + 18.0 元 = 168.0元", text(p, R.id.money_total));
        click(a.findViewById(R.id.trans_submit_btn));
        until(() -> p.findViewById(R.id.pan_2).isShown());
        // Main drops only by the typed amount (500 - 150 = 350), while sportsbook receives 168
        // with the bonus.
        assertEquals(350.0, main("move01"), 0);
        assertEquals(168.0, server.member("move01").wallets.get("sportsbook"), 0);
        assertTrue(text(p, R.id.pan_2_tv_1).startsWith("转账成功，流水号：T"));
        View t1 = tab(a, 1).getView();
        until(() -> text(t1, R.id.money_text_1).equals("168.0") && text(t1, R.id.money_text_0).equals("350.0"));
        // After success the pane counts down and then finishes the activity; until's clock advance
        // lets the count run out.
        until(() -> text(p, R.id.pan_2_tv_3).equals("18秒后返回账户"));
        until(a::isFinishing);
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
        MemberBanklistData cards = new MemberBanklistData();
        send(cards);
        WithDrawalData w = new WithDrawalData();
        w.amount = 200;
        // Pays out to the only bound card, whose id comes from the card list fetched just above.
        w.bankaccid = cards.banklist.get(0).bankid;
        send(w);
        GrabcouponData grab = new GrabcouponData();
        grab.setPromotionid(1);
        send(grab);
        CouponsData coupons = new CouponsData();
        coupons.setType(1);
        coupons.setPageindex(1);
        coupons.setPagesize(10);
        // Sent without send; the reply is awaited through its list being filled.
        HTTPClient.getClient().request(coupons);
        waitFor(() -> coupons.getList() != null);
        transfer(100, "sportsbook", coupons.getList().get(0).getId());
        // Together with the records above these make thirteen, as the list counts below show: ten
        // on the first page and three more.
        for (int i = 0; i < 9; i++) {
            transfer(1, "keno", 0);
        }
        ContentActivity_ a = open(0);
        View p = page(a, 2, R.id.money_menu_item_container4);
        PullToRefreshListView ptr = p.findViewById(R.id.deal_info_list);
        ListView lv = ptr.getRefreshableView();
        // the list's adapter counts a header and a footer besides the records
        until(() -> lv.getAdapter().getCount() == 10 + 2);
        assertEquals("有10条新记录", ShadowToast.getTextOfLatestToast());
        // The first upward pull scrolls to the end; the second, made from the bottom, loads the
        // next page.
        pull(ptr, false);
        until(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        pull(ptr, false);
        until(() -> lv.getAdapter().getCount() == 13 + 2);
        assertEquals("新加载3条记录", ShadowToast.getTextOfLatestToast());

        Spinner type = p.findViewById(R.id.type_spinner);
        // Position 2 filters to trantype 2, which leaves one record between the header and the
        // footer.
        type.setSelection(2);
        step();
        assertEquals(1 + 2, lv.getAdapter().getCount());
        assertEquals(2, ((TradeInfo) lv.getAdapter().getItem(1)).trantype);
        type.setSelection(0);
        step();
        // For kinds 1 to 4, shows[kind] is the text expected in field[kind] of panel extend_kind;
        // index 0 is unused.
        String[] shows = {"", "安全存款", "6222020200007654321", "中心钱包", "新会员红包"};
        int[] field = {0, R.id.deposit_type, R.id.bank_num, R.id.out_purse_tv, R.id.reson};
        for (int kind = 1; kind <= 4; kind++) {
            int pos = 1;
            // Scans from position 1, past the header, to the first record of this kind.
            while (((TradeInfo) lv.getAdapter().getItem(pos)).trantype != kind) {
                pos++;
            }
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            // The detail activity is built from the intent the list click recorded, so it also
            // lands in BUILT.
            DealInfoDetailActivity_ d = build(DealInfoDetailActivity_.class, shadowOf(a).getNextStartedActivity());
            View panel = d.findViewById(id("extend_" + kind));
            assertTrue(panel.isShown());
            assertEquals(((TradeInfo) lv.getAdapter().getItem(pos)).transferno, text(panel, R.id.book_num));
            assertEquals(shows[kind], text(panel, field[kind]));
            click(panel.findViewById(id("money_detail_back" + kind)));
            assertTrue(d.isFinishing());
        }

        Thread.sleep(1100);
        transfer(1, "lotto", 0);
        // A downward pull reloads the first page of ten, with the newest record, the lotto
        // transfer, on top.
        pull(ptr, true);
        until(() -> ShadowToast.getTextOfLatestToast().equals("有1条新记录"));
        assertEquals(10 + 2, lv.getAdapter().getCount());
        assertEquals("lotto", ((TradeInfo) lv.getAdapter().getItem(1)).dest);
    }

    @Test
    public void withdrawalKeepsToLimitsAndBalanceAndShowsARefusal() {
        member("cash03", "13800005555");
        addCard("13800005555", "6222020200005555555");
        server.setBalance("cash03", "main", 60000);
        ContentActivity_ a = open(0);
        View p = withdrawalPage(a);
        View submit = a.findViewById(R.id.submit_btn);
        EditText amount = p.findViewById(R.id.take_cash_money);
        // Each pair is a typed amount and its alert. 60000.5 exceeds both the balance and the
        // 50000 maximum, yet shows the balance message, so the balance check comes first.
        String[][] refused = {{"50", "单笔提款金额不能小于100.0"}, {"60000.5", "中心钱包余额不足"}, {"50001", "单笔提款金额不能超过50000.0"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            assertEquals(r[1], text(p, R.id.take_cash_alert_text));
            assertFalse(submit.isEnabled());
        }
        amount.setText("2000");
        click(submit);
        until(() -> text(a.getWindow().getDecorView(), R.id.submit_btn).equals("再提一笔"));
        // After a rejection the result pane shows the stub's reason, and main is back at 60000.
        server.rejectWithdrawal("cash03", "银行卡信息有误");
        until(() -> p.findViewById(R.id.result_pane).isShown());
        assertEquals("提款失败", text(p.findViewById(R.id.result_pane), R.id.title));
        assertEquals("银行卡信息有误", text(p, R.id.reason_tv));
        assertEquals(60000.0, main("cash03"), 0);
    }

    @Test
    public void transferRefusesOverdraftsAndAgFractionsAndKeepsBonusRefusalsQuiet() {
        member("move02", null);
        server.setBalance("move02", "main", 100);
        ContentActivity_ a = open(1);
        View p = transferPage(a);
        // the bind bonus is refused to a member without a phone: the page shows no error for it
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        choose(p, R.id.out_purse, "中心钱包");
        choose(p, R.id.in_purse, "AG娱乐场");
        EditText amount = p.findViewById(R.id.total_money);
        View submit = a.findViewById(R.id.trans_submit_btn);
        // 100.5 is above the 100 in main, so the first alert reports the shortfall.
        amount.setText("100.5");
        click(submit);
        assertEquals("余额不足", text(p, R.id.alert_text1));
        // A fractional amount into the AG wallet shows the fourth alert instead of sending.
        amount.setText("10.5");
        click(submit);
        assertTrue(p.findViewById(R.id.alert_text4).isShown());
        amount.setText("");
        click(submit);
        assertEquals("请输入金额", text(p, R.id.alert_text1));
        // None of the three attempts reached the server: no success pane appears and main is
        // unchanged.
        settle(300);
        assertFalse(p.findViewById(R.id.pan_2).isShown());
        assertEquals(100.0, main("move02"), 0);
    }

    @Test
    public void transferKeepsTheCentsTypedAndAPlaceholderLeavesTheOtherSide() {
        member("move03", null);
        server.setBalance("move03", "main", 100);
        ContentActivity_ a = open(1);
        View p = transferPage(a);
        Spinner out = p.findViewById(R.id.out_purse), in = p.findViewById(R.id.in_purse);
        choose(p, R.id.out_purse, "中心钱包");
        choose(p, R.id.in_purse, "体育");
        // Picking the placeholder resets only the out side; the in side keeps its choice.
        choose(p, R.id.out_purse, "请选择钱包");
        assertEquals(0, out.getSelectedItemPosition());
        assertEquals("体育", in.getSelectedItem());
        choose(p, R.id.out_purse, "中心钱包");
        EditText amount = p.findViewById(R.id.total_money);
        // Moving focus away keeps the typed 0.29 unrounded, and the full 0.29 arrives in
        // sportsbook.
        amount.requestFocus();
        amount.setText("0.29");
        amount.clearFocus();
        assertEquals("0.29", amount.getText().toString());
        click(a.findViewById(R.id.trans_submit_btn));
        until(() -> p.findViewById(R.id.pan_2).isShown());
        assertEquals(0.29, server.member("move03").wallets.get("sportsbook"), 0.001);
    }

    @Test
    public void aDealListBuiltFromRowsOfMapsShowsNoRows() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // An adapter given an empty list of maps yields no rows.
        list.setAdapter(new DealInfoAdapter(RuntimeEnvironment.getApplication(), new ArrayList<HashMap<String, Object>>()));
        assertEquals(0, list.getCount());
    }
}
