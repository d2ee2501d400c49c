/*
 * Controls the three-item money-manager menu, where each item's button, cursor point, sub-fragment
 * class and panel height are matched by index. Selecting an item, without animation at init and
 * animated on later touches, hides the current fragment and moves the cursor. It then resizes the
 * shared panel through MoneyMgrBgAnimateManger, and when that resize reports its end, it shows the
 * item's fragment. nextIdx holds the pending choice between these steps, and touches are dropped
 * until both animations finish.
 */
package com.lanvofen.android.ued.lib.libued.viewManager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.BaseMoneyManagerFragment;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyMgrSubFragment_2_;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyMgrSubFragment_4_;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1.MoneyMgrSubFragment_1_;
import com.lanvofen.android.ued.lib.libued.widget.VerticalScrollview;

import java.util.ArrayList;
import java.util.Arrays;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class MoneyManageViewManager extends BaseMoneyManageViewManager implements View.OnTouchListener, Animator.AnimatorListener,  MoneyMgrBgAnimateManger.AnimationEndListener {

    Button submitBtn;
    public static final int SCROLL_Y = 395;
    protected int keyboardHeight = 0;
    protected BaseMoneyManagerFragment mainFragment;
    protected View rootView;
    protected ImageView cursor;
    protected FragmentManager fragmentManager;
    protected FragmentTransaction fragmentTransaction;
    protected ObjectAnimator cursorAnimator;
    protected int[] btnIdArr;
    protected ArrayList<Class<? extends BaseMoneyMgrFragment>> classList;
    protected BaseMoneyMgrFragment curFragment;
    protected VerticalScrollview scrollview;
    protected int containerID;
    protected ViewGroup subPan;
    protected View lastClickBtn;
    /**
     * Needs the activity's root view and this fragment's view to be inflated already, since all
     * views are looked up here.
     */
    public MoneyManageViewManager(BaseMoneyManagerFragment fragment) {
        super(fragment);
        this.mainFragment = fragment;
        this.containerID = R.id.money_menu_subContent;
        this.rootView = ((ContentActivity) fragment.getActivity()).rootView;
        this.cursor = (ImageView) rootView.findViewById(R.id.cussor_img);
        subPan = (ViewGroup) rootView.findViewById(R.id.money_menu_subContent_bg);
        fragmentManager = fragment.getChildFragmentManager();
        this.scrollview = (VerticalScrollview) fragment.getView().findViewById(R.id.vertical_scroll_view);
        MoneyMgrBgAnimateManger.getInstance().setViewWrapper(subPan);
        // Heights for items 0, 1 and 2 in that order; showHeightAnimator reads the entry at
        // nextIdx.
        this.orgTargetHeight = new int[3];
        orgTargetHeight[0] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_1);
        orgTargetHeight[1] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_2);
        orgTargetHeight[2] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_4);
    }

    /**
     * Cursor target per item, built in setCursorMovePoints and read by afterItemClick.
     */
    protected ArrayList<CustomPoint> pointList;

    /**
     * BaseMoneyManageViewManager的init方法
     */
    public void init(int[] btnIdArr, int[] footBtnParentIdArr, int idx) {
        this.btnIdArr = btnIdArr;
        setFragmentClass();
        setCursorMovePoints(footBtnParentIdArr);
        setMenuItem();
        // idx picks both the disabled button and the first selection, so it must be a valid item
        // index (0 to 2 here, matching the three classes and heights).
        lastClickBtn = rootView.findViewById(btnIdArr[idx]);
        lastClickBtn.setEnabled(false);
        afterItemClick(idx, false);
    }


    /**
     * Indexes 0, 1 and 2 map to MoneyMgrSubFragment_1_, _2_ and _4_; showFragment looks them up by
     * the same index.
     */
    protected void setFragmentClass() {
        classList = new ArrayList<>(btnIdArr.length);
        classList.add(MoneyMgrSubFragment_1_.class);
        classList.add(MoneyMgrSubFragment_2_.class);
        classList.add(MoneyMgrSubFragment_4_.class);

    }

    /**
     * Uses positions and measured sizes, so it needs a finished layout; every point gets the same
     * y, the menu's bottom edge.
     */
    protected void setCursorMovePoints(int[] footBtnParentIdArr) {
        View money_menu = rootView.findViewById(R.id.money_menu);
        pointList = new ArrayList<>(footBtnParentIdArr.length);
        int leftMargin = ((ViewGroup.MarginLayoutParams) money_menu.getLayoutParams()).leftMargin;
        int halfCursorWidth = cursor.getMeasuredWidth() / 2;
        float cursorY = money_menu.getY() + money_menu.getMeasuredHeight();
        // Places the content container under the cursor, raised by the divider's height so they
        // overlap.
        rootView.findViewById(R.id.content_container).setY(cursorY + cursor.getMeasuredHeight() - rootView.findViewById(R.id.divier_1).getMeasuredHeight());


        for (int i = 0; i < footBtnParentIdArr.length; i++) {
            View btn = rootView.findViewById(footBtnParentIdArr[i]);
            CustomPoint point = new CustomPoint();
            // Example: a button at x 40, width 120, leftMargin 16 and a 24 px cursor give 40 + 60
            // + 16 - 12 = 104, centring the cursor on the button.
            point.x = btn.getX() + (btn.getMeasuredWidth() / 2) + leftMargin - halfCursorWidth;
            point.y = cursorY;
            pointList.add(point);
        }
    }

    protected void setMenuItem() {
        for (int btnId : btnIdArr) {
            rootView.findViewById(btnId).setOnTouchListener(this);
        }
    }


    /**
     * Pending item index, kept across the cursor slide and the panel resize.
     */
    protected int nextIdx;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Nothing happens while either animation runs, so a pick cannot interrupt one already in
        // progress.
        if ((cursorAnimator == null || !cursorAnimator.isRunning()) && !MoneyMgrBgAnimateManger.getInstance().isRunning()) {
            if (lastClickBtn != null) {
                // Re-enabling the previous button and disabling the touched one keeps exactly one
                // item unclickable.
                lastClickBtn.setEnabled(true);
            }
            // binarySearch gives a correct index only if btnIdArr is sorted ascending.
            int idx = Arrays.binarySearch(btnIdArr, v.getId());
            v.setEnabled(false);
            lastClickBtn = v;
            afterItemClick(idx, true);
        }
        // The event is not consumed, so the button still handles it too.
        return false;
    }


    /**
     * hide curFragment & init cursor img & show cursor img & after item click animation start
     *
     * @param idx
     * @param isShowCursorAni
     */
    protected void afterItemClick(int idx, boolean isShowCursorAni) {
        // Stored before anything else because both end callbacks rely on it.
        nextIdx = idx;
        // Hiding first means the panel resizes with no fragment visible.
        hideFragment();
        setCursorImgLevel(1);
        mainFragment.setSubmitBtn(false, "");
        showCursorAnimator(pointList.get(idx), isShowCursorAni, idx);
    }

    /**
     * Moves the cursor to the target point, at once or animated; the panel height animation follows.
     *
     * @param targetPoint
     * @param isShowCursorAni
     */
    protected void showCursorAnimator(CustomPoint targetPoint, Boolean isShowCursorAni, int nextIdx) {

        // The immediate path sets both coordinates and starts the resize; the animated path slides
        // only x, because all points share one y.
        if (!isShowCursorAni) {
            cursor.setX(targetPoint.x);
            cursor.setY(targetPoint.y);
            showHeightAnimator();
        } else {
            cursorAnimator = ObjectAnimator.ofFloat(cursor, "x", cursor.getX(), targetPoint.x);
            cursorAnimator.setDuration(250);
            cursorAnimator.setInterpolator(new DecelerateInterpolator());
            // This manager hears the slide's end and then starts the height animation.
            cursorAnimator.addListener(this);
            cursorAnimator.start();
        }


    }


    /**
     * set orgTargetHeight cons
     */
    protected int[] orgTargetHeight;

    protected void showHeightAnimator() {
        // For example, idx 1 resizes the panel to sub_pan_height_2; the shared animator then calls
        // onAnimationEnd() below.
        int toHeight = orgTargetHeight[nextIdx];
        MoneyMgrBgAnimateManger.getInstance().showAnimation(toHeight, this);

    }

    /**
     * A hide transaction commits asynchronously, so the view is also made invisible right away;
     * curFragment becomes null until the next showFragment.
     */
    protected void hideFragment() {
        if (curFragment != null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(curFragment).addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
            if (curFragment.getView() != null) {
                curFragment.getView().setVisibility(View.INVISIBLE);
            }
            curFragment.changedView();
            curFragment = null;
        }
    }

    @Override
    protected void showFragment(int idx) {
        scrollview.showTowListView = false;
        // The flag is cleared first, then set only for the third item (MoneyMgrSubFragment_4_).
        if (idx == 2) {
            scrollview.showTowListView = true;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // An item's fragment is found by its tag, so it is built once and afterwards just shown.
        curFragment = (BaseMoneyMgrFragment) fragmentManager.findFragmentByTag("MoneyMgrSubFragment_" + idx);
        if (curFragment == null) {
            try {
                // Reflection failure only prints the trace; curFragment stays null and an empty
                // transaction is committed.
                curFragment = classList.get(idx).getConstructor().newInstance();
                fragmentTransaction.add(containerID, curFragment, "MoneyMgrSubFragment_" + idx).addToBackStack(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Newly added fragments are not sent afterChangeView here; reused ones are.
            fragmentTransaction.show(curFragment).addToBackStack(null);
            curFragment.afterChangeView();
        }

        fragmentTransaction.commitAllowingStateLoss();

    }


    @Override
    public void submitBtnClick() {
        // Valid only once a fragment is shown; from a selection until the resize ends, curFragment
        // is null.
        curFragment.submitBtnClick();
    }

    /**
     * 0成功需要勾勾 1默认 2失败需要叉叉
     *
     * @param level
     */
    @Override
    public void setCursorImgLevel(int level) {
        // Every new selection resets the level to 1 through afterItemClick.
        cursor.getDrawable().setLevel(level);
    }

    @Override
    public void destroy() {
        // init must be called again before the manager is reused.
        classList.clear();
        btnIdArr = null;
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener comes off so this animator reports only once; only the cursor slide
        // continues into the resize.
        animation.removeListener(this);
        if (animation == cursorAnimator) {
            showHeightAnimator();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Fragment status change . on excute before every animation or mainfragment.showfragment
     */
    @Override
    public void changedView() {
        // Forwards nothing between a selection and the end of the resize, when curFragment is
        // null.
        if (curFragment != null) {
            curFragment.changedView();
        }
    }

    /**
     * FragmentView Visible.
     */
    @Override
    public void afterChangeView() {
        if (curFragment != null) {
            curFragment.afterChangeView();
        }
    }

    @Override
    public View getContainer() {
        return subPan;
    }

    @Override
    public void onAnimationEnd() {
        // Runs when the shared panel resize ends, or immediately if no resize was needed.
        showFragment(nextIdx);
    }
}
