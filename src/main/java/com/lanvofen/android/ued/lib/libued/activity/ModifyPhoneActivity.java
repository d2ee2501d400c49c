/*
 * Runs a three-step flow for changing or binding the account's phone number. In step 1 (layout1)
 * the current number, passed in as taskParam, gets an SMS code and is unbound with it. In step 2
 * (layout2) a new number gets its own code and is bound, and step 3 (layout3) shows success and
 * hands the new number back to the caller. Each click only sends a request through HTTPClient. The
 * screen moves on only when httpEventHandler receives the matching response. The handlers tell
 * which step is current by which layout is visible, and they check that the mobile echoed in the
 * response matches the number for that step.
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
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneSendData;
import com.lanvofen.android.ued.lib.libued.data.UnBindPhoneData;
import com.lanvofen.android.ued.lib.libued.util.Validation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName="activity_modify_phone")
public class ModifyPhoneActivity extends BaseModifyActivity{
	
	@AfterViews
    void myAfterViews() {
		// httpEventHandler branches on the command IDs listed here.
		interestEventList = new int[] { HTTPConstant.CMD_BIND_EMAIL_SEND, HTTPConstant.CMD_BIND_EMAIL, HTTPConstant.CMD_UN_BIND_EMAIL, HTTPConstant.CMD_BIND_PHONE_SEND, HTTPConstant.CMD_BIND_PHONE, HTTPConstant.CMD_UN_BIND_PHONE };
        setTitle("个人中心");
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        initLayout();
    }
	
	@Extra("TASK_TYPE")
    int taskType;
	
	@Extra("TASK_PARAM")
    String taskParam;
	
	@ViewById(resName="modify_phone_workflow_1")
	RelativeLayout layout1;
	
	@ViewById(resName="modify_phone_workflow_2")
	RelativeLayout layout2;
	
	@ViewById(resName="modify_phone_workflow_3")
	RelativeLayout layout3;
	
	@ViewById(resName="modify_phone_notice")
	TextView noticeTextView;
	@ViewById(resName="modify_phone_old_validate_code")
	EditText oldValidateCodeEditText;
	@ViewById(resName="modify_phone_get_old_validate_code")
	Button getOldValidateCodeBtn;
	@ViewById(resName="modify_phone_error1")
	TextView error1TextView;
	@ViewById(resName="modify_phone_goto_next_1")
	Button gotoNext1Btn;
	@ViewById(resName="modify_phone_new_number")
	EditText newNumberEditText;
	@ViewById(resName="modify_phone_get_new_validate_code")
	Button getNewValidateCodeBtn;
	@ViewById(resName="modify_phone_new_validate_code")
	EditText newValidateCodeEditText;
	@ViewById(resName="modify_phone_error2")
	TextView error2TextView;
	@ViewById(resName="modify_phone_error3")
	TextView error3TextView;
	@ViewById(resName="modify_phone_goto_next_2")
	Button gotoNext2Btn;
	@ViewById(resName="modify_phone_success_title")
	TextView modifySuccessTitleTextView;
	
	@ViewById(resName="modify_phone_goto_next_3")
	Button gotoNext3Btn;
	
	@Click(resName="modify_phone_goto_next_1")
	void gotoNext1(){
		String validateCode = this.oldValidateCodeEditText.getText().toString();
		// The code must be all digits and exactly validateCodeLength characters long, or only
		// error1 is shown and nothing is sent.
		if(Validation.validateIsNumber(validateCode) && validateCode.length() == this.validateCodeLength
				){
			UnBindPhoneData doUnBindPhone = new UnBindPhoneData();
			doUnBindPhone.setCode(validateCode);
			// Moving to step 2 happens later, in dealUnBind, once the response arrives.
			HTTPClient.getClient().request(doUnBindPhone);
			this.error1TextView.setVisibility(View.INVISIBLE);
		}else{
			this.error1TextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Click(resName="modify_phone_goto_next_2")
	void gotoNext2(){
		String validateCode = this.newValidateCodeEditText.getText().toString();
		if(Validation.validateIsNumber(validateCode) && validateCode.length() == this.validateCodeLength){
			BindPhoneData bindPhoneData = new BindPhoneData();
			// The mobile is read from the field at click time, and dealBind later compares it with
			// the field again. If the field is edited before the response arrives, the bind is
			// reported as a wrong code.
			bindPhoneData.setMobile(newNumberEditText.getText().toString());
			bindPhoneData.setCode(validateCode);
			HTTPClient.getClient().request(bindPhoneData);
			this.error3TextView.setVisibility(View.INVISIBLE);
		}else{
			this.error3TextView.setVisibility(View.VISIBLE);
		}
	}

	@Click(resName="modify_phone_goto_next_3")
	void gotoNext3(){
    	// Returns the new number as TASK_PARAM, and taskType serves as both an extra and the
    	// result code.
    	Intent intent = new Intent(this, PersonalCenterActivity_.class);
    	String newNumber = newNumberEditText.getText().toString();
    	intent.putExtra(TASK_PARAM, newNumber);
        intent.putExtra(TASK_TYPE, taskType);
        setResult(taskType, intent);  
        finish();
	}
	
	@Click(resName= "modify_phone_get_old_validate_code")
	void clickGetOldValidateCode(){
    	BindPhoneSendData sendPhoneData = new BindPhoneSendData(); 
        // Requests a code for the current number passed in by the caller; in step 1,
        // dealGetValidateCode matches the response against it.
        sendPhoneData.setMobile(taskParam);
        HTTPClient.getClient().request(sendPhoneData);
	}
	
	@Click(resName= "modify_phone_get_new_validate_code")
	void clickGetNewValidateCode(){
		String newNumber = newNumberEditText.getText().toString();
		if(Validation.isPhoneNumber(newNumber)){
			BindPhoneSendData sendPhoneData = new BindPhoneSendData(); 
	        sendPhoneData.setMobile(newNumber);
	        HTTPClient.getClient().request(sendPhoneData);
			this.error2TextView.setVisibility(View.INVISIBLE);
		}else{
			this.error2TextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Click(resName= "modify_phone_new_number_clear")
	void clearNewNumber(){
		this.newNumberEditText.setText("");
	}
	
	/**
	 * Matches the mobile in the send-code response to the number for the visible step. On a match
	 * it disables that step's get-code button, enables its next button and starts a countdown on
	 * the button. Any other combination shows the failure tip.
	 */
	void dealGetValidateCode(Object resultObj) {
		BindPhoneSendData sendPhoneData = (BindPhoneSendData) resultObj;
		String newNumber = this.newNumberEditText.getText().toString();
		if(getWorkflowIndex() == 1 && taskParam.equals(sendPhoneData.getMobile())){
			setBtnDisEnable(getOldValidateCodeBtn);
			setBtnEnable(gotoNext1Btn);
			showSuccess("已发送验证码，请注意接收短信", false);
			// Any earlier countdown is stopped first so only one controller drives a button at a
			// time.
			stopPreReadSecondController();
			readSecondController = new ReadSecondController(getOldValidateCodeBtn);
			readSecondController.execute();
		} else if(getWorkflowIndex() == 2 && newNumber.equals(sendPhoneData.getMobile())){
			setBtnDisEnable(getNewValidateCodeBtn);
			setBtnEnable(gotoNext2Btn);
			showSuccess("已发送验证码，请注意接收短信", false);
			stopPreReadSecondController();
			readSecondController = new ReadSecondController(getNewValidateCodeBtn);
			readSecondController.execute();
		}else{
			showSuccess("获取验证码失败，请重新发送", false);
		}
	}
	
	void dealUnBind(Object resultObj){
		UnBindPhoneData unbindPhoneData = (UnBindPhoneData) resultObj;
		// Success needs both errcode 0 and errmsg "ok"; anything else leaves the user on step 1.
		if(unbindPhoneData.errcode ==0 && "ok".equals(unbindPhoneData.errmsg)){
			showSuccess("解除绑定成功", false);
			showWorkflow(2);
		}else{
			showSuccess("解除绑定失败，请重新发送", false);
		}
	}
	
	/**
	 * Returns 2 only while layout2 is visible, and 1 in every other case, including while step 3
	 * is showing.
	 */
	int getWorkflowIndex(){
		int workflowIndex=1;
		if(layout1.getVisibility() == View.VISIBLE){
			workflowIndex=1;
		}else if(layout2.getVisibility() == View.VISIBLE){
			workflowIndex=2;
		}
		return workflowIndex;
	}
	
	void showWorkflow(int position){
		// The position is 1-based. For example, showWorkflow(2) gives index 1, so layout2 becomes
		// VISIBLE and the other layouts become GONE. A position outside 1..layoutArray.length
		// hides every layout.
		int index = position-1;
		for(int i=0;i<layoutArray.length;i++){
			if(i == index){
				layoutArray[i].setVisibility(View.VISIBLE);
			}else{
				layoutArray[i].setVisibility(View.GONE);
			}
		}
	}

	void dealBind(Object obj) {
		BindPhoneData bindPhoneData = (BindPhoneData) obj;
		String newNumber = this.newNumberEditText.getText().toString();
		if(newNumber.equals(bindPhoneData.getMobile())){
			showSuccess("绑定成功", false);
			// Fills the "###" placeholder in the success title with the new number.
			String originSuccessTip = this.modifySuccessTitleTextView.getText().toString();
			this.modifySuccessTitleTextView.setText(originSuccessTip.replace("###", newNumber));
			showWorkflow(3);
		}else{
			showSuccess("验证码有误", false);
		}
	}
	
	@Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
		
		// These four command IDs are all passed to dealGetValidateCode.
		if(cmdID == HTTPConstant.CMD_BIND_EMAIL_SEND ||
                cmdID == HTTPConstant.CMD_BIND_EMAIL ||
                cmdID == HTTPConstant.CMD_UN_BIND_EMAIL ||
                cmdID == HTTPConstant.CMD_BIND_PHONE_SEND){
            dealGetValidateCode(baseData);
        }else if(cmdID == HTTPConstant.CMD_BIND_PHONE){
            // The flag is set on every CMD_BIND_PHONE response, before dealBind compares the mobile.
            UedApp.getInstance().userInfo.getUserData().setIsmobile(true);
            dealBind(baseData);
        }else if(cmdID == HTTPConstant.CMD_UN_BIND_PHONE){
        	// The flag is cleared before dealUnBind checks whether the response reports success.
        	UedApp.getInstance().userInfo.getUserData().setIsmobile(false);
            dealUnBind(baseData);
        }
	}
	
	void initLayout(){
		// layoutArray must be filled before any showWorkflow call, because showWorkflow iterates
		// over it.
		layoutArray[0] = layout1;
		layoutArray[1] = layout2;
		layoutArray[2] = layout3;
		// Modifying starts at step 1 and shows the current number in bold. Binding skips straight
		// to step 2. Any other taskType leaves the layouts as the layout resource sets them.
		if(taskType == TASK_MODIFY_PHONE){
			this.noticeTextView.setText(taskParam);
			TextPaint tp = this.noticeTextView.getPaint(); 
			tp.setFakeBoldText(true);
			showWorkflow(1);
		}else if(taskType == TASK_BIND_PHONE){
			showWorkflow(2);
		}
	}

}
