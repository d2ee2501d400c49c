/*
 * Drives a step indicator. For each of totalStep steps it looks up a title TextView and an icon
 * ImageView by name and places each title relative to its icon. setStep then marks earlier steps
 * as chosen, the current one as next and later ones as background, and moves a progress bar to the
 * current icon's x. The bar's maximum is its measured width, so its progress is a pixel offset.
 */
package com.lanvofen.android.ued.lib.libued.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.ArrayList;

public class ProgressManager {

	public int curStep;
	private View mView;
	public View getView() {
		return mView;
	}

	private int totalStep;
	/**
	 * Wraps one step icon whose drawable is switched by level: 1 for chosen, 2 for next and 3 for
	 * background. Its x is read once, when the wrapper is built.
	 */
	private static class StepBtn {
		public ImageView image;
		private BTN_STATE state;
		public float x;
		public enum BTN_STATE {
			STATE_BG, STATE_CHOOSED, STATE_NEXT
		}

		public StepBtn(ImageView image) {
			state = BTN_STATE.STATE_BG;
			this.image = image;
			this.x = image.getX();

		}

		public void setBtnState(BTN_STATE state) {
			switch (state) {
			case STATE_BG:
				image.getDrawable().setLevel(3);
				break;
			case STATE_CHOOSED:
				image.getDrawable().setLevel(1);
				break;
			case STATE_NEXT:
				image.getDrawable().setLevel(2);
				break;

			default:
				break;
			}

		}

	}

	private ProgressBar stepProgress;
	private ArrayList<StepBtn> stepBtns;

	public ProgressManager(View view, int totalStep, String title, String namePre) {
		this.stepProgress = (ProgressBar) view
				.findViewById(R.id.step_progress_bar);
		this.totalStep = totalStep;
		this.mView = view;

		stepBtns = new ArrayList<>(totalStep);
		// Names are the prefix plus a 1-based number, so step 3 uses title + 3 and namePre + 3.
		// The first title sits at x 0 and the last is right-aligned to the view. Every other title
		// is centered under its icon; for example, an icon at 200 that is 40 wide with a 100-wide
		// title gives 200 - 50 + 20 = 170, using integer halves.
		for (int i = 1; i <= totalStep; i++) {
			int resId = ResourcesUtils.getResourcesId((title + i),
					ResourcesUtils.TYPE_ID);
			TextView textView = (TextView) view.findViewById(resId);

			resId = ResourcesUtils.getResourcesId((namePre + i),
					ResourcesUtils.TYPE_ID);
			View stepView = view.findViewById(resId);
			StepBtn btn = new StepBtn((ImageView) stepView);
			stepBtns.add(btn);
			float x = 0;
			if (i == 1)
				x = 0;
			else if (i == totalStep)
				x = view.getMeasuredWidth() - textView.getMeasuredWidth();
			else
				x = stepView.getX() - textView.getMeasuredWidth() / 2
						+ stepView.getMeasuredWidth() / 2;
			textView.setX(x);
		}
		stepProgress.setMax(stepProgress.getMeasuredWidth());
	}

	/**
	 * idx is 0-based. A value of totalStep or more marks every step chosen and leaves the bar
	 * where it was.
	 */
	public void setStep(int idx) {
		curStep = idx;

		for (int i = 0; i < totalStep; i++) {
			StepBtn stepBtn = stepBtns.get(i);
			if (i < curStep)
				stepBtn.setBtnState(StepBtn.BTN_STATE.STATE_CHOOSED);
			else if (i == curStep) {
				stepBtn.setBtnState(StepBtn.BTN_STATE.STATE_NEXT);
				stepProgress.setProgress((int) (stepBtn.x));
			} else
				stepBtn.setBtnState(StepBtn.BTN_STATE.STATE_BG);

		}

	}

	/**
	 * After this, setStep throws because stepBtns is null.
	 */
	public void destroy() {
		stepBtns.clear();
		stepBtns = null;
        stepProgress = null;
	}
}
