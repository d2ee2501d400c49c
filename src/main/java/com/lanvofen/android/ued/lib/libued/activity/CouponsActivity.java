/*
 * Shows three coupon pages in a ViewPager, with a radio group acting as tabs. The radio group and
 * the pager keep each other in sync through nowIndex. The "TASK_TYPE" extra chooses the first
 * page, and a confirmed dialog with the GOTO_TRANS tag opens the transfer tab of ContentActivity.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.fragment.CouponsAboutFragment;
import com.lanvofen.android.ued.lib.libued.fragment.CouponsOfMineFragment;
import com.lanvofen.android.ued.lib.libued.fragment.CouponsRobFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * @Description: 我的优惠券
 */
@EActivity(resName="activity_coupons")
public class CouponsActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener , ViewPager.OnPageChangeListener {

	@Extra("TASK_TYPE")
	int taskType;
	
	@ViewById(resName="coupons_menu_type")
	RadioGroup radioGroup;
	
	@ViewById(resName="coupons_content")
	ViewPager viewPager;
	
	private List<BaseFragmenet> fragmentList = null ;
	
	@AfterViews
	void afterViews(){
		
		setTitle(R.string.coupons_title);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		
		initTitleRadioGroup();
		initFragmentList();
		CouponsFragmentPageAdapter pageAdapter = new CouponsFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pageAdapter);
		
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		
		// TASK_LOOK_COUPONS opens the second page, the user's own coupons; any other value opens
		// the first page.
		if(taskType == BaseModifyActivity.TASK_LOOK_COUPONS){
			radioGroup.check(radioBtnIdsArr[1]);
		}else{
			radioGroup.check(radioBtnIdsArr[0]);
		}
		
	}

	
	/**
	 * 转账  返回之后转到转账窗口
	 */
	void gotoTrans(){
		// Opens ContentActivity on tab 1, the transfer page, which still requires login there.
		Intent intent = new Intent(this, ContentActivity_.class);
		intent.putExtra("type_choose", 1);
		// ContentActivity passes this value to the tab's fragment as its argument instead of
		// reading it from a scheme path.
		intent.putExtra("type_choose_param", 2);
		startActivity(intent);
	
	}
	
	/**
	 * The base handling runs first; the transfer screen opens only when the user confirmed a
	 * dialog tagged GOTO_TRANS.
	 */
	public void confirm(boolean isConfirm, int tagNum, String[] data) {
		super.confirm(isConfirm, tagNum, data);
		
		if(isConfirm){
			if(tagNum == CouponsOfMineFragment.GOTO_TRANS){

				gotoTrans();
				
			}
		}
		
	}
	
	
	
	/**
	 * List order sets the page order, and it must match the order of radioBtnIdsArr.
	 */
	private void initFragmentList() {
		CouponsRobFragment robCouponsFragment = new CouponsRobFragment();
		CouponsOfMineFragment ofMineFragment = new CouponsOfMineFragment();
		CouponsAboutFragment aboutFragment = new CouponsAboutFragment();
		
		fragmentList = new ArrayList<BaseFragmenet>();
		fragmentList.add(robCouponsFragment);
		fragmentList.add(ofMineFragment);
		fragmentList.add(aboutFragment);
	}

	
	private int radioBtnIdsArr[];

	/**
	 * 将三个分类分别对应的RadioButton id 储存到radioBtnIdsArr数组中 
	 */
	private void initTitleRadioGroup() {
		radioBtnIdsArr = new int[3];
		radioBtnIdsArr[0] = R.id.coupons_type_1;
		radioBtnIdsArr[1] = R.id.coupons_type_2;
		radioBtnIdsArr[2] = R.id.coupons_type_3;
		
		radioGroup.setOnCheckedChangeListener(this);
	}

	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// binarySearch returns the right position only if the three button ids are in ascending
		// order.
		int radioSelected = Arrays.binarySearch(radioBtnIdsArr, checkedId);
		if(radioSelected != nowIndex){
			viewPager.setCurrentItem(radioSelected);
			nowIndex = radioSelected;
		}
		
	}
	
	/**
	 * Starts at -1, so the first radio check always moves the pager.
	 */
	int nowIndex = -1;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// nowIndex is set before the button is checked, so the onCheckedChanged call this triggers
		// sees no change and does not move the pager again.
		nowIndex = position;
		((RadioButton)findViewById(radioBtnIdsArr[position])).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	
	
	/**
	 * Returns the prebuilt fragment instances by position, so the count is the list size, which is
	 * three.
	 */
	public class CouponsFragmentPageAdapter extends FragmentPagerAdapter{

		List<BaseFragmenet>fragmentList = null ;
		
		public CouponsFragmentPageAdapter(FragmentManager fm, List<BaseFragmenet> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}
		
		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
		
		
	}
	
	
}
