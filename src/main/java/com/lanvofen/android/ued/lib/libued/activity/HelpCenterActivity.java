/*
 * Shows four help pages in a ViewPager, with a row of four radio buttons acting as tabs, and keeps
 * the two in step in both directions. afterViews builds the fragment array, fills radioBtnIdsArr
 * with the tab ids, then attaches the adapter and the listeners. The two arrays share one index
 * order, so tab i shows fragment i. currentIndex holds the page on screen, so a tab change moves
 * the pager only when it names a different page.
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
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.fragment.HelpCenterFragment;
import com.lanvofen.android.ued.lib.libued.fragment.HelpDepositWithDrawalFragment;
import com.lanvofen.android.ued.lib.libued.fragment.HelpDownCenterFragment;
import com.lanvofen.android.ued.lib.libued.fragment.HelpOpenMobileBankFragment;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_help_center")
public class HelpCenterActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * -1 means no page has been chosen yet, so the first tab that is checked always moves the
     * pager.
     */
    int currentIndex = -1;
    private int[] radioBtnIdsArr = null;
    private BaseFragmenet[] fragmentArray = null;

    @ViewById(resName = "help_menu")
    RadioGroup radioGroup;

    @ViewById(resName = "help_content")
    ViewPager viewPager;

    @ViewById(resName = "scroll_bar")
    HorizontalScrollView scrollBar;

    @ViewById(resName = "blog_arrow_left")
    ImageView blogArrowLeft;

    @ViewById(resName = "blog_arrow_right")
    ImageView blogArrowRight;

    @AfterViews
    void afterViews() {
        setTitle(R.string.help_title);

        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        // Order matters here: the fragments must exist before initViewPage builds the adapter, and
        // the ids must be filled in before any listener maps a checked id to an index.
        initFragmentArray();
        initRadioGroup();
        initViewPage();
    }

    private void initViewPage() {
        MyFragmentPageAdapter adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentArray);
        viewPager.setAdapter(adapter);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        radioGroup.check(radioBtnIdsArr[0]);
    }

    private void initRadioGroup() {
        radioBtnIdsArr = new int[4];
        radioBtnIdsArr[0] = R.id.help_menu_1;
        radioBtnIdsArr[1] = R.id.help_menu_2;
        radioBtnIdsArr[2] = R.id.help_menu_3;
        radioBtnIdsArr[3] = R.id.help_menu_4;
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.help_menu_1);
    }

    private void initTitle() {
        // Flings the tab strip. On each touch it hides the left arrow within 6 px of the start, or
        // the right arrow within 6 px of the end, and shows both arrows otherwise. Returning false
        // lets the scroll view still handle the touch.
        scrollBar.fling(1000);
        scrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int radioWidth = scrollBar.getChildAt(0).getWidth();
                if (scrollBar.getScrollX() < 6) {
                    blogArrowLeft.setVisibility(View.GONE);
                } else if ((scrollBar.getScrollX() + scrollBar.getWidth()) > (radioWidth - 6)) {
                    blogArrowRight.setVisibility(View.GONE);
                } else {
                    blogArrowRight.setVisibility(View.VISIBLE);
                    blogArrowLeft.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    void initFragmentArray() {
        fragmentArray = new BaseFragmenet[4];
        fragmentArray[0] = new HelpDepositWithDrawalFragment();
        fragmentArray[1] = new HelpOpenMobileBankFragment();
        fragmentArray[2] = new HelpDownCenterFragment();
        fragmentArray[3] = new HelpCenterFragment();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // binarySearch maps a checked id to its tab index. It gives the right index only when the
        // ids in radioBtnIdsArr are in ascending order.
        int radioSelected = Arrays.binarySearch(radioBtnIdsArr, checkedId);
        // This check stops a loop with onPageSelected. Selecting a page checks its tab, which
        // calls back here with the same index, and nothing more happens.
        if (radioSelected != currentIndex) {
            viewPager.setCurrentItem(radioSelected);
            currentIndex = radioSelected;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is updated before the tab is checked, so the onCheckedChanged call that
        // follows sees an equal index and does not move the pager again.
        currentIndex = position;
        ((RadioButton) findViewById(radioBtnIdsArr[position])).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the fixed fragment array by index. FragmentPagerAdapter calls getItem only when the
     * fragment manager holds no fragment for that position yet.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        BaseFragmenet[] fragmentArray = null;

        public MyFragmentPageAdapter(FragmentManager fm, BaseFragmenet[] fragmentArray) {
            super(fm);
            this.fragmentArray = fragmentArray;
        }

        @Override
        public int getCount() {
            return fragmentArray.length;
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentArray[index];
        }
    }
}
