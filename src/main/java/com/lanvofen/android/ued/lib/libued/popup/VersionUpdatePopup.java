/*
 * Compares the installed version with the latest one from an UpdateData payload and shows an
 * update dialog only when a newer version exists. A force code above the installed version
 * switches the dialog to a forced mode with a single visible button and auto-close turned off. The
 * APK URL and a yes or no force flag travel in the dialog's parameter array and come back in
 * confirm. confirm starts the download and, in forced mode, locks the kept dialog's confirm
 * button.
 */
package com.lanvofen.android.ued.lib.libued.popup;

import android.app.Activity;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.data.UpdateData;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.PackageUtils;
import com.lanvofen.android.ued.lib.libued.util.UpdateUtils;

/**
 * 本地软件版本和最新版本的弹框
 */

public class VersionUpdatePopup implements IPopup {

    /**
     * Kept from makeDecision so confirm can change the forced dialog's button; it stays null if no
     * dialog was shown.
     */
    ConfirmFragment updateFragment;
    @Override
    public void makeDecision(Object data, final Activity activity, int callBackType) {
        // One color per info entry, matching the four entries flagged as HTML below.
        int[] color = {ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_GRAY};
        UpdateData updateData = (UpdateData) data;
        // Example: installed code 5 and latest code 7 shows the dialog, while installed 7 and
        // latest 7 shows nothing.
        if (PackageUtils.getVersionCode() < updateData.getVersionCode()) {
            String title = "软件版本更新！";
            String info = "当前版本：" + PackageUtils.getVersionName() + ",最新版本" + updateData.getVersionName();

            ConfirmBuilder confirmBuilder = new ConfirmBuilder();
            ConfirmBuilderParam param = confirmBuilder.initConfirmParam(activity.getFragmentManager());
            param.setIsHtml(new boolean[]{true, true, true, true});
            param.setInfoColor(color);
            param.setCloseByOutside(false);
            String isForce = "no";
            // With installed code 5, a force code of 6 forces the update, while a force code of 5
            // does not, because the comparison is strict.
            if (updateData.getForceCode() > PackageUtils.getVersionCode()) {  // 强制更新
                param.setButtonVisible(new int[]{View.VISIBLE, View.GONE, View.INVISIBLE});
                param.setAutoClose(false);
                isForce = "yes";
            }
            // The parameter order is fixed: index 0 is the APK URL and index 1 is the force flag,
            // which confirm reads by position.
            updateFragment = confirmBuilder.showNormalConfirmWithTitle(info + "<br/>" + updateData.getDescription(), title, "立即更新", "以后再说", callBackType, new String[]{updateData.getApkUrl(), isForce});
        }
    }

    @Override
    public void confirm(boolean isConfirm, int callbackType, String[] param) {
        if (isConfirm) {
            UpdateUtils updateUtils = new UpdateUtils();
            updateUtils.download(param[0]);

            // Only in forced mode, where auto-close was turned off, is the kept dialog's confirm
            // button relabeled and disabled, so it cannot be tapped again while downloading.
            if ("yes".equals(param[1]) && updateFragment != null) {
                updateFragment.sureBtn.setText("请稍等，正在更新中...");
                updateFragment.sureBtn.setEnabled(false);
            }
        }
    }
}
