/*
 * Carries a response BaseData on the event bus tagged HTTP_EVENT and exposes it through getData.
 */
package com.lanvofen.android.ued.lib.libued.event;

import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;

/**
 *  包装好的http请求返回事件实体类
 *
 */
public class HttpEvent extends BaseEvent {

    /**
     * 命令ID， 用于表示该返回事件对应于哪一个请求
     */
    public int cmdID;
    private BaseData baseData;

    public HttpEvent(BaseData data){
        type = AppConstant.HTTP_EVENT;
        baseData = data;
        // cmdID is copied from the data so receivers can filter by request; a null data throws
        // NullPointerException here.
        cmdID = data.cmdID;
    }

    @Override
    public BaseData getData(){
        return baseData;
    }
}
