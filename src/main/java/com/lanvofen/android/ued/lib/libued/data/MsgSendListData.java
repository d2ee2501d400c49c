package com.lanvofen.android.ued.lib.libued.data;

public class MsgSendListData extends MsgReceiveListData {
    /**
     * Keeps the GET paging parameters and list parsing; only the command and endpoint differ.
     */
    public MsgSendListData(){
        cmdID= 10019;
        subUrl="/api/msgsendlist.ashx";
    }
}
