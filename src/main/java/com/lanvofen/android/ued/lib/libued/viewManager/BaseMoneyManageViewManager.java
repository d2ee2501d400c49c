/*
 * Defines the contract for the money-manager menu controllers. A subclass takes touches on the
 * menu buttons, moves a cursor image under the chosen button and waits for the shared panel-height
 * animation. It then shows that button's sub-fragment. The animator and panel-end callbacks get
 * empty bodies here, so subclasses override only the ones they use.
 */
package com.lanvofen.android.ued.lib.libued.viewManager;

import android.view.View;

import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.BaseMoneyManagerFragment;

import com.nineoldandroids.animation.Animator;

public abstract class BaseMoneyManageViewManager implements View.OnTouchListener, Animator.AnimatorListener,  MoneyMgrBgAnimateManger.AnimationEndListener {


    /**
     * The fragment argument is not kept here; each subclass stores its own reference.
     */
    public BaseMoneyManageViewManager(BaseMoneyManagerFragment fragment) {
    }

    /**
     * Target position for the cursor image; subclasses set x so the cursor is centred under a menu
     * button and y just below the menu.
     */
    public static class CustomPoint {
        public float x;
        public float y;

        @Override
        public String toString() {
            return "x: " + "  " + x + "    y:   " + y;
        }
    }


    /**
     * Subclasses read btnIdArr and footBtnParentIdArr in matching order, so entry i of each
     * belongs to the same menu item.
     */
    public abstract void init(int[] btnIdArr, int[] footBtnParentIdArr, int index);

    public abstract void setCursorImgLevel(int level);

    public abstract void submitBtnClick();

    //set listener set point
    protected abstract void setCursorMovePoints(int[] footBtnParentIdArr);

    protected abstract void setMenuItem();

    protected abstract void setFragmentClass();

    protected abstract void afterItemClick(int idx, boolean isShowCursorAni);


    //cursror & menu
    protected abstract void showCursorAnimator(CustomPoint point, Boolean isShowCursorAni, int clickIdx);

    protected abstract void hideFragment();

    protected abstract void showFragment(int idx);

    protected abstract void showHeightAnimator();

    public abstract void destroy();


    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationEnd() {

    }

    /**
     * Fragment status change . on excute before every animation or mainfragment.showfragment
     */
    public abstract void changedView();

    /**
     * FragmentView Visible.
     */
    public abstract void afterChangeView();


    public abstract View getContainer();



}
