package com.lanvofen.android.ued.lib.libued.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvofen.android.ued.lib.libued.appinterface.IHttpHandler;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;

import de.greenrobot.event.EventBus;

public class BaseService extends Service implements IHttpHandler{

    /**
     * 服务感兴趣的事件列表，如果含有该event会实现对该event的接口实现
     *
     * 如：@Override
     * public void httpEventHandler(int cmdID, BaseData baseData)
     * public void errorEventHandler(ErrorEvent event)
     * public void appExceptionHandler(AppExceptionEvent event)
     */
    protected int[] interestEventList;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onEvent(BaseEvent event)
    {
        if (event.getType() == AppConstant.HTTP_EVENT)
        {
            int cmdID = ((HttpEvent) event).cmdID;
            if(interestEventList == null)
            {
                httpEventHandler(cmdID, ((HttpEvent) event).getData());
                return;
            }

            boolean isHandled = false;
            for (int i : interestEventList)
            {
                if(i == cmdID)
                {
                    isHandled = true;
                    break;
                }
            }
            if(isHandled)
            {
                httpEventHandler(cmdID, ((HttpEvent) event).getData());
                return;
            }
        }
        if (event.getType().equals(AppConstant.ERROR_EVENT))
        {
            int cmdID = ((ErrorEvent)event).cmdID;
            if(cmdID == -1 || interestEventList == null)
            {
                errorEventHandler((ErrorEvent) event);
                return;
            }

            boolean isHandled = false;
            for (int i : interestEventList)
            {
                if(i == cmdID)
                {
                    isHandled = true;
                    break;
                }
            }
            if(isHandled)
            {
                errorEventHandler((ErrorEvent) event);
            }
        }
        else if (event.getType().equals(AppConstant.APP_EXCEPTION_EVENT))
        {
            int cmdID = ((AppExceptionEvent)event).cmdID;
            if(cmdID == -1 || interestEventList == null)
            {
                appExceptionHandler((AppExceptionEvent) event);
                return;
            }

            boolean isHandled = false;
            for (int i : interestEventList)
            {
                if(i == cmdID)
                {
                    isHandled = true;
                    break;
                }
            }
            if(isHandled)
            {
                appExceptionHandler((AppExceptionEvent) event);
            }
        }
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData)
    {
    }

    @Override
    public void errorEventHandler(ErrorEvent event)
    {
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event)
    {
    }
}
