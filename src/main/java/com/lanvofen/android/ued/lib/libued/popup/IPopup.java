/*
 * Contract for event dialogs: makeDecision shows one, and the inherited confirm receives the
 * answer.
 */
package com.lanvofen.android.ued.lib.libued.popup;

import android.app.Activity;

import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;

public interface IPopup extends ConfirmFragment.IConfirmDialog{
    public void makeDecision(Object data, Activity activity, int callBackType);
}
