/*
 * Shows the help-center page and wires each of its six entries to open HelpDetailActivity for a
 * matching HelpType. onCreateView inflates the layout and passes each entry view to setHelpLink.
 * The two other help fragments also call setHelpLink, with their own views and types, so the click
 * handling lives in one place.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.support.v4.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.activity.HelpDetailActivity;
import com.lanvofen.android.ued.lib.libued.activity.HelpDetailActivity.HelpType;

/**
 * Help page 4: the six help topics, each opened in HelpDetailActivity.
 */
public class HelpCenterFragment extends BaseFragmenet {

    public HelpCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each help_center_N id must exist in this layout, because setHelpLink sets a listener on
        // the found view with no null check.
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        setHelpLink(this, view.findViewById(R.id.help_center_1), HelpType.Help_1);
        setHelpLink(this, view.findViewById(R.id.help_center_2), HelpType.Help_2);
        setHelpLink(this, view.findViewById(R.id.help_center_3), HelpType.Help_3);
        setHelpLink(this, view.findViewById(R.id.help_center_4), HelpType.Help_4);
        setHelpLink(this, view.findViewById(R.id.help_center_5), HelpType.Help_5);
        setHelpLink(this, view.findViewById(R.id.help_center_6), HelpType.Help_6);
        return view;
    }

    /** The view opens HelpDetailActivity on the page; the other help pages use it too. */
    static void setHelpLink(final Fragment fragment, View view, final HelpType helpType) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is fetched at click time, not when the link is set, so the intent
                // uses whatever activity hosts the fragment when the user taps.
                Intent intent = new Intent(fragment.getActivity(), HelpDetailActivity.class);
                // The type travels under HelpDetailActivity.HelpTypeParamName, so this link and
                // the detail screen share one key.
                intent.putExtra(HelpDetailActivity.HelpTypeParamName, helpType);
                fragment.startActivity(intent);
            }
        });
    }
}
