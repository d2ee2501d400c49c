/*
 * Shows help page 1 and makes its two entries open HelpDetailActivity, one for each
 * deposit/withdrawal HelpType, reusing HelpCenterFragment.setHelpLink for the click handling.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.activity.HelpDetailActivity.HelpType;

/**
 * Help page 1: deposit and withdrawal guides, each opened in HelpDetailActivity.
 */
public class HelpDepositWithDrawalFragment extends BaseFragmenet {

    public HelpDepositWithDrawalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_deposit_withdrawal, container, false);
        // Both ids must be in fragment_help_deposit_withdrawal; a missing one makes setHelpLink
        // fail when it sets the listener.
        HelpCenterFragment.setHelpLink(this, view.findViewById(R.id.help_deposit_withdrawal_1), HelpType.DespositeWithDrawal_1);
        HelpCenterFragment.setHelpLink(this, view.findViewById(R.id.help_deposit_withdrawal_2), HelpType.DespositeWithDrawal_2);
        return view;
    }
}
