package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;

/**
 * Inbox list; the shared behaviour comes from BaseMsgFragment.
 */
public class ReceiveMsgListFragment extends BaseMsgFragment {

    {
        // Command IDs this fragment registers interest in.
        interestEventList = new int[]{10018,
                10022
        };
    }

    private boolean firstTime = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The flag is an instance field, so the form is reset only on the first onActivityCreated,
        // not each time the view is rebuilt.
        if (firstTime) {
            firstTime = false;
            afterChangeView();
        }
    }
}
