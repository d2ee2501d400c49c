/*
 * Tab-host base activity offering the same top-bar helpers as BaseFragmentActivity with a lighter
 * lifecycle. It registers on the default EventBus in onCreate and unregisters in onDestroy. It
 * marks itself as UedApp's current activity on resume and clears that mark on pause. The top-bar
 * methods find top_bar_layout and replace the title, left and right views by fixed ids, placing
 * each with its copied width and height plus one positioning rule.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.SkinManager;
import com.lanvofen.android.ued.lib.libued.UedApp;

import de.greenrobot.event.EventBus;

public class BaseTabActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册对event的关注
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//切换皮肤
		int id = SkinManager.getInstance().getBackgroundId();
		setSkin(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//增加对当前activity的跟踪
		UedApp.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//移除当前的activity的跟踪
		clearReferences();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册
		EventBus.getDefault().unregister(this);
	}
 
	/**
	 * 移除当前activity的跟踪
	 */
	private void clearReferences(){
		// Clears the slot only if it still points at this activity, so an entry set by another
		// activity is left alone.
		UedApp app = UedApp.getInstance();
		Activity currActivity = app.getCurrentActivity(); 
		if (currActivity != null && currActivity.equals(this)) {
			app.setCurrentActivity(null);
		}
	}

	/**
	 * EventBus subscriber method for SkinManager.Skin events, delivered because onCreate registers
	 * this activity.
	 */
	public void onEvent(SkinManager.Skin skin) {
	}

	private void setSkin(int id) {
	}

	/** Top-bar title view 的支持类型有：TextView及其子类 **/
	@SuppressWarnings("deprecation")
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		// Sets the window title first, then mirrors it into the top bar. An existing title view is
		// updated only if it is a TextView. If there is none, a top_bar_title view is inflated,
		// which must have a TextView root, and installed when the bar exists.
		View titleView = this.getTopBarTitleView();
		if (titleView != null) {
			if (titleView instanceof TextView) {
				((TextView) titleView).setText(title);

			}
		} else {
			TextView title_view = (TextView) this.getLayoutInflater().inflate(
					R.layout.top_bar_title, null);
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
			TextView title_view = (TextView) this.getLayoutInflater().inflate(
					R.layout.top_bar_title, null);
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
		// Does nothing when there is no bar or left view, or when the left view is not a TextView,
		// such as the ImageButton from useButtonAsLeftView.
		View leftView = this.getTopBarLeftView();
		if (leftView != null) {
			if (leftView instanceof TextView) {
				((TextView) leftView).setText(titleId);
			}
		}
	}

	public void setLeftViewBackground(int resId) {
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
		// Skips the ImageButton installed by useButtonAsRightView, because it is not a TextView.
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

	public RelativeLayout getTopBarLayout() {
		// Returns null when the content view has no top_bar_layout, and every lookup and setter
		// below then does nothing to the bar.
		return (RelativeLayout) findViewById(R.id.top_bar_layout);
	}

	public View getTopBarTitleView() {
		RelativeLayout topbarLayout = this.getTopBarLayout();
		return topbarLayout == null ? null : topbarLayout
				.findViewById(R.id.top_bar_title_view);
	}

	public void setTopBarTitleView(int resId) {
		this.setTopBarTitleView(this.getLayoutInflater().inflate(resId,
				this.getTopBarLayout(), false));
	}

	public void setTopBarTitleView(View view) {
		RelativeLayout topbarLayout = this.getTopBarLayout();
		if (topbarLayout != null) {
			View oldview = topbarLayout.findViewById(R.id.top_bar_title_view);
			// Re-setting the installed view is a no-op. Otherwise the old view goes first and the
			// new one takes the title id, centred in the bar. Passing null just empties the slot.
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

	public void setTopBarLeftView(View view) {
		RelativeLayout topbarLayout = this.getTopBarLayout();
		if (topbarLayout != null) {
			View oldview = topbarLayout.findViewById(R.id.top_bar_left_view);
			// Follows the same replacement rules as the title slot, aligned to the left edge and
			// centred vertically.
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

	public void setTopBarRightView(View view) {
		RelativeLayout topbarLayout = this.getTopBarLayout();
		if (topbarLayout != null) {
			View oldview = topbarLayout.findViewById(R.id.top_bar_right_view);
			// Follows the same replacement rules as the title slot, aligned to the right edge and
			// centred vertically.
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

	private RelativeLayout.LayoutParams combineBarLayoutParams(View view) {
		// lp has the static type ViewGroup.LayoutParams, so only width and height are copied and
		// margins and XML rules are lost. A null lp, as from an inflate with no parent, becomes
		// WRAP_CONTENT in both directions.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		return lp == null ? new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT)
				: new RelativeLayout.LayoutParams(lp);
	}

	public void useBackButtonAsLeftView() {
		this.useButtonAsLeftView(R.drawable.top_bar_back_indicator, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTabActivity.this.onBackPressed();
			}
		});
	}
	public void useHomeButtonAsRightView() {
		this.useButtonAsRightView(R.drawable.home, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到首页
				Intent intent = new Intent(BaseTabActivity.this, HomeActivity_.class);
				// Starts home with no intent flags, unlike BaseFragmentActivity's version, which
				// adds FLAG_ACTIVITY_CLEAR_TOP.
				BaseTabActivity.this.startActivity(intent);
			}
		});
	};


	public void useBackButtonAsLeftView(View.OnClickListener listener) {
		this.useButtonAsLeftView(R.drawable.top_bar_back_indicator,listener);
	};

	public void useButtonAsLeftView(int resId,
			View.OnClickListener listener) {
		// Casts the root of top_bar_left to ImageButton and installs it directly as the left view.
		// No wrapper layout or text view is involved here, so no fields are kept.
		ImageButton topBarLeftButton = (ImageButton) this.getLayoutInflater()
				.inflate(R.layout.top_bar_left, this.getTopBarLayout(), false);
		if (topBarLeftButton != null) {
			topBarLeftButton.setImageResource(resId);
			topBarLeftButton.setOnClickListener(listener);
			this.setTopBarLeftView(topBarLeftButton);

		}
	}

	public void useButtonAsRightView(int resId,
			View.OnClickListener listener) {
		// The root of top_bar_right must be an ImageButton. It gets the icon and listener and
		// becomes the right view.
		ImageButton topBarRightButton = (ImageButton) this.getLayoutInflater()
				.inflate(R.layout.top_bar_right, this.getTopBarLayout(), false);
		if (topBarRightButton != null) {
			topBarRightButton.setImageResource(resId);
			topBarRightButton.setOnClickListener(listener);
			this.setTopBarRightView(topBarRightButton);

		}
	}
}
