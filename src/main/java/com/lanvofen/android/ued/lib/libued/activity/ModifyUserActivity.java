/*
 * Edits the user's real name, gender and birth date, then sends them to the server and returns
 * them to the caller. The birth date uses three cascading spinners. A real year enables the month
 * spinner, and a real month builds the day list from that month's length and the leap-year rule.
 * Each spinner's first entry is a placeholder character that validation rejects. On submit,
 * validateData must pass before a ModifyUserData request is sent. When the CMD_MODIFY_USERINFO
 * response arrives, the values are put into an Intent, taskType is used as the result code, and
 * the activity finishes.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.ModifyUserData;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 修改用户信息
 */
@EActivity(resName="activity_modify_user")
public class ModifyUserActivity extends BaseActivity {

	/**
	 * These are the placeholder first entries of the year, month and day lists; the validate
	 * methods treat a selection equal to one of them as "nothing chosen".
	 */
	String YEAR_CHAR = "年";
	String MONTH_CHAR = "月";
	String DAY_CHAR = "日";
	private ArrayAdapter yearArrayAdapter;
	private ArrayAdapter monthArrayAdapter;
	private ArrayAdapter dayArrayAdapter;
	/**
	 * Holds 81 slots: one placeholder plus 80 years.
	 */
	private Object[] years = new String[81];
	/**
	 * Holds 13 slots: one placeholder plus months 1 to 12.
	 */
	private Object[] months = new String[13];
	/**
	 * Rebuilt by initDayData each time a real month is chosen.
	 */
	private Object[] days = null;
	
	@ViewById(resName="modify_user_firstname")
    EditText firstNameEdtTxt;
	@ViewById(resName="modify_user_lastname")
    EditText lastNameEdtTxt;
	@ViewById(resName="modify_user_error_1")
    TextView error1;
	@ViewById(resName="modify_user_error_2")
    TextView error2;
	@ViewById(resName="modify_user_sex")
    RadioGroup sexGroup;
	@Extra("TASK_TYPE")
    int taskType;
	@Extra("realname")
	String realname;
	@Extra("birth")
	String birth;
	@Extra("sex")
	String sex;
	@ViewById(resName="modify_user_year")
	Spinner yearSpin;
	@ViewById(resName="modify_user_month")
	Spinner monthSpin;
	@ViewById(resName="modify_user_day")
	Spinner daySpin;
	
