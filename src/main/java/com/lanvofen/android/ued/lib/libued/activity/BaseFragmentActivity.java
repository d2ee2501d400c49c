/*
 * Base activity that hooks each screen into the app's shared services and gives it a top bar it
 * can configure. onCreate records the activity with UedApp, registers it on the default EventBus
 * and creates and starts a BackgroundServiceMonitor. onDestroy takes these down again. Posted
 * events reach onEvent, are filtered by interestEventList and are routed to the IHttpHandler
 * callbacks, which subclasses override; the default handlers report through ProgressHUD. The
 * top-bar helpers find the RelativeLayout with id top_bar_layout and swap its title, left and
 * right views, each located by a fixed id.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.SkinManager;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.appinterface.IHttpHandler;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.popup.BackgroundServiceMonitor;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;

import de.greenrobot.event.EventBus;

public class BaseFragmentActivity extends FragmentActivity  implements IHttpHandler , BackgroundServiceMonitor.IMonitorService, ConfirmFragment.IConfirmDialog {

    /**
     * Assigned in onCreate. The monitor-service and confirm methods all delegate to it, so calling
     * any of them before onCreate throws a NullPointerException.
     */
    protected BackgroundServiceMonitor bsm;

    @Override
    public void startMonitorService() {
        bsm.start();
    }
    @Override
    public void stopMonitorService() {
        bsm.stop();
    }
    @Override
    public void confirm(boolean isConfirm,int callbackType,String[] param) {
        bsm.confirm(isConfirm,callbackType, param);
    }

    /**
     * When null, onEvent hands every http, error and app-exception event to its handler. When set,
     * only events whose cmdID is in the list get through, except error and exception events with
     * cmdID -1, which always pass.
     */
    protected int[] interestEventList; //关注的事件id

    /**
     * An enter animation of 0 means none, so only the outgoing fragment animates, using
     * fragment_close.
     */
    public void setSwitchAnimation(FragmentTransaction fragmentTransaction){
        fragmentTransaction.setCustomAnimations(0, R.anim.fragment_close);
    }
    public void setSwitchAnimation(FragmentTransaction fragmentTransaction, int nowIndex, int toIndex){
        // Direction follows index order. Moving from 1 to 3 exits with fragment_left; moving from
        // 3 to 1, or from 2 to 2, exits with fragment_right. Both cases enter with fragment_in.
        if (nowIndex < toIndex){
            fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_left);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.fragment_in, R.anim.fragment_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //增加对当前activity的跟踪
        UedApp.getInstance().setCurrentActivity(this);

        //注册对event的关注
        EventBus.getDefault().register(this);
        //启动监控
        bsm=new BackgroundServiceMonitor(this);
        // Must come after the monitor is constructed on the line above, because
        // startMonitorService calls bsm.start().
        startMonitorService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so the analytics tracker sees each period in which
        // the activity is visible.
        EasyTracker.getInstance(this).activityStart(this);
        //切换皮肤
        int id = SkinManager.getInstance().getBackgroundId();
        setSkin(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy --------------    ", "" + this);
        //移除当前的activity的跟踪
        clearReferences();
        // Teardown order: untrack, close any HUD, stop event delivery, and stop bsm last.
        dismiss();
        //取消注册
        EventBus.getDefault().unregister(this);
        // 停掉所有注册事务后才调用
        stopMonitorService();

    }
    /**
     * 移除当前activity的跟踪
     */
    private void clearReferences(){
        // Removes this activity from UedApp without checking anything first. BaseTabActivity
        // instead clears the current-activity slot only when it still points at itself.
        UedApp.getInstance().removeActivity(this);
    }


    /**
     * EventBus calls this for each posted BaseEvent. The type string selects the route:
     * "http_event" goes to httpEventHandler, "error_event" to errorEventHandler and
     * "app_exception_event" to appExceptionHandler, each after the interestEventList filter. Any
     * other type is ignored. Example: with interestEventList = {5, 7}, an event with cmdID 7 is
     * handled and one with cmdID 6 is dropped.
     */
    @Override
    public void onEvent(BaseEvent event) {

        if (event.getType() == "http_event") {
            int cmdID = ((HttpEvent) event).cmdID;
            // The http branch has no -1 exception. Once a list is set, an http event is handled
            // only if its cmdID is listed. A matched event returns here; an unmatched one
            // continues to the checks below.
            if (interestEventList == null) {
                httpEventHandler(cmdID, ((HttpEvent) event).getData());
                return;
            } else {
                for (int id : interestEventList) {
                    if (id == cmdID) {
                        httpEventHandler(cmdID, ((HttpEvent) event).getData());
                        return;
                    }
                }
            }
        }

        if (event.getType().equals("error_event")) {
            int cmdID = ((ErrorEvent) event).cmdID;
            // A cmdID of -1 skips the list. Example: with the list {5}, an error with cmdID -1 is
            // shown and one with cmdID 9 is dropped.
            if (cmdID == -1 || interestEventList == null) {
                errorEventHandler((ErrorEvent) event);
            } else {
                for (int id : interestEventList) {
                    if (id == cmdID) {
                        errorEventHandler((ErrorEvent) event);
                        return;
                    }
                }
            }
        } else if (event.getType().equals("app_exception_event")) {
            int cmdID = ((AppExceptionEvent) event).cmdID;
            if (cmdID == -1 || interestEventList == null) {
                appExceptionHandler((AppExceptionEvent) event);
            } else {
                for (int id : interestEventList) {
                    if (id == cmdID) {
                        appExceptionHandler((AppExceptionEvent) event);
                        return;
                    }
                }
            }
        }
    }

    // --------------------------------- IHttpHandler Implementation -

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        // By default the message is shown in an error HUD with userInteractionEnabled set to
        // false. Subclasses override this to react differently.
        showError(event.getErrMsg(), false);
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        // The exception object makes its own toast. dismiss then closes any HUD still open, such
        // as a loading status.
        event.exp.makeToast(this);
        dismiss();
    }

    private void setSkin(int id) {
    }

    /** Top-bar title view 的支持类型有：TextView及其子类 **/
    @SuppressWarnings("deprecation")
    @Override
    public void setTitle(CharSequence title) {
        // Sets the window title first, then mirrors it into the top bar. An existing title view is
        // updated only if it is a TextView. If there is none, a top_bar_title view is inflated and
        // installed, which has an effect only when the layout contains top_bar_layout.
        super.setTitle(title);

        View titleView = this.getTopBarTitleView();
        if (titleView != null) {
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(title);

            }
        } else {
            // The top_bar_title layout must have a TextView root or this cast fails. Because it is
            // inflated without a parent, the view has no LayoutParams and ends up WRAP_CONTENT in
            // both directions.
            TextView title_view = (TextView) this.getLayoutInflater().inflate(R.layout.top_bar_title, null);
            if (title_view != null) {
                title_view.setText(title);
                this.setTopBarTitleView(title_view);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTitle(int titleId) {
        // Same behaviour as setTitle(CharSequence) with the branches swapped. Each TextView
        // resolves the string resource itself.
        super.setTitle(titleId);
        View titleView = this.getTopBarTitleView();
        if (titleView == null) {
            TextView title_view = (TextView) this.getLayoutInflater().inflate(R.layout.top_bar_title, null);
            if (title_view != null) {
                title_view.setText(titleId);
                this.setTopBarTitleView(title_view);
            }
        } else {
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(titleId);
            }
        }
    }

    /** Left-View 的支持类型有：TextView及其子类 **/
    public void setLeftViewText(int titleId) {
        // Does nothing when there is no top bar or left view, or when the left view is not a
        // TextView. That covers the left view installed by useButtonAsLeftView: it is a
        // LinearLayout, and it carries the left id itself, so it is found ahead of the button
        // inside it.
        View leftView = this.getTopBarLeftView();
        if (leftView != null) {
            if (leftView instanceof TextView) {
                ((TextView) leftView).setText(titleId);
            }
        }
    }

    public void setLeftViewBackground(int resId) {
        // Applies the background to whatever view holds the left id, of any type.
        View leftView = this.getTopBarLeftView();
        if (leftView != null) {
            leftView.setBackgroundResource(resId);
        }
    }

    public void setLeftViewListener(View.OnClickListener listener) {
        View leftView = this.getTopBarLeftView();
        if (leftView != null) {
            leftView.setOnClickListener(listener);
        }
    }

    /** Right-View 的支持类型有：TextView及其子类 **/
    public void setRightViewText(int titleId) {
        // Does nothing for the ImageButton installed by useButtonAsRightView, since it is not a
        // TextView.
        View rightView = this.getTopBarRightView();
        if (rightView != null) {
            if (rightView instanceof TextView) {
                ((TextView) rightView).setText(titleId);
            }
        }
    }

    public void setRightViewBackground(int resId) {
        View rightView = this.getTopBarRightView();
        if (rightView != null) {
            rightView.setBackgroundResource(resId);
        }
    }

    public void setRightViewListener(View.OnClickListener listener) {
        View rightView = this.getTopBarRightView();
        if (rightView != null) {
            rightView.setOnClickListener(listener);
        }
    }

    /**
     * Returns null when the content view has no top_bar_layout. The helpers below then leave the
     * bar unchanged. The view with that id must be a RelativeLayout or the cast fails.
     */
    public RelativeLayout getTopBarLayout() {
        return (RelativeLayout) findViewById(R.id.top_bar_layout);
    }

    public View getTopBarTitleView() {
        RelativeLayout topbarLayout = this.getTopBarLayout();
        return topbarLayout == null ? null : topbarLayout.findViewById(R.id.top_bar_title_view);
    }

    public void setTopBarTitleView(int resId) {
        // The view is inflated against the bar but not attached, so it gets parameters built from
        // its XML. combineBarLayoutParams then keeps only their width and height.
        this.setTopBarTitleView(this.getLayoutInflater().inflate(resId, this.getTopBarLayout(), false));
    }

    public void setTopBarTitleView(View view) {
        RelativeLayout topbarLayout = this.getTopBarLayout();
        if (topbarLayout != null) {
            View oldview = topbarLayout.findViewById(R.id.top_bar_title_view);
            // The identity check makes re-setting the installed view a no-op rather than a remove
            // and re-add. Otherwise the old view is removed first, and the new one takes the title
            // id so that later lookups find it. Passing null just empties the slot.
            if (view != oldview) {
                if (oldview != null)
                    topbarLayout.removeView(oldview);
                if (view != null) {
                    view.setId(R.id.top_bar_title_view);
                    RelativeLayout.LayoutParams lp = combineBarLayoutParams(view);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    topbarLayout.addView(view, lp);
                }
            }
        }
    }

    public View getTopBarLeftView() {
        RelativeLayout topbarLayout = this.getTopBarLayout();
        return topbarLayout == null ? null : topbarLayout
                .findViewById(R.id.top_bar_left_view);
    }

    public void setTopBarLeftView(int resId) {
        this.setTopBarLeftView(this.getLayoutInflater().inflate(resId,
                this.getTopBarLayout(), false));
    }

    /**
     * Follows the same replacement rules as setTopBarTitleView, but pins the view to the left edge
     * and centres it vertically.
     */
    public void setTopBarLeftView(View view) {
        RelativeLayout topbarLayout = this.getTopBarLayout();
        if (topbarLayout != null) {
            View oldview = topbarLayout.findViewById(R.id.top_bar_left_view);
            if (view != oldview) {
                if (oldview != null)
                    topbarLayout.removeView(oldview);
                if (view != null) {
                    view.setId(R.id.top_bar_left_view);
                    RelativeLayout.LayoutParams lp = combineBarLayoutParams(view);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    topbarLayout.addView(view, lp);
                }
            }
        }
    }

    public View getTopBarRightView() {
        RelativeLayout topbarLayout = this.getTopBarLayout();
        return topbarLayout == null ? null : topbarLayout
                .findViewById(R.id.top_bar_right_view);
    }

    public void setTopBarRightView(int resId) {
        this.setTopBarRightView(this.getLayoutInflater().inflate(resId,
                this.getTopBarLayout(), false));
    }

    /**
     * Follows the same replacement rules as setTopBarTitleView, but pins the view to the right
     * edge and centres it vertically.
     */
    public void setTopBarRightView(View view) {
        RelativeLayout topbarLayout = this.getTopBarLayout();
        if (topbarLayout != null) {
            View oldview = topbarLayout.findViewById(R.id.top_bar_right_view);
            if (view != oldview) {
                if (oldview != null)
                    topbarLayout.removeView(oldview);
                if (view != null) {
                    view.setId(R.id.top_bar_right_view);
                    RelativeLayout.LayoutParams lp = combineBarLayoutParams(view);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    topbarLayout.addView(view, lp);
                }
            }
        }
    }

    /**
     * lp has the static type ViewGroup.LayoutParams, so the copy constructor chosen keeps only
     * width and height; margins and XML rules are dropped, and callers add the positioning rule. A
     * view inflated with no parent has null params and gets WRAP_CONTENT by WRAP_CONTENT.
     */
    private RelativeLayout.LayoutParams combineBarLayoutParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp == null ? new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                : new RelativeLayout.LayoutParams(lp);
    }

    /**
     * Set by useButtonAsLeftView to the button and text of the latest left bar, so subclasses can
     * change them. Both stay null until that method runs.
     */
    protected ImageButton topBarLeftButton;
    protected TextView topBarLeftTextView;

    /**
     * Installs a back arrow whose click runs onBackPressed, just as the system back key does.
     */
    public void useBackButtonAsLeftView() {
        this.useButtonAsLeftView(R.drawable.top_bar_back_indicator, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragmentActivity.this.onBackPressed();
            }
        });
    };
    public void useHomeButtonAsRightView() {
        this.useButtonAsRightView(R.drawable.home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到首页
                Intent intent = new Intent(BaseFragmentActivity.this, HomeActivity_.class);
                // FLAG_ACTIVITY_CLEAR_TOP: if HomeActivity_ is already in the task, the activities
                // above it are finished, instead of a new home being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BaseFragmentActivity.this.startActivity(intent);
            }
        });
    };
    public void useBackButtonAsLeftView(View.OnClickListener listener) {
        this.useButtonAsLeftView(R.drawable.top_bar_back_indicator, listener);
    };
    public void useButtonAsLeftView(int resId,
                                    View.OnClickListener listener) {
        // The top_bar_left layout needs a LinearLayout root holding the top_bar_left_view
        // ImageButton and the top_bar_left_text TextView. The text is hidden but gets the same
        // listener, so it is clickable if shown later. The whole LinearLayout is installed as the
        // left view.
        LinearLayout ll = (LinearLayout) this.getLayoutInflater().inflate(R.layout.top_bar_left, this.getTopBarLayout(), false);
        topBarLeftButton = (ImageButton) ll.findViewById(R.id.top_bar_left_view);
        topBarLeftTextView = (TextView) ll.findViewById(R.id.top_bar_left_text);
        topBarLeftTextView.setVisibility(View.GONE);
        // When the layout has no top_bar_left_view button, the fields are still updated but
        // nothing is installed.
        if (topBarLeftButton != null) {
            topBarLeftButton.setImageResource(resId);
            topBarLeftButton.setOnClickListener(listener);
            topBarLeftTextView.setOnClickListener(listener);
            this.setTopBarLeftView(ll);
        }
    }
    public void useButtonAsRightView(int resId,
                                     View.OnClickListener listener) {
        // Here the root of top_bar_right must itself be an ImageButton, and it becomes the right
        // view directly.
        ImageButton topBarRightButton = (ImageButton) this.getLayoutInflater().inflate(R.layout.top_bar_right, this.getTopBarLayout(), false);
        if (topBarRightButton != null) {
            topBarRightButton.setImageResource(resId);
            topBarRightButton.setOnClickListener(listener);
            this.setTopBarRightView(topBarRightButton);
        }
    }

    //showStatus
    public void showStatus(String status,boolean userInteractionEnabled){
        // Thin wrappers over ProgressHUD tied to this activity. dismiss is also called from
        // appExceptionHandler and onDestroy.
        ProgressHUD.showStatus(this, status, userInteractionEnabled);
    }
    public void showError(String status,boolean userInteractionEnabled){
        ProgressHUD.showError(this,status,userInteractionEnabled);
    }
    public void showSuccess(String status,boolean userInteractionEnabled){
        ProgressHUD.showSuccess(this, status, userInteractionEnabled);
    }
    public void dismiss(){
        ProgressHUD.destroyIfNeed(this);
    }
}
