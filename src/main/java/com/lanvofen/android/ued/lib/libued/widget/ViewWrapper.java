package com.lanvofen.android.ued.lib.libued.widget;

import android.view.View;

/**
 * Gives a view a "height" property for property animators.
 */
public class ViewWrapper {

    private View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public int getMeasuredHeight() {
        return view.getMeasuredHeight();
    }

    /** sets the layout height and lays the view out again */
    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }
}