    private int[] radioIdArray = new int[]{R.id.modify_user_sex_1,R.id.modify_user_sex_1};
	@AfterViews
    void afterViews() {
		interestEventList = new int[] { HTTPConstant.CMD_MODIFY_USERINFO };
        setTitle(R.string.modify_userinfo_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        initSpinner();
    }
	
	void initSpinner(){
		initYearData();
		initMonthData();
		
		yearArrayAdapter = new ArrayAdapter(this, R.layout.no_pic_choose_item,R.id.choose_item);
		yearArrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		this.yearSpin.setAdapter(yearArrayAdapter);
		this.yearSpin.setOnItemSelectedListener(new YearSelectedListener());
		// Only the year list is filled and set to its placeholder at start. Month and day stay
		// disabled until the listeners enable them.
		yearArrayAdapter.addAll(Arrays.asList(years));
		this.yearSpin.setSelection(0);
		
		monthArrayAdapter = new ArrayAdapter(this, R.layout.no_pic_choose_item,R.id.choose_item);
		monthArrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		this.monthSpin.setAdapter(monthArrayAdapter);
		monthArrayAdapter.addAll(Arrays.asList(months));
		this.monthSpin.setOnItemSelectedListener(new MonthSelectedListener());
		this.monthSpin.setEnabled(false);
		
		dayArrayAdapter = new ArrayAdapter(this, R.layout.no_pic_choose_item,R.id.choose_item);
		dayArrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
		this.daySpin.setAdapter(dayArrayAdapter);
		this.daySpin.setEnabled(false);
		// The day list stays empty until MonthSelectedListener fills it.
		this.daySpin.setOnItemSelectedListener(new DaySelectedListener());
	}
	
	boolean validateUsername(){
		boolean lastnameFlag = true;
		boolean firstnameFlag = true;
		
		// Each name part must be 1 or 2 characters; an empty field or one of 3 or more characters
		// fails.
		lastnameFlag = (!"".equals(lastNameEdtTxt.getText().toString())) && lastNameEdtTxt.getText().toString().length()>0&&lastNameEdtTxt.getText().toString().length()<3;
		firstnameFlag = (!"".equals(firstNameEdtTxt.getText().toString())) && firstNameEdtTxt.getText().toString().length()>0&&firstNameEdtTxt.getText().toString().length()<3;
		return lastnameFlag&&firstnameFlag;
	}
	
	/**
	 * Both the name check and the date check always run, so both error areas are updated in one
	 * pass.
	 */
	boolean validateData(){
		boolean resultUser = false;
		boolean resultDate = false;
		if(!validateUsername()){
			error1.setText("请输入正确的姓名");
			int fontColor = this.getResources().getColor(R.color.error_tip);
			error1.setTextColor(fontColor);
		}else{
			// On a valid name, error1 is not hidden; it switches to the remark text and color.
			error1.setText("提款只能用真实姓名操作，绑定后无法修改");
			int fontColor = this.getResources().getColor(R.color.remark_tip);
			error1.setTextColor(fontColor);
			resultUser = true;
		}
		
		if(this.validateYear() && this.validateMonth() && this.validateDay()){
			error2.setVisibility(View.INVISIBLE);
			resultDate = true;
		}else{
			error2.setVisibility(View.VISIBLE);
		}
		return resultUser&&resultDate;
	}
	
	@Click(resName="modify_user_submit")
	void modifySubmit(){
		if(validateData()){
			ModifyUserData modifyUserData = new ModifyUserData();
			// The gender code is "1" when the checked button's text is "男" and "2" for any other
			// text.
			RadioButton rb = (RadioButton) findViewById(sexGroup.getCheckedRadioButtonId());
            String sex = "2";
            if("男".equals(rb.getText())){
                sex = "1";
            }
            modifyUserData.setFirstname(this.firstNameEdtTxt.getText().toString());
            modifyUserData.setLastname(this.lastNameEdtTxt.getText().toString());
			modifyUserData.setGender(sex);
			// Builds year-month-day from the spinner text with no zero padding, so month "3" and
			// day "7" give "<year>-3-7".
			StringBuilder date = new StringBuilder();
			date.append(this.yearSpin.getSelectedItem().toString()).append("-").append(this.monthSpin.getSelectedItem().toString()).append("-")
            .append(this.daySpin.getSelectedItem().toString());               
            modifyUserData.setBirthday(date.toString());
            HTTPClient.getClient().request(modifyUserData);
		}
	}
	
	@Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
		// The returned values are read again from the widgets at response time. Realname is the
		// last name followed by the first name. The sex extra is the button label, not the numeric
		// code that was sent.
		if(cmdID == HTTPConstant.CMD_MODIFY_USERINFO){
			Intent intent = new Intent(this, PersonalCenterActivity_.class);
			StringBuilder date = new StringBuilder();
			date.append(this.yearSpin.getSelectedItem().toString()).append("-").append(this.monthSpin.getSelectedItem().toString()).append("-")
            .append(this.daySpin.getSelectedItem().toString());               
			RadioButton rb = (RadioButton) findViewById(sexGroup.getCheckedRadioButtonId());
            intent.putExtra("sex", rb.getText());
            intent.putExtra("birth", date.toString());
            intent.putExtra("realname", lastNameEdtTxt.getText().toString() + firstNameEdtTxt.getText().toString());
            intent.putExtra(BaseModifyActivity.TASK_TYPE, taskType);
            
            setResult(taskType, intent);  
            finish();
		}
	}
	
	@Override
    public void errorEventHandler(ErrorEvent event){
		// Only errors for the submit command (CMD_MODIFY_USERINFO) are shown here.
		if(event.cmdID == HTTPConstant.CMD_MODIFY_USERINFO){
			showError(event.getErrMsg(), true);
		}
	}
	
	/**
	 * Returns false for a missing spinner, no selection, an empty string or the placeholder;
	 * validateMonth and validateDay follow the same rule.
	 */
	boolean validateYear() {
		String selYearName = null;
		if (this.yearSpin != null) {
			if (this.yearSpin.getSelectedItem() != null) {
				selYearName = this.yearSpin.getSelectedItem().toString();
			}
		}
		if (selYearName == null || "".equals(selYearName) || YEAR_CHAR.equals(selYearName)) {
			return false;
		}
		return true;
	}

