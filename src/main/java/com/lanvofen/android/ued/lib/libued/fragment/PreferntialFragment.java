/*
 * Supplies the preferential screen as a fragment built from the activity_preferential layout, with
 * its title read from the fragment_name_4 string.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "activity_preferential")
public class PreferntialFragment extends BaseFragmenet {

    @Override
    public String getTitle() {
        return ResourcesUtils.getString(R.string.fragment_name_4);
    }
}
