/*
 * Connects the app to the x-callback-url flow in two directions. simulateLogin accepts an incoming
 * URI through the shared CallbackParser and, when credentials are present, marks the user as
 * logged in. It also copies the user name and token into BaseData. TriggerUEDbetApp sends an
 * action to the "ued-sb" scheme, optionally carrying those stored credentials, and registers
 * return callbacks on the same parser. The static login fields are shared state that getParameter
 * overwrites on each incoming login URI.
 */
package com.lanvofen.android.ued.lib.libued.scheme;

import android.content.Intent;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.util.CollectionUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Scheme链接与用户交互
 */
public class Scheme {
    public static final String LOGIN_FORM = "login_form";
    public static final String LOGIN_TITLE = "login_title";
    public static final String LOGIN_TYPE = "login_type";

    public static int Regist = 1;
    public static int ForgetPw = 2;

    public static int Deposite = 3;
    public static int Transfer = 4;
    public static int Withdrawal = 5;

    public static String UserName = "membername";
    public static String AccessToken = "access_token";

    /**
     * These hold the parameter key names until getParameter replaces them with values read from a
     * login URI.
     */
    public static String loginType = LOGIN_TYPE;

    public static String loginForm = LOGIN_FORM;
    public static String loginTitle = LOGIN_TITLE;

    /**
     * 外部登陆
     *
     * @param intent
     * @return
     */
    public static boolean simulateLogin(Intent intent) {
        boolean login = false;

        // The shared parser was created without a URL scheme, so it must be given one before this
        // point; otherwise handleUri throws.
        if (!loginByOther(intent)) {
            return login;
        } else {
            Map<String, String> param = UriHelper.queryParameters(intent.getData());

            String userName = param.get(UserName);
            String accessToken = param.get(AccessToken);

            // Runs before the credential check, so a URI without credentials still overwrites the
            // three login fields, leaving null for any missing key.
            getParameter(param);

            // The empty branch lets execution continue; login stays false unless both the user
            // name and the token are present.
            if (!CollectionUtils.isNullOrEmpty(userName) && !CollectionUtils.isNullOrEmpty(accessToken)) {
            } else
                return login;

            UedApp.getInstance().userInfo.hasLogin = true;
            UedApp.getInstance().userInfo.setMeneberName(userName);
            //更新AccessToken及过期时间
            BaseData.ACCESS_TOKEN = accessToken;
            // Sets the expiry to 86400 (24 * 60 * 60) rather than reading it from the URI.
            BaseData.EXPIRES_IN = 24 * 60 * 60;

            BaseData.MEMBERNAME = userName;

            UedApp.getInstance().loginByOther = true;
            UedApp.getInstance().getUserData();

            login = true;
        }

        return login;
    }

    /**
     * 读取登录类型、登录表单和登录标题参数
     *
     * @param param
     */
    public static void getParameter(Map<String, String> param) {
        loginType = param.get(LOGIN_TYPE);
        loginForm = param.get(LOGIN_FORM);
        loginTitle = param.get(LOGIN_TITLE);
    }

    /**
     * 是否外部登陆检测
     *
     * @param intent
     * @return
     */
    public static boolean loginByOther(Intent intent) {
        boolean isLoginByOther = false;
        if (intent != null && intent.getData() != null) {
            // True only if a registered handler matched the URI's scheme, host and action, all
            // required parameters were present, and the handler returned true.
            isLoginByOther = CallbackParser.getInstance().handleUri(intent.getData());
        }
        return isLoginByOther;
    }

    /**
     * 跳转路由封装
     *
     * @param type          任务类型
     * @param needAuth      是否附带登录信息
     * @param successAction 跳转成功Callback
     */
    public static void TriggerUEDbetApp(String type, final boolean needAuth, final Action1<Map<String, String>> successAction) {


        if (null == type) {
            throw new NullPointerException("type is null");
        }
        if (null == successAction) {
            throw new NullPointerException("callback success is null");
        }

        // params is a Map, so the map constructor is chosen; the x-success, x-error and x-cancel
        // entries then land in this same map.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(CallbackParser.PARAM_X_SOURCE, ResourcesUtils.getString(R.string.app_name));

        // Uses whatever BaseData currently holds, which simulateLogin sets.
        if (needAuth) {
            params.put("n", BaseData.MEMBERNAME);
            params.put("t", BaseData.ACCESS_TOKEN);
        }

        CallbackAction callback = new CallbackAction("ued-sb", type, params);
        // Failure and cancel are non-null, so all three return URLs are added, named
        // "ued-sb-<type>-success", "-error" and "-cancel".
        callback.registerCallbacks(CallbackParser.getInstance(),
                successAction, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }, new Action0() {
                    @Override
                    public void call() {

                    }
                });

        // Checks for a resolving activity first, so no intent is sent when nothing can handle it.
        if (callback.canTrigger()) {
            callback.trigger();
        }
    }
}
