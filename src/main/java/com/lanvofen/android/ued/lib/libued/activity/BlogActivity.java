/*
 * Shows blog categories as a horizontally scrollable row of seven radio buttons above a ViewPager
 * holding one InfoItemFragment per button. The two stay in sync both ways: checking a button pages
 * the pager, and paging checks the matching button. nowIndex records the current index, so a
 * change that starts on one side does not set the other side again. A touch listener on the scroll
 * bar shows or hides the left and right arrow hints according to the scroll position.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.fragment.InfoItemFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_blog")
public class BlogActivity extends BaseFragmentActivity
		implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private final static String TAG = BlogActivity.class.getName();

	@ViewById(resName = "blog_arrow_left")
	ImageView blogArrowLeft;

	@ViewById(resName = "blog_arrow_right")
	ImageView blogArrowRight;

	@ViewById(resName = "blog_menu_type")
	RadioGroup radioGroup;

	@ViewById(resName = "scroll_bar")
	HorizontalScrollView scrollBar;

	@ViewById(resName = "blog_content")
	ViewPager viewPager;

	private int[] radioBtnIdsArr;

	private List<InfoItemFragment> fragmentList = null;
	
	@AfterViews
	void afterViews() {
		setTitle(R.string.blog_title);
        useBackButtonAsLeftView();
		useHomeButtonAsRightView();
        initTitle();
        // Must run before initFragmentList, which creates one fragment per radio id.
        initTitleRadioGroup();
        initFragmentList();

		MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(
				getSupportFragmentManager(), fragmentList);
		
		viewPager.setAdapter(adapter);
		
		radioGroup.setOnCheckedChangeListener(this);
		// Since nowIndex starts at -1, checking the first button triggers onCheckedChanged and
		// moves the pager to page 0.
		radioGroup.check(radioBtnIdsArr[0]);

		viewPager.setOnPageChangeListener(this);
	}

	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		List<InfoItemFragment> fragmentList = null;
		
		public MyFragmentPageAdapter(FragmentManager fm, List<InfoItemFragment> fragmentList) {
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

	private void initFragmentList() {
		fragmentList = new ArrayList<>();
		// One fragment per radio button id, so seven pages.
		for(int i = 0;i<radioBtnIdsArr.length;i++){
			InfoItemFragment fragment = new InfoItemFragment();
			fragmentList.add(fragment);
		}
	}
	
	
	/**
	 * Builds the list on first use; radioBtnIdsArr must already be set.
	 */
	private InfoItemFragment getInfoItemFragment(int index){
		if(fragmentList == null){
			initFragmentList();
		}
		
		return fragmentList.get(index);
	}
	
	private void initTitleRadioGroup() {
		// onCheckedChanged looks ids up with Arrays.binarySearch, which returns the right index
		// only if these ids are in ascending order.
		radioBtnIdsArr = new int[] { R.id.blog_type_1, R.id.blog_type_2,
				R.id.blog_type_3, R.id.blog_type_4, R.id.blog_type_5,
				R.id.blog_type_6, R.id.blog_type_7 };
		
		radioGroup.setOnCheckedChangeListener(this);
	}

	private void initTitle() {
		scrollBar.fling(1000);
		scrollBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 刷新界面
				int radioWidth = scrollBar.getChildAt(0).getWidth();
				// The 6-pixel margin treats near-edge positions as edges: with 1200 px of content,
				// a 400 px bar and scrollX 797, 797 + 400 = 1197 > 1194, so the right arrow is
				// hidden.
				if (scrollBar.getScrollX() < 6) {
					blogArrowLeft.setVisibility(View.GONE);
					blogArrowRight.setVisibility(View.VISIBLE);
				} else if (scrollBar.getScrollX() + scrollBar.getWidth() > radioWidth - 6) {
					blogArrowRight.setVisibility(View.GONE);
					blogArrowLeft.setVisibility(View.VISIBLE);
				} else{
					blogArrowRight.setVisibility(View.VISIBLE);
					blogArrowLeft.setVisibility(View.VISIBLE);
				}
				// Returning false lets the scroll view still handle the touch and scroll.
				return false;
			}
		});
	}

	int nowIndex = -1;// 现在是第几个，额应为不刷新多次。

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioSeleted = Arrays.binarySearch(radioBtnIdsArr, checkedId);
		if (radioSeleted != nowIndex) {
			viewPager.setCurrentItem(radioSeleted);

			nowIndex = radioSeleted;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 这里需要双向绑定光标位置，tab栏与scroll
	@Override
	public void onPageSelected(int position) {
		// nowIndex is updated before setChecked, so the onCheckedChanged call that follows finds
		// the same index and does not set the page again.
		nowIndex = position;
		RadioButton rb = (RadioButton) findViewById(radioBtnIdsArr[position]);
		rb.setChecked(true);
	}

}
