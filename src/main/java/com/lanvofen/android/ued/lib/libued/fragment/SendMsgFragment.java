/*
 * Provides a message-compose form with a question-type spinner, title and content fields, and a
 * submit button. Each text change in either field re-checks whether submit is enabled. Submitting
 * packs the three inputs into a SendMessageData, shows a progress status and sends it through
 * HTTPClient. When a CMD_SENDMESSAGE response reaches httpEventHandler, afterChangeView clears the
 * form and a success message is shown.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.SendMessageData;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "msg_write_msg")
public class SendMsgFragment extends BaseFragmenet {

    {
        interestEventList = new int[]{HTTPConstant.CMD_SENDMESSAGE
        };
    }

    @ViewById(resName = "question_spinner")
    Spinner questionSpinner;

    @ViewById(resName = "question_title")
    EditText questionTitle;

    @ViewById(resName = "question_content")
    EditText questionContent;

    @ViewById(resName = "submit_btn")
    Button subBtn;

    private ArrayAdapter<String> questionTypeAdapter;

    @AfterViews
    void afterViews() {


        // Each spinner row inflates no_pic_choose_item and puts its text into the choose_item
        // view; the dropdown uses its own row layout.
        questionTypeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.no_pic_choose_item, R.id.choose_item);
        questionTypeAdapter.setDropDownViewResource(R.layout.no_pic_drop_item);
        questionTypeAdapter.addAll(ResourcesUtils.getStringArray(R.array.question_type));
        questionSpinner.setAdapter(questionTypeAdapter);

        // One watcher is shared by both fields, because the button state depends on both of them
        // together.
        Watcher watcher = new Watcher();

        questionTitle.addTextChangedListener(watcher);
        questionContent.addTextChangedListener(watcher);

        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SendMessageData messageData = new SendMessageData();

                // The spinner position is mapped to a type code by getType, not sent as is.
                messageData.msgtype = getType();
                messageData.subject = questionTitle.getText().toString();
                messageData.message = questionContent.getText().toString();
                // Shown first: offline, the request fails at once and its handler closes the HUD.
                showStatus("提交中...",false);
                HTTPClient.getClient().request(messageData);
                // The form is not cleared here; it is reset only when the CMD_SENDMESSAGE response
                // arrives.
            }
        });

        //监听输入法中的“前往”键。
        questionContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // The IME "go" key reuses the button's click path, so both ways of submitting
                    // build and send the same request.
                    subBtn.performClick();//点击按钮
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData data) {

        //根据请求执行不同的响应函数
        if (cmdID == HTTPConstant.CMD_SENDMESSAGE) {
            // Clearing the fields with setText("") fires the watcher, which disables the submit
            // button again after a successful send.
            afterChangeView();
            showSuccess("提交成功", true);
        }
    }

    /**
     * 重置form。
     */
    @Override
    public void afterChangeView() {
        // Does nothing if the @ViewById fields have not been injected yet, so calling it before
        // the views exist is harmless.
        if (questionTitle != null &&
                questionContent != null &&
                questionSpinner != null) {
            questionTitle.setText("");
            questionContent.setText("");
            questionSpinner.setSelection(0);

        }
    }

    /**
     * Submit is enabled only when both title and content are non-empty; whitespace alone counts as
     * content.
     */
    void checkBtnState() {
        if (questionTitle.getText().toString().equals("") ||
                questionContent.getText().toString().equals("")) {
            subBtn.setEnabled(false);
        } else {
            subBtn.setEnabled(true);
        }
    }

    private class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            checkBtnState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private int getType() {
        int i = questionSpinner.getSelectedItemPosition();

        // Position 4 maps to 100 and every other position maps to position + 1; for example 0
        // gives 1, 3 gives 4, 4 gives 100 and 5 gives 6.
        if (i == 4) {
            i = 100;
        } else {
            i = i + 1;
        }

        Log.d("getType -------     ", "" + i);

        return i;
    }
}
