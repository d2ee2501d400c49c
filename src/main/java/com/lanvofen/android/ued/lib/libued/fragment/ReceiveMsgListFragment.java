package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

/**
 * Inbox list; the shared behaviour comes from BaseMsgFragment.
 */
public class ReceiveMsgListFragment extends BaseMsgFragment {

    {
        // Command IDs this fragment registers interest in.
        interestEventList = new int[]{HTTPConstant.CMD_MSGRECEIVELIST,
                HTTPConstant.CMD_DELETEMESSAGE
        };
    }

    private boolean firstTime = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is an instance field, so the first load runs only on the first
        // onActivityCreated, not each time the view is rebuilt.
        if (firstTime) {
            firstTime = false;
            afterChangeView();
        }
    }
}
