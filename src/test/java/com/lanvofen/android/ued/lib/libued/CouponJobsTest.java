/*
 * Drives the coupon screens under Robolectric against the test server. Each test logs a member in,
 * opens the coupons activity with a TASK_TYPE extra and waits for its list to fill. It then taps
 * rows and buttons or pulls the list, and checks the texts shown, the screens started and how many
 * replies came back. listen registers the test on the default EventBus before each test, so
 * onEvent records every HttpEvent id in replies until stopListening runs. The helpers find the
 * list on the ViewPager page in front, build a row through its adapter, and open a tapped
 * promotion as a new activity over the paused list; grabAndLookAtMine chains these.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.activity.CouponsActivity_;
import com.lanvofen.android.ued.lib.libued.activity.ModifyPhoneActivity_;
import com.lanvofen.android.ued.lib.libued.activity.RobCouponsActivity_;
import com.lanvofen.android.ued.lib.libued.data.GrabcouponData;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.fragment.CouponsOfMineFragment;
import com.lanvofen.android.ued.lib.libued.fragment.CouponsRobFragment;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Promotions to grab, grabbing a coupon, my coupons and about coupons, through their screens. */
public class CouponJobsTest extends ScreenTestBase {

    /**
     * Ids of every HttpEvent seen since this test began, in arrival order. Duplicates are kept, so
     * count can total repeated replies. JUnit makes a fresh instance per test, so the list starts
     * empty each time.
     */
    private final List<Integer> replies = new ArrayList<>();

    /**
     * Called by EventBus only while this test is registered. It records the id and nothing else.
     */
    public void onEvent(HttpEvent e) {
        replies.add(e.cmdID);
    }

    @Before
    public void listen() {
        // Registering before the test body means replies to the very first requests of a screen
        // are counted too.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The default EventBus outlives the test, so without this a finished test instance would
        // keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    /** Drags the list down from its top, or up from its end, and lets go. */
    static void pull(PullToRefreshListView v, boolean up) {
        // One second of main-looper time lets pending layout and posts run before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fifty scrolls of 200 px (10,000 px in all) move the list to its top for a down-pull, or
        // to its end for an up-pull, so the drag begins at that edge.
        for (int i = 0; i < 50; i++) {
            v.getRefreshableView().scrollListBy(up ? 200 : -200);
        }
        // The drag runs through the middle of the view. d is the step per move: -40 moves the
        // finger upwards for a pull from the end, and +40 moves it downwards for a pull from the
        // top.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = up ? -40 : 40;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 40 px make a 400 px drag. The release at y + d * 10 happens exactly where
        // the last move ended.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + d * 10, 0));
    }

    /**
     * Returns how many recorded replies carry cmdID, or 0 if none arrived.
     */
    private int count(int cmdID) {
        int n = 0;
        for (int id : replies) {
            n += id == cmdID ? 1 : 0;
        }
        return n;
    }

    /** Logs in and opens the coupons screen as the personal centre does (task 80: my coupons; else grab), once its list is in. */
    private ActivityController<CouponsActivity_> openCoupons(String member, int task) {
        login(member, "secret01");
        ActivityController<CouponsActivity_> c = open(CouponsActivity_.class, new Intent().putExtra("TASK_TYPE", task));
        ListView lv = list(c).getRefreshableView();
        // More than two adapter rows means the list reply has arrived; the tests then read rows
        // from position 1 on.
        waitFor(() -> lv.getAdapter().getCount() > 2);
        return c;
    }

    /** The list of the page the coupons screen shows. */
    private static PullToRefreshListView list(ActivityController<CouponsActivity_> c) {
        // The ViewPager's current item picks the fragment: page 1 means CouponsOfMineFragment, any
        // other page CouponsRobFragment.
        int page = ((ViewPager) c.get().findViewById(R.id.coupons_content)).getCurrentItem();
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if ((page == 1 ? CouponsOfMineFragment.class : CouponsRobFragment.class).isInstance(f)) {
                return f.getView().findViewById(R.id.subcat_list);
            }
        }
        // Reached only when no attached fragment of the wanted class exists; the message names the
        // page that was searched.
        throw new AssertionError("no list on page " + page);
    }

