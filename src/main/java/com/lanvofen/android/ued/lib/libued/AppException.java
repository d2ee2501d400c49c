/*
 * Represents a failed request as one of three kinds: no network, a non-200 HTTP status, or an HTTP
 * protocol error. Instances are built only through the static factories, which fix the kind and,
 * for status failures, the code. makeToast later turns the kind into a short user message.
 */
package com.lanvofen.android.ued.lib.libued;

import android.content.Context;
import android.widget.Toast;

/**
 * A failed request: no network, an HTTP status other than 200, or an HTTP protocol error.
 */
public class AppException extends Exception {

    /**
     * Kind tags stored in type; makeToast switches on them.
     */
    private static final int TYPE_NETWORK = 1;
    private static final int TYPE_HTTP_CODE = 2;
    private static final int TYPE_HTTP_ERROR = 3;

    private int type;
    /** the HTTP status for TYPE_HTTP_CODE, else 0 */
    private int code;

    /**
     * Private, so the three factories are the only way in and always set type and code together.
     */
    private AppException(int type, int code, Exception cause) {
        super(cause);
        this.type = type;
        this.code = code;
    }

    public static AppException network(Exception e) {
        return new AppException(TYPE_NETWORK, 0, e);
    }

    public static AppException http(int code) {
        // No cause is attached, because a bad status is not a thrown failure.
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    public static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    public int getCode() {
        return code;
    }

    public void makeToast(Context context) {
        String msg;
        // The default branch covers TYPE_HTTP_ERROR and any other kind.
        switch (type) {
            case TYPE_NETWORK:
                msg = "网络连接失败，请检查网络设置";
                break;
            case TYPE_HTTP_CODE:
                // For example, a 404 reply from http(404) ends this message with 404.
                msg = "网络异常，错误码：" + code;
                break;
            default:
                msg = "网络异常，请稍后重试";
                break;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
