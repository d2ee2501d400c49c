/*
 * Builds a three-tab selector whose floating label (float_tv inside float_tv_container) slides
 * under the chosen tab. setContent reads measured sizes, so the root view must already be measured
 * when this is constructed. It places the tabs after the dividers, records each tab's x minus the
 * left padding, and puts the float on index 0 without animation. Touching another tab animates the
 * float for 150 ms, then hides the dividers beside the selection. onChekedChangeStart fires when a
 * move begins, and onCheckedChangeEnd fires 200 ms after the animation ends.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.DelayUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.viewManager.MoneyMgrBgAnimateManger;

import java.util.ArrayList;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class CustomRadioBar implements Animator.AnimatorListener, View.OnTouchListener, DelayUtils.DelayHandler {
    private OnCheckedChange checkedChangeListener;
    private View rootView;
    View bottom_divider;
    TextView float_tv;
    View float_tv_container;
    private ArrayList<TextView> textViews;//TextView阵列
    private ArrayList<CustomPoint> points;//每一个TextView的位置以及计算好的移动距离；
    private ArrayList<View> dividerList;
    private int nextIdx;//当前选择的下标
    private ObjectAnimator floatTVanimator;


    public CustomRadioBar(View rootView, int titleListID) {
        this.rootView = rootView;
        bottom_divider = this.rootView.findViewById(R.id.bottom_divider);
        float_tv = (TextView) this.rootView.findViewById(R.id.float_tv);
        float_tv_container = this.rootView.findViewById(R.id.float_tv_container);
        setContent(titleListID);
    }

    /**
     * 配置视图显示内容
     */
    private void setContent(int titleListID) {
        int i, tabWidth, dividerWidth;
        dividerList = new ArrayList<>(2);

        dividerList.add(rootView.findViewById(R.id.divier_1));
        dividerList.add(rootView.findViewById(R.id.divier_2));

        // The bottom divider sits on the root's bottom edge: with a 120 px root and a 2 px
        // divider, its y is 118.
        bottom_divider.setY(rootView.getMeasuredHeight() - bottom_divider.getMeasuredHeight());

        String[] titleList = ResourcesUtils.getStringArray(titleListID);
        textViews = new ArrayList<>(titleList.length);
        points = new ArrayList<>(titleList.length);//每一个TextView对应的位置

        TextView titleView;
        CustomPoint point;
        //取出左侧padding
        int padding = rootView.findViewById(R.id.left_divider).getMeasuredWidth();
        dividerWidth = dividerList.get(0).getMeasuredWidth();
        tabWidth = (rootView.getMeasuredWidth() - dividerWidth * 2) / 3;

        // The loop always runs three times and looks up title_0 to title_2 by name. The title
        // array must therefore have at least three entries.
        for (i = 0; i < 3; i++) {
            int id = ResourcesUtils.getResourcesId("title_" + i, ResourcesUtils.TYPE_ID);

            titleView = (TextView) rootView.findViewById(id);
            if (i == 0) {
                titleView.setX(0);
            } else {
                //计算，需要除分割线translateX = 上一个分割线x坐标+上一个分割线柜宽度
                float x = dividerList.get(i - 1).getX();
                titleView.setX(dividerList.get(i - 1).getMeasuredWidth() + x);
            }
            titleView.setOnTouchListener(this);
            titleView.setText(titleList[i]);

            textViews.add(titleView);
            point = new CustomPoint();
            // Each stored x is later used as the float container's x. With divider 1 at x 300 and
            // 2 wide, tab 1 sits at 302, and with a padding of 16 its point is 286.
            point.x = titleView.getX() - padding;

            points.add(point);
        }
        ViewGroup.LayoutParams params = float_tv.getLayoutParams();
        // 设置状态bar宽度
        params.width = textViews.get(0).getMeasuredWidth();

        // nextIdx is still 0 here. No listener is set yet, so the initial placement fires no
        // callbacks.
        floatTextView(nextIdx, false);
    }

    /**
     * 移动float_tv_container的x坐标;模拟radiobutton的移动效果
     *
     * @param idx
     */
    private void floatTextView(int idx, Boolean needAnimate) {
        // A move requested while this animation or the background animation is running is dropped,
        // not queued, and the selection stays where it was.
        if ((floatTVanimator != null && floatTVanimator.isRunning()) || MoneyMgrBgAnimateManger.getInstance().isRunning())
            return;
        // nextIdx is updated before the move finishes. checkDivider and both callbacks read the
        // new index.
        nextIdx = idx;

        CustomPoint point = points.get(idx);

        float_tv.setText(textViews.get(idx).getText());
        // 显示全部分割线
        checkDivider(1);//状态一,

        if (checkedChangeListener != null)
            checkedChangeListener.onChekedChangeStart(nextIdx);//执行分割位切换开始回调

        // Without animation, the dividers are hidden and the end callback fires at once. With
        // animation, onAnimationEnd does both, and the callback comes after a delay.
        if (!needAnimate) {
            float_tv_container.setX(point.x);
            // 隐藏选中项两侧的分割线
            checkDivider(2);
            onChange();
        } else {
            //这一部分需要到float_tv_container动画结束结束以后才调用
            floatTVanimator = ObjectAnimator.ofFloat(float_tv_container, "x", float_tv_container.getX(), point.x);
            floatTVanimator.setDuration(150);
            floatTVanimator.setInterpolator(new DecelerateInterpolator());
            floatTVanimator.addListener(this);
            floatTVanimator.start();
        }
    }

    /**
     * 执行改变--回调该函数
     */
    private void onChange() {
        if (checkedChangeListener != null)
            checkedChangeListener.onCheckedChangeEnd(nextIdx);
    }

    private void checkDivider(int type) {
        int len = dividerList.size();

        if (type == 1) {
            View dv;
            for (int i = 0; i < len; i++) {
                dv = dividerList.get(i);
                dv.setVisibility(View.VISIBLE);
            }
        } else {
            // There are two dividers, so len is 2. Index 0 hides divider 0, index 2 hides divider
            // 1, and index 1 hides both dividers around it.
            if (nextIdx == 0) {
                dividerList.get(0).setVisibility(View.INVISIBLE);
            } else if (nextIdx == len) {
                dividerList.get(len - 1).setVisibility(View.INVISIBLE);
            } else {
                dividerList.get(nextIdx - 1).setVisibility(View.INVISIBLE);
                dividerList.get(nextIdx).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 通过下标切换当前的选择状态
     *
     * @param idx
     */
    public void changeCheck(int idx, boolean needAnimate) {
        floatTextView(idx, needAnimate);
    }

    public void setCheckedChangeListener(OnCheckedChange onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A new animator is built for each move, so this listener is removed from the one that
        // just finished.
        floatTVanimator.removeListener(this);
        checkDivider(2);//状态二,隐藏选中项两侧的分割线
        // onChange runs from delayHandler 200 ms later, so onCheckedChangeEnd lags the visual
        // move.
        DelayUtils.getInstance().delay(this, 200);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * 根据计算好的坐标,确认当前TextView的选择状态，并动画移动;
     *
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i, len;
        len = textViews.size();

        // Every touch event of a gesture reaches here. A move starts only when the touched tab
        // differs from nextIdx. If floatTextView drops the request because an animation is
        // running, nextIdx is unchanged, and a later event in the same gesture can try again.
        for (i = 0; i < len; i++) {
            if (textViews.get(i) != v)
                continue;

            if (nextIdx != i) {
                floatTextView(i, true);
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the tab's other touch handling still
        // runs.
        return false;
    }

    @Override
    public void delayHandler() {
        onChange();
    }

    public interface OnCheckedChange {
        // 选择切换开始
        public void onChekedChangeStart(int idx);

        // 选择切换结束
        public void onCheckedChangeEnd(int idx);
    }

    private class CustomPoint {
        public float x;
        public float y;

        @Override
        public String toString() {
            return "x:    " + x + "   y:  " + y;
        }
    }
}
