/*
 * Drives a one-item variant of the money-manager menu. It sets touch listeners on the menu buttons
 * and computes where the cursor sits under each one. A touch disables that button, hides the
 * current sub-fragment, slides the cursor and asks the shared MoneyMgrBgAnimateManger to resize
 * the panel. Only when that resize ends, or is skipped because the height already matches, does
 * onAnimationEnd() show the chosen sub-fragment, so nextIdx carries the choice across both
 * animations.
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
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.MoneyMgrSubFragment_3_;
import com.lanvofen.android.ued.lib.libued.widget.VerticalScrollview;

import java.util.ArrayList;
import java.util.Arrays;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class MoneyManageTransViewManager extends BaseMoneyManageViewManager {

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
     * Every view is looked up once here, so the activity's root view and this fragment's view must
     * already exist.
     */
    public MoneyManageTransViewManager(BaseMoneyManagerFragment fragment) {
        super(fragment);
        this.mainFragment = fragment;
        this.containerID = R.id.trans_money_menu_subContent;
        this.rootView = ((ContentActivity) fragment.getActivity()).rootView;
        this.cursor = (ImageView) rootView.findViewById(R.id.trans_cussor_img);
        subPan = (ViewGroup) rootView.findViewById(R.id.trans_money_menu_subContent_bg);
        fragmentManager = fragment.getChildFragmentManager();
        this.scrollview = (VerticalScrollview) fragment.getView().findViewById(R.id.trans_vertical_scroll_view);
        // The animator is a shared singleton, so this call points it at this screen's panel,
        // replacing any panel bound earlier.
        MoneyMgrBgAnimateManger.getInstance().setViewWrapper(subPan);

        // One panel height per item, read from a dimension resource and cut to int pixels;
        // showHeightAnimator indexes it with nextIdx.
        this.orgTargetHeight = new int[1];
        orgTargetHeight[0] = (int) fragment.getResources().getDimension(R.dimen.sub_pan_height_3);
    }

    /**
     * Cursor target for each item, filled by setCursorMovePoints and indexed by item number.
     */
    protected ArrayList<CustomPoint> pointList;

    /**
     * BaseMoneyManageViewManager的init方法
     */
    public void init(int[] btnIdArr, int[] footBtnParentIdArr, int idx) {
        // Order matters: classes and cursor points must exist before afterItemClick reads them;
        // here the first item becomes the initial selection, with no animation.
        this.btnIdArr = btnIdArr;
        setFragmentClass();
        setCursorMovePoints(footBtnParentIdArr);
        setMenuItem();
        // The starting button is disabled to mark it selected; onTouch re-enables it when another
        // item is chosen.
        lastClickBtn = rootView.findViewById(btnIdArr[0]);
        lastClickBtn.setEnabled(false);
        afterItemClick(0, false);
    }

    /**
     * A class's position in this list is the item index that showFragment uses, and it also forms
     * the fragment tag.
     */
    protected void setFragmentClass() {
        classList = new ArrayList<>(btnIdArr.length);
        classList.add(MoneyMgrSubFragment_3_.class);
    }

    /**
     * Reads measured sizes and positions, so it must run after layout; on unmeasured views every
     * width and height is 0.
     */
    protected void setCursorMovePoints(int[] footBtnParentIdArr) {
        View money_menu = rootView.findViewById(R.id.trans_money_menu);
        pointList = new ArrayList<>(footBtnParentIdArr.length);
        int leftMargin = ((ViewGroup.MarginLayoutParams) money_menu.getLayoutParams()).leftMargin;
        int halfCursorWidth = cursor.getMeasuredWidth() / 2;
        float cursorY = money_menu.getY() + money_menu.getMeasuredHeight();
        // Moves the content container so it starts under the cursor, pulled up by the divider's
        // height so the two overlap.
        rootView.findViewById(R.id.trans_content_container).setY(cursorY + cursor.getMeasuredHeight() - rootView.findViewById(R.id.divier_1).getMeasuredHeight());


        for (int i = 0; i < footBtnParentIdArr.length; i++) {
            View btn = rootView.findViewById(footBtnParentIdArr[i]);
            CustomPoint point = new CustomPoint();
            // Centres the cursor on the button, for example getX 100, width 80, leftMargin 20 and
            // a 30 px cursor give 100 + 40 + 20 - 15 = 145; both halves use integer division.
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
     * Item picked by the latest selection; the end callbacks read it after the asynchronous
     * animations.
     */
    protected int nextIdx;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are dropped while the cursor slide or the panel resize runs, so a second pick
        // cannot start partway through.
        if ((cursorAnimator == null || !cursorAnimator.isRunning()) && !MoneyMgrBgAnimateManger.getInstance().isRunning()) {
            if (lastClickBtn != null) {
                lastClickBtn.setEnabled(true);
            }
            // Arrays.binarySearch needs btnIdArr sorted ascending; otherwise the index can be
            // wrong or negative.
            int idx = Arrays.binarySearch(btnIdArr, v.getId());
            v.setEnabled(false);
            lastClickBtn = v;
            afterItemClick(idx, true);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


    /**
     * hide curFragment & init cursor img & show cursor img & after item click animation start
     *
     * @param idx
     * @param isShowCursorAni
     */
    protected void afterItemClick(int idx, boolean isShowCursorAni) {
        // nextIdx is set first because the cursor and panel callbacks read it later.
        nextIdx = idx;
        // The old fragment is removed before any animation, so no fragment shows while the panel
        // resizes.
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

        // Without animation the cursor jumps to both coordinates and the resize starts at once;
        // the animated path moves only x, since every point shares the same y.
        if (!isShowCursorAni) {
            cursor.setX(targetPoint.x);
            cursor.setY(targetPoint.y);
            showHeightAnimator();
        } else {
            cursorAnimator = ObjectAnimator.ofFloat(cursor, "x", cursor.getX(), targetPoint.x);
            cursorAnimator.setDuration(250);
            cursorAnimator.setInterpolator(new DecelerateInterpolator());
            // onAnimationEnd(Animator) picks up the end of this slide and starts the panel resize.
            cursorAnimator.addListener(this);
            cursorAnimator.start();
        }


    }

    /**
     * set orgTargetHeight cons
     */
    protected int[] orgTargetHeight;

    /**
     * Passes this manager as the listener, so the shared animator later calls onAnimationEnd(),
     * which shows fragment nextIdx.
     */
    protected void showHeightAnimator() {
        int toHeight = orgTargetHeight[nextIdx];
        MoneyMgrBgAnimateManger.getInstance().showAnimation(toHeight, this);

    }

    /**
     * The commit runs later, so the view is also made invisible at once; curFragment is cleared,
     * leaving the forwarding methods with no fragment until showFragment runs.
     */
    protected void hideFragment() {
        if (curFragment != null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(curFragment).addToBackStack(null);
            // commitAllowingStateLoss lets the hide go through even after the activity state was
            // saved, but that change is then not restored.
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
        // The scroll view's showTowListView flag is reset on every call and turned on only when
        // idx is 3.
        if (idx == 3) {
            scrollview.showTowListView = true;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments are kept under tags, so an item's fragment is created once and afterwards only
        // shown again.
        curFragment = (BaseMoneyMgrFragment) fragmentManager.findFragmentByTag("MoneyMgrSubFragment_" + idx);
        if (curFragment == null) {
            try {
                // Built through its public no-argument constructor; if that fails, the trace is
                // printed, curFragment stays null and an empty transaction is committed.
                curFragment = classList.get(idx).getConstructor().newInstance();
                fragmentTransaction.add(containerID, curFragment, "MoneyMgrSubFragment_" + idx).addToBackStack(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fragmentTransaction.show(curFragment).addToBackStack(null);
            // Only reused fragments get afterChangeView here.
            curFragment.afterChangeView();
        }

        fragmentTransaction.commitAllowingStateLoss();

    }


    @Override
    public void submitBtnClick() {
        // curFragment is null from a selection until the resize ends and the fragment is shown, so
        // this must run only after that.
        curFragment.submitBtnClick();
    }

    /**
     * 0成功需要勾勾 1默认 2失败需要叉叉
     *
     * @param level
     */
    @Override
    public void setCursorImgLevel(int level) {
        // afterItemClick resets the level to 1 before every cursor move.
        cursor.getDrawable().setLevel(level);
    }

    @Override
    public void destroy() {
        // After this, init must run again before the manager is used.
        classList.clear();
        btnIdArr = null;
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is removed so the finished animator calls back only once; only the cursor
        // slide goes on to the panel resize.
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


    @Override
    public void changedView() {
        if (curFragment != null) {
            curFragment.changedView();
        }
    }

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
        // MoneyMgrBgAnimateManger calls this when the resize ends, or at once when the height
        // already matched.
        showFragment(nextIdx);
    }
}
