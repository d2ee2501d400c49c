/*
 * Handles the token-expired event with a dialog offering to log in again or return to the home
 * screen. Unlike the locked and logged-in-elsewhere handlers, neither choice exits the app. Both
 * answers start the chosen activity with CLEAR_TOP and finish the activity remembered from
 * makeDecision.
 */
package com.lanvofen.android.ued.lib.libued.popup;

import android.app.Activity;
import android.content.Intent;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.activity.HomeActivity_;
import com.lanvofen.android.ued.lib.libued.activity.LoginActivity_;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

public class TokenPassPopup implements IPopup {

    /**
     * Set by makeDecision and read by confirm; the shared instance keeps only the latest activity.
     */
    private Activity activity;
    @Override
    public void makeDecision(Object data, Activity activity, int callBackType) {
        this.activity = activity;
        ConfirmBuilder confirmBuilder = new ConfirmBuilder();
        ConfirmBuilderParam param =  confirmBuilder.initConfirmParam(activity.getFragmentManager());
        param.setCloseByOutside(false);

        confirmBuilder.showNormalConfirmNoTitle(ResourcesUtils.getString(R.string.app_alert_1), "重新登录", "返回首页", callBackType, new String[0]);
    }

    @Override
    public void confirm(boolean isConfirm, int callbackType, String[] param) {
        // A true answer selects the login activity and false the home activity; the intent setup
        // after this point is the same for both.
        Class activityClass = null;
        if(isConfirm){
            activityClass = LoginActivity_.class;
        }else{
            activityClass = HomeActivity_.class;
        }
        Intent intent = new Intent(activity, activityClass);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(intent);
        activity.finish();
    }
}