    private static View row(ActivityController<CouponsActivity_> c, int position) {
        ListView lv = list(c).getRefreshableView();
        // The row is built fresh from the adapter with no recycled view, so its texts follow the
        // adapter's current data even for rows that are off screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Taps a row of the promotions list: the screen it opens is in front, the list paused under it. */
    private RobCouponsActivity_ openPromotion(ActivityController<CouponsActivity_> c, int row) {
        // The list screen is paused and removed from the base class's resumed collection, so the
        // screen the tap starts is the one in front.
        c.pause();
        resumed.remove(c);
        // The click passes no view and id 0. The intent it starts is read back from the shadow and
        // opened as a real RobCouponsActivity_.
        list(c).getRefreshableView().performItemClick(null, row, 0);
        return open(RobCouponsActivity_.class, shadowOf(c.get()).getNextStartedActivity()).get();
    }

    /** Grabs the started promotion (row 1) on its screen and follows "查看我的优惠券": the coupons screen that opens. */
    private ActivityController<CouponsActivity_> grabAndLookAtMine(ActivityController<CouponsActivity_> c) {
        RobCouponsActivity_ rob = openPromotion(c, 1);
        // screen(rob) joins the shown texts with "|". This waits for the promotion's name, a bonus
        // of 18 and a remaining count of at least one, which [1-9]\d* requires.
        waitFor(() -> screen(rob).matches(".*新会员红包\\|彩金\\|18\\|元\\|开抢时间：.*\\|还有[1-9]\\d*张\\|.*"));
        rob.findViewById(R.id.coupons_rob_submit).performClick();
        // The success text must appear before the result button is clicked, or that click would
        // have nothing to follow.
        waitFor(() -> screen(rob).contains("恭喜您，抢到一张优惠券！|查看我的优惠券|"));
        rob.findViewById(R.id.coupons_rob_result_deal).performClick();
        return open(CouponsActivity_.class, shadowOf(rob).getNextStartedActivity());
    }

    @Test
    public void promotionsShowNameStartAndARunningCountdownAndReloadFromEitherEnd() {
        ActivityController<CouponsActivity_> c = openCoupons("lister", 0);
        // Row 1 has started and shows 进行中. Row 2 starts in 23 hours and 50-odd minutes, so its
        // countdown text must change once three seconds of looper time have passed.
        String started = texts(row(c, 1)), waiting = texts(row(c, 2));
        assertTrue(started, started.matches("新会员红包\\|开抢时间：\\d+年\\d+月\\d+日 \\d+:\\d+\\|进行中\\|"));
        assertTrue(waiting, waiting.matches("周末体育红包\\|开抢时间：.*\\|23小时5\\d分\\d+秒后 开抢\\|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !texts(row(c, 2)).equals(waiting));

        PullToRefreshListView list = list(c);
        // The 2023 replies counted before any pull. Each pull must add exactly one and let the
        // refresh indicator stop before the next pull begins.
        int loaded = count(2023);
        pull(list, false);
        waitFor(() -> count(2023) == loaded + 1 && !list.isRefreshing());
        pull(list, true);
        waitFor(() -> count(2023) == loaded + 2 && !list.isRefreshing());
    }

    @Test
    public void aStartedPromotionIsGrabbedAndTheCouponShowsInMyCoupons() {
        // After the grab, the member's list has three adapter rows, with the new coupon in row 1.
        ActivityController<CouponsActivity_> mine = grabAndLookAtMine(openCoupons("grabber", 0));
        waitFor(() -> list(mine).getRefreshableView().getAdapter().getCount() == 3);
        assertTrue(texts(row(mine, 1)).startsWith("新会员红包|存款100.00元，彩金18.00元，5倍流水，流水金额590.00元|有效期至"));
    }

    @Test
    public void aPromotionAlreadyGrabbedIsNotGrabbedAgain() {
        ActivityController<CouponsActivity_> c = openCoupons("twice", 0);
        // Promotion 1 is grabbed directly through HTTPClient, waiting for status 1, so the tap on
        // submit below is a second grab by the same member.
        GrabcouponData first = new GrabcouponData();
        first.setPromotionid(1);
        HTTPClient.getClient().request(first);
        waitFor(() -> first.getStatus() == 1);

        RobCouponsActivity_ rob = openPromotion(c, 1);
        waitFor(() -> screen(rob).contains("还有"));
        rob.findViewById(R.id.coupons_rob_submit).performClick();
        // The refusal comes as a dialog whose window text holds the repeat message. The success
        // text must never appear.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("不能重复抢优惠卷"));
        assertFalse(screen(rob).contains("恭喜您"));
    }

    @Test
    public void aPromotionNotYetStartedCountsDownAndCannotBeGrabbed() {
        RobCouponsActivity_ rob = openPromotion(openCoupons("waiter", 0), 2);
        TextView hours = rob.findViewById(R.id.rob_time_2), seconds = rob.findViewById(R.id.rob_time_4);
        // rob_time_2 holds the hours and rob_time_4 the seconds. Waiting for hours to read 23
        // ensures the countdown has loaded before the whole screen is matched.
        waitFor(() -> hours.getText().toString().equals("23"));
        assertTrue(screen(rob), screen(rob).matches(".*周末体育红包.*距开抢还有\\|0\\|天\\|23\\|小时\\|5\\d\\|分\\|\\d+\\|秒\\|共有50张\\|.*"));
        String before = seconds.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time must change the seconds field, which shows the countdown is
        // ticking.
        waitFor(() -> !seconds.getText().toString().equals(before));

        rob.findViewById(R.id.coupons_rob_submit).performClick();
        // Submitting before the start time only shows a toast. After 300 ms of settling, not one
        // 2024 reply must have arrived.
        assertEquals("哥们别着急，还没到时间呢", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(0, count(2024));
    }

    @Test
    public void aListReplyReachingTheListUnderAnotherScreenLeavesLaterCountdownsRunning() {
        ActivityController<CouponsActivity_> mine = grabAndLookAtMine(openCoupons("again", 0));
        // coupons_type_1 switches the newly opened coupons screen to that page. The promotion
        // opened from its list must still count down to 23 hours.
        mine.get().findViewById(R.id.coupons_type_1).performClick();
        waitFor(() -> list(mine).getRefreshableView().getAdapter().getCount() > 2);
        TextView hours = openPromotion(mine, 2).findViewById(R.id.rob_time_2);
        waitFor(() -> hours.getText().toString().equals("23"));
    }

    @Test
    public void twoPullsAnsweredTogetherLeaveLaterCountdownsRunning() {
        ActivityController<CouponsActivity_> c = openCoupons("puller", 0);
        PullToRefreshListView list = list(c);
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponsRobFragment) {
                // A second listener is built on the found CouponsRobFragment, with the list and
                // null. Firing a down-refresh and an up-refresh back to back makes both replies
                // arrive close together.
                CouponsRobFragment.MyPullRefreshListener pulls = ((CouponsRobFragment) f).new MyPullRefreshListener(list, null);
                int loaded = count(2023);
                pulls.onPullDownToRefresh(list);
                pulls.onPullUpToRefresh(list);
                // Both replies must be counted before the countdown of row 2 is checked.
                waitFor(() -> count(2023) == loaded + 2);
            }
        }
        TextView hours = openPromotion(c, 2).findViewById(R.id.rob_time_2);
        waitFor(() -> hours.getText().toString().equals("23"));
    }

    @Test
    public void unmetConditionsLinkToDepositPhoneBindingAndWithdrawal() {
        // Row 4's conditions are unmet for this fresh member, so its screen lists each condition
        // beside its link.
        RobCouponsActivity_ rob = openPromotion(openCoupons("newcomer", 0), 4);
        assertTrue(screen(rob), screen(rob).contains("累计存款1000元|去存款|绑定手机|去绑定手机|绑定银行卡|去取款|"));

        rob.findViewById(R.id.condition_way_2).performClick();
        Intent bind = shadowOf(rob).getNextStartedActivity();
        assertEquals(ModifyPhoneActivity_.class.getName(), bind.getComponent().getClassName());
        // The phone-binding link starts ModifyPhoneActivity_ with TASK_TYPE 22.
        assertEquals(22, bind.getIntExtra("TASK_TYPE", 0));

        rob.findViewById(R.id.condition_way_1).performClick();
        // shownMoneyPage gives the fragment path the started intent leads to. The deposit link
        // leads to sub-page 1 and the condition_way_3 link to sub-page 2.
        assertEquals("MoneyManagerFragment_/MoneyMgrSubFragment_1_", shownMoneyPage(shadowOf(rob).getNextStartedActivity()));
        rob.findViewById(R.id.condition_way_3).performClick();
        assertEquals("MoneyManagerFragment_/MoneyMgrSubFragment_2_", shownMoneyPage(shadowOf(rob).getNextStartedActivity()));
    }

    @Test
    public void myCouponsPageOnPullUpAndATapShowsTheDetailWhoseUseOpensTransfer() {
        server.addMember("holder", "secret01");
        for (int i = 0; i < 25; i++) {
            // 1 + i % 2 alternates the coupon type as 1, 2, 1, 2 … over the 25 coupons.
            server.issueCoupon("holder", 1 + i % 2);
        }
        ActivityController<CouponsActivity_> c = openCoupons("holder", 80);
        PullToRefreshListView list = list(c);
        ListView lv = list.getRefreshableView();
        // The first page gives 12 adapter rows. The up-pulls grow this to 22 and then 27 (10 more,
        // then the last 5), which is all 25 coupons plus two extra rows.
        assertEquals(12, lv.getAdapter().getCount());
        pull(list, true);
        waitFor(() -> lv.getAdapter().getCount() == 22 && !list.isRefreshing());
        pull(list, true);
        waitFor(() -> lv.getAdapter().getCount() == 27 && !list.isRefreshing());

        lv.performItemClick(null, 1, 0);
        // The detail opens as a fragment tagged "cf". The idle that follows lets its dialog be
        // created before its window is read.
        waitFor(() -> c.get().getFragmentManager().findFragmentByTag("cf") != null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment detail = (DialogFragment) c.get().getFragmentManager().findFragmentByTag("cf");
        String shown = texts(detail.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.matches(".*存款100元即可使用，5倍流水。\\s*过期时间：.*\\|立即使用\\|以后再说\\|.*"));
        detail.getDialog().findViewById(R.id.confirm_sure).performClick();
        // confirm_sure must start the transfer page at sub-page 3.
        Intent use = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("MoneyManagerTransFragment_/MoneyMgrSubFragment_3_", shownMoneyPage(use));
    }

    @Test
    public void myCouponsAfterTheSessionExpiredAsksForLoginAgain() {
        login("lapsed", "secret01");
        server.expireToken("lapsed");
        open(CouponsActivity_.class, new Intent().putExtra("TASK_TYPE", 80));
        // With the token expired on the server, opening my coupons (task 80) must end the local
        // login, which shows as hasLogin turning false.
        waitFor(() -> !UedApp.getInstance().userInfo.hasLogin);
    }

    @Test
    public void aboutCouponsIsTheThirdPage() {
        ActivityController<CouponsActivity_> c = openCoupons("reader", 0);
        c.get().findViewById(R.id.coupons_type_3).performClick();
        // One idle lets the page switch to the third page finish before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(c.get()).contains("3. 有效的优惠劵可点击“立即使用”，在转账时使用。"));
    }
}
