/*
 * Shows a blocking dialog telling the user their region may not use the service. The dialog has a
 * title carrying the blocked IP and area, a Chinese notice, an English notice and an exit control.
 * getInstance packs the IP and area into the fragment's arguments and onCreateView reads them
 * back, so the fragment must be created through getInstance or the arguments are null. A tap on
 * either notice opens the customer service URL, while the exit view shuts the app down.
 */
package com.lanvofen.android.ued.lib.libued.fragment.popup;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.CheckallowaccessData;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

public class ForbidFragment extends DialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fobid_fragment_content, container, false);
        TextView ipAreaText = (TextView) view.findViewById(R.id.ip_araa_tv);
        // The two argument values fill the placeholders of the ip_forbid_title format string in
        // order, IP first and then area.
        ipAreaText.setText(getString(R.string.ip_forbid_title, getArguments().getString("forbidden_ip"), getArguments().getString("forbidden_area")) );

        String html =("<p>您所在的地区被禁止访问我们的网站。给您造成的不便，敬请谅解。有任何疑问？请联系" + "<font color=\"#088fff\">在线客服</font>" + "，谢谢。</p>");
        TextView chineseNotice = (TextView) view.findViewById(R.id.forbid_content_1);
        // Html.fromHtml turns the font tag into a colored span so the contact phrase stands out,
        // but the click listener covers the whole TextView, not just that phrase.
        chineseNotice.setText(Html.fromHtml(html));
        chineseNotice.setOnClickListener(this);
        html =("We are not serving your location. Apologise for any inconvenience that this may have caused. Need assistance? Feel free to contact our Customer Service "  + " <font color=\"#088fff\">Live Chat</font> " + ", Thank you.");
        TextView englishNotice = (TextView) view.findViewById(R.id.forbid_content_2);
        englishNotice.setText(Html.fromHtml(html));
        englishNotice.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_confirm);
        // Runs before the view is returned and attached to the dialog, since window features
        // cannot be requested after content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.forbid_exit).setOnClickListener(this);
        return view;
    }

    /**
     * 获取实例
     */
    public static ForbidFragment getInstance(CheckallowaccessData data) {
        ForbidFragment fragment = new ForbidFragment();
        Bundle bundle = new Bundle();
        bundle.putString("forbidden_ip", data.ip);
        bundle.putString("forbidden_area", data.area);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the exit view is checked by id; any other click, which here comes from one of the
        // two notice views, falls through to open the customer service page.
        if (v.getId() == R.id.forbid_exit) {
            UedApp.getInstance().AppExit(UedApp.getInstance());
        } else {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.getString(R.string.customer_service_url)));
            startActivity(viewIntent);
        }
    }
}
