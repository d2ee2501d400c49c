/*
 * Hosts five InfoItemFragment pages in a ViewPager and drives them from a radio-group tab strip,
 * one page for each radio button id. Checking a radio button moves the pager, and swiping to a
 * page checks the matching button. pageSelected holds the current index so these two listeners
 * don't keep re-triggering each other.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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

@EActivity(resName = "activity_preferential")
public class PreferentialActivity extends BaseFragmentActivity implements
        RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    @ViewById(resName = "preferential_menu_type")
    RadioGroup radioGroup;
    /**
     * Index i maps to page i. onCheckedChanged looks ids up with binarySearch, so this array must
     * stay in ascending order or the lookup can return a wrong or negative index.
     */
    private int[] radioBtnIdsArr = new int[]{
            R.id.preferential_type_1,
            R.id.preferential_type_2,
            R.id.preferential_type_3,
            R.id.preferential_type_4,
            R.id.preferential_type_5
    };

    /**
     * 视图页面
     */
    @ViewById(resName = "preferential_pager")
    ViewPager viewPager;

    // 活动列表
    List<InfoItemFragment> fragmentList;
    // 当前选中的Page
    private int pageSelected = -1;

    @AfterViews
    void afterViews() {
        setTitle(R.string.preferential_title);
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        initFragmentList();
        MyFragmentPageAdapter fragmentPagerAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentPagerAdapter);
        // 默认选中第一个
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(radioBtnIdsArr[0]);
        viewPager.setOnPageChangeListener(this);
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        // Builds one fragment per radio button, so the page count matches the tab count.
        for (int i = 0; i < radioBtnIdsArr.length; i++) {
            InfoItemFragment fragment = InfoItemFragment.newInstance();
            fragmentList.add(fragment);
        }
    }

    private InfoItemFragment getInfoItemFragment(int position) {
        if (fragmentList == null) {
            initFragmentList();
        }
        return fragmentList.get(position);
    }

    /**
     * RadioButton
     *
     * @param group     要触发操作的radioGroup
     * @param checkedId 点击的id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int i = Arrays.binarySearch(radioBtnIdsArr, checkedId);
        // When onPageSelected has already set pageSelected and then checks the button, this sees
        // the same index and skips a second setCurrentItem.
        if (i != pageSelected) {
            viewPager.setCurrentItem(i);
            pageSelected = i;
        }
    }

    /**
     * Viewpager
     *
     * @param position             Current page index
     * @param positionOffset       Percent of page offset
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * @param state The new scroll state.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 页面切换时
     *
     * @param position 当前索引
     */
    @Override
    public void onPageSelected(int position) {
        // Set before setChecked so that onCheckedChanged finds no change and doesn't move the
        // pager again.
        pageSelected = position;
        RadioButton radioButton = (RadioButton) findViewById(radioBtnIdsArr[position]);
        radioButton.setChecked(true);
    }

    /**
     * 子页面适配
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        /**
         * Shares the activity's list, so getCount equals its size, five.
         */
        List<InfoItemFragment> fragmentList = null;

        public MyFragmentPageAdapter(FragmentManager fm, List<InfoItemFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }
    }
}
