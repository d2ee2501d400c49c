/*
 * Shows a waiting time as mm:ss across four TextSwitchers, with two actions that forward to the
 * fragment: contact service and recharge again. showWaitingTime splits a second count into single
 * digits and switches only the digits that changed, so each switch animation plays only where the
 * value moved. The other methods toggle the panel or its text line.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;

public class CountTimePan implements View.OnClickListener {
    public View view;
    private TextSwitcher min_1, min_2, sec_1, sec_2;
    private TextView content;
    private TextView contect_service;
    private TextView recharge_again;
    private MoneyMgrSubFragment_1 fragment;

    public CountTimePan(View view, MoneyMgrSubFragment_1 fragment) {
        this.view = view;
        this.fragment = fragment;
        min_1 = (TextSwitcher) view.findViewById(R.id.min_1);
        min_2 = (TextSwitcher) view.findViewById(R.id.min_2);
        sec_1 = (TextSwitcher) view.findViewById(R.id.sec_1);
        sec_2 = (TextSwitcher) view.findViewById(R.id.sec_2);

        content = (TextView) view.findViewById(R.id.time_count_pan_content);
        contect_service = (TextView) view.findViewById(R.id.contect_service);
        recharge_again = (TextView) view.findViewById(R.id.recharge_again);

        contect_service.setOnClickListener(this);
        recharge_again.setOnClickListener(this);
    }

    /**
     * 显示等待时间
     *
     * @param time 等待的秒数
     */
    public void showWaitingTime(int time) {
        // A hidden panel is reset to 00:00 and shown with the show animation before the new digits
        // are applied.
        if (view.getVisibility() != View.VISIBLE) {
            min_1.setText("0");
            min_2.setText("0");
            sec_1.setText("0");
            sec_2.setText("0");

            show();
        }

        String min1, min2, sec1, sec2;
        // Two digits hold minutes up to 99. For 754 seconds, min is 12 and becomes "1" and "2";
        // for 65 seconds it becomes "0" and "1".
        int min = time / 60;

        if (min >= 10) {
            String digits = min + "";
            min1 = digits.substring(0, 1);
            min2 = digits.substring(1, 2);
        } else {
            min1 = "0";
            min2 = min + "";
        }

        TextView textView = (TextView) min_1.getCurrentView();
        // TextSwitcher.setText animates to the next view, so it is called only when the digit on
        // screen differs.
        if (!textView.getText().equals(min1)) {
            min_1.setText(min1);
        }
        textView = (TextView) min_2.getCurrentView();
        if (!textView.getText().equals(min2)) {
            min_2.setText(min2);
        }

        // For 754 seconds the remainder is 34, shown as "3" and "4"; for 65 seconds it is 5, shown
        // as "0" and "5".
        int second = time % 60;
        if (second >= 10) {
            String digits = second + "";
            sec1 = digits.substring(0, 1);
            sec2 = digits.substring(1, 2);
        } else {
            sec1 = "0";
            sec2 = second + "";
        }
        textView = (TextView) sec_1.getCurrentView();
        if (!textView.getText().equals(sec1)) {
            sec_1.setText(sec1);
        }
        textView = (TextView) sec_2.getCurrentView();
        if (!textView.getText().equals(sec2)) {
            sec_2.setText(sec2);
        }
    }

    /**
     * 改变页面显示文字
     * @param flag true 显示文字内容
     */
    public void showTextContent(boolean flag) {
        if (flag) {
            content.setVisibility(View.VISIBLE);
        } else
            content.setVisibility(View.GONE);
    }

    public void setContent(String str) {
        content.setText(str);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);//显示时间倒计时;
        view.startAnimation(AnimationUtils.loadAnimation(UedApp.getInstance(), R.anim.fragment_show_anim));
    }

    public boolean isShow() {
        return view.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void onClick(View v) {
        // Only two views carry this listener, so any click that is not contact service is treated
        // as recharge again.
        if (v == contect_service) {
            fragment.contactService();
        } else {
            fragment.rechargeOnceAgain();
        }
    }
}
