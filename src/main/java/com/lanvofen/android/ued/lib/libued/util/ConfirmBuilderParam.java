/*
 * Holds every option for a ConfirmFragment, with defaults, and flattens them into a Bundle through
 * toBundle. ConfirmBuilder fills an instance through the setters and passes the resulting Bundle
 * to a new fragment as its arguments. The PARAM_ key strings are therefore the contract with
 * whatever reads that Bundle back.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.os.Bundle;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;

public class ConfirmBuilderParam {
    /**
     * Changing a key string changes the name the value is stored under. ConfirmBuilder.showConfirm
     * and ConfirmBuilderV4 still use literal keys with these same values.
     */
    public static String PARAM_INIT_TYPE = "initType";
    public static String PARAM_AUTOCLOSE = "autoClose";
    public static String PARAM_LIMITLINES = "limitLines";

    public static String PARAM_INFO = "info";
    public static String PARAM_ISHTML = "isHtml";
    public static String PARAM_INFOCOLOR = "infoColor";
    public static String PARAM_CALLBACK = "callback";
    public static String PARAM_PARAM = "param";
    public static String PARAM_ISNEED_COVER = "isNeedCover";
    public static String PARAM_CLOSE_BY_OUTSIDE = "closeByOutside";
    public static String PARAM_CALLBACK_TYPE = "callbackType";
    public static String PARAM_BUTTON_VISIBLE="buttonVisible";


    /**
     * These are color resource IDs, not ARGB values.
     */
    public final static int COLOR_BLACK = R.color.confirm_color_2;
    public final static int COLOR_GRAY = R.color.confirm_color_3;
    public final static int COLOR_BLUE = R.color.confirm_color_1;

    /**
     * initType defaults to 1, and ConfirmBuilder never changes it.
     */
    private int initType = 1;
    // 是否自动关闭
    private boolean autoClose = true;
    // 最大显示行数
    private int limitLines = -1;
    // 文本信息
    private String[] info = {"", "", "确定", "取消"};
    /**
     * Per-entry HTML flags, matched by position to info: content, title, positive text, negative
     * text.
     */
    private boolean[] isHtml = {false, false, false, false};
    /**
     * By default all four entries share one color; ConfirmBuilder.showATip swaps in black text and
     * blue buttons.
     */
    private int[] infoColor = {
            R.color.confirm_color_2,
            R.color.confirm_color_2,
            R.color.confirm_color_2,
            R.color.confirm_color_2};


    /**
     * putSerializable in toBundle requires the callback type to be Serializable; the default null
     * is stored as it is.
     */
    private ConfirmFragment.IConfirmDialog callback = null;
    private String[] param = null;
    // 是否需要黑色背景
    private boolean isNeedCover = false;
    // 是否能在外部关闭
    private boolean closeByOutside = true;
    private int callbackType = 0;
    /**
     * Has three entries, unlike the four-entry text arrays; showATip replaces it with GONE,
     * VISIBLE, INVISIBLE.
     */
    private int[] buttonVisible = {View.VISIBLE, View.VISIBLE, View.INVISIBLE};


    /**
     * Writes every field, including nulls and defaults, so the Bundle always holds all twelve
     * keys.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_INIT_TYPE, initType);
        bundle.putBoolean(PARAM_AUTOCLOSE, autoClose);
        bundle.putInt(PARAM_LIMITLINES, limitLines);
        bundle.putStringArray(PARAM_INFO, info);
        bundle.putBooleanArray(PARAM_ISHTML, isHtml);
        bundle.putIntArray(PARAM_INFOCOLOR, infoColor);
        bundle.putSerializable(PARAM_CALLBACK, callback);
        bundle.putStringArray(PARAM_PARAM, param);
        bundle.putBoolean(PARAM_ISNEED_COVER, isNeedCover);
        bundle.putBoolean(PARAM_CLOSE_BY_OUTSIDE, closeByOutside);
        bundle.putInt(PARAM_CALLBACK_TYPE, callbackType);
        bundle.putIntArray(PARAM_BUTTON_VISIBLE, buttonVisible);
        return bundle;
    }

    public int[] getButtonVisible() {
        return buttonVisible;
    }

    public void setButtonVisible(int[] buttonVisible) {
        // Array setters store the caller's array itself, not a copy, so later edits to that array
        // change this object.
        this.buttonVisible = buttonVisible;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public void setCallbackType(int callbackType) {
        this.callbackType = callbackType;
    }

    public boolean isCloseByOutside() {
        return closeByOutside;
    }

    public void setCloseByOutside(boolean closeByOutside) {
        this.closeByOutside = closeByOutside;
    }

    public int getInitType() {
        return initType;
    }

    public void setInitType(int initType) {
        this.initType = initType;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public int getLimitLines() {
        return limitLines;
    }

    public void setLimitLines(int limitLines) {
        this.limitLines = limitLines;
    }

    public String[] getInfo() {
        return info;
    }

    public void setInfo(String[] info) {
        this.info = info;
    }

    public boolean[] getIsHtml() {
        return isHtml;
    }

    public void setIsHtml(boolean[] isHtml) {
        this.isHtml = isHtml;
    }

    public int[] getInfoColor() {
        return infoColor;
    }

    public void setInfoColor(int[] infoColor) {
        this.infoColor = infoColor;
    }

    public ConfirmFragment.IConfirmDialog getCallback() {
        return callback;
    }

    public void setCallback(ConfirmFragment.IConfirmDialog callback) {
        this.callback = callback;
    }

    public String[] getParam() {
        return param;
    }

    public void setParam(String[] param) {
        this.param = param;
    }

    public boolean isNeedCover() {
        return isNeedCover;
    }

    public void setNeedCover(boolean needCover) {
        isNeedCover = needCover;
    }
}
