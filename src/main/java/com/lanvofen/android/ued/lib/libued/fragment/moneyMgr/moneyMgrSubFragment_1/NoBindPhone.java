/*
 * Shows a notice panel inside a given container, either asking the user to bind a phone or saying
 * deposit is forbidden, and drives the submit button through ISetSubmitBtn. On its first bind
 * prompt the panel is positioned after layout so that it sits centred in the space below startY.
 * Later prompts only make it visible again, and hidePan removes it from layout.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.ISetSubmitBtn;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

public class NoBindPhone {
    private int panHeight;
    private float startY;

    private View view;
    private ISetSubmitBtn handler;
    private TextView title;
    private TextView content;

    public NoBindPhone(View container, ISetSubmitBtn handler) {
        this.view = container;
        this.handler = handler;
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.no_bind_phone_content);
    }

    public void showPanWidthNoBindPhone(int panHeight, float startY) {
        showPanWidthNoBindPhone(panHeight, startY, 0);
    }

    /**
     * handType 0 picks the first bind-prompt text and any other value the alternative. The button
     * is labelled with the bind prompt, enabled and given click type 2.
     */
    public void showPanWidthNoBindPhone(int panHeight, float startY, int handType) {
        this.panHeight = panHeight;
        this.startY = startY;
        handler.setSubmitBtn(true, "去绑定");
        handler.setSubmitBtn(true);
        handler.setClicikType(2);
        title.setText(ResourcesUtils.getString(R.string.no_thirdpay_word1));
        if (handType == 0) {
            content.setText(ResourcesUtils.getString(R.string.no_thirdpay_word2));
        } else {
            content.setText(ResourcesUtils.getString(R.string.no_thirdpay_word5));
        }

        setPos();

    }

    private boolean init = false;

    int handlerType;

    /**
     * It neither repositions the panel nor enables submit; the button is disabled with an empty
     * label.
     */
    public void showWidthForbiden() {
        view.setVisibility(View.VISIBLE);
        handler.setSubmitBtn(false, "");
        title.setText(ResourcesUtils.getString(R.string.no_thirdpay_word3));
        content.setText(ResourcesUtils.getString(R.string.no_thirdpay_word4));
    }

    /**
     * The view is left invisible until the posted code runs after layout, when getMeasuredHeight
     * is known. The params cast requires a LinearLayout parent. Worked example: with panHeight
     * 800, height 200 and startY 100, topMargin = (800 - 200 - 100) / 2 = 250. init becomes true
     * only inside the posted code, so a second call before it runs posts again.
     */
    private void setPos() {
        if (!init) {
            view.setVisibility(View.INVISIBLE);
            view.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.d("------------panHeight  ", panHeight + "");
                            Log.d("------------view.getMeasuredHeight()  ", view.getHeight() + "");
                            Log.d("------------view.getY()  ", startY + "");
                            int topMargin = (panHeight - view.getMeasuredHeight() - (int) startY) / 2;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                            params.topMargin = topMargin;
                            view.setLayoutParams(params);

                            // Shown unless hidePan ran in the meantime.
                            if (view.getVisibility() == View.INVISIBLE)
                                view.setVisibility(View.VISIBLE);

                            init = true;
                        }
                    }
            );
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the posted code in setPos will not reshow it.
     */
    public void hidePan() {
        view.setVisibility(View.GONE);
    }
}
