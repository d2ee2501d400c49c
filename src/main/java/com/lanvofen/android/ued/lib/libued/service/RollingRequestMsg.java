package com.lanvofen.android.ued.lib.libued.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity_;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.MessageData;
import com.lanvofen.android.ued.lib.libued.data.MsgReceiveListData;
import com.lanvofen.android.ued.lib.libued.data.RollingRequestData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.PopupEvent;
import com.lanvofen.android.ued.lib.libued.fragment.BaseMsgFragment;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class RollingRequestMsg implements PollingRequestService.RollingRequestHandler, Serializable
{
    private int msgs;

    @Override
    public void onRolling()
    {
        HTTPClient.getClient().request(new RollingRequestData());
    }

    @Override
    public void onEvent(BaseEvent event)
    {
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData)
    {
        if (cmdID == HTTPConstant.CMD_ROOLING_REQUEST)
        {
            if (((RollingRequestData) baseData).isotherlogin)
            {
                UedApp.getInstance().logout();
                EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_LOGOUT, null));
            }
            else if (((RollingRequestData) baseData).islocked)
            {
                UedApp.getInstance().logout();
                EventBus.getDefault().post(new PopupEvent(AppConstant.EVENT_LOCKED, null));
            }
            else
            {
                msgs = ((RollingRequestData) baseData).count;
                int localCount = PreferencesUtils.getInt(UedApp.getInstance().getKeyAfterLogin(
                        AppConstant.ROLLING_MSG_COUNT), 0);
                EventBus.getDefault().post(
                        new BaseEvent(AppConstant.MSG_NOTIFICATION_EVENT, Integer.valueOf(msgs)));
                Log.d("后台传回数据站内信未读数量 msgs    " , msgs + "");
                Log.d("本地存储数量       ", localCount+"");
                if (msgs != localCount && msgs != 0)
                {
                    PreferencesUtils.putInt(
                            UedApp.getInstance().getKeyAfterLogin(AppConstant.ROLLING_MSG_COUNT), msgs);
                    if (UedApp.getInstance().isInBackground)
                    {
                        MsgReceiveListData data = new MsgReceiveListData();
                        data.cmdID = HTTPConstant.CMD_MSGRECEIVELIST_REFLASH;
                        data.pageindex = 1;
                        data.pagesize = BaseMsgFragment.pagesize;
                        HTTPClient.getClient().request(data);
                    }
                }
            }
        }
        else if (cmdID == HTTPConstant.CMD_MSGRECEIVELIST_REFLASH)
        {
            showNotification((MsgReceiveListData) baseData);
        }
    }

    private void showNotification(MsgReceiveListData baseData)
    {
        // The inbox can be emptied elsewhere between the unread count and this page.
        if (baseData.list.isEmpty())
        {
            return;
        }
        MessageData data = baseData.list.get(0);
        ContentActivity_.FORCE_CHANGE_TAB = 2;
        Intent intent = new Intent(UedApp.getInstance(), ContentActivity_.class);
        intent.putExtra(AppConstant.TYPE_CHOOSE, 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(UedApp.getInstance(), 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(UedApp.getInstance())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(ResourcesUtils.getString(R.string.notification_ticker, msgs))
                .setContentTitle(data.subject).setContentText(data.message)
                .setContentIntent(pIntent);

        NotificationManager manager = (NotificationManager) UedApp.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        manager.notify(1788888, builder.getNotification());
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
