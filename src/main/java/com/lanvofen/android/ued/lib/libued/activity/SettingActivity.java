/*
 * Runs a settings screen with four on/off switches (sound, notify, system notify, lock pattern),
 * an about row and a version-check row. Switch values are read from preferences under per-login
 * keys into a map when the views are ready. Clicks change that map in memory, and onDestroy writes
 * it back. Switching the lock pattern on starts LockPatternActivity to create a pattern, and a
 * non-OK result turns it back off. The version check requests CMD_GET_VERSION_2. A newer server
 * version code opens a confirm dialog whose confirmation downloads the APK.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.haibison.android.lockpattern.LockPatternActivity;
import com.haibison.android.lockpattern.util.Settings;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.UpdateData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.PackageUtils;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.UpdateUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_setting")
public class SettingActivity extends BaseActivity implements View.OnClickListener, ConfirmFragment.IConfirmDialog {

	/**
	 * Keys are the getKeyAfterLogin forms of the setting constants, so values are stored per
	 * logged-in key; the map is persisted only in onDestroy.
	 */
	private HashMap<String, Boolean> settingValues;
	/**
	 * Matched in onActivityResult to recognise the pattern-creation result.
	 */
	static final int LOCK_PATTERN_REQUEST_CODE = 1;

	@AfterViews
	void afterViews() {
		useBackButtonAsLeftView();
		setTitle("设置");
		// 默认设置
		settingValues = new HashMap<String, Boolean>(4);
		// Stored defaults are true for the three notification settings and false for the lock
		// pattern when no preference exists yet.
		String key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_SOUND);
		settingValues.put(key, PreferencesUtils.getBoolean(key, true));
		key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_NOTIFY);
		settingValues.put(key, PreferencesUtils.getBoolean(key, true));
		key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_SYSTEM_NOTIFY);
		settingValues.put(key, PreferencesUtils.getBoolean(key, true));
		key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_LOCK_PATTERN);
		settingValues.put(key, PreferencesUtils.getBoolean(key, false));

		// 设置默认项
		setCheckedByValue();

		// Rows setting_1 to setting_6 are found by name through ResourcesUtils, and titles[i - 1]
		// needs at least six entries in the array.
		String[] titles = this.getResources().getStringArray(R.array.setting_title);
		for (int i = 1; i <= 6; i++) {
			int id = ResourcesUtils.getResourcesId("setting_" + i, ResourcesUtils.TYPE_ID);
			View v = findViewById(id);
			TextView textView = (TextView) v.findViewById(R.id.textView);
			textView.setText(titles[i - 1]);
			// Rows 1 to 4 attach the listener to the switch image and rows 5 and 6 to the whole
			// row; the tag holds the row number, which onClick and setChecked cast back to
			// Integer.
			if (i < 5) {
				ImageView sitch = (ImageView) v.findViewById(R.id.switch1);
				sitch.setOnClickListener(this);
				sitch.setTag(i);
			} else {
				v.setOnClickListener(this);
				v.setTag(i);
				if (i == 6) {
					TextView versionTxt = (TextView) v.findViewById(R.id.detailTextView);
					versionTxt.setText(UedApp.getInstance().getPackageInfo().versionName);
				}
			}
		}
		isFromLock = 0;
		// With the showLocked extra, the lock switch is forced off and then toggled: setChecked
		// sees level 2, flips it to on, and for tag 4 launches pattern creation, after which
		// onActivityResult leaves the screen.
		if (getIntent().getBooleanExtra("showLocked", false)) {
			isFromLock = 1;
			ImageView view = (ImageView) findViewById(R.id.setting_4).findViewById(R.id.switch1);
			setCheck(view, false);
			setChecked(view);
		}
	}

	/**
	 * 设置默认配置
	 */
	private void setCheckedByValue() {
		// Each get is unboxed into setCheck; all four keys were put in afterViews, so none is null
		// here.
		setCheck((ImageView) findViewById(R.id.setting_1).findViewById(R.id.switch1), settingValues.get(UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_SOUND)));
		setCheck((ImageView) findViewById(R.id.setting_2).findViewById(R.id.switch1), settingValues.get(UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_NOTIFY)));
		setCheck((ImageView) findViewById(R.id.setting_3).findViewById(R.id.switch1), settingValues.get(UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_SYSTEM_NOTIFY)));
		setCheck((ImageView) findViewById(R.id.setting_4).findViewById(R.id.switch1), settingValues.get(UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_LOCK_PATTERN)));
	}

	/**
	 * 参数赋值到 swich
	 */
	private void setCheck(ImageView view, boolean value) {
		// Image level 1 draws the on state and level 2 the off state.
		if (value) {
			view.setImageLevel(1);
		} else {
			view.setImageLevel(2);
		}
	}

	/**
	 * 点击复选触发事件
	 */
	private void setChecked(ImageView view) {
		boolean value;
		String key = "";
		// Any level other than 1 is treated as off, so the click turns it on.
		if (view.getDrawable().getLevel() == 1) {
			value = false;
			view.setImageLevel(2);
		} else {
			value = true;
			view.setImageLevel(1);
		}
		switch ((Integer) view.getTag()) {
			case 1:
				key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_SOUND);
				break;
			case 2:
				key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_NOTIFY);
				break;
			case 3:
				key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_SYSTEM_NOTIFY);
				break;
			case 4:
				key = UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_LOCK_PATTERN);
				if (value) {
					try {
						// Enables the library's auto-save so the pattern created in
						// LockPatternActivity is stored by the library itself.
						Settings.Security.setAutoSavePattern(this, true);
						final Intent intent = new Intent(this, LockPatternActivity.class);
						intent.setAction(LockPatternActivity.ACTION_CREATE_PATTERN);
						startActivityForResult(intent, LOCK_PATTERN_REQUEST_CODE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

			default:
				break;
		}
		// Only the in-memory map changes here; preferences are written later in onDestroy.
		settingValues.put(key, value);
	}

	/**
	 * Does nothing and does not call super, so no instance state is saved for this activity.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		// Switch images are ImageViews, while rows 5 and 6 are the row views, so the type decides
		// between toggling and running a row action.
		if (v instanceof ImageView) {
			setChecked((ImageView) v);
		} else {
			switch ((Integer) v.getTag()) {
				case 5:
					Intent intent = new Intent(this, AboutActivity_.class);
					startActivity(intent);
					break;

				case 6:
					UpdateData data = new UpdateData();
					// The command id routes the reply to httpEventHandler, which dismisses the
					// loading status shown below.
					data.cmdID = HTTPConstant.CMD_GET_VERSION_2;
					HTTPClient.getClient().request(data);
					showStatus(ResourcesUtils.getString(R.string.check_version_loading), true);
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every entry is written back, including values that did not change.
		for (Map.Entry<String, Boolean> entry : settingValues.entrySet()) {
			PreferencesUtils.putBoolean(entry.getKey(), entry.getValue());
		}
	}

	private int isFromLock;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case LOCK_PATTERN_REQUEST_CODE:
				// A cancelled or failed pattern creation reverts the lock setting to off both in
				// the map and on the switch; RESULT_OK keeps it on.
				if (resultCode != Activity.RESULT_OK) {
					settingValues.put(UedApp.getInstance().getKeyAfterLogin(AppConstant.SETTING_LOCK_PATTERN), false);
					setCheck((ImageView) findViewById(R.id.setting_4).findViewById(R.id.switch1), false);
				}
				// When the screen was opened to set the lock, it closes after the pattern flow
				// whatever the result.
				if (isFromLock == 1) {
					onBackPressed();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void confirm(boolean isConfirm, int callbackType, String[] param) {
		super.confirm(isConfirm, callbackType, param);
		// 20142 is the callback type passed to showNormalConfirmWithTitle, and param[0] is the APK
		// URL given there.
		if (callbackType == 20142 && isConfirm) {
			UpdateUtils updateUtils = new UpdateUtils();
			updateUtils.download(param[0]);
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		if (cmdID == HTTPConstant.CMD_GET_VERSION_2) {
			dismiss();
			UpdateData updateData = (UpdateData) baseData;
			// Compares version codes, not names: local 5 against server 6 shows the dialog, while
			// equal or lower shows the up-to-date toast.
			if (PackageUtils.getVersionCode() < updateData.getVersionCode()) {
				String title = "软件版本更新！";
				int color[] = { ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_GRAY };
				String info = "当前版本：" + PackageUtils.getVersionName() + ",最新版本" + updateData.getVersionName();
				ConfirmBuilder confirmBuilder = new ConfirmBuilder();
				ConfirmBuilderParam param = confirmBuilder.initConfirmParam(getFragmentManager());
				// Four HTML flags and four colours are set, one per text slot of the confirm
				// dialog.
				param.setIsHtml(new boolean[] { true, true, true, true });
				param.setInfoColor(color);
				confirmBuilder.showNormalConfirmWithTitle(info + "<br/>" + updateData.getDescription(), title, "立即更新", "以后再说", 20142, new String[] { updateData.getApkUrl() });
			} else {
				Toast.makeText(this, "已经是最新", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		// Only a failed version check shows the error message; other commands are ignored here.
		if (event.cmdID == HTTPConstant.CMD_GET_VERSION_2) {
			showSuccess(ResourcesUtils.getString(R.string.check_version_error), true);
		}
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		// Handles the version command like errorEventHandler, showing the same check-version error
		// text.
		if (event.cmdID == HTTPConstant.CMD_GET_VERSION_2) {
			showSuccess(ResourcesUtils.getString(R.string.check_version_error), true);
		}
	}
}
