/*
 * Wraps an AppException, with the command id of the request it belongs to, in a bus event tagged
 * APP_EXCEPTION_EVENT, so callers need no separate error callback.
 */
package com.lanvofen.android.ued.lib.libued.event;

import com.lanvofen.android.ued.lib.libued.AppException;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;

/**
 * 应用异常事件实体类，该实体和Event一样，用于在全应用中， 返回异常的时候用该实体来回调， 用于减少回调接口的定义
 */
public class AppExceptionEvent extends BaseEvent{

    public AppException exp;
    public int cmdID;

    public AppExceptionEvent(AppException e, int cmdID){
        this.cmdID = cmdID;
        this.exp = e;
        type = AppConstant.APP_EXCEPTION_EVENT;
    }

    /**
     * Sets cmdID to -1, which BaseFragmenet.onEvent treats as meant for every registered fragment.
     */
    public AppExceptionEvent(AppException e){
        this.cmdID = -1;
        this.exp = e;
        type = AppConstant.APP_EXCEPTION_EVENT;
    }
}
