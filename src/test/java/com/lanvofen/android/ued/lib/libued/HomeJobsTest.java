/*
 * Checks the home screen's behaviour against the stub server and the login state held in UedApp's
 * userInfo, using CoreJobs helpers to build the home screen, log in, take started intents and find
 * the confirm dialog. It covers the access check and its blocking dialog, the announcement dialog
 * and the timer that fetches announcements, the banner, product buttons with a confirmation asked
 * once per member, the user popup, and the footer. Started intents are taken off a queue one per
 * next() call, so tests call next() to discard a start before a tap whose intent they want to
 * read.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.fragment.popup.ShareFragment;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Seed;

public class HomeJobsTest extends CoreJobs {

    /**
     * Footer buttons in screen order: the first three open content pages, the fourth customer
     * service and the fifth the share popup.
     */
    private static final int[] FOOT = {R.id.foot_btn_1, R.id.foot_btn_2, R.id.foot_btn_3, R.id.foot_btn_4, R.id.foot_btn_5};

    private static String url(Intent intent) {
        return intent.getStringExtra("url");
    }

    @Test
    public void allowedAddressKeepsTheMemberOnHome() {
        login("access01", "secret01");
        HomeActivity_ home = home();
        // "aaa" is the tag the home screen uses for its popup dialogs; no fragment under it means
        // no blocking dialog was shown.
        assertNull(home.getFragmentManager().findFragmentByTag("aaa"));
        assertTrue(UedApp.getInstance().userInfo.hasLogin);
    }

    @Test
    public void refusedAddressLogsOutAndBlocksWithExitAndCustomerService() {
        login("access02", "secret01");
        // Restored in the finally block even when an assertion fails, so the server is left
        // allowing access for whatever runs after.
        server.setAllowAccess(false);
        try {
            HomeActivity_ home = home();
            DialogFragment forbid = (DialogFragment) home.getFragmentManager().findFragmentByTag("aaa");
            // The blocking dialog cannot be cancelled, and showing it also logs the member out.
            assertFalse(forbid.isCancelable());
            assertFalse(UedApp.getInstance().userInfo.hasLogin);
            View view = forbid.getView();
            assertEquals("您的IP：127.0.0.1（境外）", ((TextView) view.findViewById(R.id.ip_araa_tv)).getText().toString());
            view.findViewById(R.id.forbid_content_1).performClick();
            assertEquals(home.getString(R.string.customer_service_url), target(next()));
            view.findViewById(R.id.forbid_exit).performClick();
            // The exit button finishes the home screen itself.
            assertTrue(home.isFinishing());
        } finally {
            server.setAllowAccess(true);
        }
    }

    @Test
    public void announcementDialogPagesBothWaysGreyingButtonsAtTheEnds() {
        HomeActivity_ home = home();
        home.findViewById(R.id.announcement_container).performClick();
        settle(100);
        ConfirmFragment d = dialog(home);
        int blue = home.getResources().getColor(R.color.confirm_color_1), grey = home.getResources().getColor(R.color.confirm_color_3);
        assertEquals("公告", d.titleTxt.getText().toString());
        assertEquals(Seed.ANNOUNCEMENTS[0], d.contentTxt.getText().toString());
        assertEquals(grey, d.cancelBtn.getCurrentTextColor());
        d.sureBtn.performClick();
        d.sureBtn.performClick();
        assertEquals(Seed.ANNOUNCEMENTS[2], d.contentTxt.getText().toString());
        assertEquals(grey, d.sureBtn.getCurrentTextColor());
        d.sureBtn.performClick();
        assertEquals(Seed.ANNOUNCEMENTS[2], d.contentTxt.getText().toString());
        d.cancelBtn.performClick();
        assertEquals(Seed.ANNOUNCEMENTS[1], d.contentTxt.getText().toString());
        assertEquals(blue, d.sureBtn.getCurrentTextColor());
        assertEquals(blue, d.cancelBtn.getCurrentTextColor());
        assertTrue(d.isAdded());
    }

    /** Counts the announcement replies the bus delivers. */
    public static class AnnouncementReplies {
        int count;

        public void onEvent(HttpEvent event) {
            if (event.cmdID == HTTPConstant.CMD_ANNOUNCEMENT) {
                count++;
            }
        }
    }

    @Test
    public void announcementsStopBeingFetchedOnceHomeIsDestroyed() throws Exception {
        ActivityController<HomeActivity_> c = Robolectric.buildActivity(HomeActivity_.class);
        // The private period is set on the built activity before setup, so the repeating fetch
        // started during setup uses 100 ms.
        Field period = HomeActivity.class.getDeclaredField("announcementPeriod");
        period.setAccessible(true);
        period.set(c.get(), 100L); // every 0.1 s instead of every 5 minutes
        c.setup();
        settle(500);
        c.pause().stop().destroy();
        // Lets replies already in flight at destroy arrive before the counter is registered, so
        // they are not counted.
        settle(300);
        AnnouncementReplies replies = new AnnouncementReplies();
        EventBus.getDefault().register(replies);
        settle(500);
        // No announcement reply in half a second after destroy shows that the repeating fetch
        // stopped with the activity.
        assertEquals(0, replies.count);
    }

    @Test
    public void bannerShowsTheServersImagesAndOpensTheirLinks() {
        HomeActivity_ home;
        synchronized (server) {
            // a network slower than the first frame: the bundled banner is on screen first
            home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        }
        ViewPager pager = home.findViewById(R.id.picViewPager);
        // The bundled banner is replaced once the server's two images load.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        settle(500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every page must hold a server image, 64 px wide, and none of the bundled banner.
            assertEquals(64, ((ImageView) pager.getChildAt(i)).getDrawable().getIntrinsicWidth());
        }
        pager.getChildAt(0).performClick();
        Intent web = next();
        assertEquals(".activity.WebViewActivity", target(web));
        // Either banner link is accepted because which image is page 0 is not fixed.
        assertTrue(url(web).equals(server.getBaseUrl() + "/page/banner1") || url(web).equals(server.getBaseUrl() + "/page/banner2"));
    }

    @Test
    public void productAsksForLoginThenConfirmsOncePerMemberThenOpens() {
        HomeActivity_ home = home();
        // Before login, tapping a product sends the member to the login screen.
        home.findViewById(11).performClick();
        assertEquals(".activity.LoginActivity_", target(next()));

        login("product01", "secret01");
        home = home();
        // Discards the intent queued when the screen was built, so the next read is the product's.
        next();
        home.findViewById(11).performClick();
        settle(100);
        ConfirmFragment d = dialog(home);
        assertEquals("您确定要前往体育吗？", d.contentTxt.getText().toString());
        d.sureBtn.performClick();
        assertEquals(server.getBaseUrl() + "/product/sports", url(nextStarted()));

        home.findViewById(11).performClick();
        settle(100);
        // The same member tapping the same product again gets no dialog and opens the product
        // directly.
        assertNull(dialog(home));
        assertEquals(server.getBaseUrl() + "/product/sports", url(nextStarted()));

        login("product02", "secret01");
        home.findViewById(11).performClick();
        settle(100);
        // After another member logs in, the confirmation is asked again.
        assertNotNull(dialog(home));
    }

    @Test
    public void productWithoutOwnAddressOpensWhatOpenproductAnswers() {
        login("product03", "secret01");
        HomeActivity_ home = home();
        next();
        home.findViewById(12).performClick();
        settle(100);
        // For this product even the cancel button leads on, to the address the server answers,
        // which carries the member name as a query.
        dialog(home).cancelBtn.performClick();
        assertEquals(server.getBaseUrl() + "/product/keno?membername=product03", url(nextStarted()));
    }

    @Test
    public void userPopupOpensEachEntryAndLogsOut() throws Exception {
        login("popup01", "secret01");
        HomeActivity_ home = home();
        next();
        home.findViewById(R.id.btn_userInfo).performClick();
        // The popup is a private field, read by reflection because it is not reachable through a
        // view id.
        Field field = HomeActivity.class.getDeclaredField("userPopupWindow");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(home);
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        String[] screens = {".activity.BetLogActivity_", ".activity.SettingActivity_", ".activity.PersonalCenterActivity_", ".activity.HelpCenterActivity_"};
        // ids and screens are parallel: entry i must start screen i.
        int[] ids = {R.id.home_user_dialog_1, R.id.home_user_dialog_3, R.id.home_user_dialog_4, R.id.home_user_help};
        for (int i = 0; i < ids.length; i++) {
            view.findViewById(ids[i]).performClick();
            assertEquals(screens[i], target(next()));
        }
        view.findViewById(R.id.home_user_dialog_2).performClick();
        settle(100);
        // The logout entry asks for confirmation; confirming clears the login state and opens the
        // login screen.
        dialog(home).sureBtn.performClick();
        assertFalse(UedApp.getInstance().userInfo.hasLogin);
        assertEquals(".activity.LoginActivity_", target(next()));
    }

    @Test
    public void footerTabsOpenTheirPageOnceLoggedIn() {
        HomeActivity_ home = home();
        home.findViewById(FOOT[0]).performClick();
        assertEquals(".activity.LoginActivity_", target(next()));

        login("footer01", "secret01");
        for (int i = 0; i < 3; i++) {
            home.findViewById(FOOT[i]).performClick();
            Intent page = next();
            // Tab i passes i as type_choose, and the content screen built from that intent shows
            // the fragment tagged home_fragment_ i and disables its own footer button i.
            assertEquals(i, page.getIntExtra("type_choose", -1));
            ContentActivity_ content = Robolectric.buildActivity(ContentActivity_.class, page).setup().get();
            assertTrue(content.getSupportFragmentManager().findFragmentByTag("home_fragment_" + i).isVisible());
            assertFalse(content.findViewById(FOOT[i]).isEnabled());
        }
    }

    @Test
    public void footerCustomerServiceAndShare() {
        HomeActivity_ home = home();
        home.findViewById(FOOT[3]).performClick();
        assertEquals(home.getString(R.string.customer_service_url), target(next()));
        login("footer02", "secret01");
        home.findViewById(FOOT[3]).performClick();
        // Once logged in, the customer service address is built from a format resource with the
        // member name filled in.
        assertEquals(home.getString(R.string.customer_service_url_login, "footer02"), target(next()));

        home.findViewById(FOOT[4]).performClick();
        settle(100);
        ShareFragment share = (ShareFragment) home.getFragmentManager().findFragmentByTag("aaa");
        assertEquals(home.getString(R.string.share_message1_1), ((TextView) share.getView().findViewById(R.id.share_info1)).getText().toString());
        share.getView().findViewById(R.id.share_text).performClick();
        // Sharing starts a chooser; the text to share is inside the intent it wraps as
        // EXTRA_INTENT.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.share_message1), send.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(FOOT[4]).performClick();
        settle(100);
        ((ShareFragment) home.getFragmentManager().findFragmentByTag("aaa")).getDialog().onBackPressed();
        settle(100);
        assertNull(home.getFragmentManager().findFragmentByTag("aaa"));
    }
}
