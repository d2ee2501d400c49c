/*
 * Runs a three-step flow for the account email. Step 1 unbinds the current address (taskParam)
 * using a code sent to it, step 2 binds a new address with its own code, and step 3 shows the
 * result. initLayout picks the starting step from taskType. Each button sends a request through
 * HTTPClient, and httpEventHandler routes the replies for the three email commands by cmdID. Which
 * layout is visible is the state that tells dealGetValidateCode which step a code reply belongs
 * to. layoutArray, validateCodeLength, validateEmailLength and readSecondController come from
 * BaseModifyActivity.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BindEmailData;
import com.lanvofen.android.ued.lib.libued.data.BindEmailSendData;
import com.lanvofen.android.ued.lib.libued.data.UnBindEmailData;
import com.lanvofen.android.ued.lib.libued.util.Validation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 修改邮箱
 */

@EActivity(resName = "activity_modify_email")
public class ModifyEmailActivity extends BaseModifyActivity {
	
	/**
	 * Holds the currently bound address. Step 1 sends its code here and matches the code reply
	 * against it.
	 */
	@Extra("TASK_PARAM")
	String taskParam;
	
	/**
	 * Chooses the starting step in initLayout and is reused as the result code in gotoNext3.
	 */
	@Extra("TASK_TYPE")
	int taskType;
	
	@ViewById(resName = "modify_email_workflow_1")
	RelativeLayout layout1;
	
	@ViewById(resName = "modify_email_workflow_2")
	RelativeLayout layout2;
	
	@ViewById(resName = "modify_email_workflow_3")
	RelativeLayout layout3;
	
	@ViewById(resName = "modify_email_notice")
	TextView noticeTextView;
	
	@ViewById(resName = "modify_email_error1")
	TextView error1TextView;
	
	@ViewById(resName = "modify_email_error2")
	TextView error2TextView;
	
	@ViewById(resName = "modify_email_error3")
	TextView error3TextView;
	
	@ViewById(resName = "modify_email_goto_next_1")
	Button gotoNext1Btn;
	
	@ViewById(resName = "modify_email_goto_next_2")
	Button gotoNext2Btn;
	
	@ViewById(resName = "modify_email_goto_next_3")
	Button gotoNext3Btn;
	
	@ViewById(resName = "modify_email_get_old_validate_code")
	Button getOldValidateCodeBtn; 
	
	@ViewById(resName = "modify_email_get_new_validate_code")
	Button getNewValidateCodeBtn;
	
	@ViewById(resName = "modify_email_success_title")
	TextView modifySuccessTitleTextView;
	
	@ViewById(resName = "modify_email_old_validate_code")
	EditText oldValidateCodeEditText; 
	
	@ViewById(resName = "modify_email_new_number")
	EditText newAddressEditText;
	
	@ViewById(resName = "modify_email_new_validate_code")
	EditText newValidateCodeEditText; 

	@AfterViews
	void myAfterViews() {
		// The phone commands are registered too, but httpEventHandler acts only on the three email
		// commands, so replies to the others do nothing here.
		interestEventList = new int[]{HTTPConstant.CMD_BIND_EMAIL_SEND, 
				HTTPConstant.CMD_BIND_EMAIL,
				HTTPConstant.CMD_UN_BIND_EMAIL,
				HTTPConstant.CMD_BIND_PHONE_SEND,HTTPConstant.CMD_BIND_PHONE,
				HTTPConstant.CMD_UN_BIND_PHONE};
		setTitle("个人中心");
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		initLayout();
	}
	
