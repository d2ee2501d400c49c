/*
 * Covers the bet record screens: a summary per product over a chosen range of days, one product's
 * bets loaded 10 to a page through pull to refresh, a single bet's detail rows and colours, and
 * how spinner choices, failed loads and overlapping loads change what is shown. Screens are opened
 * through open(), which records them so closeScreens can destroy them after each test. pick and
 * pull act as a user would and then wait until the reload they start has finished, while rows
 * reads every item from the list's adapter rather than only the views on screen. Expected dates
 * come from daysAgo, so the assertions follow the current day.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.activity.BetLogActivity_;
import com.lanvofen.android.ued.lib.libued.activity.BetLogDetailActivity_;
import com.lanvofen.android.ued.lib.libued.activity.BetLogTotalActivity_;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;
import com.lanvofen.android.ued.lib.libued.adapter.BaseBetLogAdapter;
import com.lanvofen.android.ued.lib.libued.adapter.DateAdapter;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Bet records: summary by product, one product's bets in pages, a bet's detail (seed in stubserver.Seed.bets). */
public class BetLogJobsTest extends AppTestBase {

    /** Screens this test opened: destroyed after it, so none is left listening for replies. */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        // Destroyed newest first, so a screen opened from another goes before the screen that
        // opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume before it is recorded for
        // closeScreens.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * The full summary of the seeded member over the last 30 days, one row per product in the four
     * columns that rows() joins.
     */
    static final List<String> ALL_PRODUCTS = Arrays.asList("快乐彩 3 180.0 67.0", "体育 12 1260.0 412.0",
            "金碧娱乐城 3 180.0 67.0", "GD娱乐城 3 180.0 67.0", "AG娱乐城 3 180.0 67.0", "时时彩 3 180.0 67.0");

    @Test
    public void summaryByProductFromTheHomePopupReloadsOnPullDown() {
        login("betsum", "secret1");
        HomeActivity_ home = open(HomeActivity_.class, null);
        // The user button opens a popup whose first item starts the bet log screen.
        home.findViewById(R.id.btn_userInfo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.home_user_dialog_1).performClick();
        BetLogActivity_ log = open(BetLogActivity_.class, shadowOf(home).getNextStartedActivity());
        ListView list = list(log, R.id.bet_info_list);
        // opens on the day before yesterday 0:00 to yesterday 0:00: one bet, 2 days ago at 1:30
        waitFor(() -> rows(list).equals(Arrays.asList("快乐彩 1 50.0 -50.0")));
        // Position 29 is the earliest start day, 30 days ago, which brings every product into the
        // range.
        pick(log, R.id.start_month, 29);
        assertEquals(ALL_PRODUCTS, rows(list));

        // One more bet for the third product: after the pull-down reload its row goes from 3 180.0
        // 67.0 to 4 280.0 -33.0, that is count 3+1, 180+100 and 67-100.
        server.addBet("betsum", 3, 3, 10, 100, -100);
        pull(log, R.id.bet_info_list, 1);
        waitFor(() -> rows(list).contains("金碧娱乐城 4 280.0 -33.0"));
    }

    @Test
    public void oneProductsBetsComeInPagesAndASpinnerStartsAgain() {
        login("betfan", "secret1");
        BetLogTotalActivity_ sport = product(2);
        assertEquals("项目 盘口 流水 输赢", text(sport.findViewById(R.id.bet_log_view), R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4));
        ListView list = list(sport, R.id.bet_info_list_2);
        // The first page holds 10 bets; a pull at the end (dir -1) loads the remaining 2, and a
        // further pull adds nothing, leaving 12.
        waitFor(() -> rows(list).size() == 10);
        assertEquals("足球 0.5 50.0 -50.0", rows(list).get(0));

        pull(sport, R.id.bet_info_list_2, -1);
        waitFor(() -> rows(list).size() == 12);
        assertEquals("足球 0.5 160.0 144.0", rows(list).get(11));
        pull(sport, R.id.bet_info_list_2, -1);
        assertEquals(12, rows(list).size());

        // end at 10 days ago: the 8 bets from 11 to 25 days ago, page 1 again
        pick(sport, R.id.end_month, 9);
        // A spinner choice restarts from page 1 with the new range.
        assertEquals(8, rows(list).size());
        assertEquals("足球 0.5 90.0 81.0", rows(list).get(0));
    }

