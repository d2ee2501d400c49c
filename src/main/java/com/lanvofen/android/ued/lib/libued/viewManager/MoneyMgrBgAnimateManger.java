/*
 * Runs one shared height animation for the money-manager panel and reports its end to whichever
 * manager asked for it. A manager calls setViewWrapper with its panel, then showAnimation with a
 * target height. If the panel already has that height, the listener is called at once; otherwise a
 * delayed ObjectAnimator changes the wrapper's height, and its end callback calls the listener
 * stored for that animator. isRunning looks only at the most recent animator, and the managers use
 * it to block touches.
 */
package com.lanvofen.android.ued.lib.libued.viewManager;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lanvofen.android.ued.lib.libued.util.DelayUtils;
import com.lanvofen.android.ued.lib.libued.widget.ViewWrapper;

import java.util.HashMap;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Resizes one panel's height, then notifies the caller that started the animation.
 */
public class MoneyMgrBgAnimateManger implements Animator.AnimatorListener, DelayUtils.DelayHandler {
    /**
     * Created lazily on the first getInstance and shared by every manager.
     */
    private static MoneyMgrBgAnimateManger instance;
    private ObjectAnimator heightAnimator;
    private ViewWrapper viewWrapper;
    private int delay;
    private AnimationEndListener animationEndListener;
    /** The caller of each animation still running, told when that animation ends. */
    private final HashMap<Animator, AnimationEndListener> callers = new HashMap<>();

    public static MoneyMgrBgAnimateManger getInstance() {
        if (instance == null) {
            instance = new MoneyMgrBgAnimateManger();
        }
        return instance;
    }

    public void setViewWrapper(View view) {
        // A new wrapper replaces the old one, so the panel bound last is the one animated.
        viewWrapper = new ViewWrapper(view);
    }

    public boolean isRunning() {
        return heightAnimator != null && heightAnimator.isRunning();
    }

    public void showAnimation(int toHeight, AnimationEndListener animationEndListener) {
        // Stores a delay of 100.
        showAnimation(toHeight, animationEndListener, 100);
    }

    public void showAnimation(int toHeight, AnimationEndListener animationEndListener, int delay) {
        // The latest caller; an animation started here tells its own caller when it ends.
        this.animationEndListener = animationEndListener;
        this.delay = delay;
        // Animates from the current measured height; going from 300 to 500 px, for example, the
        // height changes over 250 ms after a 200 ms start delay.
        if (viewWrapper.getMeasuredHeight() != toHeight) {
            heightAnimator = ObjectAnimator.ofInt(viewWrapper, "height", viewWrapper.getMeasuredHeight(), toHeight);
            heightAnimator.setInterpolator(new DecelerateInterpolator());
            heightAnimator.setStartDelay(200);
            heightAnimator.setDuration(250);
            heightAnimator.addListener(this);
            callers.put(heightAnimator, animationEndListener);
            heightAnimator.start();
        } else {
            // A matching height skips the animation and notifies synchronously, so the caller's
            // next step runs inside this call.
            this.animationEndListener.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Detaches and ends the animator, then removes its entry, so the map holds only animations
        // still running.
        animation.removeListener(this);
        animation.end();
        callers.remove(animation).onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void delayHandler() {
        // Notifies the most recent caller rather than the caller of a particular animation.
        animationEndListener.onAnimationEnd();
    }

    public static interface AnimationEndListener {
        void onAnimationEnd();
    }
}
