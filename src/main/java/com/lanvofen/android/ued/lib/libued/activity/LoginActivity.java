/*
 * Lets a user sign in by typing an account and password, or signs in without typing when the
 * launching intent carries both a username and a password. The request goes out through the shared
 * HTTPClient, and interestEventList is limited to the login command. The reply then reaches
 * httpEventHandler, and failures reach errorEventHandler. On success the session is recorded in
 * the UedApp singleton and the account name is saved for prefilling. The polling service is
 * started, and after one second the screen either opens ContentActivity with the forwarded
 * invoker/target extras or falls back to the home screen.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.LoginData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.scheme.Scheme;
import com.lanvofen.android.ued.lib.libued.service.PollingRequestService;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.Observable;

/*
 * 登入页面。为用户提供登入功能。
 */
@EActivity(resName = "activity_login")
public class LoginActivity extends BaseActivity  implements View.OnKeyListener {
	
	@ViewById(resName = "edt_login_account")
	EditText loginAccount;
	
	@ViewById(resName = "edt_login_password")
	EditText loginPwd;
	
	@ViewById(resName = "btn_login_ok")
	Button loginBtn;
	
	@ViewById(resName = "sign_btn")
	Button sign_btn;
	
	@Extra("username")
	String param_username;
	
	@Extra("password")
	String param_password;
	
	@Extra("invoker")
	String param_invoker;
	
	@Extra("target")
	String param_target;
	
	@Extra("targettype")
	String param_targettype;
	
	/**
	 * Set in onResume when the username and password extras arrived, and read once the login
	 * succeeds to choose the next screen.
	 */
	boolean loginByApp = false;
	
	@AfterViews
	void runAfterViews() {
		setTitle("登录UEDBET");
		useBackButtonAsLeftView();
		interestEventList = new int[]{HTTPConstant.CMD_LOGIN};
		// Prefills the account with the name that httpEventHandler saved after the last successful
		// login.
		getLastLoginUsername();
		
		loginPwd.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's Go action on the password field runs the same click path as the
				// button. Returning false leaves the event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					loginBtn.performClick();
				}
				return false;
			}
		});
		
		loginFormOther();

	}
	
	private void loginFormOther(){
		Scheme.simulateLogin(getIntent());
	}
	
	@Override
	protected void onResume(){
		super.onResume();
        // Both extras must be non-null and non-empty. A username with an empty password falls to
        // the else branch and leaves the form for manual entry. This runs on every resume, so the
        // login is sent again each time while the extras are present.
        if( param_username != null && !"".equals(param_username)
        		&& param_password != null && !"".equals(param_password)) {
			loginByApp = true;
        	loginAccount.setText(param_username);
        	loginPwd.setText(param_password);
        	login();
        } else {
			loginByApp = false;
        }
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to HomeActivity. CLEAR_TOP removes the activities stacked above an
		// existing home instance instead of returning to whatever screen was below.
		Intent i = new Intent(this, HomeActivity_.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Click(resName = "btn_login_ok")
	void login() {
		String name = loginAccount.getText().toString();
		String pwd = loginPwd.getText().toString();
		// Returns without any message when either field is empty. The check runs on the raw text,
		// and trimming happens only afterwards.
		if (name.equals("") || pwd.equals("")) {
			return;
		}
		LoginData data = new LoginData();
		data.setMenberName(name.trim());
		data.password = pwd.trim();
		showStatus("正在登录...", false);
		HTTPClient.getClient().request(data);
	}
	
	@Click(resName = "sign_btn")
	void sign() {
		Intent i = new Intent(this, SignActivity_.class);
		startActivity(i);
	}
	
	@Click(resName = "forget_pw_btn")
	void gotoForgetPasswordView() {
		Intent i = new Intent(this, ForgetPasswordActivity_.class);
		startActivity(i);
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// Replaces the user settings with a fresh BaseSettingData before the new session is
		// recorded.
		UedApp.getInstance().userSetting = new BaseSettingData();
		LoginData data = (LoginData) baseData;
		UedApp.getInstance().login(data.getMenberName(), data.password);
		
		// This comparison must happen before putString overwrites the stored name. With "alice"
		// stored, logging in as "bob" gives true. On a first login the stored value defaults to
		// "", so any name gives true.
		UedApp.getInstance().userInfo.hasChangerUser = false;
		if (!data.getMenberName().equals(PreferencesUtils.getString(AppConstant.USER_NAME, ""))) {
			UedApp.getInstance().userInfo.hasChangerUser = true;
		}
		
		PreferencesUtils.putString(AppConstant.USER_NAME, data.getMenberName());
		
		startReflashMsg();
		showStatus("登录成功", false);
		// Copies the flag into a final local so the timer callback sees its value at the moment of
		// success.
		final boolean _loginByApp = loginByApp;
        // The one-second delay keeps the success status visible before the screen leaves.
        Observable.timer(1000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
            @Override
            public void onNext(Long aLong) {
    			if (_loginByApp) {
    				dismiss();
    				finish();
    				Intent i = new Intent(LoginActivity.this, ContentActivity_.class);
    				i.putExtra("invoker", param_invoker);
    				i.putExtra("target", param_target);
    				i.putExtra("targettype", param_targettype);
    				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(i);
    			} else {
    				dismiss();
    				onBackPressed();
    			}
            }
        });
	}
	
	private void startReflashMsg() {
		Intent i = new Intent(this, PollingRequestService.class);
		startService(i);
	}
	
	void getLastLoginUsername() {
		String username = PreferencesUtils.getString(AppConstant.USER_NAME);
		loginAccount.setText(username);
	}
	
	@Override
	public void appExceptionHandler(final AppExceptionEvent event) {
		dismiss();
		super.appExceptionHandler(event);
	}
	
	@Override
	public void errorEventHandler(ErrorEvent event) {

		// Code 40035 shows a fixed password-length message, 40009 shows the server's message
		// unchanged, and 40001 gets special parsing.
		if (event.baseData.errcode == 40035) {
			showError("密码长度不足，请重新输入", true);
		} else if (event.baseData.errcode == 40009) {
			showError(event.getErrMsg(), true);
		} else if (event.baseData.errcode == 40001) {
			try{
				// The message is expected in the form "text#count", and the part after the first
				// '#' is formatted into login_fail_info. For "fail#3" that part is "3". A message
				// without '#' throws on the index and ends in the generic failure text.
				String times = event.getErrMsg().split("#")[1];
				String info = ResourcesUtils.getString(R.string.login_fail_info,times);
				showError(info, true);
			}catch(Exception e){
				showError("登录失败", true);
			}
		} else {
			// Any other code is handled by the base class.
			super.errorEventHandler(event);
		}
	}
}
