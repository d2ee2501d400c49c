package com.lanvofen.android.ued.lib.libued.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that leaves touches to its children while showTowListView is set (a tab that
 * shows two scrolling lists).
 */
public class VerticalScrollview extends ScrollView {

    public boolean showTowListView;

    public VerticalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showTowListView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
