/*
 * Describes one x-callback-url action to send to another app, built from a target scheme, an
 * action name and query parameters. The parameters come from a map or from alternating key/value
 * arguments. registerCallbacks registers success, error and cancel handlers on a CallbackParser
 * and stores their return URLs in the parameters under x-success, x-error and x-cancel. trigger or
 * canTrigger then builds the action URI from the current fields. Callbacks must therefore be
 * registered before triggering for the return URLs to reach the target app.
 */
package com.lanvofen.android.ued.lib.libued.scheme;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action3;
import rx.functions.Func3;

/**
 * Represents a action to be carried out by an x-callback-url
 * compliant app.
 */
public class CallbackAction {

    /**
     * Scheme of the target app; used both as the action URI's scheme and as the prefix of the
     * callback action names.
     */
    private String URLScheme;

    private String name;

    /**
     * May be null when set through the map constructor or the setter; getParameters creates it
     * lazily, but actionUri reads the field directly and then omits the query string.
     */
    private Map<String, Object> parameters;

    /**
     * Keeps the caller's map itself, so the x- entries added later by registerCallbacks also
     * appear in that map.
     */
    public CallbackAction(String URLScheme, String name, Map<String, Object> parameters) {
        this.URLScheme = URLScheme;
        this.name = name;
        this.parameters = parameters;

    }

