/*
 * Bottom-anchored share sheet. getInstance stores a share type, the content to share and two
 * display strings in the arguments. onCreateView reads them into fields and shows the two strings,
 * and each button routes the stored content to a ShareUtils target. onStart runs once the dialog
 * exists and stretches its window to the full screen width at the bottom. Every button click,
 * cancel included, ends by dismissing the dialog.
 */
package com.lanvofen.android.ued.lib.libued.fragment.popup;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.util.ShareUtils;

public class ShareFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument keys shared by getInstance when writing the bundle and by onCreateView when reading
     * it back.
     */
    public static String PARAM_TYPE = "type";
    public static String PARAM_INFO_1 = "info1";
    public static String PARAM_INFO_2 = "info2";
    public static String PARAM_INFO_SHARE = "shareinfo";
    private String info1;
    private String info2;

    private String shareInfo;
    /**
     * Share type passed through to the platform-specific ShareUtils calls; it reads as 0 if the
     * argument was never set, since Bundle.getInt defaults to 0.
     */
    private int type;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();

        Window window = getDialog().getWindow();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width comes from the display metrics, for example 1080 on a 1080-pixel-wide screen,
        // while the height is left at the window's current layout height.
        window.setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        window.setGravity(Gravity.BOTTOM);

        window.setBackgroundDrawableResource(R.drawable.bg_confirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment, container, false);
        // Must run before the view is attached to the dialog, because window features cannot be
        // requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        view.findViewById(R.id.share_weixinpengyou).setOnClickListener(this);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_text).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);

        // The fields are filled here rather than in onCreate, so onClick relies on onCreateView
        // having run; a fragment built without getInstance has no arguments and fails at this
        // point.
        info1 = getArguments().getString(PARAM_INFO_1);
        info2 = getArguments().getString(PARAM_INFO_2);
        shareInfo = getArguments().getString(PARAM_INFO_SHARE);
        type = getArguments().getInt(PARAM_TYPE);
        TextView shareInfo1 = (TextView) view.findViewById(R.id.share_info1);
        TextView shareInfo2 = (TextView) view.findViewById(R.id.share_info2);
        shareInfo1.setText(info1);
        shareInfo2.setText(info2);

        return view;
    }

    /**
     * 获取实例
     */
    public static ShareFragment getInstance(int type, String shareInfo, String info1, String info2) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TYPE, type);
        bundle.putString(PARAM_INFO_1, info1);
        bundle.putString(PARAM_INFO_2, info2);
        bundle.putString(PARAM_INFO_SHARE, shareInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_weixinpengyou) {
            ShareUtils.gotoWeixinpengyou(type, shareInfo);
        } else if (v.getId() == R.id.share_weixin) {
            ShareUtils.gotoWeixin(type, shareInfo);
        } else if (v.getId() == R.id.share_sina) {
            ShareUtils.gotoSina(type, shareInfo);
        } else if (v.getId() == R.id.share_text) {
            // The plain text option takes only the content to share and ignores the share type.
            ShareUtils.gotoText(shareInfo);
        }else if (v.getId() == R.id.share_cancel) {

        }
        // Reached after every branch, so each button, including cancel with its empty branch,
        // closes the sheet.
        this.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
