/*
 * Hosts two bank-card pages, an add-card form and a card list, in a ViewPager, with a two-button
 * radio group above it acting as tabs. Tapping a tab moves the pager, and swiping a page checks
 * the matching tab. The two indices radioSelected and pageSelected stop these two paths from
 * re-triggering each other. Child views can switch pages through gotoView, and the bus handlers
 * are left empty here.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.appinterface.GotoOtherView;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.view.bankCardMgr.AddBankCardView_;
import com.lanvofen.android.ued.lib.libued.view.bankCardMgr.BankCardMgrView_;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_add_mgr_bank_card")
public class AddMgrBankCardActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, GotoOtherView {
	
	@ViewById(resName = "radio_group")
	RadioGroup radioGroup;
	
	/**
	 * Tab ids in page order. Arrays.binarySearch maps a checked id back to its page, which gives
	 * the right index only if these ids are in ascending order.
	 */
	private int radioBtnIdsArr[] = { R.id.radio_btn_1, R.id.radio_btn_2 };
	@ViewById(resName = "viewpager")
	ViewPager viewPager;
	private int radioSelected, pageSelected;
	
	BaseFragmenet[] views;

	@AfterViews
	void afterViews() {
		setTitle("银行卡管理");
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		
		// The fragments are built once and kept, and the adapter hands out these same instances,
		// so index 0 is the add form and 1 is the list.
		views = new BaseFragmenet[] {
				new AddBankCardView_(),
				new BankCardMgrView_()
		};
		
		radioGroup.setOnCheckedChangeListener(this);
		radioSelected = 0;
		pageSelected = 0;
		((RadioButton) findViewById(radioBtnIdsArr[0])).setChecked(true);
		viewPager.setAdapter(new CFragmentAdpater(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(this);
	}
	
	public BaseFragmenet getFragment(int i){
		return views[i];
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		views = null;
	}
	
	public class CFragmentAdpater extends FragmentPagerAdapter{
		public CFragmentAdpater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public Fragment getItem(int position) {
			return views[position];
		}
		
	}
	
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {}
	@Override
	public void errorEventHandler(ErrorEvent event) {}
	@Override
	public void appExceptionHandler(AppExceptionEvent event) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		radioSelected = Arrays.binarySearch(radioBtnIdsArr, checkedId);
		// Guards against feedback. A swipe to page 1 sets pageSelected to 1 and checks tab 2,
		// whose callback gives radioSelected 1, so the pager is not moved again.
		if (radioSelected != pageSelected) {
			viewPager.setCurrentItem(radioSelected);
		}
	}

	@Override
	public void onPageSelected(int position) {
		pageSelected = position;
		((RadioButton) findViewById(radioBtnIdsArr[pageSelected]))
				.setChecked(true);
	}

	@Override
	public void gotoView(int position) {
		viewPager.setCurrentItem(position);
	}
	
}