    /**
     * Create a new X-Callback-URL for the defined action name and parameters.
     *
     * @param URLScheme  用于回调的URL scheme
     * @param name       action名.
     * @param parameters action参数，按 key, value, key, value... 的顺序交替给出.
     */
    public CallbackAction(String URLScheme, String name, Object... parameters) {
        // 用于回调的URL scheme
        this.URLScheme = URLScheme;
        // Call-back-URL action name
        this.name = name;

        // Arguments are read in pairs, e.g. ("id", 5, "q", "a") gives len 4 and the map {id=5,
        // q=a}; an odd count is rejected before any map is built.
        int len = parameters.length;
        if ((len % 2) != 0) {
            // 参数个数必须为偶数
            throw new IllegalArgumentException("Supplied arguments must be even");
        }

        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < len; i += 2) {
            // A non-String key throws ClassCastException; a repeated key keeps the later value.
            String key = (String) parameters[i];
            Object val = parameters[i + 1];
            map.put(key, val);
        }
        this.parameters = map;
    }

    public String getURLScheme() {
        return URLScheme;
    }

    public void setURLScheme(String URLScheme) {
        this.URLScheme = URLScheme;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creating the map on demand lets registerCallbacks add x- entries even when no parameters
     * were supplied.
     */
    public Map<String, Object> getParameters() {
        if (parameters == null) {
            parameters = new HashMap<String, Object>();
        }
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * Passes null for failure and cancel, so only x-success is added.
     */
    public void registerCallbacks(final CallbackParser parser, final Action1<Map<String, String>> success) {
        registerCallbacks(parser, success, null);
    }

    public void registerCallbacks(final CallbackParser parser,
                                  final Action1<Map<String, String>> success,
                                  final Action1<Throwable> failure) {
        registerCallbacks(parser, success, failure, null);
    }

    /**
     * Register callbacks using a custom {@link CallbackActionHandler} to handle
     * our URL Scheme call-backs.
     * <p>
     *
     * @param parser  {@link CallbackParser} to use to handle a call-back request.
     * @param success 成功回调，回调的里是用户的参数列表，不包括x-参数
     * @param failure 错误回调，执行参数列表的异常参数
     * @param cancel  受到取消请求时回调.
     */
    public void registerCallbacks(final CallbackParser parser,
                                  final Action1<Map<String, String>> success,
                                  final Action1<Throwable> failure,
                                  final Action0 cancel) {

        if (null != success) {
            // Wire up our success actions.
            String callbackActionName = URLScheme + "-" + name + "-success";
            // "native call"的成功回调handler
            CallbackActionHandler successHandler = parser.addActionHandler(callbackActionName,
                    new Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean>() {
                        @Override
                        public Boolean call(Map<String, String> parameters, String source,
                                            Action3<Map<String, Object>, Throwable, Boolean> completion) {
                            // Receives only the returning URI's non-x- query parameters. Returning
                            // true makes the parser's handleUri report the URI as handled; the
                            // completion is not used.
                            success.call(parameters);
                            return true;
                        }
                    });
            // Register as success callback in x-callback-url.
            String callbackURLString = parser.callbackURLForActionHandler(successHandler);
            // callbackURLForActionHandler throws if the parser has no URL scheme set, so the
            // parser must be configured before this call.
            getParameters().put(CallbackParser.PARAM_X_SUCCESS, callbackURLString);
        }

        if (null != failure) {
            // Register failure callback
            String callbackActionName = URLScheme + "-" + name + "-error";
            // "native call"的失败回调handler
            CallbackActionHandler failureHandler = parser.addActionHandler(callbackActionName,
                    new Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean>() {
                        @Override
                        public Boolean call(Map<String, String> parameters, String source,
                                            Action3<Map<String, Object>, Throwable, Boolean> completion) {
                            // Reads errorMessage from the returning URI; if it is absent, the
                            // Throwable has a null message.
                            String msg = parameters.get(CallbackParser.PARAM_ERROR_MESSAGE);
                            failure.call(new Throwable(msg));
                            return true;
                        }
                    });
            // 注册失败回调为x-callback-url.
            String callbackURLString = parser.callbackURLForActionHandler(failureHandler);
            getParameters().put(CallbackParser.PARAM_X_ERROR, callbackURLString);
        }

        if (null != cancel) {
            // Register cancel callback.取消回调
            String callbackActionName = URLScheme + "-" + name + "-cancel";
            // "native call"的取消回调handler
            CallbackActionHandler cancelHandler = parser.addActionHandler(callbackActionName,
                    new Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean>() {
                        @Override
                        public Boolean call(Map<String, String> parameters, String source,
                                            Action3<Map<String, Object>, Throwable, Boolean> completion) {
                            cancel.call();
                            return true;
                        }
                    });
            // 注册取消回调为x-callback-url.
            String callbackURLString = parser.callbackURLForActionHandler(cancelHandler);
            getParameters().put(CallbackParser.PARAM_X_CANCEL, callbackURLString);
        }
    }

    /**
     * Builds "<scheme>://x-callback-url/<name>" and appends "?" plus the encoded parameters only
     * when the map is non-empty, so x- entries added by registerCallbacks are included at trigger
     * time.
     */
    private Uri actionUri() {
        StringBuilder actionUrlBuilder = new StringBuilder(URLScheme);
        actionUrlBuilder.append("://x-callback-url/").append(name);

        if (!CollectionUtils.isNullOrEmpty(parameters)) {
            actionUrlBuilder.append("?").append(MapHelper.queryString(parameters));
        }

        return Uri.parse(actionUrlBuilder.toString());
    }

    public boolean canTrigger() {
        return canTrigger(actionUri());
    }

    /**
     * A null ResolveInfo means no activity can open this view intent, so the caller can skip
     * triggering.
     */
    public static boolean canTrigger(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = UedApp.getInstance().getPackageManager();
        // 只查找声明了CATEGORY_DEFAULT的Activity
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != resolveInfo;
    }

    public boolean trigger() {
        return trigger(actionUri());
    }

    /**
     * Returns true only after startActivity returns normally. It returns false when there is no
     * current activity or no activity handles the URI; other exceptions propagate to the caller.
     */
    public static boolean trigger(Uri uri) {
        boolean ret = false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Activity act = UedApp.getInstance().getCurrentActivity();
            if (act != null) {
                act.startActivity(intent);
                ret = true;
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
