/*
 * Blog tab fragment whose title is the fragment_name_5 string.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.EFragment;

/**
 * AndroidAnnotations builds this fragment's view from the layout named activity_blog.
 */
@EFragment(resName = "activity_blog")
public class BlogFragment extends BaseFragmenet {

    @Override
    public String getTitle() {
        return ResourcesUtils.getString(R.string.fragment_name_5);
    }
}
