package com.lanvofen.android.ued.lib.libued.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.MessageData;
import com.lanvofen.android.ued.lib.libued.data.MsgReceiveListData;
import com.lanvofen.android.ued.lib.libued.fragment.BaseMsgFragment;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GetMsgService extends BaseService
{
    private String TAG = GetMsgService.class.getSimpleName();
    private long period = 1000 * 60 * 5;
    private Timer timer = new Timer(true);
    public static String ReceviveNewMsgCount = "ReceviveNewMsgCount";
    public static int HANDLER_REFLASH_MESSAGE_WHAT = 13001;
    public static int HANDLER_REFLASH_PREPARE_WHAT = 13002;
    

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        
        final Handler prepareHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Log.i(TAG, "in handleMessage2");
                if(msg.what == HANDLER_REFLASH_PREPARE_WHAT 
                        && UedApp.getInstance().userInfo.hasLogin)
                    requestData();
            }
        };
        TimerTask counterTask = new TimerTask()
        {

            @Override
            public void run()
            {
                Log.i(TAG, "in handleMessage1");
                Message msg = new Message();
                msg.what = HANDLER_REFLASH_PREPARE_WHAT;
                prepareHandler.sendMessage(msg);
            }
        };
        timer.schedule(counterTask, 3000, period);
        return super.onStartCommand(intent, flags, startId);
    }
    
    protected void requestData()
    {
        MsgReceiveListData data = new MsgReceiveListData();
        data.cmdID = HTTPConstant.CMD_MSGRECEIVELIST_REFLASH;

        // 刷新
        data.pageindex = 1;
        data.pagesize = BaseMsgFragment.pagesize;

        HTTPClient.getClient().request(data);
    }
    
    public static void sendNewMessageCount(int count){
        
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData)
    {
        if(cmdID == HTTPConstant.CMD_MSGRECEIVELIST_REFLASH){
            ArrayList<MessageData> newList = ((MsgReceiveListData)baseData).list;
            int newMsgCounter = 0;
            int firstItemID = PreferencesUtils.getInt(UedApp.getInstance().getKeyAfterLogin(BaseMsgFragment.ReceviveListFirstItemId));
            for(MessageData tData : newList){
                if(tData.id == firstItemID){
                    break;
                }
                newMsgCounter++;
            }
            PreferencesUtils.putInt(ReceviveNewMsgCount, newMsgCounter);
            sendNewMessageCount(newMsgCounter);
        }
    }
}
