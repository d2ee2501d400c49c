/*
 * Shows or edits a delivery address: the consignee, mobile number and a free-text address,
 * prefixed by a province/city/area picked from three cascading spinners. In add mode the edit
 * layout appears and district loading starts. In look mode the read-only layout appears and the
 * current address is requested. District lists are cached in a DistrictData held by UedApp, so
 * later screens reuse them. Each spinner pick either fills the next spinner from that cache or
 * asks the server for the level. Replies come back through onEvent, which routes them by the
 * data's type and pid. Submitting validates the fields, sends ModifyAddressData, and on success
 * returns the composed address to the caller and finishes.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.adapter.DistrictAdapter;
import com.lanvofen.android.ued.lib.libued.data.DistrictData;
import com.lanvofen.android.ued.lib.libued.data.DistrictData.DistricInfo;
import com.lanvofen.android.ued.lib.libued.data.GetAddressData;
import com.lanvofen.android.ued.lib.libued.data.ModifyAddressData;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.util.Validation;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_set_address")
public class SetAddressActivity extends BaseModifyActivity implements AdapterView.OnItemSelectedListener {
	@ViewById(resName = "address_look_username")
	TextView usernameLookTxt;
	@ViewById(resName = "address_look_mobile")
	TextView mobileLookTxt;
	@ViewById(resName = "address_look_address")
	TextView addressLookTxt;

	@ViewById(resName = "address_modify_username")
	EditText usernameModifyEdtTxt;
	@ViewById(resName = "address_modify_mobile")
	EditText mobileModifyEdtTxt;
	@ViewById(resName = "address_modify_address")
	EditText addressModifyEdtTxt;
	@ViewById(resName = "address_modify_go")
	Button modifyGoBtn;

	@ViewById(resName = "modify_address_layout1")
	LinearLayout layout1;
	@ViewById(resName = "modify_address_layout2")
	LinearLayout layout2;

	@ViewById(resName = "modify_address_error1")
	TextView error1Txt;
	@ViewById(resName = "modify_address_error2")
	TextView error2Txt;
	@ViewById(resName = "modify_address_error3")
	TextView error3Txt;

	@ViewById(resName = "address_modify_province")
	Spinner provinceSpn;
	@ViewById(resName = "address_modify_city")
	Spinner citySpn;

	@ViewById(resName = "address_modify_street")
	Spinner streetSpn;

	/**
	 * Recreated, empty, on every initAreaUI call, so each switch into edit mode starts with fresh
	 * adapters bound to the spinners.
	 */
	private DistrictAdapter provinceListAdapter, cityListAdapter, streetListAdapter;

	@Extra("TASK_PARAM")
	String taskParam;
	/**
	 * Selects the mode in afterView; a value matching neither TASK_ADD_ADDRESS nor
	 * TASK_LOOK_ADDRESS leaves both layouts as the layout file sets them and loads nothing.
	 */
	@Extra("TASK_TYPE")
	int taskType;

	/**
	 * These three tips are written into the error labels by isValidate only when submit is
	 * pressed.
	 */
	private String error1Tip = "收货人不能为空";
	private String error2Tip = "请输入正确的手机号码";
	private String error3Tip = "收货地址不能为空";

	@AfterViews
	void afterView() {
		this.setTitle("个人中心");
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		if (taskType == TASK_ADD_ADDRESS) {
			layout2.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			initAreaUI();
		} else if (taskType == TASK_LOOK_ADDRESS) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			// The reply arrives asynchronously as a CMD_ADDRESS_GET event, which fills the look
			// labels.
			queryAddressInfo();
		}
	}

	void queryAddressInfo() {
		HTTPClient.getClient().request(new GetAddressData());
	}

	@Click(resName = "address_look_tomodify")
	void gotoModify() {
		layout2.setVisibility(View.VISIBLE);
		layout1.setVisibility(View.GONE);
		initAreaUI();
	}

	// 初始化地区选择列表
	void initAreaUI() {
		// The adapters must exist before the cache check, because both branches below write into
		// provinceListAdapter or wait for a reply that does.
		initAreaData();
		if (UedApp.getInstance().districtData == null) {
			// The new object is stored in the app singleton before the request, so a second visit
			// takes the cached branch.
			data = new DistrictData();
			UedApp.getInstance().districtData = data;
			requestDistrictData("province", 0);
		} else {
			data = UedApp.getInstance().districtData;
			setDistrictAdapter(provinceListAdapter, data.provinceList);
		}
	}

	/**
	 * Points either at the app-wide cache or at the last district reply, and is also the request
	 * object whose type and pid are set before each district fetch.
	 */
	private DistrictData data;

	/**
	 * Only adds the list's entries; the adapter is not cleared here first.
	 */
	private void setDistrictAdapter(DistrictAdapter adapter, ArrayList<DistricInfo> list) {
		adapter.addAll(list);
	}

	void initAreaData() {
		provinceListAdapter = new DistrictAdapter(this, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
		provinceListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		provinceSpn.setAdapter(provinceListAdapter);

		cityListAdapter = new DistrictAdapter(this, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
		cityListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		citySpn.setAdapter(cityListAdapter);

		streetListAdapter = new DistrictAdapter(this, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
		streetListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		streetSpn.setAdapter(streetListAdapter);

		provinceSpn.setOnItemSelectedListener(this);
		citySpn.setOnItemSelectedListener(this);
		streetSpn.setOnItemSelectedListener(this);
	}

	/**
	 * The type and pid written here are read back from the reply in onEvent to decide which
	 * adapter and which keyed list receive the result.
	 */
	private void requestDistrictData(String type, int pid) {
		data.type = type;
		data.pid = pid;
		HTTPClient.getClient().request(data);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		DistricInfo item = null;
		ArrayList<DistricInfo> emptyList = new ArrayList<DistricInfo>();
		if (parent == provinceSpn) {
			item = (DistricInfo) provinceListAdapter.getItem(position);
			//预选项不处理
			if (item.id != -1) {
				// cityList is keyed by parent province id; a missing entry means that province's
				// cities have not been fetched yet.
				ArrayList<DistricInfo> list = data.cityList.get(item.id);
				if (list == null) {
					cityListAdapter.addAll(emptyList);
					requestDistrictData("city", item.id);
				} else {
					setDistrictAdapter(cityListAdapter, list);
					citySpn.setAdapter(cityListAdapter); // selects the first city anew, so its areas load
				}
			}
		} else if (parent == citySpn) {
			item = (DistricInfo) cityListAdapter.getItem(position);
			if (item.id != -1) {
				// Same cache-or-fetch step one level down: areaList is keyed by city id, and a
				// cached list fills the street spinner directly.
				ArrayList<DistricInfo> list = data.areaList.get(item.id);
				if (list == null) {
					streetListAdapter.addAll(emptyList);
					requestDistrictData("area", item.id);
				} else {
					setDistrictAdapter(streetListAdapter, list);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Click(resName = "address_modify_go")
	void modifyGo() {
		if (isValidate()) {
			ModifyAddressData modifyData = new ModifyAddressData();
			modifyData.setMobile(mobileModifyEdtTxt.getText().toString());
			modifyData.setAddress(getAddressString());
			modifyData.setConsignee(usernameModifyEdtTxt.getText().toString());
			HTTPClient.getClient().request(modifyData);
		}
	}

	/**
	 * Names are joined with no separator and then the typed detail is appended; e.g. "A", "B", "C"
	 * and detail "D" give "ABCD", and a spinner with nothing selected adds "".
	 */
	String getAddressString() {
		DistricInfo provinceInfo = getValiDistricBySpinner(provinceSpn);
		DistricInfo cityInfo = getValiDistricBySpinner(citySpn);
		DistricInfo steetInfo = getValiDistricBySpinner(streetSpn);
		String info = getValiDistricName(provinceInfo) + getValiDistricName(cityInfo) + getValiDistricName(steetInfo);
		return info + addressModifyEdtTxt.getText().toString();
	}

	// 获取地区名称，若为空，返回空字符串
	String getValiDistricName(DistricInfo info) {
		return (info == null || info.name == null) ? "" : info.name;
	}

	// 获取地区对象，若为空，返回null
	DistricInfo getValiDistricBySpinner(Spinner spn) {
		return spn.getSelectedItem() == null ? null : (DistricInfo) spn.getSelectedItem();
	}

	/**
	 * All three text-change handlers recompute every check, so editing any field enables the
	 * submit button only when the mobile passes Validation.isPhoneNumber and the name and address
	 * are non-empty; whitespace such as " " counts as non-empty.
	 */
	@TextChange(resName = "address_modify_address")
	void validateAddress() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt.getText().toString());
		boolean validateUsername = "".equals(usernameModifyEdtTxt.getText().toString()) ? false : true;
		boolean validateAddress = "".equals(addressModifyEdtTxt.getText().toString()) ? false : true;
		if (validateMobile && validateUsername && validateAddress) {
			this.setBtnEnable(modifyGoBtn);
		} else {
			this.setBtnDisEnable(modifyGoBtn);
		}
	}

	@TextChange(resName = "address_modify_username")
	void validateUsername() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt.getText().toString());
		boolean validateUsername = "".equals(usernameModifyEdtTxt.getText().toString()) ? false : true;
		boolean validateAddress = "".equals(addressModifyEdtTxt.getText().toString()) ? false : true;
		if (validateMobile && validateUsername && validateAddress) {
			this.setBtnEnable(modifyGoBtn);
		} else {
			this.setBtnDisEnable(modifyGoBtn);
		}
	}

	@TextChange(resName = "address_modify_mobile")
	void validateMobile() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt.getText().toString());
		boolean validateUsername = "".equals(usernameModifyEdtTxt.getText().toString()) ? false : true;
		boolean validateAddress = "".equals(addressModifyEdtTxt.getText().toString()) ? false : true;
		if (validateMobile && validateUsername && validateAddress) {
			this.setBtnEnable(modifyGoBtn);
		} else {
			this.setBtnDisEnable(modifyGoBtn);
		}
	}

	/**
	 * Unlike the text-change handlers, this shows or hides each error label separately, so every
	 * failing field is flagged at once before the boolean is returned.
	 */
	boolean isValidate() {
		boolean validateMobile = Validation.isPhoneNumber(mobileModifyEdtTxt.getText().toString());
		boolean validateUsername = "".equals(usernameModifyEdtTxt.getText().toString()) ? false : true;
		boolean validateAddress = "".equals(addressModifyEdtTxt.getText().toString()) ? false : true;
		if (!validateUsername) {
			error1Txt.setText(error1Tip);
			error1Txt.setVisibility(View.VISIBLE);
		} else {
			error1Txt.setVisibility(View.GONE);
		}

		if(!validateAddress){
			error3Txt.setText(error3Tip);
			error3Txt.setVisibility(View.VISIBLE);
		}else{
			error3Txt.setVisibility(View.GONE);
		}

		if (validateMobile == false) {
			error2Txt.setVisibility(View.VISIBLE);
			error2Txt.setText(error2Tip);
		} else {
			error2Txt.setVisibility(View.GONE);
		}

		return validateMobile && validateUsername && validateAddress ? true : false;
	}

	@Override
	public void onEvent(BaseEvent event) {
		if (event.getType().equals("http_event")) {
			int cmdID = ((HttpEvent) event).cmdID;
			if (cmdID == HTTPConstant.CMD_ADDRESS_GET) {
				// The reply data is cast to GetAddressData, so it must be the object sent by
				// queryAddressInfo.
				this.showSuccess("查询信息完毕", false);
				GetAddressData addressData = (GetAddressData) ((HttpEvent) event).getData();
				usernameLookTxt.setText(addressData.getConsignee());
				mobileLookTxt.setText(addressData.getMobile());
				addressLookTxt.setText(addressData.getAddress());
			} else if (cmdID == HTTPConstant.CMD_ADDRESS_MODIFY) {
				// TASK_ADD_ADDRESS serves as both the result code and the TASK_TYPE extra, and the
				// address string is rebuilt from the current spinners and text rather than taken
				// from the reply.
				Intent intent = new Intent(this, PersonalCenterActivity_.class);
				intent.putExtra(TASK_PARAM, getAddressString());
				intent.putExtra(TASK_TYPE, TASK_ADD_ADDRESS);
				setResult(TASK_ADD_ADDRESS, intent);
				this.finish();
			}
			// 地区数据返回
			if (cmdID == HTTPConstant.CMD_DISTRICT) {
				data = (DistrictData) ((HttpEvent) event).getData();
				// The type set by requestDistrictData picks the target: a "city" reply fills the
				// city list under its pid and selects position 0 so the first city can drive the
				// area fetch.
				if (data.type.equals("province")) {
					setDistrictAdapter(provinceListAdapter, data.provinceList);
				} else if (data.type.equals("city")) {
					setDistrictAdapter(cityListAdapter, data.cityList.get(data.pid));
					citySpn.setSelection(0);
				} else if (data.type.equals("area")) {
					setDistrictAdapter(streetListAdapter, data.areaList.get(data.pid));
				}
				// District replies return here and never reach super.onEvent, while the other HTTP
				// commands and error events fall through to it.
				return;
			}
		} else if (event.getType().equals("error_event")) {
			this.showSuccess(((ErrorEvent) event).getErrMsg(), false);
		}
		super.onEvent(event);
	}

}
