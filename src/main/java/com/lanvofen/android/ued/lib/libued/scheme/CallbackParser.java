package com.lanvofen.android.ued.lib.libued.scheme;

import android.net.Uri;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.lanvofen.android.ued.lib.libued.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.functions.Action3;
import rx.functions.Func3;

/**
 * Parser for x-callback-urls.
 */
public class CallbackParser {

    private static CallbackParser instance = new CallbackParser(null);

    public static CallbackParser getInstance() {
        return instance;
    }

    private String URLScheme;

    private Map<String, CallbackActionHandler> handlers;

    private Delegate delegate;

    public CallbackParser(String URLScheme) {
        this.URLScheme = URLScheme;
        this.handlers = new HashMap<String, CallbackActionHandler>();
    }

    private boolean verifyHasURLScheme() {
        if (null == URLScheme) {
            throw new RuntimeException("No URL scheme set for parser. Set the URLScheme property of the parser before calling handleURL().");
        }

        return true;
    }


    /**
     * Adds a {@link CallbackActionHandler} to this parser to handle a incoming
     * x-callback-url actions.
     *
     * @param handler handler to add.
     */
    public void addActionHandler(CallbackActionHandler handler) {
        this.handlers.put(handler.getActionName(), handler);
    }

    /**
     * Convenience method to add a {@link CallbackActionHandler} to this parser
     * to handle a incoming x-callback-url actions.
     * <p>
     *
     * @param actionName    action to handle.
     * @param actionHandler handler that will be called when a request for the action arrives.
     * @return handler that was created.
     */
    public CallbackActionHandler addActionHandler(String actionName, Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean> actionHandler) {
        return addActionHandler(actionName, null, actionHandler);
    }

    /**
     * Convenience method to add a {@link CallbackActionHandler} to this parser
     * to handle a incoming x-callback-url actions.
     * <p>
     *
     * @param actionName         action to handle.
     * @param requiredParameters handler のための required parameters.
     * @param actionHandler      handler that will be called when a
     *                           request for the action arrives.
     * @return handler that was created.
     */
    public CallbackActionHandler addActionHandler(String actionName,
                                                  List<String> requiredParameters,
                                                  Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean> actionHandler) {
        CallbackActionHandler handler = new CallbackActionHandler(actionName,
                requiredParameters,
                actionHandler);

        addActionHandler(handler);

        return handler;
    }


    /**
     * 返回指定 {@link CallbackActionHandler} 的回调URL, 可作为x-callback-url参数
     * （x-success, x-error and x-cancel）的值.
     *
     * @param handler 已注册的{@link CallbackActionHandler} .
     */
    public String callbackURLForActionHandler(CallbackActionHandler handler) {
        verifyHasURLScheme();

        String fmt = "%s://x-callback-url/%s";
        return String.format(Locale.CHINESE, fmt, URLScheme, handler.getActionName());
    }


    /**
     * Main entry point for parsing x-callback-urls. Call this when your
     * caller-app is called by another app over the x-callback-url URL scheme,
     * to initiate parsing and action handling.
     * <p>
     *
     * @param uri uri id invoked.
     * @return <code>true</code> if the url was successfully handled.
     */
    public boolean handleUri(Uri uri) {
        if (!verifyHasURLScheme()) {
            return false;
        }

        boolean retVal = false;

        // 从URL uri里取得对于的CallbackActionHandler
        CallbackActionHandler handler = handlerForURL(uri);
        if (null != handler) {
            // Collect x-callback-url specific parameters.
            // 从URL uri获取x-callback-url 参数
            final Map<String, String> urlXParams = xParameters(uri);

            // Collect parameters from URL.
            // 获取从URL uri里的参数
            Map<String, String> urlParams = userParameters(uri);

            // 尝试定位整个required的参数。
            List<String> missingParams = missingParameters(urlParams, handler.getRequiredParameters());
            if (missingParams.size() > 0) {
                String msg = "Missing parameters " + Joiner.on(", ").join(missingParams);
                callErrorCallback(urlXParams, 0, msg);
            } else {
                // 所有需要的参数都存在，执行操作
                Action3<Map<String, Object>, Throwable, Boolean> callback = new Action3<Map<String, Object>, Throwable, Boolean>() {
                    @Override
                    public void call(Map<String, Object> successParams, Throwable error, Boolean cancel) {
                        performCallbacks(urlXParams, successParams, error, cancel);
                    }
                };

                // 获取调用方app（x-source）
                String callingApp = urlXParams.get(PARAM_X_SOURCE);

                // Call actual handler of request.
                // 调用CallbackActionHandler的回调
                retVal = handler.getActionHandler().call(urlParams, callingApp, callback);
            }
        }

        return retVal;
    }

