/*
 * Drives the help and sample screens in Robolectric and checks the text, dialogs and intents they
 * produce. helpPage opens a fresh HelpCenterActivity_, clicks one of the four menu entries, runs
 * the main looper and checks that the ViewPager moved to that page. page finds the fragment a
 * pager shows, and detail turns a tapped link into a built HelpDetailActivity. Expected texts use
 * the "|"-separated form that the base class's texts and screen helpers are compared in.
 */
package com.lanvofen.android.ued.lib.libued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.activity.BlogActivity_;
import com.lanvofen.android.ued.lib.libued.activity.HelpCenterActivity_;
import com.lanvofen.android.ued.lib.libued.activity.HelpDetailActivity;
import com.lanvofen.android.ued.lib.libued.activity.LoginActivity_;
import com.lanvofen.android.ued.lib.libued.activity.PreferentialActivity_;
import org.junit.Test;

/** The help centre, its download centre and detail pages; the promotions and blog sample pages. */
public class HelpJobsTest extends ScreenTestBase {

    /** Opens the help centre as the home screen's menu does, on the given page (0 to 3). */
    private static HelpCenterActivity_ helpPage(int page) {
        HelpCenterActivity_ help = open(HelpCenterActivity_.class, new Intent()).get();
        // The array is indexed by page, so any page outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException before anything is clicked.
        help.findViewById(new int[]{R.id.help_menu_1, R.id.help_menu_2, R.id.help_menu_3, R.id.help_menu_4}[page]).performClick();
        // The page change is posted to the main looper; without idling it, the pager would still
        // report page 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, ((ViewPager) help.findViewById(R.id.help_content)).getCurrentItem());
        return help;
    }

    /** The fragment a pager shows on a page (FragmentPagerAdapter's tag). */
    static Fragment page(android.support.v4.app.FragmentActivity a, int pager, int page) {
        // Returns null while the pager has not yet created that page.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page);
    }

    /** Taps a link of a help page and opens the detail page it starts. */
    private static HelpDetailActivity detail(HelpCenterActivity_ help, int link) {
        help.findViewById(link).performClick();
        // getNextStartedActivity removes the intent it returns, so each call to detail consumes
        // the start made by its own tap.
        return open(HelpDetailActivity.class, shadowOf(help).getNextStartedActivity()).get();
    }

    @Test
    public void helpCentreShowsItsFourPages() {
        String[] shown = {"如何存款|如何提款|", "开通网上银行|开通手机银行|", "下载会员中心|下载快乐彩|", "常见问题一|常见问题二|"};
        for (int page = 0; page < 4; page++) {
            // Opens a new help centre for every page, so each check starts from a freshly created
            // screen rather than one left on an earlier page.
            HelpCenterActivity_ help = helpPage(page);
            assertTrue(screen(help), screen(help).startsWith("帮助中心|"));
            Fragment f = page(help, R.id.help_content, page);
            assertTrue(texts(f.getView()), texts(f.getView()).startsWith(shown[page]));
        }
    }

    @Test
    public void downloadCentreConfirmsThenOpensEachAddress() {
        HelpCenterActivity_ help = helpPage(2);
        // tips, urls and buttons are parallel: button i must show tip i and then open address i.
        String[] tips = help.getResources().getStringArray(R.array.help_download_tip);
        String[] urls = help.getResources().getStringArray(R.array.help_download_url);
        int[] buttons = {R.id.help_down_btn_1, R.id.help_down_btn_2, R.id.help_down_btn_3, R.id.help_down_btn_4,
                R.id.help_down_btn_5, R.id.help_down_btn_6, R.id.help_down_btn_7, R.id.help_down_btn_8};
        Fragment page = page(help, R.id.help_content, 2);
        for (int i = 0; i < 8; i++) {
            help.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The confirmation is expected to be the only child fragment of the download page; if
            // it were still there when the next button is pressed, get(0) would return that old
            // dialog.
            DialogFragment confirm = (DialogFragment) page.getChildFragmentManager().getFragments().get(0);
            assertEquals(tips[i] + "|", texts(confirm.getDialog().findViewById(R.id.confirm_content)));
            confirm.getDialog().findViewById(R.id.confirm_sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
            // Confirming must remove the dialog, which keeps the next pass of the loop reading the
            // new one.
            assertTrue(page.getChildFragmentManager().getFragments().isEmpty());
        }
    }

    @Test
    public void helpDetailPagesShowTheirTitleBarAndAssetPage() throws Exception {
        int[] links = {R.id.help_center_1, R.id.help_center_2, R.id.help_center_3, R.id.help_center_4,
                R.id.help_center_5, R.id.help_center_6};
        HelpCenterActivity_ help = helpPage(3);
        for (int i = 0; i < 6; i++) {
            HelpDetailActivity detail = detail(help, links[i]);
            assertEquals("帮助中心", texts(detail.getTopBarTitleView()).replace("|", ""));
            assertTrue(detail.getTopBarLeftView().isShown() && detail.getTopBarRightView().isShown());
            // The web views are looked up by the names help_help_01 to help_help_06, matched to
            // link i + 1.
            WebView web = detail.findViewById(detail.getResources().getIdentifier("help_help_0" + (i + 1), "id", detail.getPackageName()));
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals("file:///android_asset/help" + (i + 1) + ".html", url);
            // Opening the asset named by the loaded URL throws IOException, and so fails the test,
            // if the page is not bundled in the assets.
            detail.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void helpDetailSubmitLeadsToLoginThenToTheDepositPage() {
        int[][] links = {{R.id.help_deposit_withdrawal_1, R.id.help_deposit_withdrawal_2},
                {R.id.help_open_mobile_bank_1, R.id.help_open_mobile_bank_2}};
        // Before login, both links on page 0 and both on page 1 must send Submit to the login
        // screen.
        for (int page = 0; page < 2; page++) {
            HelpCenterActivity_ help = helpPage(page);
            for (int link : links[page]) {
                HelpDetailActivity detail = detail(help, link);
                detail.findViewById(R.id.help_detail_submit).performClick();
                assertEquals(LoginActivity_.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            }
        }
        login("helped", "secret01");
        HelpDetailActivity detail = detail(helpPage(0), R.id.help_deposit_withdrawal_2);
        detail.findViewById(R.id.help_detail_submit).performClick();
        // After login the same Submit starts the money screen, and the base class reports which
        // fragment and sub-fragment it shows.
        assertEquals("MoneyManagerFragment_/MoneyMgrSubFragment_1_", shownMoneyPage(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void promotionsAndBlogSamplePagesOpenWithTheirItems() {
        // Takes the first pager page of both the promotions screen and the blog screen; the same
        // checks run on each.
        Fragment[] first = {page(open(PreferentialActivity_.class, new Intent()).get(), R.id.preferential_pager, 0),
                page(open(BlogActivity_.class, new Intent()).get(), R.id.blog_content, 0)};
        for (Fragment f : first) {
            ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.subcat_list)).getRefreshableView();
            assertEquals(7, lv.getAdapter().getCount());
            // Builds row 2 through the adapter with no view to recycle, so the text comes from a
            // fresh binding.
            String row = texts(lv.getAdapter().getView(2, null, lv));
            // The pattern escapes each "|" separator, and ".*" accepts any text after the opening
            // words of the article.
            assertTrue(row, row.matches("1_U额宝世界杯， 您的每一份投注都看得见收益\\|发布日期：2014/03/05\\|终于找到了.*\\|展开全文\\|"));
        }
    }
}
