/*
 * Supplies the personal-center screen as a fragment built from the activity_personal_center
 * layout, with its tab title read from string resources.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "activity_personal_center")
public class PersonalCenterFragment extends BaseFragmenet {

    @Override
    public String getTitle() {
        return ResourcesUtils.getString(R.string.fragment_name_2);
    }
}
