/*
 * Defines the handler contract for views that react to events. It has one generic event entry
 * point plus separate callbacks for HTTP results keyed by an event id with a data object, for
 * error events, and for application exception events.
 */
package com.lanvofen.android.ued.lib.libued.appinterface;

import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;

/**
 * 接口统一格式
 */
public interface IHttpHandler
{
    public void onEvent(BaseEvent event);
    
    public void httpEventHandler(int eventId, BaseData data);
    
    public void errorEventHandler(ErrorEvent errorEvent);

    public void appExceptionHandler(AppExceptionEvent exEvent);
}
