/*
 * Builds the about screen once its views are bound: sets the title, puts a back button on the left
 * and a home button on the right of the top bar, and shows the app's version name. Tapping the
 * privacy item opens the privacy URL resource in WebViewActivity.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_about")
public class AboutActivity extends BaseActivity {
	
	@ViewById(resName = "about_version")
	TextView versionTxt;
	
	@AfterViews
	void afterViews() {
		setTitle(R.string.title_activity_about);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		versionTxt.setText(UedApp.getInstance().getPackageInfo().versionName);
	}
	
	@Click(resName = "privacy")
	void gotoPrivacy(){
		String url = ResourcesUtils.getString(R.string.about_privacy_url);
		WebViewActivity.startActivity(this, ResourcesUtils.getString(R.string.privacy), url);
	}
}
