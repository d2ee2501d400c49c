/*
 * Handles the locked-account event. makeDecision shows a dialog, which cannot be closed by tapping
 * outside it, offering to contact customer service or exit the app. confirm then acts on the
 * choice. The activity from makeDecision is kept for confirm, so confirm must follow a
 * makeDecision call.
 */
package com.lanvofen.android.ued.lib.libued.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

public class CounterLockedPopup implements IPopup {

    /**
     * Overwritten on every makeDecision; since one instance sits in the shared table, confirm uses
     * the activity of the most recent dialog.
     */
    private Activity activity;

    @Override
    public void makeDecision(Object data, Activity activity, int callBackType) {
        this.activity = activity;
        ConfirmBuilder confirmBuilder = new ConfirmBuilder();
        ConfirmBuilderParam param =  confirmBuilder.initConfirmParam(activity.getFragmentManager());
        param.setCloseByOutside(false);

        confirmBuilder.showNormalConfirmNoTitle(ResourcesUtils.getString(R.string.app_alert_3), "联系客服", "退出应用", callBackType, new String[0]);
    }

    @Override
    public void confirm(boolean isConfirm, int callbackType, String[] param) {
        // A true answer opens the customer service URL in a new task; false exits the app through
        // UedApp.
        if(isConfirm){
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.getString(R.string.customer_service_url)));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(viewIntent);
        }else{
            UedApp.getInstance().AppExit(activity);
        }
    }
}
