/*
 * Shows help page 2 and makes its two entries open HelpDetailActivity, one for each bank-opening
 * HelpType, reusing HelpCenterFragment.setHelpLink for the click handling.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.activity.HelpDetailActivity.HelpType;

/**
 * Help page 2: guides to opening online and mobile banking, each opened in HelpDetailActivity.
 */
public class HelpOpenMobileBankFragment extends BaseFragmenet {

    public HelpOpenMobileBankFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_open_mobile_bank, container, false);
        // Both ids must be in fragment_help_open_mobile_bank; a missing one makes setHelpLink fail
        // when it sets the listener.
        HelpCenterFragment.setHelpLink(this, view.findViewById(R.id.help_open_mobile_bank_1), HelpType.OpenBank_1);
        HelpCenterFragment.setHelpLink(this, view.findViewById(R.id.help_open_mobile_bank_2), HelpType.OpenBank_2);
        return view;
    }
}