    private CallbackActionHandler handlerForURL(Uri uri) {
        if (!verifyHasURLScheme()) {
            return null;
        }

        if (!URLScheme.equals(uri.getScheme())) {
            return null;
        }

        String host = uri.getHost();
        if (!PATH_X_CALLBACK_URL.equals(host)) {
            return null;
        }

        String actionName = uri.getLastPathSegment();
        if (Strings.isNullOrEmpty(actionName)) {
            return null;
        }

        CallbackActionHandler handler = handlers.get(actionName);
        if (null == handler) {
            return null;
        }

        if (null == handler.getActionHandler()) {
            return null;
        }

        return handler;
    }

    /**
     * Get the x-callback-url specific parameters as a
     * <code>Map<String, String></code>.
     * <p>
     *
     * @param uri x-callback-url.
     * @return a <code>Map<String, String></code> with all parsed
     * x-callback-url specific parameters.
     */
    private Map<String, String> xParameters(final Uri uri) {
        Map<String, String> qParams = UriHelper.queryParameters(uri);

        Predicate<String> detectXKeys = new Predicate<String>() {
            @Override
            public boolean apply(String key) {
                return key.startsWith("x-");
            }
        };

        return Maps.filterKeys(qParams, detectXKeys);
    }

    private Map<String, String> userParameters(final Uri uri) {
        Map<String, String> qParams = UriHelper.queryParameters(uri);

        Predicate<String> detectUserKeys = new Predicate<String>() {
            @Override
            public boolean apply(String key) {
                return !key.startsWith("x-");
            }
        };

        return Maps.filterKeys(qParams, detectUserKeys);
    }

    private List<String> missingParameters(Map<String, String> userParams, List<String> requiredParams) {
        List<String> missingParams = new ArrayList<String>();

        if (null == userParams || null == requiredParams) {
            return missingParams;
        }

        for (String param : requiredParams) {
            String value = userParams.get(param);
            if (Strings.isNullOrEmpty(value)) {
                missingParams.add(param);
            }
        }

        return missingParams;
    }

    private void performCallbacks(Map<String, String> urlXParams, Map<String, Object> successParams, Throwable error, boolean cancel) {
        if (null != error) {
            callErrorCallback(urlXParams, 0, error.getMessage());
        } else if (cancel) {
            callCancelledCallback(urlXParams);
        } else {
            callSuccessCallback(urlXParams, successParams);
        }
    }

    private void callErrorCallback(Map<String, String> urlXParams, int code, String msg) {
        String baseUrlString = urlXParams.get(PARAM_X_ERROR);

        if (!Strings.isNullOrEmpty(baseUrlString)) {
            Map<String, Object> parameters = new HashMap<String, Object>(2);
            parameters.put(PARAM_ERROR_CODE, String.valueOf(code));
            parameters.put(PARAM_ERROR_MESSAGE, msg);

            callSourceCallback(baseUrlString, parameters);
        }
    }

    private void callSuccessCallback(Map<String, String> urlXParams, Map<String, Object> successParams) {
        String baseUrlString = urlXParams.get(PARAM_X_SUCCESS);
        if (!Strings.isNullOrEmpty(baseUrlString)) {
            callSourceCallback(baseUrlString, successParams);
        }
    }

    private void callCancelledCallback(Map<String, String> urlXParams) {
        String baseUrlString = urlXParams.get(PARAM_X_CANCEL);
        if (!Strings.isNullOrEmpty(baseUrlString)) {
            callSourceCallback(baseUrlString, null);
        }
    }

    private void callSourceCallback(String baseUrlString, Map<String, Object> parameters) {
        if (null != delegate) {
            Uri callbackUri = callbackUri(baseUrlString, parameters);
            delegate.shouldOpenSourceCallbackUri(callbackUri);
        }
    }

    private Uri callbackUri(String originalUrlString, Map<String, Object> parameters) {
        StringBuilder callback = new StringBuilder(originalUrlString);

        if (!CollectionUtils.isNullOrEmpty(parameters)) {
            String params = MapHelper.queryString(parameters);

            // If x-callback-url already used some parameters we need to make
            // sure we make note of that.
            if (-1 == originalUrlString.indexOf('?')) {
                callback.append('?');
            } else {
                callback.append('&');
            }

            callback.append(params);
        }

        return Uri.parse(callback.toString());
    }

    // ------------------- Following standard and optional x-callback-url
    // parameter names defined in spec -------------------

    public static final String PATH_X_CALLBACK_URL = "x-callback-url";

    public static final String PARAM_X_SUCCESS = "x-success";

    public static final String PARAM_X_ERROR = "x-error";

    public static final String PARAM_X_CANCEL = "x-cancel";

    public static final String PARAM_X_SOURCE = "x-source";

    public static final String PARAM_ERROR_CODE = "errorCode";

    public static final String PARAM_ERROR_MESSAGE = "errorMessage";

    public String getURLScheme() {
        return URLScheme;
    }

    public void setURLScheme(String URLScheme) {
        this.URLScheme = URLScheme;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        public boolean shouldOpenSourceCallbackUri(Uri uri);
    }
}
