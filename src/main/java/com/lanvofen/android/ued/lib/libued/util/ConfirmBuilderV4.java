/*
 * Support-library counterpart of ConfirmBuilder for ConfirmFragmentV4. Each public variant picks
 * plain or HTML text, a one-entry or multi-entry info array and a fixed color set, then passes
 * everything to showConfirm. showConfirm packs info, param, isHtml, infoColor and callback into
 * the argument Bundle, shows the fragment with a fade, and records the fragment and manager so
 * that removeConfirm can dismiss it.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragmentV4;

public class ConfirmBuilderV4 {
    /**
     * Holds only the latest shown fragment; each showConfirm overwrites it.
     */
    private ConfirmFragmentV4 confirmFragmentV4;
    private FragmentManager manager;
    public void removeConfirm() {
        if(confirmFragmentV4 != null && manager!=null) {
            // Dismisses the dialog instead of removing it through a transaction. The manager check
            // only confirms that a show has already happened.
            confirmFragmentV4.dismiss();
        }
    }

    public ConfirmFragmentV4 showConfirm(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
                                   String[] info, boolean isHtml, String[] param, int[] infoColor) {
        // These keys match the PARAM_ values in ConfirmBuilderParam, but autoClose, limitLines and
        // the other options are not written here.
        Bundle bundle = new Bundle();
        bundle.putStringArray("info", info);
        bundle.putStringArray("param", param);
        bundle.putBoolean("isHtml", isHtml);
        bundle.putIntArray("infoColor", infoColor);
        bundle.putSerializable("callback", callBack);
        ConfirmFragmentV4 cf = new ConfirmFragmentV4();
        cf.setArguments(bundle);
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        cf.show(ft, "cf");
        this.manager = manager;
        this.confirmFragmentV4 = cf;
        return cf;
    }

    /**
     * 显示普通的确认框
     *
     * @param callBack
     * @param manager
     * @param info
     * @param param
     * @return
     */
    public ConfirmFragmentV4 showConfirmNext(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
                                       String[] info, String... param) {
        // The third and fourth entries use colors 3 and 1, while the no-title variants use color 1
        // for both.
        int[] infoColor = new int[]{
                R.color.confirm_color_2,
                R.color.confirm_color_2,
                R.color.confirm_color_3,
                R.color.confirm_color_1};
        return showConfirm(callBack, manager, info, false, param, infoColor);
    }


    /**
     * 显示以HTML解析文本的确认框
     *
     * @param callBack
     * @param manager
     * @param info
     * @param param
     * @return
     */
    public ConfirmFragmentV4 showConfirmNextByHtml(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
                                             String[] info, String... param) {
        int[] infoColor = new int[]{
                R.color.confirm_color_2,
                R.color.confirm_color_2,
                R.color.confirm_color_3,
                R.color.confirm_color_1};
        return showConfirm(callBack, manager, info, true, param, infoColor);
    }

    /**
     * 显示只有一条信息的确认框
     *
     * @param callBack
     * @param manager
     * @param info
     * @param param
     * @return
     */
    public ConfirmFragmentV4 showConfirmNoTitle(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager,
                                          String info, String... param) {
        int[] infoColor = new int[]{
                R.color.confirm_color_2,
                R.color.confirm_color_2,
                R.color.confirm_color_1,
                R.color.confirm_color_1};
        // The single string becomes a one-entry info array, while infoColor still holds four
        // colors matched by position.
        return showConfirm(callBack, manager, new String[]{info}, false, param, infoColor);
    }


    /**
     * 显示只有一条信息的确认框
     *
     * @param callBack
     * @param manager
     * @param info
     * @param param
     * @return
     */
    public ConfirmFragmentV4 showConfirmNoTitleByHtml(ConfirmFragmentV4.IConfirmDialogV4 callBack, FragmentManager manager, String info, String... param) {
        int[] infoColor = new int[]{
                R.color.confirm_color_2,
                R.color.confirm_color_2,
                R.color.confirm_color_1,
                R.color.confirm_color_1};
        // Same as showConfirmNoTitle, except that isHtml is true.
        return showConfirm(callBack, manager, new String[]{info}, true, param, infoColor);
    }

}
