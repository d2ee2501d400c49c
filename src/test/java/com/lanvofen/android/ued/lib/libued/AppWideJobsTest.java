/*
 * Drives cross-screen behaviour of the app against the shared stub server: login and message
 * polling, the unread badge and background notifications, session-ending server changes, version
 * checks, per-member setting switches and the lock pattern, the about screen, the number input
 * panel and the release of a destroyed screen. Most tests first change state on the server, then
 * build activities with Robolectric, act on their views and check the next started intent, the
 * confirm dialog, a toast or the posted notifications. The version tests put the server back to
 * version 1 "1.0" in finally, so tests that run later see no update dialog.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibison.android.lockpattern.LockPatternActivity;
import com.lanvofen.android.ued.lib.libued.activity.AboutActivity_;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;
import com.lanvofen.android.ued.lib.libued.activity.LoginActivity_;
import com.lanvofen.android.ued.lib.libued.activity.SettingActivity_;
import com.lanvofen.android.ued.lib.libued.data.MsgReceiveListData;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.service.RollingRequestMsg;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;
import com.lanvofen.android.ued.lib.libued.view.PupUpInputPan;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppWideJobsTest extends CoreJobs {

    /**
     * Robolectric's notification service: its shadow lists what the app has posted, so tests can
     * count and inspect notifications.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each settings row holds its own switch1 image, so the lookup starts from the row to get that
     * row's switch and not the first one in the layout.
     */
    private static ImageView toggle(Activity settings, int row) {
        return settings.findViewById(row).findViewById(R.id.switch1);
    }

    /**
     * A switch's state is read from its drawable level: level 1 counts as on, any other level as
     * off.
     */
    private static boolean on(Activity settings, int row) {
        return toggle(settings, row).getDrawable().getLevel() == 1;
    }

    @Test
    public void loginStartsPollingAndTheFooterShowsTheUnreadCount() {
        // Two messages are queued before login, so the first poll after login finds 2 unread and
        // the badge must read "2".
        server.addMember("poll01", "secret01");
        server.sendMessage("poll01", "欢迎", "欢迎加入");
        server.sendMessage("poll01", "活动", "新活动上线");
        ActivityController<LoginActivity_> login = Robolectric.buildActivity(LoginActivity_.class).setup();
        ((EditText) login.get().findViewById(R.id.edt_login_account)).setText("poll01");
        ((EditText) login.get().findViewById(R.id.edt_login_password)).setText("secret01");
        // The login runs asynchronously, so the test waits for hasLogin before looking for the
        // services and screens it started.
        login.get().findViewById(R.id.btn_login_ok).performClick();
        waitFor(() -> UedApp.getInstance().userInfo.hasLogin);
        // The service started by the login is handed to poll, so its first request runs now and
        // its reply feeds the badge checked below.
        poll(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The intent the login screen started is used to build the home screen, carrying whatever
        // extras login put on it.
        Intent home = nextStarted();
        login.pause().stop().destroy();

        HomeActivity_ screen = Robolectric.buildActivity(HomeActivity_.class, home).setup().get();
        TextView badge = screen.findViewById(R.id.msg_new_counter);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // With the home screen in front, the unread count only goes to the badge, and no
        // notification is posted.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void newMessageInTheBackgroundRaisesANotificationOpeningTheInbox() {
        login("poll02", "secret01");
        // The home screen is left paused and stopped, the background case in which a new message
        // must raise a notification.
        Robolectric.buildActivity(HomeActivity_.class).setup().pause().stop();
        server.sendMessage("poll02", "存款到账", "您的存款已到账");
        poll(null);
        waitFor(() -> shadowOf(notifications()).size() > 0);
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("存款到账", shadowOf(n).getContentTitle().toString());
        // The ticker counts unread messages: the one message sent here gives "您有1条未读站内信".
        assertEquals("您有1条未读站内信", n.tickerText.toString());
        // The notification's pending intent keeps the intent it launches; its type_choose extra of
        // 2 is what the test expects the inbox to open with.
        Intent inbox = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(2, inbox.getIntExtra("type_choose", -1));
    }

    @Test
    public void anInboxEmptiedBeforeItsPageArrivesRaisesNoNotification() {
        // A page whose list is empty is handed straight to the polling handler, without any server
        // request, and must post nothing.
        MsgReceiveListData page = new MsgReceiveListData();
        page.setBackData("{\"errcode\":0,\"errmsg\":\"ok\",\"list\":[]}");
        new RollingRequestMsg().httpEventHandler(100181, page);
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** The launcher of a logged-in member, polled once after the server changed the member. */
    private HomeActivity_ polledHome(String member, Runnable change) {
        // All callers log in with the same password, so only the member name and the server change
        // vary.
        login(member, "secret01");
        HomeActivity_ home = home();
        // Drops the intent the home screen started on opening, so the test's later next() returns
        // what the dialog's buttons start.
        next();
        change.run();
        poll(null);
        // The poll reply is what ends the session, so the test waits for the logout and then lets
        // pending work settle before it looks up the dialog.
        waitFor(() -> !UedApp.getInstance().userInfo.hasLogin);
        settle(100);
        return home;
    }

    @Test
    public void loggedInElsewhereLogsOutAndOffersLoginAgain() {
        HomeActivity_ home = polledHome("poll03", () -> server.loginElsewhere("poll03"));
        ConfirmFragment d = dialog(home);
        assertEquals(home.getString(R.string.app_alert_2), d.contentTxt.getText().toString());
        // The sure button of the logged-in-elsewhere dialog starts the login screen and finishes
        // home.
        d.sureBtn.performClick();
        assertEquals(".activity.LoginActivity_", target(next()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void lockedAccountLogsOutAndOffersCustomerServiceOrExit() {
        HomeActivity_ home = polledHome("poll04", () -> server.lock("poll04", true));
        ConfirmFragment d = dialog(home);
        assertEquals(home.getString(R.string.app_alert_3), d.contentTxt.getText().toString());
        // Both buttons are used on the same dialog: sure opens the customer service address and
        // leaves the dialog usable, and cancel then finishes home.
        d.sureBtn.performClick();
        assertEquals(home.getString(R.string.customer_service_url), target(next()));
        d.cancelBtn.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void staleTokenShowsTheTokenExpiredPopup() {
        HomeActivity_ home = polledHome("poll05", () -> server.expireToken("poll05"));
        ConfirmFragment d = dialog(home);
        assertEquals(home.getString(R.string.app_alert_1), d.contentTxt.getText().toString());
        // For an expired token, cancel starts the home screen again rather than the login screen.
        d.cancelBtn.performClick();
        assertEquals(".activity.HomeActivity_", target(next()));
    }

    @Test
    public void newerVersionAtStartOffersTheDownload() {
        // With last argument 0 the dialog keeps its cancel button; forcedUpdateCannotBePutOff
        // passes 2 and expects the button gone.
        server.setVersion(2, "2.0", "修复问题", 0);
        try {
            HomeActivity_ home = home();
            ConfirmFragment d = dialog(home);
            assertEquals("软件版本更新！", d.titleTxt.getText().toString());
            assertTrue(d.contentTxt.getText().toString().contains("最新版本2.0"));
            assertEquals(View.VISIBLE, d.cancelBtn.getVisibility());
            d.sureBtn.performClick();
            assertEquals(server.getBaseUrl() + "/download/app.apk", target(next()));
        } finally {
            server.setVersion(1, "1.0", "", 0);
        }
    }

    @Test
    public void forcedUpdateCannotBePutOff() {
        server.setVersion(3, "3.0", "", 2);
        try {
            HomeActivity_ home = home();
            ConfirmFragment d = dialog(home);
            assertEquals(View.GONE, d.cancelBtn.getVisibility());
            d.sureBtn.performClick();
            // After sure, a forced update keeps its dialog attached and disables sure, so the
            // member can neither close it nor start a second download.
            assertTrue(d.isAdded());
            assertFalse(d.sureBtn.isEnabled());
        } finally {
            server.setVersion(1, "1.0", "", 0);
        }
    }

    @Test
    public void currentVersionShowsNoDialogAndSettingsSaysSo() {
        HomeActivity_ home = home();
        // The server is at version 1 here, so no dialog appears at start, and settings row 6
        // answers with a toast instead.
        assertNull(dialog(home));
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        settings.findViewById(R.id.setting_6).performClick();
        waitFor(() -> "已经是最新".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsRowSixFindsANewerVersionDownloadedOnlyOnConsent() {
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        server.setVersion(2, "2.0", "", 0);
        try {
            settings.findViewById(R.id.setting_6).performClick();
            // The settings check is asynchronous, so the dialog is awaited on each click; cancel
            // must start nothing, and only a second check confirmed with sure starts the download.
            waitFor(() -> dialog(settings) != null);
            dialog(settings).cancelBtn.performClick();
            assertNull(next());
            settings.findViewById(R.id.setting_6).performClick();
            waitFor(() -> dialog(settings) != null);
            dialog(settings).sureBtn.performClick();
            assertEquals(server.getBaseUrl() + "/download/app.apk", target(next()));
        } finally {
            server.setVersion(1, "1.0", "", 0);
        }
    }

    @Test
    public void switchesAreKeptPerMember() {
        login("switch01", "secret01");
        ActivityController<SettingActivity_> first = Robolectric.buildActivity(SettingActivity_.class).setup();
        // A new member starts with switches 1 to 3 on; turning 1 and 3 off must survive destroying
        // and rebuilding the settings screen.
        assertTrue(on(first.get(), R.id.setting_1) && on(first.get(), R.id.setting_2) && on(first.get(), R.id.setting_3));
        toggle(first.get(), R.id.setting_1).performClick();
        toggle(first.get(), R.id.setting_3).performClick();
        first.pause().stop().destroy();

        SettingActivity_ again = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertFalse(on(again, R.id.setting_1));
        assertTrue(on(again, R.id.setting_2));
        assertFalse(on(again, R.id.setting_3));

        login("switch02", "secret01");
        // A second member still sees switch 1 on, so switch values are stored per member and not
        // for the whole app.
        assertTrue(on(Robolectric.buildActivity(SettingActivity_.class).setup().get(), R.id.setting_1));
    }

    @Test
    public void lockPatternOpensAndCancellingTurnsTheSwitchOff() {
        login("switch03", "secret01");
        home();
        // For this member the home screen opens settings with showLocked true, and settings then
        // shows switch 4 on and starts the lock pattern screen.
        Intent settingsIntent = next();
        assertTrue(settingsIntent.getBooleanExtra("showLocked", false));
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class, settingsIntent).setup().get();
        assertTrue(on(settings, R.id.setting_4));
        Intent lockIntent = next();
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, lockIntent).setup().get();
        // Backing out of the lock pattern sets its result code, which is fed back to settings as
        // the result of the lock intent; settings must then turn switch 4 off and finish.
        lock.onBackPressed();
        shadowOf(settings).receiveResult(lockIntent, shadowOf(lock).getResultCode(), null);
        assertFalse(on(settings, R.id.setting_4));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void createdPatternKeepsTheSwitchOn() {
        login("switch04", "secret01");
        ActivityController<SettingActivity_> c = Robolectric.buildActivity(SettingActivity_.class).setup();
        toggle(c.get(), R.id.setting_4).performClick();
        // Turning switch 4 on starts the pattern screen; feeding back RESULT_OK keeps the switch
        // on even after the settings screen is rebuilt.
        shadowOf(c.get()).receiveResult(next(), Activity.RESULT_OK, null);
        c.pause().stop().destroy();
        assertTrue(on(Robolectric.buildActivity(SettingActivity_.class).setup().get(), R.id.setting_4));
    }

    @Test
    public void aboutShowsTheVersionName() {
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        settings.findViewById(R.id.setting_5).performClick();
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, next()).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void inputPanelTakesALoneSignAsZeroAndCloses() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback store the value; -1 shows whether it ran at all.
        float[] got = {-1};
        PupUpInputPan.showPan(screen, true, null, value -> got[0] = value);
        PupUpInputPan pan = (PupUpInputPan) ShadowDialog.getLatestDialog();
        // A minus sign alone is submitted, which the panel must take as 0 and then close.
        pan.textView.setText("-");
        pan.btn.performClick();
        assertEquals(0, got[0], 0);
        assertFalse(pan.isShowing());
    }

    @Test
    public void aScreenThatShowedAPanelAndAStatusIsLetGo() throws InterruptedException {
        // Builds a screen that shows and dismisses both an input panel and a progress status, then
        // checks that nothing keeps the destroyed screen reachable.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        PupUpInputPan.showPan(c.get(), true, null, value -> { });
        ShadowDialog.getLatestDialog().dismiss();
        ProgressHUD.showStatus(c.get(), "加载中", true).dismiss();
        WeakReference<Activity> screen = new WeakReference<>(c.get());
        c.pause().stop().destroy();
        // The controller itself holds the activity, so it is dropped before the collection loop.
        c = null;
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps its own references to shown dialogs, and reset clears them so they
        // cannot keep the screen alive.
        ShadowDialog.reset();
        // Up to 100 rounds of 20 ms, about two seconds, give the collector time to clear the weak
        // reference; a screen still held after that fails the assert.
        for (int i = 0; i < 100 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(screen.get());
    }
}
