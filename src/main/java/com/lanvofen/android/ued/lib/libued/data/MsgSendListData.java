/*
 * Same paging request and parsing as the received list, pointed at the sent-messages command and
 * path. The parent constructor runs first, so these assignments override its values.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

public class MsgSendListData extends MsgReceiveListData {
    public MsgSendListData(){
        cmdID= HTTPConstant.CMD_MSGSENDLIST;
        subUrl=HTTPConstant.MSGSENDLIST_URL;
    }
}
