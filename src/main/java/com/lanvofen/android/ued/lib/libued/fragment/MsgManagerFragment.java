/*
 * Hosts three message pages in a pager and keeps them in step with a row of three radio buttons.
 * After the views are injected, setView builds the pages, reuses any pages the child fragment
 * manager restored, and wires up the adapter and both listeners. Swiping checks the matching
 * button and calls the page's afterChangeView. Checking a button moves the pager only when it is
 * not already on that page, which stops the two listeners from triggering each other back and
 * forth.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 消息管理
 */
@EFragment(resName="activity_msg_manage")
public class MsgManagerFragment extends BaseFragmenet implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	@ViewById(resName="msg_type")
	RadioGroup radioGroup;
	
	@ViewById(resName="msg_pager")
	ViewPager viewPager;
	
	private int pageSelected;
	private int radioSelected;
	private BaseFragmenet[] views = new BaseFragmenet[3];
	/**
	 * Button ids in page order; onCheckedChanged binary-searches this array, so its ids must be in
	 * ascending order for the found index to match the page.
	 */
	private int[] radioBtnIdsArr = new int[]{R.id.msg_type_1,R.id.msg_type_2,R.id.msg_type_3};
	
	@AfterViews
	void afterViews() {
		setView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	public MsgManagerFragment(){
		interestEventList = new int[0];
	}
	
	private void setView(){
		views[0] = new ReceiveMsgListFragment();
		views[1] = new SendMsgListFragment();
		views[2] = new SendMsgFragment_();
		// After a restore the pager reuses the pages it saved (named as FragmentPagerAdapter names
		// them), so those are the ones kept here.
		for (int i = 0; i < views.length; i++) {
			Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.msg_pager + ":" + i);
			if (restored != null) {
				views[i] = (BaseFragmenet) restored;
			}
		}
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return views[position];
			}
			@Override
			public int getCount() {
				return 3;
			}
		};
		
		radioGroup.setOnCheckedChangeListener(this);
		pageSelected = 0;
		radioSelected = 0;
		((RadioButton)getView().findViewById(radioBtnIdsArr[0])).setChecked(true);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pageSelected = position;
		((RadioButton)getView().findViewById(radioBtnIdsArr[pageSelected])).setChecked(true);
		// Tells the newly shown page that it has become visible.
		views[pageSelected].afterChangeView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id to its page index; an id that is not in the array gives a negative
		// value.
		radioSelected = Arrays.binarySearch(radioBtnIdsArr, checkedId);
		if(radioSelected != pageSelected){
			viewPager.setCurrentItem(radioSelected);
		}
	}

	@Override
	public String getTitle() {
		return ResourcesUtils.getString(R.string.fragment_name_3);
	}
}