	boolean validateMonth() {
		String selMonthName = null;
		if (this.monthSpin != null) {
			if (this.monthSpin.getSelectedItem() != null) {
				selMonthName = this.monthSpin.getSelectedItem().toString();
			}
		}
		if (selMonthName == null || "".equals(selMonthName) || MONTH_CHAR.equals(selMonthName)) {
			return false;
		}
		return true;
	}	
	
	boolean validateDay() {
		String selDayName = null;
		if (this.daySpin != null) {
			if (this.daySpin.getSelectedItem() != null) {
				selDayName =  this.daySpin.getSelectedItem().toString();
			}
		}
		if (selDayName == null || "".equals(selDayName) || DAY_CHAR.equals(selDayName) ) {
			return false;
		}
		return true;
	}	

	void initYearData() {
		// years[i] is currentYear - i, so the list runs downward from currentYear - 1 to
		// currentYear - 80.
		int currentYear = 2001;
		years[0] = YEAR_CHAR;
		for (int i = 1; i < years.length; i++) {
			years[i] = "" + (currentYear - i);
		}
	}

	void initMonthData() {
		months[0] = MONTH_CHAR;
		for (int i = 1; i < months.length; i++) {
			months[i] = "" + i;
		}
	}

	/**
	 * Each array is one longer than the month's day count because index 0 holds the placeholder. A
	 * size of 32 gives days 1-31 and 31 gives 1-30. February gets 30 (days 1-29) in a leap year
	 * and 29 (days 1-28) otherwise. Nothing is rebuilt unless both spinners have a selection.
	 */
	void initDayData() {
		if(this.yearSpin.getSelectedItem() != null && this.monthSpin.getSelectedItem() != null){
			String yearName = this.yearSpin.getSelectedItem().toString();
			String monthName = this.monthSpin.getSelectedItem().toString();
			int selYear = Integer.parseInt(yearName);
			int selMonth = Integer.parseInt(monthName);
			if (selMonth == 2) {// 二月区分闰年
				if (selYear % 4 == 0) {
					// 能被4整除并且不能被100整除的为闰年，或能被400整除的是闰年
					if (selYear % 100 != 0 || selYear % 400 == 0) {
						// For example, a year divisible by 4 but not by 100 lands here, and so
						// does a year divisible by 400.
						days = new String[30];
					} else {
						// A year divisible by 100 but not by 400 is not a leap year, even though
						// it passes the %4 test.
						days = new String[29];
					}
				} else {// 非闰年
					days = new String[29];
				}
			} else if (selMonth == 1 || selMonth == 3 || selMonth == 5
					|| selMonth == 7 || selMonth == 8 || selMonth == 10
					|| selMonth == 12) {// 大月算法
				days = new String[32];
			} else {// 小月算法
				days = new String[31];
			}
			// Entries 1..n are filled first, and the placeholder goes into index 0 afterwards.
			for (int i = 1; i < days.length; i++) {
				days[i] = "" + i;
			}
			days[0] = DAY_CHAR;
		}
	}
	
	class YearSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Any year change puts the month back to its placeholder, so a month chosen for the
			// old year never carries over. Only a real year enables the month spinner.
			if(position>0){
				monthSpin.setSelection(0);
				monthSpin.setEnabled(true);
			}else{
				monthSpin.setSelection(0);
				monthSpin.setEnabled(false);
			}
			closeInputKeyboard();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}
	
	class MonthSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// A real month clears and refills the day list, then selects the day placeholder.
			// Choosing the month placeholder empties the day list and disables it.
			if(position>0){
				dayArrayAdapter.clear();
				initDayData();
				dayArrayAdapter.addAll(Arrays.asList(days));
				daySpin.setSelection(0);
				daySpin.setEnabled(true);
			}else{
				daySpin.setSelection(0);
				dayArrayAdapter.clear();
				daySpin.setEnabled(false);
			}
			closeInputKeyboard();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}
	
	class DaySelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// A day pick only hides the keyboard, and the chosen value is read later at submit.
			closeInputKeyboard();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}
	
	/**
	 * Uses the decor view's window token, so the soft keyboard closes whichever field had focus.
	 */
	public void closeInputKeyboard(){
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
