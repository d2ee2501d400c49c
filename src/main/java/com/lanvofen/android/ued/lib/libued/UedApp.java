/*
 * Keeps the app-wide state: the login (userInfo, userSetting), the list of live activities, the
 * resumed activity and whether any activity is started. It registers itself for activity lifecycle
 * callbacks, so those callbacks keep the activity list and the background flag up to date. At
 * start-up it wires the helper utilities and the x-callback-url parser, whose action handlers only
 * store their completion callbacks in schemeMap. It also starts a one-second tick that advances
 * serverTime. checkVersion registers the app on EventBus, so onEvent receives the version reply
 * and re-posts it as a popup event.
 */
package com.lanvofen.android.ued.lib.libued;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.DistrictData;
import com.lanvofen.android.ued.lib.libued.data.UpdateData;
import com.lanvofen.android.ued.lib.libued.data.UserData;
import com.lanvofen.android.ued.lib.libued.data.UserInfo;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.event.PopupEvent;
import com.lanvofen.android.ued.lib.libued.scheme.CallbackParser;
import com.lanvofen.android.ued.lib.libued.util.FileUtils;
import com.lanvofen.android.ued.lib.libued.util.LogUtils;
import com.lanvofen.android.ued.lib.libued.util.PackageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action3;
import rx.functions.Func3;

/**
 * The application: login state, the activity stack and the x-callback-url set-up.
 */
public class UedApp extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate, so getInstance returns null before the framework has created the
     * application.
     */
    private static UedApp instance;

    public UserInfo userInfo;
    /** completion callbacks of the x-callback-url actions, keyed by action name */
    public Map<String, Action3<Map<String, Object>, Throwable, Boolean>> schemeMap;
    public DistrictData districtData;
    /** the server's clock (ms), set from the promotion list's reply; the countdowns read it as "now" */
    public long serverTime;
    public BaseSettingData userSetting;
    public boolean loginByOther;
    /**
     * Stays true until the first activity starts.
     */
    public boolean isInBackground = true;

    /**
     * Oldest first; the last entry is the activity most recently created or passed to
     * setCurrentActivity. Entries are dropped when an activity is destroyed.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    private Activity resumedActivity;
    /**
     * The number of activities started and not yet stopped.
     */
    private int startedCount;

    public static UedApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userInfo = new UserInfo();
        // Must exist before any scheme action arrives, because the handlers that initScheme
        // registers write into it.
        schemeMap = new HashMap<String, Action3<Map<String, Object>, Throwable, Boolean>>();
        LogUtils.setApplication(this);
        LogUtils.config();
        PackageUtils.setApplication(this);
        FileUtils.setApplication(this);
        registerActivityLifecycleCallbacks(this);
        initScheme();
        // once a reply set serverTime, it moves on by a second each second
        final Handler clock = new Handler();
        // The Runnable reposts itself, so it ticks every 1000 ms for the life of the process on
        // the thread that runs onCreate.
        clock.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zero means no reply has set the clock yet, so it is left unset. For example,
                // 1000000 becomes 1003000 after three ticks.
                if (serverTime > 0) {
                    serverTime += 1000;
                }
                clock.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void initScheme() {
        CallbackParser parser = CallbackParser.getInstance();
        parser.setURLScheme(getString(R.string.url_scheme));
        parser.setDelegate(new CallbackParser.Delegate() {
            @Override
            public boolean shouldOpenSourceCallbackUri(Uri uri) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        });
        // Each of these six actions gets the same handler, differing only in the name it stores
        // under.
        int[] actions = {R.string.scheme_login, R.string.scheme_regist, R.string.scheme_forget_pw,
                R.string.scheme_deposite, R.string.scheme_withdrawal, R.string.scheme_transfer};
        for (int id : actions) {
            final String name = getString(id);
            parser.addActionHandler(name, new Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean>() {
                @Override
                public Boolean call(Map<String, String> params, String source, Action3<Map<String, Object>, Throwable, Boolean> completion) {
                    // A second request for the same action replaces the earlier completion. The
                    // handler returns true to claim the action and does nothing else.
                    schemeMap.put(name, completion);
                    return true;
                }
            });
        }
    }

    /**
     * Local login state only: the token was already stored by the login or register reply.
     */
    public void login(String memberName, String password) {
        userInfo.hasLogin = true;
        // Each login resets tokenPass to false.
        userInfo.tokenPass = false;
        userInfo.setMeneberName(memberName);
        userInfo.setPassword(password);
    }

    public void logout() {
        // A new UserInfo drops hasLogin. The static BaseData token fields are cleared as well, so
        // later requests carry no token.
        userInfo = new UserInfo();
        userSetting = null;
        loginByOther = false;
        BaseData.ACCESS_TOKEN = "";
        BaseData.MEMBERNAME = "";
        BaseData.EXPIRES_IN = 0;
    }

    /** finishes every activity of the app */
    public void AppExit(Context context) {
        // Iterates over a copy because finishing leads to removeActivity, which changes the list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Empties the list at once; the later destroy callbacks then find nothing to remove.
        activities.clear();
    }

    public void checkVersion() {
        // Registers only once, however often checkVersion is called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        HTTPClient.getClient().request(new UpdateData());
    }

    /** the start-up version reply (2014) becomes the version update popup */
    public void onEvent(HttpEvent event) {
        // Once registered, every HttpEvent arrives here, and only version replies are passed on.
        if (event.cmdID == HTTPConstant.CMD_GET_VERSION) {
            EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_NEW_VERSION, event.getData()));
        }
    }

    public void getUserData() {
        HTTPClient.getClient().request(new UserData());
    }

    public BaseSettingData getUserSetting() {
        // Created lazily. logout sets it to null, so the next call starts a fresh one.
        if (userSetting == null) {
            userSetting = new BaseSettingData();
        }
        return userSetting;
    }

    /** the key is per user */
    public String getKeyAfterLogin(String key) {
        // For example, member "abc" and key "k" give "abc_k".
        return userInfo.getMeneberName() + "_" + key;
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty PackageInfo instead of null, so callers read default field values
            // (versionCode 0) rather than crashing.
            return new PackageInfo();
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        return info != null && info.isConnected();
    }

    public int getSimCardStatus() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than ready or absent, such as locked or unknown, counts as wrong.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                return AppConstant.SIM_CARD_STATUS_GOOD;
            case TelephonyManager.SIM_STATE_ABSENT:
                return AppConstant.SIM_CARD_STATUS_NO_CARD;
            default:
                return AppConstant.SIM_CARD_STATUS_WRONG;
        }
    }

    /** the resumed activity, else the last one opened */
    public Activity getCurrentActivity() {
        if (resumedActivity != null) {
            return resumedActivity;
        }
        // Null when no activity is recorded.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void setCurrentActivity(Activity activity) {
        // Removing and re-adding moves an existing entry to the end, so it becomes the fallback
        // current activity. A null argument is ignored.
        if (activity != null) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        // Drops the reference so a destroyed activity is never reported as current.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public boolean checkThisActivityIsShow(Activity activity) {
        // True for the resumed activity or, when none is resumed, for the last one in the list.
        return activity != null && activity == getCurrentActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only creation adds or reorders entries; resuming an activity does not move it in the
        // list.
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isInBackground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the reference only if it still points at this activity, so an activity resumed in
        // the meantime is kept.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // For example, going from A to B starts B (count 2) before A stops (count 1), so the app
        // stays in the foreground.
        isInBackground = startedCount <= 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
