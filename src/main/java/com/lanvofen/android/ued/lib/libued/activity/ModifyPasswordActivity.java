/*
 * Checks the old password, the new password and its confirmation on the device, then sends
 * ModifyPasswordData through HTTPClient. interestEventList is limited to the modify-password
 * command. Its reply clears the logged-in flag, returns MODIFY_RETURN_CODE with info "ok" to the
 * caller, and finishes the screen.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.ModifyPasswordData;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码
 */

@EActivity(resName = "activity_modify_password")
public class ModifyPasswordActivity extends BaseActivity{
	
	@ViewById(resName = "modify_pw_old")
	EditText modifyPwOldEditText;

	@ViewById(resName = "modify_pw_new")
	EditText modifyPwNewEditText;
	
	@ViewById(resName = "modify_pw_new2")
	EditText modifyPwNew2EditText;
	
	@ViewById(resName = "modify_alert1")
	TextView modifyAlert1TextView;
	
	@ViewById(resName = "modify_alert2")
	TextView modifyAlert2TextView;
	
	@ViewById(resName = "modify_alert3")
	TextView modifyAlert3TextView;
	
	@AfterViews
	void afterViews() {
		interestEventList = new int[]{HTTPConstant.CMD_MODIFY_PASSWORD};
		setTitle("修改密码");
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
	}
	
	@Click(resName = "modify_submit_btn")
	void submit() {
		
		// The && chain stops at the first failing check, so only that check's alert is updated.
		// The later alerts keep whatever state they had before. A wrong old password updates only
		// alert1.
		if(checkOldPassword()&&checkNewPassword()&&checkNewPassword2()){
			String pwOld = modifyPwOldEditText.getText().toString();
			String pwNew = modifyPwNewEditText.getText().toString();
			String pwNew2 = modifyPwNew2EditText.getText().toString();
			
			ModifyPasswordData data = new ModifyPasswordData();
			data.setOldpassword(pwOld);
			data.setPassword(pwNew);
			data.setCmfpassword(pwNew2);
		
			HTTPClient.getClient().request(data);
			showStatus("正在修改密码...", false);
		}
	}
	
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// The reply contents are not inspected, so any delivered reply is treated as success and
		// clears hasLogin.
		UedApp.getInstance().userInfo.hasLogin = false;
		Intent intent = new Intent(this, PersonalCenterActivity_.class);
		intent.putExtra("info", "ok");
		this.setResult(PersonalCenterActivity.MODIFY_RETURN_CODE, intent);
		finish();
	}
	
	boolean checkOldPassword(){
		boolean result = false;
		// The typed old password is compared with the one held in the app's userInfo.
		String password = UedApp.getInstance().userInfo.getPassword();
		String pwOld = modifyPwOldEditText.getText().toString();

		if(!password.equals(pwOld)){
			modifyAlert1TextView.setText("你输入的密码不正确");
			modifyAlert1TextView.setVisibility(View.VISIBLE);
		}
		else{
			result = true;
			modifyAlert1TextView.setVisibility(View.GONE);
		}		
		return result;
	}
	
	boolean checkNewPassword(){
		boolean result = false;
		String pwNew = modifyPwNewEditText.getText().toString();
		String pwOld = modifyPwOldEditText.getText().toString();

		// A non-empty new password equal to the old one is rejected first. After that the length
		// must be 6 to 20, so 5 and 21 both fail. An empty field fails the length test and shows
		// alert_5.
		if(!"".equals(pwNew)&&pwOld.equals(pwNew)){
			modifyAlert2TextView.setText(ResourcesUtils.getString(R.string.modify_alert));
			modifyAlert2TextView.setVisibility(View.VISIBLE);
		}
		else if(pwNew.length()<=5||pwNew.length()>=21){
			modifyAlert2TextView.setText(ResourcesUtils.getString(R.string.alert_5));
			modifyAlert2TextView.setVisibility(View.VISIBLE);
		}
		else{
			modifyAlert2TextView.setVisibility(View.GONE);
			result = true;
		}		
		return result;
	}
	
	boolean checkNewPassword2(){
		boolean result = false;
		String pwNew = modifyPwNewEditText.getText().toString();
		String pwNew2 = modifyPwNew2EditText.getText().toString();

		// An empty new password, or a confirmation that differs from it, shows alert_6.
		if("".equals(pwNew)||!pwNew.equals(pwNew2)){
			modifyAlert3TextView.setText(ResourcesUtils.getString(R.string.alert_6));
			modifyAlert3TextView.setVisibility(View.VISIBLE);
		}
		else{
			result = true;
			modifyAlert3TextView.setVisibility(View.GONE);
		}		
		return result;
	}
}
