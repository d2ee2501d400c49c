/*
 * Serves as the base for child pages inside a money-management parent. On the first
 * onActivityCreated it caches the root view, the activity and the parent, which is cast to
 * BaseMoneyManagerFragment. It hides the root until the next layout pass, then runs
 * onLayoutChanged. setNeedToCancelFocusTextView enables tap-outside-to-unfocus: a short tap on the
 * root clears focus, and losing focus hides the soft keyboard and calls textViewlossFocus. It also
 * offers helpers that open customer service and the phone-binding screen.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.BaseModifyActivity;
import com.lanvofen.android.ued.lib.libued.activity.ModifyPhoneActivity_;
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseMoneyMgrFragment extends BaseFragmenet implements View.OnClickListener, View.OnFocusChangeListener {
    protected BaseMoneyManagerFragment parentFragment;
    protected Context mContext;
    protected View mView;
    protected int targetHeight;
    private Point downPoint;
    private Point upPoint;
    private TextView textView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only while both fields are unset, so the setup happens once per instance even if
        // onActivityCreated is called again.
        if (mView == null && mContext == null) {

            mView = getView();
            mContext = getActivity();
            // Throws ClassCastException if the parent is any other fragment type.
            parentFragment = (BaseMoneyManagerFragment) getParentFragment();

            // INVISIBLE keeps the view in layout while hiding it; the posted task runs after
            // layout, so onLayoutChanged can read measured sizes before the page appears.
            mView.setVisibility(View.INVISIBLE);
            mView.post(new Runnable() {
                @Override
                public void run() {
                    onLayoutChanged();
                    mView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void onLayoutChanged() {

    }

    @Override
    public void onClick(View v) {
        if (textView != null) {
            int dx = upPoint.x - downPoint.x;
            int dy = upPoint.y - downPoint.y;

            // Compares squared distance against 100, meaning less than 10 px of movement; for
            // example dx = 6 and dy = 7 gives 85 and clears focus, while dx = 8 and dy = 7 gives
            // 113 and does not.
            if ((dx * dx + dy * dy) < 100) {
                textView.clearFocus();
            }
        }
    }

    public void submitBtnClick() {

    }

    /**
     * Must be called after onActivityCreated has set mView, or mView.setOnClickListener throws a
     * NullPointerException.
     */
    protected void setNeedToCancelFocusTextView(TextView textView) {
        this.textView = textView;

        downPoint = new Point();
        upPoint = new Point();

        mView.setOnClickListener(this);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint.x = (int) event.getX();
                    downPoint.y = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upPoint.x = (int) event.getX();
                    upPoint.y = (int) event.getY();
                }

                // Returning false lets the touch continue to the click listener, so the down and
                // up points are recorded before onClick reads them.
                return false;
            }
        });
        textView.setOnFocusChangeListener(this);
    }


    public int getTargetHeight() {
        return targetHeight;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // keyboardShow is set only when focus is gained, so hideKeyboard acts only after a real
        // focus gain.
        if (hasFocus) {
            //弹出输入框的的时候。
            keyboardShow = true;
        } else {
            hideKeyboard();
            textViewlossFocus();
        }
    }

    protected void textViewlossFocus() {

    }

    private boolean keyboardShow;//软键盘是否打开。

    /**
     * 隐藏软键盘。
     */
    private void hideKeyboard() {
        if (keyboardShow) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
            keyboardShow = false;
        }
    }

    public void contactService() {
        String url = ResourcesUtils.getString(R.string.customer_service_url);

        // When logged in, the member name is URL-encoded as UTF-8 into the login URL format; if
        // encoding fails, the plain service URL is kept.
        if (UedApp.getInstance().userInfo.hasLogin) {
            //如果已经登录了，把用户名加到url里面
            try {
                String userName = URLEncoder.encode(UedApp.getInstance().userInfo.getMeneberName(), "utf-8");
                url = ResourcesUtils.getString(R.string.customer_service_url_login, new Object[]{userName});
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(viewIntent);
    }

    protected void gotoBindPhone() {
        Intent intent = new Intent(getActivity(), ModifyPhoneActivity_.class);
        // The task parameter is left empty for the bind-phone task.
        intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
        intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_PHONE);
        // The request code is the task type, so onActivityResult can tell that this result came
        // from the bind-phone flow.
        startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
    }
}
