/*
 * Shows the third coupons page as a fixed layout with no code behind it; the fragment only
 * inflates fragment_coupons_about.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvofen.android.ued.lib.libued.R;

/**
 * Third coupons page: how coupons are grabbed, found and used.
 */
public class CouponsAboutFragment extends BaseFragmenet {

    public CouponsAboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_coupons_about, container, false);
    }
}
