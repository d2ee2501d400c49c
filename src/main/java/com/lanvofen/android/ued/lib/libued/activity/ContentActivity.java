/*
 * Hosts five footer tabs and switches between their fragments by showing and hiding them rather
 * than replacing them, so each fragment keeps its state. Tabs 0–2 are fragments that need a
 * logged-in user, tab 3 opens customer service in a browser and tab 4 opens a share dialog. Entry
 * comes from afterViews, which applies an incoming scheme link or the "type_choose" extra, and
 * later from footer touches through onTouch and gotoDest. Both paths share lastIdx and the
 * reusable fragmentTransaction field, and hide the old tab before showing the new one. A global
 * layout listener hides the footer while the soft keyboard is open.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.fragment.MsgManagerFragment_;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyManagerFragment_;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyManagerTransFragment_;
import com.lanvofen.android.ued.lib.libued.fragment.popup.ShareFragment;
import com.lanvofen.android.ued.lib.libued.scheme.Scheme;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.ShareUtils;
import com.lanvofen.android.ued.lib.libued.view.Footer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 切换fragment，保存fragment状态
 */
@EActivity(resName = "activity_content")
public class ContentActivity extends BaseFragmentActivity implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	@ViewById(resName = "activity_root_view")
	public View rootView;

	@ViewById(resName = "footer")
	public View footer;
	
	public static int FORCE_CHANGE_TAB = -1;
	
	/**
	 * Maps a tab index to its fragment class; indices 2 to 4 share one class but get separate
	 * instances, because fragments are tagged by index.
	 */
	private ArrayList<Class<? extends Fragment>> arrayList = new ArrayList<Class<? extends Fragment>>(
			5);
	
	/**
	 * 用于存储当前fragment的索引，从0-4分别对应五个fragment
	 */
	private int lastIdx = -1;

	private FragmentManager fragmentManager;


	/**
	 * 用于存储软键盘的高度
	 */
	private int keyboardHeight = -1;

	private boolean useResult;
	
	/**
	 * Overwritten by every showFragment and hideFragment call; each call begins and commits its
	 * own transaction.
	 */
	FragmentTransaction fragmentTransaction;
	
	@Extra("invoker")
	String param_invoker;

	@Extra("targettype")
	String param_targettype;

	public ContentActivity() {
		interestEventList = new int[] {};
	}

	/**
	 * 处理初始化相关的操作
	 */
	@AfterViews
	void afterViews() {
		useHomeButtonAsRightView();
		useBackButtonAsLeftView();

		// 针对模拟登陆设置跳转回来后左侧返回
		if (getIntent() != null && getIntent().getData() != null) {
			Scheme.simulateLogin(getIntent());
			topBarLeftTextView.setVisibility(View.VISIBLE);
			topBarLeftTextView.setText(Scheme.loginTitle);
		}

		// Must be set before directChangeTab or showFragment run below, since both use it.
		fragmentManager = getSupportFragmentManager();
		setContent();
		Footer.getFooter().setView(footer, this);
		// The listener is removed again in onDestroy.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		// A scheme link whose path contains the transfer marker opens tab 1 directly and sets
		// lastIdx itself. This bypasses the login check in directChangeTab.
		if (getIntent() != null && getIntent().getData() != null &&  getIntent().getData().getPath() != null && UedApp.getInstance().loginByOther) {
			String targetString = getIntent().getData().getPath();
			//转账
			if(targetString.contains(ResourcesUtils.getString(R.string.scheme_transfer))){
				showFragment(1);
				lastIdx = 1;
				return;
			}

		}
		// Defaults to tab 0, which sends a logged-out user to LoginActivity.
		int index = getIntent().getIntExtra("type_choose", 0);
		directChangeTab(index);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @Title: setContent
	 * @Description: 设置内容
	 * @return void
	 */
	private void setContent() {
		// Order matters: index 0 is the money manager and index 1 is the transfer fragment that
		// the scheme link and CouponsActivity open.
		arrayList.add(MoneyManagerFragment_.class);
		arrayList.add(MoneyManagerTransFragment_.class);
		arrayList.add(MsgManagerFragment_.class);
		arrayList.add(MsgManagerFragment_.class);
		arrayList.add(MsgManagerFragment_.class);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Arrays.binarySearch finds the tapped view's position only if idArr is sorted
			// ascending.
			int curIdx = Arrays.binarySearch(Footer.getFooter().idArr,
					v.getId());
			// Only ACTION_DOWN is handled; returning true, which happens only when the login
			// screen is launched, consumes the touch.
			return gotoDest(curIdx);
		}
		return false;
	}

	/**
	 * Indices 4 and 3 open a dialog or the browser and leave lastIdx unchanged, so the current tab
	 * stays shown. Index 0–2 without login starts LoginActivity and returns true. Any other case
	 * swaps the visible fragment.
	 */
	private boolean gotoDest(int destIdx){
		boolean isJump = false;
		if (destIdx == 4) {
			android.app.FragmentManager fm = getFragmentManager();
			fm.beginTransaction().setTransition(
					FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			String message1 = ResourcesUtils.getString(R.string.share_message1);
			String message1_1 = ResourcesUtils
					.getString(R.string.share_message1_1);
			String message1_2 = ResourcesUtils
					.getString(R.string.share_message1_2);
			ShareFragment dialog = ShareFragment.getInstance(ShareUtils.SHARE_TYPE_HOME, message1, message1_1, message1_2);
			dialog.show(fm, "aaa");
		} else if(destIdx == 3){
			gotoCustomService();
		} else if (!UedApp.getInstance().userInfo.hasLogin && destIdx <= 2) {
			Intent intent = new Intent(this, LoginActivity_.class);
			startActivity(intent);
			isJump = true;
		} else {
			if (lastIdx != -1) {
				hideFragment(lastIdx);
			}
			showFragment(destIdx);
			lastIdx = destIdx;
		}
		return isJump;
	}

	/**
	 * 去联系人客户
	 */
	void gotoCustomService(){
		String url = ResourcesUtils
				.getString(R.string.customer_service_url);
		// A logged-in user gets the login URL, with the member name URL-encoded as UTF-8 and
		// filled into the string resource. If encoding fails, the guest URL from above is kept.
		if (UedApp.getInstance().userInfo.hasLogin) {
			String realName = null;
			try {
				realName = URLEncoder.encode(UedApp.getInstance().userInfo.getMeneberName(), "utf-8");
				url = ResourcesUtils
				.getString(R.string.customer_service_url_login, realName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		startActivity(intent);
	
	}

	/**
	 * 在登录之后直接定向到主页的某个具体fragment
	 * 
	 * @param idx
	 */
	public void directChangeTab(int idx) {
		
		// Tabs 0–2 need login; tabs 3 and 4 are shown without it.
		if (!UedApp.getInstance().userInfo.hasLogin && (idx == 0 || idx==1 || idx==2)) {
			Intent intent = new Intent(this, LoginActivity_.class);
			startActivity(intent);
		} else {
			// Selecting the tab that is already shown does nothing.
			if (lastIdx != idx) {
				if (lastIdx != -1) {
					hideFragment(lastIdx);
				}
				showFragment(idx);
				lastIdx = idx;
			}
		}
	}

	/**
	 * 根据外部跳转的路径确定要打开的子页面索引
	 */
	int showByOther() {
		int result = 0;
		// Expects getIntent().getData() to be non-null whenever loginByOther is set. The result
		// falls back to 0 when no marker matches. For example, a path containing the withdrawal
		// marker gives 1.
		if(UedApp.getInstance().loginByOther){
			String targetString = getIntent().getData().getPath();
			if (targetString.contains(ResourcesUtils.getString(R.string.scheme_deposite)))
				result = 0; //存款
			else if (targetString.contains(ResourcesUtils.getString(R.string.scheme_withdrawal)))
				result = 1; //取款
			else if (targetString.contains(ResourcesUtils.getString(R.string.scheme_transfer)))
				result = 2; //转账
		}
		return result;
	}

	/**
	 * @Title: showFragment
	 * @Description: 显示Fragment
	 * @param idx
	 *            选中Footer的索引
	 * @return void
	 */
	private void showFragment(int idx) {
		Bundle bundle = new Bundle();
		// An explicit "type_choose_param" extra takes precedence over the value derived from the
		// scheme path; the fragment receives it as an argument.
		int other = getIntent().hasExtra("type_choose_param") ? getIntent().getIntExtra("type_choose_param", 0) : showByOther();
		bundle.putInt("type_choose_param", other);
		Footer.getFooter().setNeedToHideText(false);
		// Disabling the selected tab's footer button blocks repeat taps; hideFragment enables it
		// again.
		findViewById(Footer.getFooter().idArr[idx]).setEnabled(false);
		BaseFragmenet basefragment;
		fragmentTransaction = fragmentManager
				.beginTransaction();
		// Looks up an existing fragment by its "home_fragment_" + idx tag so it can be reused.
		basefragment = (BaseFragmenet) fragmentManager
				.findFragmentByTag("home_fragment_" + idx);
		if (basefragment == null) {
			try {
				Class<? extends Fragment> clz = arrayList.get(idx);
				// New fragments are built by reflection and need a public no-argument constructor.
				basefragment = (BaseFragmenet) clz.getConstructor().newInstance();
				basefragment.setArguments(bundle);
				fragmentTransaction
						.add(R.id.realtabcontent, basefragment,
								"home_fragment_" + idx).addToBackStack(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reused fragments are only shown again and notified through afterChangeView;
			// arguments are not set again.
			fragmentTransaction.show(basefragment).addToBackStack(null);
			basefragment.afterChangeView();
		}
		setTitle(basefragment.getTitle());
		fragmentTransaction.commit();
		
	}

	/**
	 * @Title: hideFragment
	 * @Description: 隐藏Fragment
	 * @param idx
	 *            选中Footer的索引
	 * @return void
	 */
	private void hideFragment(int idx) {
		if (idx != -1) {
			// Re-enables the footer button of the tab being left.
			findViewById(Footer.getFooter().idArr[lastIdx]).setEnabled(true);
			fragmentTransaction = fragmentManager
					.beginTransaction();
			BaseFragmenet basefragment = (BaseFragmenet) fragmentManager
					.findFragmentByTag("home_fragment_" + idx);
			if (basefragment != null) {
				// The fragment is told through changedView that it has been hidden.
				fragmentTransaction.hide(basefragment).addToBackStack(null).commit();
				basefragment.changedView();
				
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the activity directly instead of popping the fragment transactions recorded on
		// the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On API 16 and above the newer removal method is used, and on older versions the earlier
		// name is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	@Override
	public void onEvent(BaseEvent event) {

	}

	/**
	 * @Title: setFooterVisible
	 * @Description: 设置底部栏是否可见
	 * @param visible
	 *            true 可见 false 不可见
	 * @return void
	 */
	public void setFooterVisible(boolean visible) {
		if (visible) {
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断底部栏是否可以显示
	 */
	@Override
	public void onGlobalLayout() {

		// Takes the height lost by the root view inside its window. The first value measured
		// becomes the baseline, with no keyboard shown. For example, 1920 − 1800 = 120 is the
		// baseline. With the keyboard open, 1920 − 1000 = 920 is greater than 120, so the footer
		// is hidden.
		int heightDiff = rootView.getRootView().getHeight()
				- rootView.getHeight();
		if (keyboardHeight == -1) {
			keyboardHeight = heightDiff;
		}
		if (heightDiff <= keyboardHeight) {
			setFooterVisible(true);
		} else {
			setFooterVisible(false);
		}
	}
}
