/*
 * Runs the home screen: a banner carousel that advances by itself, two rows of product buttons, a
 * rolling announcement bar, and a user dropdown menu. afterViews builds everything in a fixed
 * order, and init must come first because later steps and later HTTP responses use the listener,
 * command list and bitmap manager it creates. Server replies come back through httpEventHandler
 * and errorEventHandler, which branch on the command id. Product buttons go through
 * CenterMenuItemClick. They either open a confirm dialog, whose result returns through
 * confirm(flag), or start a three-second countdown at once, which then opens a web view, an
 * external viewer or a native app. onResume starts the carousel timer and runs the access check
 * once; onPause stops the timer.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.business.home.Product;
import com.lanvofen.android.ued.lib.libued.data.AnnouncementData;
import com.lanvofen.android.ued.lib.libued.data.BannerData;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.CheckallowaccessData;
import com.lanvofen.android.ued.lib.libued.data.OpenproductData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.fragment.popup.ForbidFragment;
import com.lanvofen.android.ued.lib.libued.scheme.Scheme;
import com.lanvofen.android.ued.lib.libued.util.BitmapManager;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.DoubleClickExitHelper;
import com.lanvofen.android.ued.lib.libued.util.PackageUtils;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.ShortcutUtils;
import com.lanvofen.android.ued.lib.libued.view.Footer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@EActivity(resName = "activity_home")
public class HomeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ConfirmFragment.IConfirmDialog {
    /**
     * Number of menu columns. setPager2 divides the screen width by it, and setPager groups this
     * many items on each page.
     */
    final int EACH_MENU_ITEMS = 4;
    /**
     * Milliseconds between automatic banner advances. The same wait is restarted when a finger
     * lifts from the carousel.
     */
    final int DELAY = 10000;
    /**
     * Duration in milliseconds of an automatic page scroll. FixedSpeedScroller applies it only
     * when the move was not started by touch.
     */
    final int SCROLL_SPEED = 600;

    // callback types passed to the confirm dialogs
    private final int TYPE_CALLBACK_ANNOUNCEMENT = 100001;
    private final int TYPE_CALLBACK_LOGOUT = 100002;
    private final int TYPE_CALLBACK_APP_HAPPY = 100003;
    private final int TYPE_CALLBACK_APP_AG = 100004;
    private final int TYPE_CALLBACK_APP_HTML5 = 100005;
    private final int TYPE_CALLBACK_APP_PT_TIGER = 100006;
    /**
     * confirm() routes this flag to confirmSportDialogCallback, which hands off to Scheme or falls
     * back to the HTML5 sport path.
     */
    private final int TYPE_CALLBACK_APP_SPORT = 100007;

    /**
     * Label of the last tapped menu item. The countdown text and the web view title read it when
     * each timer tick fires, so a later tap changes what a running countdown shows.
     */
    String currentMenuTip = "";

    private PopupWindow userPopupWindow;
    private String APP_AG = "1";
    private String APP_PT_TIGER = "2";
    /**
     * Bundled images shown until the banner response arrives. picViewArr is sized to match.
     */
    private int picArr[] = new int[]{
            R.drawable.banner_01
    };
    /**
     * setBanner(list) replaces this array with one sized to the server list. MyRunnable wraps the
     * page index using its current length.
     */
    private ImageView picViewArr[] = new ImageView[picArr.length];
    /**
     * Makes sure the access-check request is sent only on the first onResume of this activity
     * instance.
     */
    private boolean isCheckIP = false;
    @ViewById(resName = "announcement_info")
    TextView announcementTxt;

    @StringArrayRes(resName = "home_menu_happy_lottery")
    String happylotteryMenu[];
    /**
     * This array and ptTigerMenu are passed as the dialog parameters for AG and PT.
     * openAppOrGotoDownload later reads four entries from each: package name, component class,
     * download name and download URL.
     */
    @StringArrayRes(resName = "home_menu_ag_entertainment")
    String agtEntertainmentMenu[];
    @StringArrayRes(resName = "home_menu_sport")
    String sportMenu[];
    @StringArrayRes(resName = "home_menu_gd_entertainment")
    String gdEntertainmentMenu[];
    @StringArrayRes(resName = "home_menu_jinbi_entertainment")
    String jinbiEntertainmentMenu[];
    @StringArrayRes(resName = "home_menu_pt_entertainment")
    String ptEntertainmentMenu[];
    @StringArrayRes(resName = "home_menu_pt_tiger")
    String ptTigerMenu[];
    @StringArrayRes(resName = "home_menu_items_2")
    String menuTips2[];

    boolean canClick = false;

    /**
     * Opens a paged dialog on the first announcement, or does nothing when no announcements have
     * loaded. "下一条" is the confirm button and "上一条" is the cancel button. setAutoClose(false)
     * keeps the dialog open so confirmAnnouncementCallback can swap its text in place.
     */
    @Click(resName = "announcement_container")
    void readAnnouncement() {
        // Resets the index so the paging state matches the first item shown below.
        announcementCurrentIndex = 0;
        if (announcementList != null && announcementList.size() > 0) {

            int color[] = new int[]{ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK,
                    ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_GRAY};
            ConfirmBuilder builder = new ConfirmBuilder();
            ConfirmBuilderParam param = builder.initConfirmParam(getFragmentManager());
            param.setAutoClose(false);
            param.setLimitLines(4);
            param.setInfoColor(color);
            param.setNeedCover(true);
            // Only the first two buttons are shown. The third is hidden but keeps its space.
            param.setButtonVisible(new int[]{View.VISIBLE, View.VISIBLE, View.INVISIBLE});
            announcementConfirm =
                    builder.showNormalConfirmWithTitle(announcementList.get(0), "公告",
                            "下一条", "上一条", TYPE_CALLBACK_ANNOUNCEMENT, new String[]{});


        }
    }

    /**
     * Position of the announcement shown in the paging dialog, kept within 0..size-1 by the
     * callback.
     */
    int announcementCurrentIndex;

    /**
     * Confirm steps forward and cancel steps back, and neither moves past the ends. Each button is
     * then colored blue if a move that way is possible and gray if not. Example: with 3 items,
     * after two "next" taps the index is 2, so cancel turns blue (1 > -1) and confirm turns gray
     * (3 < 3 is false).
     */
    public void confirmAnnouncementCallback(boolean isConfirm, String[] param) {
        if (isConfirm) {
            if (announcementCurrentIndex < announcementList.size() - 1) {
                announcementCurrentIndex++;
                announcementConfirm.contentTxt.setText(announcementList.get(announcementCurrentIndex));
                // Scrolls the new text back to the top, because the dialog limits the visible
                // lines and the previous item may have been scrolled.
                announcementConfirm.contentTxt.scrollTo(0, 0);
            }
        } else {
            if (announcementCurrentIndex > 0) {
                announcementCurrentIndex--;
                announcementConfirm.contentTxt.setText(announcementList.get(announcementCurrentIndex));
                announcementConfirm.contentTxt.scrollTo(0, 0);
            }
        }
        if (announcementCurrentIndex - 1 > -1) {
            announcementConfirm.changeCancelBtnColor(announcementConfirm.COLOR_BLUE);
        } else {
            announcementConfirm.changeCancelBtnColor(announcementConfirm.COLOR_GRAY);
        }

        if (announcementCurrentIndex + 1 < announcementList.size()) {
            announcementConfirm.changeSureBtnColor(announcementConfirm.COLOR_BLUE);
        } else {
            announcementConfirm.changeSureBtnColor(announcementConfirm.COLOR_GRAY);
        }

    }

    @AfterViews
    void afterViews() {
        // Must run first. It creates centerMenuItemClick for the menu rows, bmpManager for banner
        // responses, and the list of handled command ids.
        init();
        // Builds picAdapter before the banner request goes out. setBanner(list) calls
        // picAdapter.addAll when the response arrives.
        setPicBanner();
        // The result comes back in httpEventHandler under CMD_BANNER, and only a non-empty list
        // replaces the bundled images.
        HTTPClient.getClient().request(new BannerData());
        setMenuBtn();
        setMenuBtn2();
        initUserPopWindow();
        getAnnouncement();
        shortcut();
        UedApp.getInstance().checkVersion();
        // Created last. onKeyDown uses it for the back key.
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);

    }



    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);


    }

    /**
     * Fetches announcements once now and then every announcementPeriod (5 min = 300000 ms). Ticks
     * are delivered on the main thread until the activity is destroyed.
     */
    private void getAnnouncement() {

        // Observable.interval emits its first tick only after one full period, so this direct
        // request covers the start.
        HTTPClient.getClient().request(new AnnouncementData());
        // Each call of getAnnouncement adds its own interval to announcementSubscriptions. All of
        // them are cancelled together in onDestroy.
        announcementSubscriptions.add(Observable.interval(announcementPeriod, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                HTTPClient.getClient().request(new AnnouncementData());
            }
        }));
    }

    private long announcementPeriod = 1000 * 60 * 5;
    /**
     * Holds the announcement timers. After onDestroy unsubscribes it, RxJava's
     * CompositeSubscription also unsubscribes anything added later.
     */
    private final CompositeSubscription announcementSubscriptions = new CompositeSubscription();

    /**
     * A success reply is handled in httpEventHandler. A failure reaches errorEventHandler, which
     * logs out and shows the blocking dialog.
     */
    private void checkIpBlock() {
        HTTPClient.getClient().request(new CheckallowaccessData());
    }

    @ViewById(resName = "btn_userInfo")
    ImageButton userInfoBtn;
    @ViewById(resName = "txt_userinfo")
    TextView userinfoTxt;
    @ViewById(resName = "gotoLogin")
    TextView gotoLoginTxt;
    @ViewById(resName = "sign")
    TextView signTxt;
    /**
     * Shown only when logged out; see loginRegControl.
     */
    @Click(resName = "gotoLogin")
    void gotoLoginTxt() {
        Intent loginActvtityIntent = new Intent(this, LoginActivity_.class);
        startActivity(loginActvtityIntent);
    }
    @ViewById(resName = "gotoReg")
    TextView gotoRegTxt;
    @Click(resName = "gotoReg")
    void gotoRegistTxt() {
        Intent registActvtityIntent = new Intent(this, SignActivity_.class);
        startActivity(registActvtityIntent);
    }

    /**
     * Inflates the user dropdown and wires its five entries: bet log, logout confirm, settings,
     * personal center and help. The window is focusable and accepts outside touches. A background
     * drawable is set because older PopupWindow versions need one before an outside touch will
     * dismiss the window.
     */
    private void initUserPopWindow() {
        View userPopupWindowView = getLayoutInflater().inflate(R.layout.home_user_dialog, null);
        View betDetailView = userPopupWindowView.findViewById(R.id.home_user_dialog_1);
        View logoutView = userPopupWindowView.findViewById(R.id.home_user_dialog_2);
        View settingView = userPopupWindowView.findViewById(R.id.home_user_dialog_3);
        View personalCenterView = userPopupWindowView.findViewById(R.id.home_user_dialog_4);
        betDetailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent betDetailIntent = new Intent(HomeActivity.this, BetLogActivity_.class);
                startActivity(betDetailIntent);
                // Only the bet-log entry dismisses the popup itself. The logout entry leaves that
                // to confirmLogout.
                userPopupWindow.dismiss();
            }
        });


        logoutView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //打开确认退出对话框
                ConfirmBuilder logoutConfirm = new ConfirmBuilder();
                FragmentManager fragmentManager = getFragmentManager();
                logoutConfirm.initConfirmParam(fragmentManager);
                // The answer returns through confirm() with TYPE_CALLBACK_LOGOUT.
                logoutConfirm.showNormalConfirmNoTitle("您确定要退出系统吗？", "确定", "取消", TYPE_CALLBACK_LOGOUT,
                        new String[]{});

            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent showSettingActivity = new Intent(HomeActivity.this, SettingActivity_.class);
                // false here; the first-login path in onResume opens the same screen with true.
                showSettingActivity.putExtra("showLocked", false);
                startActivity(showSettingActivity);
            }
        });

        personalCenterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,
                        PersonalCenterActivity_.class);
                startActivity(intent);

            }
        });

        userPopupWindowView.findViewById(R.id.home_user_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HelpCenterActivity_.class);
                startActivity(intent);
            }
        });

        userPopupWindow = new PopupWindow(userPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        userPopupWindow.setTouchable(true);
        userPopupWindow.setOutsideTouchable(true);
        // A BitmapDrawable with a null bitmap draws nothing. It is set only so the window has a
        // background.
        userPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

    }

    /**
     * Handles only a failed access check. The user is logged out and a dialog built from the
     * failed response data is shown.
     */
    @Override
    public void errorEventHandler(ErrorEvent errorEvent) {
        if (errorEvent.cmdID == HTTPConstant.CMD_CHECKALLOWACCESS) {
            UedApp.getInstance().logout();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ForbidFragment forbiddenDialogFragment = ForbidFragment
                    .getInstance((CheckallowaccessData) errorEvent.baseData);
            // Not cancelable, so the back key and outside taps cannot dismiss the dialog.
            forbiddenDialogFragment.setCancelable(false);
            forbiddenDialogFragment.show(fragmentManager, "aaa");
        } else if (errorEvent.cmdID == HTTPConstant.CMD_BANNER) {

        }
    }

    /**
     * Routes successful responses by command id. Ids outside the four listed in init get no branch
     * here.
     */
    @Override
    public void httpEventHandler(int cmdID, final BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_CHECKALLOWACCESS) {
            // Once access is allowed, the popup is rebuilt and getAnnouncement runs again, which
            // requests announcements and adds another timer.
            initUserPopWindow();
            getAnnouncement();
        } else if (cmdID == HTTPConstant.CMD_ANNOUNCEMENT) {
            // The list is kept for readAnnouncement. Its entries are joined with two tabs each
            // into one line for the scrolling bar, and a null list leaves the bar empty.
            announcementList = ((AnnouncementData) baseData).getAnnouncementList();
            StringBuilder sb = new StringBuilder();
            if (announcementList != null) {
                for (String anno : announcementList) {
                    sb.append(anno).append("\t\t");
                }
            }
            announcementTxt.setText(sb.toString());
        }
        else if (cmdID == HTTPConstant.CMD_OPEN_PRODUCT) {
            // Reply to an open-product request, for example the Happy Lottery WAP path. It runs
            // the same countdown and routing as confirmHtmlDialogCallback, but uses the location
            // returned by the server.
            final OpenproductData data = (OpenproductData) baseData;
            showStatus("3秒后前往" + currentMenuTip, false);
            // The subscription can only be read after subscribe returns. The tick callback reaches
            // it through this list so it can unsubscribe itself.
            final List<Subscription> list = new ArrayList<>();
            // timer(0, 1, SECONDS) emits 0, 1, 2, 3 … at one-second steps, starting at once. The
            // text therefore reads 3, 2, 1, 0 seconds, and the action happens on tick 3.
            list.add(Observable.timer(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    showStatus(3 - aLong + "秒后前往" + currentMenuTip, false);
                    if (aLong == 3) {
                        dismiss();
                        list.get(0).unsubscribe();
                        list.clear();
                        if (OpenproductData.PRODUCT_JB_ENTERTAINMENT
                                .equals(data.getProductid())) {
                            // Jinbi opens in the in-app web view locked to landscape. Shishicai
                            // and GD open in an external viewer, and any other product opens in
                            // the default web view.
                            WebViewActivity.startActivity(HomeActivity.this, currentMenuTip, data.getLocation(), false, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (OpenproductData.PRODUCT_SHISHICAI.equals(data.getProductid())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(data.getLocation()));
                            startActivity(intent);
                        } else if (OpenproductData.PRODUCT_GD_ENTERTAINMENT.equals(data.getProductid())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(data.getLocation()));
                            startActivity(intent);
                        } else {
                            WebViewActivity.startActivity(HomeActivity.this, currentMenuTip, data.getLocation());
                        }

                    }
                }
            }));
        } else if (cmdID == HTTPConstant.CMD_BANNER) {
            BannerData data = (BannerData) baseData;
            // Keeps the bundled banner when the reply has no items. The dots are rebuilt to match
            // the new page count.
            if (data != null && data.getList() != null && data.getList().size() > 0) {
                setBanner(data.getList());
                setCursor(data.getList().size());
            }
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent appExceptionEvent) {
        if (appExceptionEvent.cmdID == HTTPConstant.CMD_BANNER) {

        }
        super.appExceptionHandler(appExceptionEvent);
    }

    /**
     * Creates the home-screen shortcut once. The preference flag "shortcutIsCreated" records that
     * it was done.
     */
    void shortcut() {
        if (!PreferencesUtils.getBoolean("shortcutIsCreated")) {
            ShortcutUtils shortcutUtils = new ShortcutUtils();
            String shortcutName = getString(R.string.app_name);
            shortcutUtils.creatShortCut(this, shortcutName,
                    R.drawable.ic_launcher);
            PreferencesUtils.putBoolean("shortcutIsCreated", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        canClick = true;
        // post runs MyRunnable at once, so the carousel moves one page on every resume and then
        // every DELAY ms.
        handler.post(runnable);
        // Refreshed on each resume because login state can change on other screens.
        showUsername();
        loginRegControl();
        Footer.getFooter().setView(findViewById(R.id.home_foot));
        if (UedApp.getInstance().userInfo.hasLogin) {
            UedApp.getInstance().getUserData();
            // The preference key is built per logged-in user. The flag is cleared before the
            // settings screen opens, so that screen opens only on the first resume after install
            // for that user.
            if (PreferencesUtils.getBoolean(UedApp.getInstance().getKeyAfterLogin(AppConstant.FIRST_TIME_INSTAL), Boolean.TRUE)) {
                PreferencesUtils.putBoolean(UedApp.getInstance().getKeyAfterLogin(AppConstant.FIRST_TIME_INSTAL), Boolean.FALSE);
                Intent showSettingActivity = new Intent(this, SettingActivity_.class);
                showSettingActivity.putExtra("showLocked", true);
                startActivity(showSettingActivity);

            }
        }
        if (!isCheckIP) {
            isCheckIP = true;
            // Sends the access check on the first onResume only.
            checkIpBlock();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while the screen is hidden. onResume posts the runnable again.
        handler.removeCallbacks(runnable);
        if (userPopupWindow != null && userPopupWindow.isShowing()) {
            userPopupWindow.dismiss();
        }
    }

    /**
     * Shows the login, sign and register links when logged out, and the avatar and name when
     * logged in.
     */
    private void loginRegControl() {
        if (UedApp.getInstance().userInfo.hasLogin) {
            gotoLoginTxt.setVisibility(View.GONE);
            signTxt.setVisibility(View.GONE);
            gotoRegTxt.setVisibility(View.GONE);
            userInfoBtn.setVisibility(View.VISIBLE);
            userinfoTxt.setVisibility(View.VISIBLE);
        } else {
            gotoLoginTxt.setVisibility(View.VISIBLE);
            signTxt.setVisibility(View.VISIBLE);
            gotoRegTxt.setVisibility(View.VISIBLE);
            userInfoBtn.setVisibility(View.GONE);
            userinfoTxt.setVisibility(View.GONE);
        }
    }

    private void showUsername() {
        if (UedApp.getInstance().userInfo.hasLogin) {
            userinfoTxt.setText("hi," + UedApp.getInstance().userInfo.getMeneberName());
        } else {
            userinfoTxt.setText("未登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        announcementSubscriptions.unsubscribe();
        if (userPopupWindow != null && userPopupWindow.isShowing()) {
            userPopupWindow.dismiss();
            userPopupWindow = null;
        }

    }

    /**
     * Click handler for the user name and avatar, registered in init. A logged-in user gets the
     * dropdown under the tapped view. Otherwise the login screen opens.
     */
    @Override
    public void onClick(View v) {
        if (UedApp.getInstance().userInfo.hasLogin) {
            userPopupWindow.showAsDropDown(v);

        } else {
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        }

    }

    /**
     * Created in setPicBanner during afterViews, before onResume first posts to it.
     */
    private Handler handler;
    private MyRunnable runnable;
    @ViewById(resName = "picViewPager")
    ViewPager picViewPager;
    @ViewById(resName = "picViewPagerContainer")
    View picViewPagerContainer;
    PicPagerAdapter picAdapter;
    /**
     * Index of the banner page being shown. MyRunnable advances it, and the page listener sets it
     * on every selection.
     */
    int curPage;
    /**
     * Dot to disable on the next page selection.
     */
    int lastPage;
    /**
     * One dot view for each banner page. Index i is enabled when page i is shown.
     */
    private ArrayList<View> cursorArr;
    @ViewById(resName = "home_cursor_container")
    LinearLayout cursorContainer;
    /**
     * Template whose layout params each new dot copies. It is the container's first child and is
     * captured before the container is cleared.
     */
    RelativeLayout lastCursorView;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    @ViewById(resName = "imv_login_launcher")
    ImageView launcher;

    private void init() {
        userinfoTxt.setOnClickListener(this);
        userInfoBtn.setOnClickListener(this);
        centerMenuItemClick = new CenterMenuItemClick();
        // The four command ids that httpEventHandler and errorEventHandler branch on.
        interestEventList = new int[]{HTTPConstant.CMD_CHECKALLOWACCESS, HTTPConstant.CMD_ANNOUNCEMENT, HTTPConstant.CMD_OPEN_PRODUCT, HTTPConstant.CMD_BANNER};
        // Built with the same bundled banner_01 image that fills the carousel before server
        // banners arrive.
        bmpManager = new BitmapManager(BitmapFactory.decodeResource(getResources(), R.drawable.banner_01));
    }

    /**
     * Fills the carousel with the bundled images and keeps the dots in step with page changes. It
     * swaps in FixedSpeedScroller, then creates the handler and runnable used by autoplay.
     */
    void setPicBanner() {
        setBanner();
        curPage = 0;
        lastPage = 0;
        picAdapter = new PicPagerAdapter(Arrays.asList(picViewArr));
        picViewPager.setAdapter(picAdapter);

        picViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Skips the dot update when the selected position has no dot.
                if (cursorArr.size() > position) {
                    cursorArr.get(lastPage).setEnabled(false);
                    cursorArr.get(position).setEnabled(true);
                    curPage = position;
                    lastPage = position;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        FixedSpeedScroller scroller = new FixedSpeedScroller(
                picViewPager.getContext(), new AccelerateInterpolator());

        try {
            // Replaces the support ViewPager's private mScroller field. If the field is missing or
            // cannot be set, the error is only printed and the default scroll speed stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller.setmDuration(SCROLL_SPEED);

            mScroller.set(picViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lets onTouch pause autoplay while the carousel is held.
        picViewPager.setOnTouchListener(this);

        setCursor(picViewArr.length);

        handler = new Handler();
        runnable = new MyRunnable();
    }

    private ArrayList<View> menuItemPageList;
    @StringArrayRes(resName = "home_menu_items")
    String menuTips[];

    void setMenuBtn() {
        // Buttons get ids 11 upward, which match cases 11–14 in CenterMenuItemClick. Their images
        // come from drawables named home_game_center_btn_1, _2, and so on.
        setPager2((ViewGroup) findViewById(R.id.btn_container), getResources().getStringArray(R.array.home_menu_items),
                "home_game_center_btn_", 11, centerMenuItemClick);
    }

    void setMenuBtn2() {

        // Buttons get ids 31 upward, which match cases 31–33 in CenterMenuItemClick.
        setPager2((ViewGroup) findViewById(R.id.btn_container2), ResourcesUtils.getStringArray(R.array.home_menu_items_2),
                "home_personal_center_btn_", 31, centerMenuItemClick);
    }

    /**
     * Places each inflated item by absolute x offset, one quarter of the screen width apart. Each
     * item's image is looked up by name, prefix plus (i + 1).
     */
    private void setPager2(ViewGroup container, String[] itemNameArr, String preDrawnableName, int preId, View.OnClickListener listener) {
        // each item takes a quarter of the screen width
        float gap = getWindow().getWindowManager().getDefaultDisplay().getWidth() / EACH_MENU_ITEMS;

        for (int i = 0; i < itemNameArr.length; i++) {
            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.home_menu_item, null);
            item.setX(gap * i);
            ImageButton btn = (ImageButton) item.findViewById(R.id.menuBtn);
            TextView text = (TextView) item.findViewById(R.id.menuText);
            String imgName = preDrawnableName + Integer.toString(i + 1);
            // getIdentifier returns 0 when no drawable has that name.
            int imgID = getResources().getIdentifier(imgName, "drawable", getPackageName());
            // Id is preId + i. This differs from setPager, which adds one more.
            btn.setId(preId + i);
            btn.setImageResource(imgID);
            btn.setOnClickListener(listener);
            text.setText(itemNameArr[i]);
            container.addView(item);
        }
    }

    /**
     * Builds a paged layout instead: groups of four items per page, each group in its own
     * container, shown through a fixed PagerAdapter. Button ids are preId + 1 + i.
     */
    private void setPager(ViewPager viewPager, String[] itemNameArr, ArrayList<View> pageList, String preDrawnableName, int preId, View.OnClickListener listener) {
        LinearLayout pageLayout = null;
        int len = itemNameArr.length;
        // Sized for the number of pages. 9 items give (8 / 4) + 1 = 3, and 0 items give (−1 / 4) +
        // 1 = 1 because integer division truncates toward zero.
        List<View> pList = new ArrayList<View>((len - 1) / EACH_MENU_ITEMS + 1);
        for (int i = 0; i < len; i++) {
            if (i % EACH_MENU_ITEMS == 0) {
                pageLayout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.home_menu_item_container, null);
                pList.add(pageLayout);
            }

            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.home_menu_item, null);
            ImageButton btn = (ImageButton) item.findViewById(R.id.menuBtn);
            TextView text = (TextView) item.findViewById(R.id.menuText);
            String imgName = preDrawnableName + Integer.toString(i + 1);
            int imgID = getResources().getIdentifier(imgName, "drawable",
                    getPackageName());
            btn.setId(preId + 1 + i);
            btn.setImageResource(imgID);
            btn.setOnClickListener(listener);
            text.setText(itemNameArr[i]);
            pageLayout.addView(item);
            // Adds an equal-weight spacer after the first three items of each page, giving three
            // gaps between four items and none after the last.
            if (i % EACH_MENU_ITEMS < 3) {
                View separator = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1f;
                separator.setLayoutParams(layoutParams);
                pageLayout.addView(separator);
            }
        }

        PagerAdapter pgAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the prebuilt page for that position. The same view is added back by
                // instantiateItem, so pages are reused.
                container.removeView(pList.get(position));
            }

            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pList.get(position));
                return pList.get(position);
            }
        };

        viewPager.setAdapter(pgAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    // ------- background image views----------------------------

    void setBanner() {
        // Creates one full-size stretched ImageView for each bundled image.
        for (int i = 0; i < picArr.length; i++) {
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(picArr[i]);
            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            picViewArr[i] = imgView;
        }
    }

    private BitmapManager bmpManager;

    /**
     * Replaces the carousel pages with one view per server banner. Images load through bmpManager
     * keyed by URL and update time. Banners with a link open it in the web view.
     */
    void setBanner(List<BannerData.BannerDetail> list) {
        picViewArr = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ImageView imgView = new ImageView(this);
            BannerData.BannerDetail picDetail = list.get(i);
            // The update time is passed with the URL.
            bmpManager.loadBitmap(picDetail.getUrl(), imgView, picDetail.getUpdatetime());

            imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            picViewArr[i] = imgView;
            final String clickGo = picDetail.getHref();
            // A banner with no link gets no click handler.
            if (clickGo == null || "".equals(clickGo)) {
                continue;
            }
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url;
                    if (clickGo.startsWith("http")) {
                        url = clickGo;
                    } else {
                        url = "http://" + clickGo;
                    }
                    WebViewActivity.startActivity(HomeActivity.this, "", url);
                }
            });
        }

        // Requires picAdapter from setPicBanner. addAll swaps the list, and POSITION_NONE makes
        // every page rebuild.
        picAdapter.addAll(Arrays.asList(picViewArr));
    }

    /**
     * Rebuilds one dot per page and enables the dot for curPage. curPage must be below length, or
     * the last get throws.
     */
    void setCursor(int length) {
        if (cursorArr != null) {
            cursorArr.clear();
        }
        cursorArr = new ArrayList<>();
        if (lastCursorView == null) {
            // Read only once, before removeAllViews detaches it. Later calls reuse the detached
            // view's layout params.
            lastCursorView = (RelativeLayout) cursorContainer.findViewById(R.id.home_cursor_first);
        }
        cursorContainer.removeAllViews();

        for (int i = 0; i < length; i++) {
            RelativeLayout cursorView = new RelativeLayout(this);
            cursorView.setLayoutParams(lastCursorView.getLayoutParams());
            cursorView.setBackgroundResource(R.drawable.bg_home_cursor);
            cursorView.setEnabled(false);
            cursorContainer.addView(cursorView);
            cursorArr.add(cursorView);
        }
        cursorArr.get(curPage).setEnabled(true);
    }

    /**
     * True from a touch until the next autoplay run. FixedSpeedScroller reads it to pick the
     * scroll duration.
     */
    private boolean userTouch = false;

    /**
     * Returns false so the ViewPager still handles the swipe. A press cancels the pending advance,
     * and lifting the finger schedules a fresh one a full DELAY later.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userTouch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(runnable);
                break;
            case MotionEvent.ACTION_UP:
                handler.postDelayed(runnable, DELAY);
                break;
        }
        return false;
    }

    /**
     * Carousel adapter over a list of ready-made ImageViews. Each page is added to the container
     * on demand and removed by identity.
     */
    class PicPagerAdapter extends PagerAdapter {
        List<ImageView> picViewArray;

        public PicPagerAdapter(List<ImageView> arrayList) {
            picViewArray = arrayList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return picViewArray.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and re-create every page. This is
            // needed because addAll puts in entirely new views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(picViewArray.get(position));
            return picViewArray.get(position);
        }

        /**
         * Replaces the list rather than appending to it.
         */
        public void addAll(List<ImageView> list) {
            picViewArray = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to DoubleClickExitHelper, and its result is returned as is.
            result = mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * One autoplay step. It clears userTouch so the scroll uses the fixed duration, moves to the
     * next page with wrap-around, and reposts itself. Example: 3 pages, curPage 2 gives 3 % 3 = 0.
     * With one page the index stays 0.
     */
    class MyRunnable implements Runnable {
        @Override
        public void run() {
            userTouch = false;
            curPage++;
            curPage %= picViewArr.length;
            // Fires onPageSelected, which moves the enabled dot and sets curPage and lastPage.
            picViewPager.setCurrentItem(curPage);
            handler.postDelayed(runnable, DELAY);
        }
    }

    /**
     * Scroller that replaces the requested duration with mDuration for automatic moves. Scrolls
     * started while userTouch is true keep the duration ViewPager asked for.
     */
    class FixedSpeedScroller extends Scroller {

        private int mDuration = SCROLL_SPEED;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            if (userTouch) {
                super.startScroll(startX, startY, dx, dy, duration);
            } else {
                super.startScroll(startX, startY, dx, dy, mDuration);
            }
        }

        /**
         * Set to SCROLL_SPEED in setPicBanner before the scroller is installed.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }

    private CenterMenuItemClick centerMenuItemClick;
    /**
     * Null until the first announcement reply. Each reply replaces it.
     */
    private List<String> announcementList = null;
    /**
     * The paging dialog opened by readAnnouncement. confirmAnnouncementCallback changes its text
     * and button colors.
     */
    private ConfirmFragment announcementConfirm;

    /**
     * Handles the product buttons by the ids given in setPager2. For web products, the first tap
     * per logged-in user shows a confirm dialog. Later taps go straight to the countdown in
     * confirmHtmlDialogCallback.
     */
    class CenterMenuItemClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Four text colors for the confirm dialogs, in the same layout as the announcement
            // dialog but with the last entry blue.
            int color[] = new int[]{
                    ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK,
                    ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_BLUE};
            switch (v.getId()) {
                case 11: {//体育竞技

                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips[0];
                        // Key per user and product. The flag is set when the dialog is shown, not
                        // when it is confirmed, so cancelling still skips the dialog next time.
                        String key = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_SPORT);
                        if (!PreferencesUtils.getBoolean(key, Boolean.FALSE)) {
                            PreferencesUtils.putBoolean(key, Boolean.TRUE);
                            ConfirmBuilder confirmDialog = new ConfirmBuilder();
                            ConfirmBuilderParam param = confirmDialog.initConfirmParam(getFragmentManager());
                            param.setInfoColor(color);
                            confirmDialog.showNormalConfirmNoTitle("您确定要前往体育吗？", "确定", "取消", TYPE_CALLBACK_APP_HTML5,
                                    new String[]{OpenproductData.PRODUCT_SPORT, Product.getSportsUrl()});
                        } else {
                            String para[] = new String[]{OpenproductData.PRODUCT_SPORT, Product.getSportsUrl()};
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                }
                break;
                // This dialog needs no login. The confirm button opens the native app or its
                // download page. The cancel button ("WAP版") needs login and requests an
                // open-product URL, which comes back as CMD_OPEN_PRODUCT.
                case 12: {//快乐彩

                    // Only param[0] is read later, as the product id for the open-product request
                    // on the WAP path.
                    currentMenuTip = menuTips[1];
                    ConfirmBuilder confirmDialog = new ConfirmBuilder();
                    ConfirmBuilderParam param = confirmDialog.initConfirmParam(getFragmentManager());
                    param.setInfoColor(color);
                    confirmDialog.showNormalConfirmNoTitle("请选择打开的方式", "快乐彩安卓版", "快乐彩WAP版", TYPE_CALLBACK_APP_HAPPY
                            , new String[]{OpenproductData.PRODUCT_HAPPY_LOTTERY, Product.getKenoUrl()});
                }
                break;
                case 13: {//GD娱乐城

                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips[2];
                        String key = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_GD_ENTERTAINMENT);
                        if (!PreferencesUtils.getBoolean(key, Boolean.FALSE)) {
                            PreferencesUtils.putBoolean(key, Boolean.TRUE);
                            ConfirmBuilder confirmDialog = new ConfirmBuilder();
                            ConfirmBuilderParam param = confirmDialog.initConfirmParam(getFragmentManager());
                            param.setInfoColor(color);
                            confirmDialog.showNormalConfirmNoTitle("您确定要前往GD娱乐城吗？", "确定", "取消", TYPE_CALLBACK_APP_HTML5,
                                    new String[]{OpenproductData.PRODUCT_GD_ENTERTAINMENT, Product.getGdUrl()});
                        } else {
                            String para[] = new String[]{OpenproductData.PRODUCT_GD_ENTERTAINMENT, Product.getGdUrl()};
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                }
                break;
                case 14: {//AG娱乐城

                    // The AG notice dialog needs login. On confirm, confirmAppDialogCallback
                    // passes agtEntertainmentMenu to openAppOrGotoDownload. Cancel does nothing.
                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips[3];
                        ConfirmBuilder agAppDialog = new ConfirmBuilder();
                        ConfirmBuilderParam param = agAppDialog.initConfirmParam(getFragmentManager());
                        param.setInfoColor(color);
                        String remark = ResourcesUtils.getString(R.string.app_ag_notice);
                        agAppDialog.showNormalConfirmWithTitle(remark, "友情提醒", "确定", "取消",
                                TYPE_CALLBACK_APP_AG,
                                agtEntertainmentMenu);
                    }
                }
                break;
                case 31: {//金碧娱乐城

                    if (gotoLoginIfNotLogin()) {
                        // Index into menuTips2 is the button id minus 31.
                        currentMenuTip = menuTips2[0];
                        String key = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_JB_ENTERTAINMENT);
                        if (!PreferencesUtils.getBoolean(key, Boolean.FALSE)) {
                            PreferencesUtils.putBoolean(key, Boolean.TRUE);
                            ConfirmBuilder confirmDialog = new ConfirmBuilder();
                            ConfirmBuilderParam param = confirmDialog.initConfirmParam(getFragmentManager());
                            param.setInfoColor(color);
                            confirmDialog.showNormalConfirmNoTitle("您确定要前往金碧娱乐城吗？", "确定", "取消", TYPE_CALLBACK_APP_HTML5,
                                    new String[]{OpenproductData.PRODUCT_JB_ENTERTAINMENT, Product.getJinbiUrl()});
                        } else {
                            String para[] = new String[]{OpenproductData.PRODUCT_JB_ENTERTAINMENT, Product.getJinbiUrl()};
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                }
                break;
                case 32: {//时时彩

                    if (gotoLoginIfNotLogin()) {
                        currentMenuTip = menuTips2[1];
                        String key = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_SHISHICAI);
                        if (!PreferencesUtils.getBoolean(key, Boolean.FALSE)) {
                            PreferencesUtils.putBoolean(key, Boolean.TRUE);
                            ConfirmBuilder confirmDialog = new ConfirmBuilder();
                            ConfirmBuilderParam param = confirmDialog.initConfirmParam(getFragmentManager());
                            param.setInfoColor(color);
                            confirmDialog.showNormalConfirmNoTitle("您确定要前往时时彩吗？", "确定", "取消", TYPE_CALLBACK_APP_HTML5,
                                    new String[]{OpenproductData.PRODUCT_SHISHICAI, Product.getLottoUrl()});
                        } else {
                            String para[] = new String[]{OpenproductData.PRODUCT_SHISHICAI, Product.getLottoUrl()};
                            confirmHtmlDialogCallback(true, para);
                        }
                    }
                }
                break;
                case 33: {//PT老虎机

                    if (gotoLoginIfNotLogin()) {
                        // Same flow as AG, with the PT notice text and ptTigerMenu as the four
                        // launch parameters.
                        currentMenuTip = menuTips2[2];
                        ConfirmBuilder ptAppDialog = new ConfirmBuilder();
                        ConfirmBuilderParam param = ptAppDialog.initConfirmParam(getFragmentManager());
                        param.setInfoColor(color);
                        String remark = ResourcesUtils.getString(R.string.app_pt_tiger_notice);
                        ptAppDialog.showNormalConfirmWithTitle(remark, "友情提醒", "确定", "取消",
                                TYPE_CALLBACK_APP_PT_TIGER,
                                ptTigerMenu);
                    }
                }
                break;
                default: {
                    // Unknown ids clear the label so no earlier title carries over.
                    currentMenuTip = "";
                }
                break;
            }
        }

    }

    /**
     * Needs at least four entries in the order package, class, download name, URL. Fewer throw
     * ArrayIndexOutOfBoundsException.
     */
    public void openAppOrGotoDownload(String[] para) {
        openAppOrGotoDownload(para[0], para[1], para[2], para[3]);
    }

    /**
     * Starts the named component in a new task. Any exception, such as ActivityNotFoundException
     * when the app is not installed, falls back to opening the download URL in a viewer.
     */
    public void openAppOrGotoDownload(String packageName, String packagePath, String downloadName, String downloadUrl) {
        try {
            PackageUtils.getAllApps(this);
            ComponentName componentName = new ComponentName(packageName, packagePath);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(downloadUrl));
            startActivity(intent);
        }
    }

    /**
     * Confirm hands off to Scheme.TriggerUEDbetApp with an empty result callback. Cancel falls
     * back to the HTML5 sport path, with the same first-time dialog logic as menu case 11.
     */
    public void confirmSportDialogCallback(boolean isConfirm, String[] param) {
        if (isConfirm) {
            Scheme.TriggerUEDbetApp("login-ued", true, new Action1<Map<String, String>>() {

                @Override
                public void call(Map<String, String> stringStringMap) {

                }
            });
        } else {
            String key = UedApp.getInstance().getKeyAfterLogin("html5" + OpenproductData.PRODUCT_SPORT);
            if (!PreferencesUtils.getBoolean(key, Boolean.FALSE)) {
                int color[] = new int[]{
                        ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK,
                        ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_BLUE};
                PreferencesUtils.putBoolean(key, Boolean.TRUE);
                ConfirmBuilder confirmDialog = new ConfirmBuilder();
                ConfirmBuilderParam confirmParam = confirmDialog.initConfirmParam(getFragmentManager());
                confirmParam.setInfoColor(color);
                confirmDialog.showNormalConfirmNoTitle("您确定要前往体育吗？", "确定", "取消", TYPE_CALLBACK_APP_HTML5,
                        new String[]{OpenproductData.PRODUCT_SPORT, Product.getSportsUrl()});
            } else {
                String para[] = new String[]{OpenproductData.PRODUCT_SPORT, Product.getSportsUrl()};
                confirmHtmlDialogCallback(true, para);
            }
        }
    }

    /**
     * Confirm counts down three seconds and then launches or downloads the app from
     * happylotteryMenu, not from the dialog parameters. Cancel needs login and requests the WAP
     * location.
     */
    public void confirmHappyDialogCallback(boolean isConfirm, final String[] param) {
        if (isConfirm) {
            showStatus("3秒后前往快乐彩", false);
            final List<Subscription> list = new ArrayList<>();
            list.add(Observable.timer(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    showStatus(3 - aLong + "秒后前往快乐彩", false);
                    if (aLong == 3) {
                        dismiss();
                        openAppOrGotoDownload(happylotteryMenu);
                        // Stops the timer from inside its own tick after the action runs. Without
                        // this it would keep emitting and run the action again.
                        list.get(0).unsubscribe();
                        list.clear();
                    }
                }
            }));
        } else {
            if (gotoLoginIfNotLogin()) {
                // The response is handled in httpEventHandler under CMD_OPEN_PRODUCT, which runs the
                // countdown and opens the returned location.
                OpenproductData openproduct = new OpenproductData(param[0]);
                HTTPClient.getClient().request(openproduct);
            }
        }
    }

    /**
     * appname is used only in the countdown text. Only a confirm acts; cancel does nothing.
     */
    public void confirmAppDialogCallback(boolean isConfirm, final String param[], final String appname) {
        if (isConfirm) {
            showStatus("3秒后前往" + appname, false);
            final List<Subscription> list = new ArrayList<>();
            list.add(Observable.timer(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    showStatus(3 - aLong + "秒后前往" + appname, false);
                    if (aLong == 3) {
                        dismiss();
                        openAppOrGotoDownload(param);
                        list.get(0).unsubscribe();
                        list.clear();
                    }
                }
            }));
        }
    }

    /**
     * Counts down three seconds, then opens param[1] as the product param[0] requires. Only a
     * confirm acts.
     */
    public void confirmHtmlDialogCallback(boolean isConfirm, final String param[]) {
        if (isConfirm) {
            showStatus("3秒后前往" + currentMenuTip, false);
            final List<Subscription> list = new ArrayList<>();
            list.add(Observable.timer(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // currentMenuTip is read at every tick, so tapping another item during the
                    // countdown changes the text and the title.
                    showStatus(3 - aLong + "秒后前往" + currentMenuTip, false);
                    if (aLong == 3) {
                        dismiss();
                        list.get(0).unsubscribe();
                        list.clear();
                        // Same routing as the CMD_OPEN_PRODUCT response handler. param[0] is the product id
                        // and param[1] is the URL to open.
                        if (OpenproductData.PRODUCT_JB_ENTERTAINMENT.equals(param[0])) {
                            WebViewActivity.startActivity(HomeActivity.this, currentMenuTip, param[1], false, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (OpenproductData.PRODUCT_SHISHICAI.equals(param[0])) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(param[1]));
                            startActivity(intent);
                        } else if (OpenproductData.PRODUCT_GD_ENTERTAINMENT.equals(param[0])) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(param[1]));
                            startActivity(intent);
                        } else {
                            WebViewActivity.startActivity(HomeActivity.this, currentMenuTip, param[1]);
                        }

                    }
                }
            }));
        }
    }

    //确认退出登录
    public void confirmLogout(boolean isConfirm, String[] param) {
        if (isConfirm) {
            // Clears the login flag on the shared user info, then opens the login screen.
            UedApp.getInstance().userInfo.hasLogin = false;
            Intent loginActvtityIntent = new Intent(this, LoginActivity_.class);
            startActivity(loginActvtityIntent);
        }
        // Runs whether or not the logout was confirmed, so the dropdown closes either way.
        userPopupWindow.dismiss();
    }

    /**
     * Base handling runs first. The flag then picks the matching handler, and flags not listed
     * reach only the base class.
     */
    @Override
    public void confirm(boolean isConfirm, int flag, String[] param) {
        super.confirm(isConfirm, flag, param);
        switch (flag) {
            case TYPE_CALLBACK_LOGOUT: {
                confirmLogout(isConfirm, param);
            }
            break;
            case TYPE_CALLBACK_APP_HTML5: {
                confirmHtmlDialogCallback(isConfirm, param);
            }
            break;
            case TYPE_CALLBACK_APP_HAPPY: {
                confirmHappyDialogCallback(isConfirm, param);
            }
            break;
            case TYPE_CALLBACK_APP_AG: {
                confirmAppDialogCallback(isConfirm, param, "AG娱乐城");
            }
            break;
            case TYPE_CALLBACK_APP_PT_TIGER: {
                confirmAppDialogCallback(isConfirm, param, "PT老虎机");
            }
            break;
            case TYPE_CALLBACK_APP_SPORT: {
                confirmSportDialogCallback(isConfirm, param);
            }
            break;
            case TYPE_CALLBACK_ANNOUNCEMENT: {
                confirmAnnouncementCallback(isConfirm, param);
            }
            break;
        }
    }


    /**
     * A null userInfo counts as logged out. When logged out, a toast is shown and gotoLogin adds
     * its own toast and opens login. Callers go on only when this returns true.
     */
    public boolean gotoLoginIfNotLogin() {
        boolean isLogin = UedApp.getInstance().userInfo==null?false:UedApp.getInstance().userInfo.hasLogin;
        if (!isLogin) {
            Toast.makeText(this, "需要登录", Toast.LENGTH_SHORT).show();
            gotoLogin();
        }
        return isLogin;
    }

    /**
     * Opens the login screen. It uses the application context for its toast.
     */
    public void gotoLogin() {
        Toast.makeText(getApplicationContext(), "本操作需要先登录", Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(this, LoginActivity_.class);
        startActivity(loginIntent);
    }
}
