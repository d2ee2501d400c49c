package com.lanvofen.android.ued.lib.libued.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.appinterface.IHttpHandler;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.util.LogUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PollingRequestService extends BaseService
{
    private ArrayList<RollingRequestHandler> list;
    private Handler handler;

    private Timer timer;

    private final int period = 15 * 1000;

    @Override
    public void onCreate()
    {
        super.onCreate();

        interestEventList = new int[]
        {
                HTTPConstant.CMD_ROOLING_REQUEST, HTTPConstant.CMD_MSGRECEIVELIST_REFLASH
        };

        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (!UedApp.getInstance().userInfo.hasLogin)
                {
                    stopSelf();
                    return;
                }

                for (RollingRequestHandler tHandler : list)
                {
                    tHandler.onRolling();
                }
            }
        };

        list = new ArrayList<RollingRequestHandler>();

        list.add(new RollingRequestMsg());
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData)
    {
        for (RollingRequestHandler tHandler : list)
        {
            tHandler.httpEventHandler(cmdID, baseData);
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event)
    {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        startCountTime();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LogUtils.logger.debug("PollingRequestService已停止");
        stopCountTime();
    }

    private void startCountTime()
    {
        if (timer == null)
        {
            timer = new Timer();
            timer.schedule(
                    new TimerTask()
                    {

                        @Override
                        public void run()
                        {
                            handler.sendMessage(new Message());
                        }
                    },
                    3000, period);
        }
    }

    private void stopCountTime()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    public interface RollingRequestHandler extends IHttpHandler
    {
        void onRolling();
    }
}
