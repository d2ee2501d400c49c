/*
 * Base for controllers that wrap a ViewGroup. The two-argument constructor registers a
 * layout-change listener and an attach listener, and each one calls its init variant once and then
 * unregisters itself. Subclasses override the init methods, onClick, onDataBack and the change
 * hooks. onError shows the error text through ProgressHUD using the held context. destroy drops
 * both references, after which onError has no context to use.
 */
package com.lanvofen.android.ued.lib.libued.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;

/**
 * Base for views with one-shot setup: init() runs on first attach, init(...) on first layout, and
 * initedOnAttach/initedOnLayout record which has happened.
 */
public class MoneyManagerBaseView implements View.OnClickListener, View.OnAttachStateChangeListener {
    protected Context mContext;
    protected ViewGroup mView;
    protected  boolean initedOnAttach;
    protected  boolean initedOnLayout;

    /**
     * Leaves mContext and mView null and registers no listeners, so neither init runs unless a
     * subclass sets this up itself.
     */
    public MoneyManagerBaseView() {

    }

    public MoneyManagerBaseView(Context context, ViewGroup view) {
        this.mContext = context;
        this.mView = view;
        this.initedOnAttach = false;
        this.initedOnLayout = false;
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                init(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                // Removing the listener inside its own callback limits init(...) to the first
                // layout pass.
                mView.removeOnLayoutChangeListener(this);

            }
        });
        mView.addOnAttachStateChangeListener(this);

    }

    @Override
    public void onViewAttachedToWindow(View v) {
        init();
        mView.removeOnAttachStateChangeListener(this);

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }

    protected void init(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        this.initedOnLayout = true;

    }

    /**
     * An override that does not call super leaves initedOnAttach false.
     */
    protected void init() {
        this.initedOnAttach = true;

    }

    /**
     * Only swaps the reference. The listeners stay on the view that was given to the constructor.
     */
    public void setmView(ViewGroup view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
    }

    public ViewGroup getmView() {
        return mView;
    }

    public void afterChangeView() {
    }

    public void changedView() {

    }

    public void onDataBack(BaseData baseData) {

    }

    public void onError(ErrorEvent event) {
        ProgressHUD.showError(mContext, event.getErrMsg(), false);

    }

    public void destroy() {
        mView = null;
        mContext = null;
    }

}
