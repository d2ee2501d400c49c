/*
 * Builds and shows ConfirmFragment dialogs from a platform FragmentManager by packing text,
 * colors, callback and flags into the fragment's argument Bundle. There are two paths: showConfirm
 * writes raw keys directly, while the showNormalConfirm methods fill a ConfirmBuilderParam that
 * initConfirmParam must create first, and which also supplies the manager. Each show records the
 * latest fragment and manager so that removeConfirm can take the dialog down. showDialog instead
 * builds a plain AlertDialog on the current activity.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;

public class ConfirmBuilder {
    /**
     * Only the most recently shown fragment is kept, so earlier ones can no longer be reached
     * through removeConfirm.
     */
    private ConfirmFragment confirmFragment;
    private FragmentManager manager;
    private ConfirmBuilderParam paramBuilder;

    /**
     * Does nothing until the manager has been set and a fragment has been shown.
     */
    public void removeConfirm() {
        if (confirmFragment != null && manager != null) {
            manager.beginTransaction().remove(confirmFragment).commit();
        }
    }

    public ConfirmFragment showConfirm(ConfirmFragment.IConfirmDialog callBack, FragmentManager manager,
                                       String[] info, boolean isHtml, String[] callBackParam, int[] infoColor,
                                       boolean autoClose, int limitLines) {
        // These literal keys have the same values as the PARAM_ constants in ConfirmBuilderParam,
        // but isHtml here is a single boolean, while toBundle writes a per-entry array.
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoClose", autoClose);
        bundle.putStringArray("info", info);
        bundle.putStringArray("param", callBackParam);
        bundle.putBoolean("isHtml", isHtml);
        bundle.putIntArray("infoColor", infoColor);
        bundle.putSerializable("callback", callBack);
        bundle.putInt("limitLines", limitLines);

        ConfirmFragment cf = new ConfirmFragment();
        cf.setArguments(bundle);
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // DialogFragment.show adds the fragment under the tag "cf" and commits the given
        // transaction.
        cf.show(ft, "cf");
        this.manager = manager;
        confirmFragment = cf;
        return cf;
    }


    /**
     * 显示版本并更新确认框
     *
     * @param callBack       回调对象
     * @param manager        {@link FragmentManager}
     * @param info           显示的文本信息
     * @param lines          最大显示行数
     * @param callBackParam 返回参数
     * @return
     */
    public ConfirmFragment showConfirmNextByHtml(ConfirmFragment.IConfirmDialog callBack, FragmentManager manager,
                                                 String[] info, int lines, String... callBackParam) {
        // Four color resource IDs, matched by position to the info entries.
        int[] infoColor = new int[]{
                R.color.confirm_color_2,
                R.color.confirm_color_2,
                R.color.confirm_color_3,
                R.color.confirm_color_1};
        return showConfirm(callBack, manager, info, true, callBackParam, infoColor, false, lines);
    }

    /**
     * Must be called before the showNormalConfirm methods, which read paramBuilder and manager
     * from here and throw if either is missing. Each call discards earlier settings and starts
     * again from the ConfirmBuilderParam defaults.
     */
    public ConfirmBuilderParam initConfirmParam(FragmentManager manager) {
        paramBuilder = new ConfirmBuilderParam();
        this.manager = manager;
        return paramBuilder;
    }


    public ConfirmFragment showNormalConfirmNoTitle(String content, String positiveInfomation, String negativeInfomation,
                                                    String... callBackParam) {
        // callBackType 0 is the same as the ConfirmBuilderParam default.
        return showNormalConfirmNoTitle(content, positiveInfomation, negativeInfomation, 0, callBackParam);
    }


    public ConfirmFragment showNormalConfirmNoTitle(String content, String positiveInfomation, String negativeInfomation,
                                                    int callBackType, String... callBackParam) {
        // Info slots are positional: content, title, positive text, negative text. The empty title
        // is what makes this the no-title variant.
        String[] info = new String[]{
                content,
                "",
                positiveInfomation,
                negativeInfomation,};

        // These setters overwrite info, callback type and param, so only the other fields, such as
        // colors or button visibility, keep what was set after initConfirmParam.
        paramBuilder.setInfo(info);
        paramBuilder.setCallbackType(callBackType);
        paramBuilder.setParam(callBackParam);

        ConfirmFragment cf = new ConfirmFragment();
        cf.setArguments(paramBuilder.toBundle());
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        cf.show(ft, "cf");
        this.confirmFragment = cf;
        return cf;
    }

    public ConfirmFragment showNormalConfirmWithTitle(String content, String title, String positiveInfomation,
                                                      String negativeInfomation, String... callBackParam) {
        return showNormalConfirmWithTitle(content, title, positiveInfomation, negativeInfomation, 0, callBackParam);
    }


    public ConfirmFragment showNormalConfirmWithTitle(String content, String title,
                                                      String positiveInfomation, String negativeInfomation,
                                                      int callBackType, String... callBackParam) {
        String[] info = new String[]{
                content,
                title,
                positiveInfomation,
                negativeInfomation};

        paramBuilder.setInfo(info);
        paramBuilder.setCallbackType(callBackType);
        paramBuilder.setParam(callBackParam);

        ConfirmFragment cf = new ConfirmFragment();
        cf.setArguments(paramBuilder.toBundle());
        FragmentTransaction ft = manager.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Unlike the no-title variant, this adds the fragment under the tag "bb" and commits
        // allowing state loss, so it does not throw if the activity state has already been saved.
        ft.add(cf, "bb");
        ft.commitAllowingStateLoss();
        this.confirmFragment = cf;
        return cf;
    }

    public void showDialog(DialogParam param) {
        // Builds the dialog on whatever activity UedApp reports as current. No fragment is
        // recorded here, so removeConfirm cannot close this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(UedApp.getInstance().getCurrentActivity());
        builder.setNegativeButton(param.getNegativeTxt(),param.getNegativeListener());
        builder.setPositiveButton(param.getPositiveTxt(), param.getPositiveListener());
        builder.setTitle(param.getTitle());//设置标题
        builder.setMessage(param.getMessage());//设置消息内容
        builder.show();
    }

    /**
     * 创建并显示一个提示框
     *
     * @param title 标题
     * @param content 内容
     * @param closeInfomation 关闭文字
     * @return
     */
    public static ConfirmFragment showATip(final String title, final String content, final String closeInfomation) {
        // A throwaway builder is used, so the returned fragment is the only handle for closing the
        // tip.
        ConfirmBuilder builder = new ConfirmBuilder();

        int[] infoColor = {
                ConfirmBuilderParam.COLOR_BLACK,
                ConfirmBuilderParam.COLOR_BLACK,
                ConfirmBuilderParam.COLOR_BLUE,
                ConfirmBuilderParam.COLOR_BLUE};

        ConfirmBuilderParam param = builder.initConfirmParam(UedApp.getInstance().getCurrentActivity().getFragmentManager());
        param.setCloseByOutside(false);
        param.setLimitLines(2);
        // Only the content entry is parsed as HTML; the title and the button texts are plain.
        param.setIsHtml(new boolean[]{true, false, false, false});
        param.setInfoColor(infoColor);
        param.setButtonVisible(new int[]{View.GONE, View.VISIBLE, View.INVISIBLE});
        // The positive text is empty, the three-entry visibility array set above marks its first
        // slot GONE, and the close text goes into the negative slot.
        return builder.showNormalConfirmWithTitle(content, title, "", closeInfomation);

    }
}