    @Test
    public void betDetailShowsItsRowsWinsGreenLossesRed() {
        login("betfan", "secret1");
        BetLogTotalActivity_ happy = product(1);
        ListView list = list(happy, R.id.bet_info_list_2);
        waitFor(() -> rows(list).size() == 3);

        // List positions count from 1 here: product(1) is the first summary row 快乐彩 and product(6)
        // the sixth, 时时彩, and detail(happy, 1) opens the first bet.
        BetLogDetailActivity_ loss = detail(happy, 1);
        assertEquals("市场快乐彩 玩法投注 投注内容第1期 赔率1.9 投注金额50.0 输赢-50.0 投注时间" + daysAgo(2, "yyyy-MM-dd") + " 01:30:00",
                detailRows(loss));
        // Index 5 in DETAIL_ROWS is the win/loss row for this product: red for a loss, green for a
        // win.
        assertEquals(color(R.color.theme_color_red_1), winloss(loss, 5).getCurrentTextColor());
        BetLogDetailActivity_ win = detail(happy, 2);
        assertEquals("54.0", winloss(win, 5).getText().toString());
        assertEquals(color(R.color.theme_color_green1), winloss(win, 5).getCurrentTextColor());
    }

    @Test
    public void shishicaiBetDetailShowsItsFiveRows() {
        login("betfan", "secret1");
        BetLogTotalActivity_ ssc = product(6);
        waitFor(() -> rows(list(ssc, R.id.bet_info_list_2)).size() == 3);
        // A 时时彩 bet shows 5 of the 7 detail rows, so its win/loss value is at index 3.
        BetLogDetailActivity_ d = detail(ssc, 1);
        assertEquals("市场时时彩 投注内容第1期 投注金额50.0 输赢-50.0 投注时间" + daysAgo(10, "yyyy-MM-dd") + " 09:30:00",
                detailRows(d));
        assertEquals(color(R.color.theme_color_red_1), winloss(d, 3).getCurrentTextColor());
    }

    @Test
    public void rangeRunsFromTheEarlierToTheLaterPickToTheHour() {
        login("betfan", "secret1");
        BetLogActivity_ log = open(BetLogActivity_.class, null);
        ListView list = list(log, R.id.bet_info_list);
        waitFor(() -> rows(list).size() == 1);
        Spinner start = log.findViewById(R.id.start_month);
        // The start spinner offers 30 days, from yesterday at position 0 to 30 days ago at
        // position 29; each item holds a code in yyyy-MM-dd and a label in M月d日.
        assertEquals(30, start.getCount());
        assertEquals(daysAgo(1, "yyyy-MM-dd"), ((BetKeyValuePair) start.getItemAtPosition(0)).getCode());
        assertEquals(daysAgo(30, "M月d日"), ((BetKeyValuePair) start.getItemAtPosition(29)).getName());

        pick(log, R.id.start_month_time, 2);   // 2 days ago 2:00 to yesterday 0:00: after the 1:30 bet
        assertEquals(0, rows(list).size());
        pick(log, R.id.start_month, 0);        // yesterday 2:00 to yesterday 0:00, taken the other way round
        pick(log, R.id.end_month, 1);          // yesterday 2:00 and 2 days ago 0:00: the 1:30 bet again
        assertEquals(Arrays.asList("快乐彩 1 50.0 -50.0"), rows(list));
    }

