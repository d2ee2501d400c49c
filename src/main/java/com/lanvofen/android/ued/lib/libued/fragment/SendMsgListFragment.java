/*
 * Shows the outbox as a message list, reusing BaseMsgFragment. It swaps the request for
 * MsgSendListData, stores its first-item id under its own login-scoped key, reacts to
 * CMD_MSGSENDLIST and CMD_DELETEMESSAGE, and turns off the update check.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.MsgReceiveListData;
import com.lanvofen.android.ued.lib.libued.data.MsgSendListData;

public class SendMsgListFragment extends BaseMsgFragment {

    {
        interestEventList = new int[]{HTTPConstant.CMD_MSGSENDLIST,
                HTTPConstant.CMD_DELETEMESSAGE
        };

        // The update check is switched off for this list, while ReceiveMsgListFragment keeps the
        // base setting.
        needToCheckIsUpdate = false;
    }

    @Override
    protected MsgReceiveListData getReuestData() {
        return new MsgSendListData(); //发件箱的请求
    }

    @Override
    protected String getFirstItemIDKey() {
        return UedApp.getInstance().getKeyAfterLogin("sendMsgListFirstItemId");
    }
}
