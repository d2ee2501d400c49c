/*
 * Opens ContentActivity_ on footer tab 2, whose fragment tagged home_fragment_2 holds a child
 * pager with inbox, outbox and write pages, and drives them against the stub server. The helpers
 * find a page's view by the pager's fragment tag, count and bind rows past the
 * PullToRefreshListView's header and footer, tap rows with performItemClick, and pull with
 * synthetic touch events. controller and activity are set by open and read by every helper, and
 * close destroys the controller after each test.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.data.SendMessageData;
import com.lanvofen.android.ued.lib.libued.service.PollingRequestService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Footer tab 2: inbox, reading, deleting, outbox and writing to support, through the screens. */
public class MessageJobsTest extends AppTestBase {

    private static final String PW = "secret01";
    /**
     * Kept so that close can take the screen through pause, stop and destroy after the test.
     */
    private ActivityController<ContentActivity_> controller;
    private ContentActivity_ activity;

    @After
    public void close() {
        // Null for a test that failed before open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens footer tab 2 as the footer does; the inbox loads its first page (which toasts its count). */
    private PullToRefreshListView open() {
        Intent intent = new Intent(UedApp.getInstance(), ContentActivity_.class).putExtra("type_choose", 2);
        controller = Robolectric.buildActivity(ContentActivity_.class, intent).setup();
        activity = controller.get();
        // The first toast marks that the inbox's first page has been handled.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return list(0);
    }

    /** Page 0 inbox, 1 outbox, 2 write, as the pager holds them. */
    private View page(int i) {
        Fragment mgr = activity.getSupportFragmentManager().findFragmentByTag("home_fragment_2");
        Fragment f = mgr.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.msg_pager + ":" + i);
        // Null until the pager has created that page, which list waits for.
        return f == null ? null : f.getView();
    }

    private PullToRefreshListView list(int i) {
        waitFor(() -> page(i) != null);
        return page(i).findViewById(R.id.list_view);
    }

    private void tab(int radioId) {
        activity.findViewById(radioId).performClick();
        settle(100);
    }

    private static int rows(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        // The list counts the pull-to-refresh header and footer views as items, so they are
        // subtracted to get message rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i as the list binds it. */
    private static View row(PullToRefreshListView ptr, int i) {
        ListView lv = ptr.getRefreshableView();
        // Row i is at adapter position i plus the header count; binding with no view to recycle
        // gives a fresh row.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String title(PullToRefreshListView ptr, int i) {
        return ((TextView) row(ptr, i).findViewById(R.id.msg_info_title)).getText().toString();
    }

    private static int dot(View row) {
        // Compares the read mark by the drawable resource id that Robolectric records.
        return shadowOf(((ImageView) row.findViewById(R.id.read_mark)).getDrawable()).getCreatedFromResId();
    }

    /** Taps row i on screen; returns the row's view. */
    private static View tap(PullToRefreshListView ptr, int i) {
        settle(50);
        ListView lv = ptr.getRefreshableView();
        int pos = i + lv.getHeaderViewsCount();
        // Children are numbered from the first visible position, so a row scrolled off screen
        // gives no view; tests scroll with setSelection first.
        View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
        return v;
    }

    /** A finger drag on the list: dy > 0 pulls down at the top, dy < 0 up at the end. */
    private static void drag(PullToRefreshListView ptr, int dy) {
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of dy further: with dy 400 the finger goes 40 px per
        // step and lifts at y + 400 after 120 ms.
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Swipes (scrolling the list first if needed) until the list refreshes. */
    private static void startPull(PullToRefreshListView ptr, int dy) {
        // Up to three drags, because a drag may only scroll the list to its end before the next
        // one starts the refresh.
        for (int i = 0; i < 3 && !ptr.isRefreshing(); i++) {
            settle(50);
            drag(ptr, dy);
        }
        assertTrue(ptr.isRefreshing());
    }

    /** Pulls, then waits for the reply. */
    private static void pull(PullToRefreshListView ptr, int dy) {
        startPull(ptr, dy);
        waitFor(() -> !ptr.isRefreshing());
    }

    private String string(int id, Object... args) {
        return activity.getString(id, args);
    }

    /** The footer's unread count as shown, "" while hidden. */
    private String badge() {
        TextView badge = activity.findViewById(R.id.msg_new_counter);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static String hud() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress_hud)).getText().toString();
    }

