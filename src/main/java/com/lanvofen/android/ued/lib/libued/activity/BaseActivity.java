/*
 * Base screen that other activities extend. In onCreate it registers with the EventBus, records
 * itself as the app's current activity and starts a BackgroundServiceMonitor. onDestroy removes it
 * from the app, clears any ProgressHUD, unregisters and stops the monitor. The top bar is a
 * RelativeLayout found by id; its title, left and right slots are replaced by removing the old
 * child and adding a new one that carries the slot's id. Bus events are routed by type string to
 * three handlers that subclasses override, optionally narrowed by interestEventList.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class BaseActivity extends Activity implements IHttpHandler, BackgroundServiceMonitor.IMonitorService,
		ConfirmFragment.IConfirmDialog{
	
	/**
	 * Started in onCreate and stopped in onDestroy. Confirm dialog results and the start/stop
	 * hooks are forwarded to it.
	 */
	protected BackgroundServiceMonitor bsm;

	/**
	 * Null until useButtonAsLeftView runs. The label starts hidden and shares the left button's
	 * click listener.
	 */
	protected TextView topBarLleftTextView;
	
	/**
	 * Command ids this activity handles; null lets every event pass the filter in onEvent.
	 */
	protected int[] interestEventList;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registering lets the bus deliver to onEvent. It is matched by the unregister in
		// onDestroy, without which a destroyed activity would keep receiving events.
		EventBus.getDefault().register(this);
		UedApp.getInstance().setCurrentActivity(this);
		bsm = new BackgroundServiceMonitor(this);
		bsm.start();
	}

	@Override
	public void confirm(boolean isConfirm, int callbackType, String[] param) {
		bsm.confirm(isConfirm, callbackType, param);
	}

	@Override
	public void startMonitorService() {
		bsm.start();
	}

	@Override
	public void stopMonitorService() {
		bsm.stop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		int id = SkinManager.getInstance().getBackgroundId();
		// The tracker start here is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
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
		
		// Teardown after super: drop this activity from the app's list, remove any HUD tied to it,
		// then leave the bus and stop the monitor.
		clearReferences();
		this.dismiss();
		
		Log.d("onDestroy --------------    ", this + "");
		
		EventBus.getDefault().unregister(this);
		stopMonitorService();
	}
	
	private void clearReferences(){
		UedApp.getInstance().removeActivity(this);
	}

	private void setSkin(int id){
		
	}
	
	/**
	 * Needs the content view to be set first, since the top bar is looked up by id. With no title
	 * view yet, a top_bar_title view is inflated without a parent, so combineBarLayoutParams gives
	 * it wrap_content size. If the activity has no top bar, setTopBarTitleView does nothing and
	 * the new view is dropped.
	 */
	@Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        
        View view = getTopBarTitleView();
        if (view == null) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.top_bar_title, null);
            if (textView != null) {
                textView.setText(title);
                setTopBarTitleView(textView);
            }
        } else {
            // A custom title view that is not a TextView is left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setText(title);
            }
        }
    }
	
	/**
	 * Same flow as the CharSequence overload, but using a string resource id.
	 */
	@Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        
        View view = getTopBarTitleView();
        if (view == null) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.top_bar_title, null);
            if (textView != null) {
                textView.setText(titleId);
                setTopBarTitleView(textView);
            }
        } else {
            if (view instanceof TextView) {
                ((TextView) view).setText(titleId);
            }
        }
	}
	
	/**
	 * Acts only when the left slot is itself a TextView; the background and listener setters below
	 * need only that a view exists.
	 */
	public void setLeftViewText(int resId) {
        View view = getTopBarLeftView();
        if (view != null && (view instanceof TextView)) {
            ((TextView) view).setText(resId);
        }
    }
	
	public void setLeftViewBackground(int resId) {
	    View view = getTopBarLeftView();
	    if (view != null) {
	        view.setBackgroundResource(resId);
	    }
	}
	
	public void setLeftViewListener(View.OnClickListener listener) {
	    View view = getTopBarLeftView();
	    if (view != null) {
	        view.setOnClickListener(listener);
	    }
	}
	
	public void setRightViewText(int resId) {
        View view = getTopBarRightView();
        if (view != null && (view instanceof TextView)) {
            ((TextView) view).setText(resId);
        }
    }
	
	public void setRightViewBackground(int resId) {
	    View view = getTopBarRightView();
	    if (view != null) {
	        view.setBackgroundResource(resId);
	    }
	}
	
	public void setRightViewListener(View.OnClickListener listener) {
	    View view = getTopBarRightView();
	    if (view != null) {
	        view.setOnClickListener(listener);
	    }
	}

	/**
	 * Every slot lookup and setter starts here, so they return null or do nothing when the layout
	 * has no top_bar_layout.
	 */
	public RelativeLayout getTopBarLayout() {
	    return (RelativeLayout) findViewById(R.id.top_bar_layout);
	}
	
	public View getTopBarTitleView() {
        RelativeLayout layout = getTopBarLayout();
        return (layout == null) ? null : layout.findViewById(R.id.top_bar_title_view);
	}
	
	/**
	 * Inflated against the bar only to get matching layout params and not attached; the View
	 * overload does the attaching.
	 */
	public void setTopBarTitleView(int resId) {
	    setTopBarTitleView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
	}
	
	public void setTopBarTitleView(View view) {
	    RelativeLayout layout = getTopBarLayout();
	    if (layout != null) {
            View titleView = layout.findViewById(R.id.top_bar_title_view);
            // Passing the view already in the slot is a no-op, and passing null just empties the
            // slot.
            if (view != titleView) {
                if (titleView != null) {
                    layout.removeView(titleView);
                }

                if (view != null) {
                    // The slot id is set on the new view so getTopBarTitleView finds it next time;
                    // it replaces any id the view had.
                    view.setId(R.id.top_bar_title_view);
                    RelativeLayout.LayoutParams layoutParams = combineBarLayoutParams(view);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layout.addView(view, layoutParams);
                }
            }
	    }
	}
	
	public View getTopBarLeftView() {
        RelativeLayout layout = getTopBarLayout();
        return (layout == null) ? null : layout.findViewById(R.id.top_bar_left_view);
	}
	
	public void setTopBarLeftView(int resId) {
	    setTopBarLeftView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
	}
	
	public void setTopBarLeftView(View view) {
        RelativeLayout layout = getTopBarLayout();
        if (layout != null) {
            View leftView = layout.findViewById(R.id.top_bar_left_view);
            if (view != leftView) {
                if (leftView != null) {
                    layout.removeView(leftView);
                }

                if (view != null) {
                    view.setId(R.id.top_bar_left_view);
                    RelativeLayout.LayoutParams layoutParams = combineBarLayoutParams(view);
                    // The left and right slots are centred vertically and pinned to their edge,
                    // while the title is centred in the bar.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layout.addView(view, layoutParams);
                }
            }
        }
	}
	
	public View getTopBarRightView() {
	    RelativeLayout layout = getTopBarLayout();
	    return (layout == null) ? null : layout.findViewById(R.id.top_bar_right_view);
	}
	
	public void setTopBarRightView(int resId) {
	    setTopBarRightView(getLayoutInflater().inflate(resId, getTopBarLayout(), false));
	}
	
	public void setTopBarRightView(View view) {
        RelativeLayout layout = getTopBarLayout();
        if (layout != null) {
            View rightView = layout.findViewById(R.id.top_bar_right_view);
            if (view != rightView) {
                if (null != rightView) {
                    layout.removeView(rightView);
                }

                if (view != null) {
                    view.setId(R.id.top_bar_right_view);
                    RelativeLayout.LayoutParams layoutParams = combineBarLayoutParams(view);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layout.addView(view, layoutParams);
                }
            }
        }
	}
	
	/**
	 * Builds params through the ViewGroup.LayoutParams constructor, so only width and height are
	 * reused and each caller adds its own position rules. A view with no params, such as one
	 * inflated without a parent, gets wrap_content both ways.
	 */
	private RelativeLayout.LayoutParams combineBarLayoutParams(View view) {
        RelativeLayout.LayoutParams layoutParams;
        ViewGroup.LayoutParams layoutParamsExist;
        if ((layoutParamsExist = view.getLayoutParams()) != null) {
            layoutParams = new RelativeLayout.LayoutParams(layoutParamsExist);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return layoutParams;
    }
	
	public void useBackButtonAsLeftView() {
	    useButtonAsLeftView(R.drawable.top_bar_back_indicator, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.onBackPressed();
            }
        });
	}
	
	public void useHomeButtonAsRightView() {
	    useButtonAsRightView(R.drawable.home, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, HomeActivity_.class);
                // CLEAR_TOP finishes the activities above an existing home instance in the task,
                // so pressing back does not return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BaseActivity.this.startActivity(intent);
            }
        });
	}

    public void useBackButtonAsLeftView(View.OnClickListener l) {
        useButtonAsLeftView(R.drawable.top_bar_back_indicator, l);
    }

	public void useButtonAsLeftView(int resId, View.OnClickListener listener) {
        // The left layout holds an image button and a text label. The whole layout, not just the
        // button, is installed in the left slot and so takes the slot id.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.top_bar_left, getTopBarLayout(), false);
        ImageButton leftBtn = (ImageButton) layout.findViewById(R.id.top_bar_left_view);
        topBarLleftTextView = (TextView) layout.findViewById(R.id.top_bar_left_text);
        topBarLleftTextView.setVisibility(View.GONE);
        if (leftBtn != null) {
            leftBtn.setImageResource(resId);
            leftBtn.setOnClickListener(listener);

            // The label and button share the listener, so making the label visible gives a second
            // tap target for the same action.
            topBarLleftTextView.setOnClickListener(listener);
         
            setTopBarLeftView(layout);
        }
    }
	
	public void useButtonAsRightView(int resId, View.OnClickListener listener) {
	    // Unlike the left side, the right slot holds the single ImageButton itself.
	    ImageButton rightBtn = (ImageButton) getLayoutInflater().inflate(R.layout.top_bar_right, getTopBarLayout(), false);
	    if (rightBtn != null) {
	        rightBtn.setImageResource(resId);
	        rightBtn.setOnClickListener(listener);
	        setTopBarRightView(rightBtn);
	    }
	}
	
	public void showStatus(String statusTxt, boolean cancelAble) {
		ProgressHUD.showStatus(this, statusTxt, cancelAble);
	}

	public void showError(String errTxt, boolean cancelAble) {
		ProgressHUD.showError(this, errTxt, cancelAble);
	}

	public void showSuccess(String succTxt, boolean cancelAble) {
		ProgressHUD.showSuccess(this, succTxt, cancelAble);
	}

	/**
	 * Called from onDestroy so that no HUD outlives this activity.
	 */
	public void dismiss() {
		ProgressHUD.destroyIfNeed(this);
	}

	// When interestEventList is set, only events for the listed command ids are handled
	@Override
	public void onEvent(BaseEvent event) {
		// The three type checks are independent ifs, and each casts by type string. Error and
		// exception events with cmdID -1 bypass the filter. For example, with interestEventList
		// {3, 5}, an HTTP event for 4 is dropped, while an error event for -1 still reaches
		// errorEventHandler.
		if("http_event".equals(event.getType())){
			int id = ((HttpEvent)event).cmdID;
			if(null == interestEventList){
				httpEventHandler(id, ((HttpEvent)event).getData());
			}else{	
				for (int cmdID : interestEventList) {
					if(cmdID == id){
						httpEventHandler(id, ((HttpEvent)event).getData());
						break;
					}else{
						continue;
					}
				}
			}
		}

		if (event.getType().equals("error_event")) {
			int id = ((ErrorEvent)event).cmdID;
			if(-1 == id || null == interestEventList){
				errorEventHandler((ErrorEvent)event);
			}else{
				for (int cmdID : interestEventList) {
					if(cmdID == id){
						errorEventHandler((ErrorEvent)event);
						break;
					}else{
						continue;
					}
				}
			}
		} 

		if (event.getType().equals("app_exception_event")) {
			int id = ((AppExceptionEvent)event).cmdID;
			if(-1 == id || null == interestEventList){
				appExceptionHandler((AppExceptionEvent)event);
			}else{
				for (int cmdID : interestEventList) {
					if(cmdID == id){
						appExceptionHandler((AppExceptionEvent)event);
						break;
					}else{
						continue;
					}
				}
			}
		} 
		
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		// Shows the message as an error overlay that cannot be cancelled.
		showError(event.getErrMsg(), false);
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		// The exception's makeToast is given this activity first, and then any progress overlay is
		// cleared.
		event.exp.makeToast(this);
		this.dismiss();
	}

}
