/*
 * Fills a bank-card panel with deposit details from either a DepositData or an AmtDepositData, and
 * lets the user copy a field by tapping it. Both setData overloads fill the same name, number,
 * amount and address views, choose which extra rows are visible, and reveal the panel with the
 * show animation. setBankName turns the bank code into a name with an icon on its left. The
 * constructor builds a CountTimePan over the waiting area, and onClick strips spaces from the
 * tapped text before putting it on the clipboard.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.BankConfig;
import com.lanvofen.android.ued.lib.libued.data.AmtDepositData;
import com.lanvofen.android.ued.lib.libued.data.DepositData;
import com.lanvofen.android.ued.lib.libued.util.BankImgUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.ArrayList;

public class BankCard implements View.OnClickListener {
    private ArrayList<TextView> copyStrArr;
    private ArrayList<View> textViews;

    private MoneyMgrSubFragment_1 fragment;
    public View view;
    private TextView bankName;
    private TextView memberName;
    private TextView bankNum;
    private TextView amount;
    private TextView address;
    private TextView command;

    private TextView title_5;
    private TextView title_6;
    private TextView copy_4;// 复制提示
    private TextView alert_tv;
    public CountTimePan countTimePan;

    public BankCard(View view, MoneyMgrSubFragment_1 fragment) {
        this.view = view;
        this.fragment = fragment;
        this.bankName = (TextView) view.findViewById(R.id.bank_card_title);
        this.memberName = (TextView) view.findViewById(R.id.bank_card_name);
        this.bankNum = (TextView) view.findViewById(R.id.bank_card_num);
        this.amount = (TextView) view.findViewById(R.id.bank_card_amount);
        this.address = (TextView) view.findViewById(R.id.bank_card_addr);
        this.command = (TextView) view.findViewById(R.id.bank_card_msg);

        this.title_5 = (TextView) view.findViewById(R.id.title_5);
        this.title_6 = (TextView) view.findViewById(R.id.title_6);
        this.copy_4 = (TextView) view.findViewById(R.id.copy_4);
        this.alert_tv = (TextView) view.findViewById(R.id.alert_tv);

        // The countdown panel is shown as soon as the card is built. Both setData overloads hide
        // it again and only decide whether its text content will appear when it is next shown.
        countTimePan = new CountTimePan(view.findViewById(R.id.waiting_content), fragment);
        countTimePan.view.setVisibility(View.VISIBLE);

        // Only these four views are copy targets. onClick casts the clicked view to TextView, so
        // any view added here must be a TextView.
        memberName.setOnClickListener(this);
        bankNum.setOnClickListener(this);
        amount.setOnClickListener(this);
        command.setOnClickListener(this);
    }

    public void setTitle(String title) {
        title_6.setText(Html.fromHtml(title));
    }

    public void setData(DepositData depositData) {
        alert_tv.setVisibility(View.GONE);
        countTimePan.view.setVisibility(View.GONE);
        countTimePan.showTextContent(true);
        setBankName(depositData.bankcode);
        memberName.setText(depositData.bankaccname);
        // The card number becomes a string and is split into groups of four by formate before
        // display.
        bankNum.setText(formate(depositData.bankno + ""));
        amount.setText(depositData.amount + "");
        address.setText(depositData.bankaddress);
        String hint = fragment.getActivity().getString(R.string.bank_card_info_word_6);
        // The message is the deposit comments followed by the bank_card_info_word_6 hint in blue,
        // parsed as HTML. onClick later copies only the first six non-space characters of this
        // text.
        command.setText(Html.fromHtml(depositData.comments + ("<font color='#0088ff'>" + hint + "</font>")));

        title_5.setVisibility(View.VISIBLE);
        command.setVisibility(View.VISIBLE);
        copy_4.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fragment_show_anim));
    }

    /**
     * This mode shows the alert line and hides the message row, its title and the copy hint. A
     * view set to GONE cannot be tapped, so the message copy is unreachable here; the title
     * becomes bank_card_info_word_8.
     */
    public void setData(AmtDepositData data) {
        setTitle(ResourcesUtils.getString(R.string.bank_card_info_word_8));
        alert_tv.setVisibility(View.VISIBLE);
        countTimePan.view.setVisibility(View.GONE);
        countTimePan.showTextContent(false);
        setBankName(data.bankcode);
        memberName.setText(data.bankaccname);
        bankNum.setText(formate(data.bankno + ""));
        amount.setText(data.amount + "");
        address.setText(data.bankaddress);

        title_5.setVisibility(View.GONE);
        command.setVisibility(View.GONE);
        copy_4.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fragment_show_anim));
    }

    public void hidePanel() {
        view.setVisibility(View.GONE);
    }

    private void setBankName(String bankCode) {
        bankName.setText(BankConfig.getNameByBankCode(bankCode));

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. Without them the icon would have empty bounds and would not show.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(fragment.getResources(),
                BankImgUtils.getInstance().getImg(bankCode));
        bitmapDrawable.setBounds(0, 0,
                bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
        bankName.setCompoundDrawables(bitmapDrawable, null, null, null);
    }

    /**
     * 每4位一组，以空格分隔卡号；最后一组包含剩余全部字符
     */
    private String formate(String cardNum) {
        // len counts whole four-character groups, and the last group also takes the remainder. For
        // the 19-character "6222020200112233445", len is 4 and the result is "6222 0202 0011
        // 2233445 " with a trailing space. Fewer than four characters give an empty string.
        int len = cardNum.length() / 4;
        String grouped = "";

        for (int i = 0; i < len; i++) {
            int start = i * 4;
            int end;

            if (i != len - 1) {
                end = i * 4 + 4;
            } else {
                end = cardNum.length();
            }

            grouped += cardNum.substring(start, end) + " ";
        }

        return grouped;
    }

    @Override
    public void onClick(View v) {
        // Spaces are removed so the grouped card number from formate is copied as one unbroken
        // string.
        String text = ((TextView) v).getText().toString();
        text = text.replace(" ", "");

        if (v == command) {
            // Only the first six characters of the message are copied, which leaves out the
            // appended hint. This needs at least six characters after spaces are removed, or
            // substring throws.
            text = text.substring(0, 6);
        }

        ((ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);

        Toast.makeText(fragment.getActivity().getApplicationContext(), "已添加到剪切板", Toast.LENGTH_SHORT).show();
    }
}
