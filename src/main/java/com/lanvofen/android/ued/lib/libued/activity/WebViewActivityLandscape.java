/*
 * Landscape web view screen that hides the tooBar view each time it resumes, after the parent's
 * onResume has run.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.view.View;

import com.lanvofen.android.ued.lib.libued.R;

public class WebViewActivityLandscape extends WebViewActivity {
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.tooBar).setVisibility(View.GONE);
    }
}
