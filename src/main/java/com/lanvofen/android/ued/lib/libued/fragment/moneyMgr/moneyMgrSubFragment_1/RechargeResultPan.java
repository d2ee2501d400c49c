/*
 * Shows the outcome of a deposit inside a given view. The first constructor uses fixed titles and,
 * on success, a 60-second countdown that ends by going back; the second takes custom titles, shows
 * the contact-service button on failure and has no countdown. The countdown listens on the shared
 * TimeCountUtil, and hidePane removes that listener. A second showPane overload shows an
 * expired-order message instead.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.activity.ContentActivity;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.BaseMoneyMgrFragment;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

public class RechargeResultPan implements TimeCountUtil.OnTimeCountCallBackListener,
		View.OnClickListener {

	private View view;
	private TextView title, reason, orderNum, back;
	private Button result_pan_contect;

	private BaseMoneyMgrFragment fragment;

	private int timeCounter;
	/**
	 * Seconds the success panel stays up before going back on its own.
	 */
	private final int TOTAL_TIME = 60;
	/**
	 * 是否显示客服电话
	 */
	private boolean showKefu = false;
	private boolean showCountTime = true;
	private String title_suc = "充值成功！";
	private String title_lose = "充值失败！";

	public RechargeResultPan(View view, BaseMoneyMgrFragment fragment) {
		this.showKefu = false;
		this.showCountTime = true;
		this.title_suc = "充值成功！";
		this.title_lose = "充值失败！";
		this.init(view, fragment);
	}

	/**
	 * 第二个构造方法,可自定义标题,显示联系客服按钮
	 * 
	 * @param view
	 * @param fragment
	 */
	public RechargeResultPan(View view, BaseMoneyMgrFragment fragment,
			String title_suc, String title_lose) {
		this.showKefu = true;
		this.showCountTime = false;
		this.title_suc = title_suc;
		this.title_lose = title_lose;
		this.init(view, fragment);
	}

	private void init(View view, BaseMoneyMgrFragment fragment) {
		this.view = view;
		this.fragment = fragment;

		title = (TextView) view.findViewById(R.id.title);
		reason = (TextView) view.findViewById(R.id.reason_tv);
		orderNum = (TextView) view.findViewById(R.id.result_pan_ordernum);
		back = (TextView) view.findViewById(R.id.pan_2_tv_3);

		result_pan_contect = (Button) view.findViewById(R.id.result_pan_contect);
		result_pan_contect.setOnClickListener(this);
	}

	/**
	 * 显示充值结果
	 * 
	 * @param type 1,成功；0,失败
	 */
	public void showPane(int type, String orderNo, String reasonStr) {
		view.setVisibility(View.VISIBLE);
		// orderNo must not be null; the value "0" hides the order number row.
		if (!orderNo.equals("0")) {
			orderNum.setVisibility(View.VISIBLE);
			orderNum.setText(ResourcesUtils.getString(R.string.recharge_result_word_2,
					orderNo));
		} else {
			orderNum.setVisibility(View.GONE);
		}
		if (type == 0) {
			reason.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			title.setTextColor(ResourcesUtils.getColor(R.color.theme_color_red_1));
			// Level 1 selects the failure look of the title's left drawable and level 2 the
			// success look, so that drawable must exist.
			title.getCompoundDrawables()[0].setLevel(1);
			title.setText(this.title_lose);
			reason.setText(reasonStr);
			if (this.showKefu) {
				result_pan_contect.setVisibility(View.VISIBLE);
			} else {
				result_pan_contect.setVisibility(View.GONE);
			}
		} else {
			reason.setVisibility(View.GONE);
			title.setTextColor(ResourcesUtils.getColor(R.color.theme_color_black_1));
			title.getCompoundDrawables()[0].setLevel(2);
			title.setText(this.title_suc);
			if (showCountTime) {
				back.setVisibility(View.VISIBLE);
				this.timeCounter = 0;
				TimeCountUtil.getInstance().addListener(this);
				TimeCountUtil.getInstance().startCountTime();
			} else {
				back.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示订单已过期的页面
	 */
	public void showPane() {
		view.setVisibility(View.VISIBLE);
		title.setText("该笔充值已过期");
		title.getCompoundDrawables()[0].setLevel(1);
		reason.setText("该笔订单离提交已超过20分钟，如果您已充值，请联系客服。");
		result_pan_contect.setVisibility(View.VISIBLE);
		orderNum.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
	}

	@Override
	public void onTimeCountCallBackListener() {
		// Example: the first tick uses counter 0 and shows 60, counter 59 shows 1, and counter 60
		// gives 0, so the 61st tick goes back.
		int time = TOTAL_TIME - (timeCounter++);
		// At zero the panel stops its listener and goes back through the host activity, which must
		// be a ContentActivity.
		if (time <= 0) {
			TimeCountUtil.getInstance().stop();
			TimeCountUtil.getInstance().removeListener(this);

			((ContentActivity) fragment.getActivity()).onBackPressed();
		} else {
			back.setText(ResourcesUtils.getString(R.string.recharge_result_word_5,
					time));
		}
	}

	public void hidePane() {
		// Only a visible panel is hidden, and only countdown mode ever registers the listener.
		if (view.getVisibility() == View.VISIBLE) {
			if (showCountTime) {
				if (TimeCountUtil.getInstance().isTimeCounting(this)) {
					TimeCountUtil.getInstance().stop();
					TimeCountUtil.getInstance().removeListener(this);
				}
			}
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The contact button is the only view this listener is set on.
		fragment.contactService();
	}

}