    @Test
    public void inboxPagesReloadsAndCountsNewMessages() {
        server.addMember("inbox01", PW);
        for (int i = 1; i <= 13; i++) {
            server.sendMessage("inbox01", "subject " + i, "text " + i);
        }
        login("inbox01", PW);
        PullToRefreshListView inbox = open();
        assertEquals(10, rows(inbox));
        assertEquals("subject 13", title(inbox, 0));
        assertEquals(string(R.string.refresh_word_7, 10), ShadowToast.getTextOfLatestToast());

        server.sendMessage("inbox01", "new 1", "x");
        server.sendMessage("inbox01", "new 2", "y");
        pull(inbox, 400);
        assertEquals(string(R.string.refresh_word_7, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(inbox));
        assertEquals("new 2", title(inbox, 0));

        // Pulling up appends the remaining 5 of the 15, ending with subject 1 at index 14; a
        // second pull up finds nothing more and toasts refresh_word_5, and a pull down with
        // nothing new toasts refresh_word_6.
        pull(inbox, -400);
        assertEquals(15, rows(inbox));
        assertEquals("subject 1", title(inbox, 14));
        pull(inbox, -400);
        assertEquals(15, rows(inbox));
        assertEquals(string(R.string.refresh_word_5), ShadowToast.getTextOfLatestToast());
        pull(inbox, 400);
        assertEquals(string(R.string.refresh_word_6), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingMarksReadOnceAndLowersTheBadgeOnce() {
        server.addMember("reader01", PW);
        server.sendMessage("reader01", "欢迎", "第一封信");
        server.sendMessage("reader01", "优惠", "周末加送");
        login("reader01", PW);
        PullToRefreshListView inbox = open();
        // The polling service fetches the unread count for the footer badge; it is destroyed once
        // the badge shows 2 so it cannot change the badge during the checks.
        ServiceController<PollingRequestService> poller = Robolectric.buildService(PollingRequestService.class).create().startCommand(0, 1);
        waitFor(() -> "2".equals(badge()));
        poller.destroy();

        // Row 0 is the newest message, so its detail shows the second one seeded.
        View row = tap(inbox, 0);
        View detail = page(0).findViewById(R.id.msg_detail);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("优惠", ((TextView) detail.findViewById(R.id.msg_detail_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.msg_detail_date)).getText().toString()
                .matches("时间：\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("周末加送", ((TextView) detail.findViewById(R.id.msg_detail_content)).getText().toString());
        assertEquals(R.drawable.shape_circle_gray, dot(row));
        assertEquals("1", badge());
        // The read mark must also reach the server, not only the list and the badge.
        waitFor(() -> server.unread("reader01") == 1);

        detail.findViewById(R.id.msg_detail_back).performClick();
        assertEquals(View.INVISIBLE, detail.getVisibility());
        tap(inbox, 0);
        // Reading an already-read message again must not lower the badge a second time.
        assertEquals("1", badge());

        pull(inbox, 400);
        // After a reload, read state comes from the server: the row read earlier stays grey while
        // the other is still unread.
        assertEquals(R.drawable.shape_circle_gray, dot(row(inbox, 0)));
        assertEquals(R.drawable.msg_info_unread, dot(row(inbox, 1)));
    }

    @Test
    public void deletedMessageStaysGone() {
        server.addMember("deleter01", PW);
        for (String s : new String[] {"a", "b", "c"}) {
            server.sendMessage("deleter01", s, s);
        }
        login("deleter01", PW);
        PullToRefreshListView inbox = open();
        // Row 1 is the middle message, "b".
        tap(inbox, 1);
        View detail = page(0).findViewById(R.id.msg_detail);
        detail.findViewById(R.id.dispose_btn).performClick();
        assertEquals(View.INVISIBLE, detail.getVisibility());
        assertEquals("删除中..", hud());
        // The status dialog with "删除中.." must close once the list drops to two rows.
        waitFor(() -> rows(inbox) == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pull(inbox, 400);
        assertEquals(2, rows(inbox));
        // After a reload the deleted message is still gone and the other two keep newest-first
        // order.
        assertEquals("c", title(inbox, 0));
        assertEquals("a", title(inbox, 1));
    }

    @Test
    public void aDeleteAnsweredAfterARefreshClosesItsStatusAndKeepsTheFirstPage() throws InterruptedException {
        server.addMember("deleter02", PW);
        for (int i = 1; i <= 15; i++) {
            server.sendMessage("deleter02", "subject " + i, "text " + i);
        }
        login("deleter02", PW);
        PullToRefreshListView inbox = open();
        // Pulling up loads all 15 messages, so row 10 exists for the tap.
        pull(inbox, -400);
        // Scrolls so that row 10 is on screen for tap.
        inbox.getRefreshableView().setSelection(11);
        tap(inbox, 10);
        inbox.getRefreshableView().setSelection(0);
        startPull(inbox, 400);
        // the main looper is not run, so the refresh's reply waits there ahead of the delete's
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        page(0).findViewById(R.id.dispose_btn).performClick();
        settle(500);
        // With the delete answered after the refresh, the list must end up as the refreshed first
        // page of 10 with the status dialog closed.
        assertEquals(10, rows(inbox));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outboxListsWhatTheMemberSent() {
        server.addMember("sender01", PW);
        server.sendMessage("sender01", "来信", "收到的");
        login("sender01", PW);
        for (String s : new String[] {"存款", "取款"}) {
            SendMessageData d = new SendMessageData();
            d.subject = s;
            d.message = s + "问题";
            d.msgtype = 1;
            HTTPClient.getClient().request(d);
            // A reply that has been handled fills in the message id, so a non-zero id means this
            // send is done before the next one.
            waitFor(() -> d.id != 0);
        }
        PullToRefreshListView inbox = open();
        ShadowToast.reset();
        tab(R.id.msg_type_2);
        PullToRefreshListView outbox = list(1);
        waitFor(() -> rows(outbox) == 2);
        assertEquals("取款", title(outbox, 0));
        assertEquals("存款", title(outbox, 1));
        assertEquals(1, rows(inbox));
        // Loading the outbox leaves the inbox alone and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // After recreate the activity field must be read again; switching to the inbox and back
        // reloads the outbox, which must still list both messages.
        controller.recreate();
        activity = controller.get();
        tab(R.id.msg_type_1);
        tab(R.id.msg_type_2);
        PullToRefreshListView again = list(1);
        waitFor(() -> rows(again) == 2);
    }

    @Test
    public void writingToSupportNeedsBothFieldsThenClearsAndLandsInTheOutbox() {
        login("writer01", PW);
        open();
        tab(R.id.msg_type_3);
        View form = page(2);
        Button submit = form.findViewById(R.id.submit_btn);
        EditText title = form.findViewById(R.id.question_title);
        EditText content = form.findViewById(R.id.question_content);
        Spinner type = form.findViewById(R.id.question_spinner);
        assertFalse(submit.isEnabled());
        title.setText("提款");
        assertFalse(submit.isEnabled());
        content.setText("提款多久到账？");
        assertTrue(submit.isEnabled());
        // Picks spinner item 4 so the later check can see the spinner reset to item 0.
        type.setSelection(4);
        submit.performClick();
        waitFor(() -> title.length() == 0);
        assertEquals("提交成功", hud());
        assertEquals(0, content.length());
        assertEquals(0, type.getSelectedItemPosition());
        assertFalse(submit.isEnabled());

        tab(R.id.msg_type_2);
        PullToRefreshListView outbox = list(1);
        waitFor(() -> rows(outbox) == 1);
        assertEquals("提款", title(outbox, 0));
        // Position 1 is row 0 when the list holds one header view; the row's data is a map whose
        // "content" holds the message body.
        assertEquals("提款多久到账？", ((java.util.Map<?, ?>) outbox.getRefreshableView().getItemAtPosition(1)).get("content"));
    }

    @Test
    public void offlineRequestsKeepListAndFormAndThePullWorksAgain() {
        server.addMember("offline01", PW);
        server.sendMessage("offline01", "one", "1");
        login("offline01", PW);
        PullToRefreshListView inbox = open();
        ConnectivityManager cm = (ConnectivityManager) UedApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Setting no active network makes the app see itself offline; the saved info is restored
        // further down.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        drag(inbox, 400);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Offline, a pull toasts and does not stay in the refreshing state.
        assertFalse(inbox.isRefreshing());
        tap(inbox, 0);
        page(0).findViewById(R.id.dispose_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A delete attempted offline shows no lasting status dialog and keeps the row.
        assertEquals(1, rows(inbox));

        tab(R.id.msg_type_3);
        EditText title = page(2).findViewById(R.id.question_title);
        title.setText("t");
        ((EditText) page(2).findViewById(R.id.question_content)).setText("c");
        ShadowToast.reset();
        page(2).findViewById(R.id.submit_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed submit keeps what the member typed.
        assertEquals("t", title.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(cm).setActiveNetworkInfo(online);
        server.sendMessage("offline01", "two", "2");
        tab(R.id.msg_type_1);
        PullToRefreshListView again = list(0);
        // Coming back online does not by itself reload the inbox; only the pull below brings in
        // the new message.
        assertEquals(1, rows(again));
        pull(again, 400);
        assertEquals(2, rows(again));
        assertEquals("two", title(again, 0));
    }
}