	@Click(resName = "modify_email_goto_next_1")
	void gotoNext1() {
		String code = oldValidateCodeEditText.getText().toString();
		// The code must be numeric and exactly validateCodeLength characters long. Otherwise the
		// step-1 error is shown and no request is sent.
		if (!Validation.validateIsNumber(code)
				|| code.length() != validateCodeLength) {
			error1TextView.setVisibility(View.VISIBLE);
		} else {
			UnBindEmailData data = new UnBindEmailData();
			data.setCode(code);
			HTTPClient.getClient().request(data);
			error1TextView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Click(resName = "modify_email_goto_next_2")
	void gotoNext2() {
		String code = newValidateCodeEditText.getText().toString();
		if (!Validation.validateIsNumber(code)
				|| code.length() != validateCodeLength) {
			// In step 2, error3 is used for a bad code, while error2 is kept for a bad address.
			error3TextView.setVisibility(View.VISIBLE);
		} else {
			BindEmailData data = new BindEmailData();
			// The address is read from the field at submit time, and dealBind later compares the
			// reply against the field as it is then.
			data.setEmail(newAddressEditText.getText().toString());
			data.setCode(code);
			HTTPClient.getClient().request(data);
			error3TextView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Click(resName = "modify_email_goto_next_3")
	void gotoNext3() {
		Intent intent = new Intent(this, PersonalCenterActivity_.class);
		String info = newAddressEditText.getText().toString();
		// Sends the new address back under TASK_PARAM, with taskType both as an extra and as the
		// result code.
		intent.putExtra(TASK_PARAM, info);
		intent.putExtra(TASK_TYPE, taskType);
		this.setResult(taskType, intent);
		finish();
	}
	
	@Click(resName = "modify_email_get_old_validate_code")
	void clickGetOldValidateCode() {
		BindEmailSendData data = new BindEmailSendData();
		// Requests a code for the current address. The reply is accepted only while step 1 is
		// visible.
		data.setEmail(taskParam);
		HTTPClient.getClient().request(data);
	}
	
	@Click(resName = "modify_email_new_number_clear")
	void clearNewNumber() {
		newAddressEditText.setText("");
	}
	
	@Click(resName = "modify_email_get_new_validate_code")
	void clickGetNewValidateCode() {
		String info = newAddressEditText.getText().toString();
		// The address must pass format validation and be strictly shorter than
		// validateEmailLength, so an address exactly at the limit is rejected.
		if (!Validation.validateEmail(info)
				|| info.length() >= validateEmailLength) {
			error2TextView.setVisibility(View.VISIBLE);
		} else {
			BindEmailSendData data = new BindEmailSendData();
			data.setEmail(info);
			HTTPClient.getClient().request(data);
			error2TextView.setVisibility(View.INVISIBLE);
		}
	}
	
	void dealGetValidateCode(Object resultObj) {
		
		BindEmailSendData data = (BindEmailSendData) resultObj;
		String newAddress = newAddressEditText.getText().toString();
		
		if (getWorkflowIndex() == 1 && taskParam.equals(data.getEmail())) {
			setBtnDisEnable(getOldValidateCodeBtn);
			setBtnEnable(gotoNext1Btn);
			showSuccess("已发送验证码，请注意接收短信", false);
			// Stops any running countdown first, so only one controller drives a button at a time.
			stopPreReadSecondController();
			readSecondController = new ReadSecondController(getOldValidateCodeBtn);
			readSecondController.execute();
		} else if (getWorkflowIndex() == 2 && newAddress.equals(data.getEmail())) {
			setBtnDisEnable(getNewValidateCodeBtn);
			setBtnEnable(gotoNext2Btn);
			showSuccess("已发送验证码，请注意接收短信", false);
			stopPreReadSecondController();
			readSecondController = new ReadSecondController(getNewValidateCodeBtn);
			readSecondController.execute();
		} else {
			showSuccess("获取验证码失败，请重新发送", false);
		}
	}
	
	void dealUnBind(Object resultObj) {
		UnBindEmailData data = (UnBindEmailData) resultObj;
		// Success needs errcode 0 and an errmsg of exactly "ok", and then moves to step 2.
		if (data.errcode == 0 && "ok".equals(data.errmsg)) {
			showSuccess("解除绑定成功", false);
			showWorkflow(2);
		} else {
			showSuccess("解除绑定失败，请重新发送", false);
		}
	}
	
	int getWorkflowIndex() {
		// Defaults to 1 and returns 2 only when layout2 is visible. When layout3 is visible, or no
		// layout is, it returns 1.
		int index = 1;
		if (layout1.getVisibility() == View.VISIBLE){
			index = 1;
		}
		else if(layout2.getVisibility() == View.VISIBLE) {
			index = 2;
		}
		return index;
	}
	
	void showWorkflow(int layoutIndex) {
		// Converts the one-based step to an array index. For 2, index 1 is shown and the others
		// are set to GONE. An out-of-range value hides all three.
		layoutIndex = layoutIndex - 1;
		for (int i=0; i<layoutArray.length; i++) {
			if (i == layoutIndex) {
				layoutArray[i].setVisibility(View.VISIBLE);
			} else {
				layoutArray[i].setVisibility(View.GONE);
			}
		}
	}
	
	void dealBind(Object obj) {
		BindEmailData data = (BindEmailData)obj;
		String info = newAddressEditText.getText().toString();
		// A bind counts as successful only when the reply's email equals the text now in the
		// field.
		if (info.equals(data.getEmail())) {
			showSuccess("绑定成功", false);
			String originSuccessTip = modifySuccessTitleTextView.getText().toString();
			// Swaps each "###" in the title's current text for the address. Because the text is
			// read back each time, a second success finds no placeholder left.
			modifySuccessTitleTextView.setText(originSuccessTip.replace("###", info));
			showWorkflow(3);
		} else {
			showSuccess("验证码有误", false);
		}
	}
	
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		if (cmdID == HTTPConstant.CMD_BIND_EMAIL_SEND) {
			dealGetValidateCode(baseData);
		}
		else if (cmdID == HTTPConstant.CMD_BIND_EMAIL) {
			dealBind(baseData);
		}
		else if (cmdID == HTTPConstant.CMD_UN_BIND_EMAIL) {
			dealUnBind(baseData);
		}
	}
	
	void initLayout() {
		// The array must be filled before showWorkflow runs, because showWorkflow changes
		// visibility only through it.
		layoutArray[0] = layout1;
		layoutArray[1] = layout2;
		layoutArray[2] = layout3;
		
		// Any taskType other than the two handled here leaves the layouts as the layout file
		// defines them.
		if (taskType == TASK_MODIFY_EMAIL) {
			noticeTextView.setText(taskParam);
			TextPaint tp = noticeTextView.getPaint();
			tp.setFakeBoldText(true);
			showWorkflow(1);
		} else if (taskType == TASK_BIND_EMAIL) {
			showWorkflow(2);
		}
	}
}