    @Test
    public void aPageThatFailedIsAskedAgainOnTheNextPull() {
        login("betfan", "secret1");
        BetLogTotalActivity_ sport = product(2);
        ListView list = list(sport, R.id.bet_info_list_2);
        waitFor(() -> rows(list).size() == 10);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the pull fails, shows the error in the progress dialog and keeps
        // the 10 rows already shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(sport, R.id.bet_info_list_2, -1);
        assertEquals("读取数据出错，请重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress_hud)).getText().toString());
        assertEquals(10, rows(list).size());
        shadowOf(cm).setActiveNetworkInfo(net);
        // Once the network is back, the next pull asks for the same page again and brings the list
        // to 12.
        pull(sport, R.id.bet_info_list_2, -1);
        assertEquals(12, rows(list).size());
    }

    @Test
    public void aFailedFirstPageStillLetsASpinnerReload() {
        login("betfan", "secret1");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The network is cut just before the product screen opens, so its first page fails and the
        // list stays empty.
        BetLogTotalActivity_ sport = product(2, () -> shadowOf(cm).setActiveNetworkInfo(null));
        settle(300);
        shadowOf(cm).setActiveNetworkInfo(net);
        ListView list = list(sport, R.id.bet_info_list_2);
        assertEquals(0, rows(list).size());
        ((Spinner) sport.findViewById(R.id.end_month)).setSelection(9);
        waitFor(() -> rows(list).size() == 8);
    }

    @Test
    public void aSpinnerChoiceWhileLoadingShowsOnlyTheNewRange() {
        BetLogTotalActivity_ sport = sportFirstPage("betfan");
        ListView list = list(sport, R.id.bet_info_list_2);
        // Both choices are made while this test holds the server's lock, and only the range from
        // the second choice may be shown afterwards.
        synchronized (server) {
            // end at 10 days ago, then while that loads start at 15 days ago: the bets 11, 13 and 15 days ago
            ((Spinner) sport.findViewById(R.id.end_month)).setSelection(9);
            shadowOf(Looper.getMainLooper()).idle();
            ((Spinner) sport.findViewById(R.id.start_month)).setSelection(14);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle(300);
        assertEquals(3, rows(list).size());
        assertEquals("足球 0.5 90.0 81.0", rows(list).get(0));
    }

    @Test
    public void aPullWhileAPageLoadsDoesNotSkipTheNextPage() {
        BetLogTotalActivity_ sport = sportFirstPage("betpage");
        ListView list = list(sport, R.id.bet_info_list_2);
        // Ten more sports bets, days 3 to 12, so the member has at least a second full page.
        for (int day = 3; day < 13; day++) {
            server.addBet("betpage", 2, day, 12, 10, 5);
        }
        synchronized (server) {
            // an hour choice reloads page 1, and a pull comes in while it loads
            ((Spinner) sport.findViewById(R.id.end_month_time)).setSelection(23);
            shadowOf(Looper.getMainLooper()).idle();
            sport.onRefresh(sport.findViewById(R.id.bet_info_list_2));
        }
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The page-1 reload wins over the pull that came during it: 10 rows, and the next pull
        // brings page 2 to make 20, not a later page.
        assertEquals(10, rows(list).size());
        pull(sport, R.id.bet_info_list_2, -1);
        assertEquals(20, rows(list).size());
    }

    /** The member's sports bets, once their first page of 10 is shown. */
    BetLogTotalActivity_ sportFirstPage(String member) {
        login(member, "secret1");
        BetLogTotalActivity_ sport = product(2);
        waitFor(() -> rows(list(sport, R.id.bet_info_list_2)).size() == 10);
        return sport;
    }

    /** The summary over the last 30 days, then a tap on its row at the given list position. */
    BetLogTotalActivity_ product(int position) {
        // No extra step before the product screen opens.
        return product(position, () -> { });
    }

    /** As product(position), with the given step taken just before the product's screen opens. */
    BetLogTotalActivity_ product(int position, Runnable beforeOpen) {
        BetLogActivity_ log = open(BetLogActivity_.class, null);
        ListView list = list(log, R.id.bet_info_list);
        settle(1000); // each spinner's first selection asks once: all answered, in any order
        // Widens the range to all 30 days and checks the summary before tapping the product row.
        pick(log, R.id.start_month, 29);
        assertEquals(ALL_PRODUCTS, rows(list));
        list.performItemClick(null, position, 0);
        // Runs after the tap has started the product screen's intent but before that screen is
        // built, so a network change here meets its first request.
        beforeOpen.run();
        return open(BetLogTotalActivity_.class, shadowOf(log).getNextStartedActivity());
    }

    @Test
    public void aDateRangeKeepsTheDaysFromStartToEnd() {
        ArrayList<BetKeyValuePair> days = new ArrayList<>();
        // Four days, 13 to 16 December; the range 14 to 15 keeps both ends and drops the days
        // outside.
        for (int d = 13; d <= 16; d++) {
            days.add(new BetKeyValuePair("12月" + d + "日", "2026-12-" + d));
        }
        DateAdapter dates = new DateAdapter(RuntimeEnvironment.getApplication(), days);
        dates.setDateRange("2026-12-14", "2026-12-15");
        assertEquals(2, dates.getCount());
        assertEquals("12月14日", ((BetKeyValuePair) dates.getItem(0)).getName());
        assertEquals("12月15日", ((BetKeyValuePair) dates.getItem(1)).getName());
    }

    BetLogDetailActivity_ detail(BetLogTotalActivity_ total, int position) {
        list(total, R.id.bet_info_list_2).performItemClick(null, position, 0);
        return open(BetLogDetailActivity_.class, shadowOf(total).getNextStartedActivity());
    }

    static ListView list(Activity a, int id) {
        // The pull-to-refresh view wraps a plain ListView, which holds the adapter and the rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The shown rows, columns joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yet gives no rows.
        if (list.getAdapter() != null) {
            // The list's adapter wraps the bet adapter with header and footer, so it is unwrapped
            // to count only bets; every item is drawn, including ones off screen.
            BaseBetLogAdapter a = (BaseBetLogAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                rows.add(text(a.getView(i, null, list), R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4));
            }
        }
        return rows;
    }

    /** The texts of the given views under v, joined by spaces. */
    static String text(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Each text gets a leading space and newlines become spaces, then the whole is
            // trimmed: "足球" and "0.5" give "足球 0.5".
            b.append(' ').append(((TextView) v.findViewById(id)).getText().toString().replace('\n', ' '));
        }
        return b.toString().trim();
    }

    /**
     * The seven detail rows in screen order; winloss takes its row index from this array.
     */
    static final int[] DETAIL_ROWS = {R.id.betlog_detail_layout_1, R.id.betlog_detail_layout_2, R.id.betlog_detail_layout_3,
            R.id.betlog_detail_layout_4, R.id.betlog_detail_layout_5, R.id.betlog_detail_layout_6, R.id.betlog_detail_layout_7};

    /** The shown detail rows, each as title and value. */
    static String detailRows(BetLogDetailActivity_ d) {
        StringBuilder b = new StringBuilder();
        for (int id : DETAIL_ROWS) {
            View row = d.findViewById(id);
            // Hidden rows are skipped, so each product shows only its own rows; title and value
            // are joined without a space, as in "赔率1.9".
            if (row.getVisibility() == View.VISIBLE) {
                b.append(' ').append(text(row, R.id.betlog_detail_title)).append(text(row, R.id.betlog_detail_value));
            }
        }
        return b.toString().trim();
    }

    /** Picks a spinner item as the user does and waits until the reload it starts is answered. */
    static void pick(Activity a, int spinner, int position) {
        // The latest dialog before the choice, so the wait below can tell the reload's own
        // progress dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Done only when a newer dialog has appeared and closed again.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Scrolls to the list's start (dir 1) or end (dir -1), drags it down or up from there and waits until the refresh ends. */
    static void pull(Activity a, int id, int dir) {
        PullToRefreshListView v = a.findViewById(id);
        ListView list = v.getRefreshableView();
        // Selects the first row for a pull down, or the row before the last for a pull up, so the
        // drag starts from the edge the refresh needs.
        list.setSelection(dir < 0 ? list.getCount() - 2 : 0);
        // Lets the selection's scroll run before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // From the view's centre, ten moves of 40 px each, 400 px in all over 100 ms, then release
        // at 120 ms; dir sets the direction.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + dir * k * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dir * 400, 0));
        // The view returns to RESET when the refresh has ended.
        waitFor(() -> v.getState() == PullToRefreshBase.State.RESET);
    }

    static TextView winloss(BetLogDetailActivity_ d, int row) {
        return d.findViewById(DETAIL_ROWS[row]).findViewById(R.id.betlog_detail_value);
    }

    static int color(int id) {
        // The colour resource as an int, to compare with a TextView's current text colour.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static String daysAgo(int days, String pattern) {
        // Today's local date minus the given days, in the given pattern: daysAgo(2, "yyyy-MM-dd")
        // gives the date of the 1:30 bet two days ago.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
