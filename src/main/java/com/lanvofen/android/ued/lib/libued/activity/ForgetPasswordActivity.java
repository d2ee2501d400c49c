/*
 * Drives a password reset screen: the user enters an email or phone number, requests a
 * verification code, then submits the code with a new password typed twice. getValidateCode checks
 * the account text, reveals the password fields and sends an email or phone request through
 * sendRequest, which also starts a countdown on the code button. mysubmit checks all three inputs,
 * shows an error for each failed field and sends a ResetPasswordData request. Server replies reach
 * onEvent, which routes them by command id to submitReset or sendValidateCode. openByOther, set in
 * myAfterViews, decides whether a successful reset hands control back through a scheme callback.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.ForgetPasswordEmailData;
import com.lanvofen.android.ued.lib.libued.data.ForgetPasswordPhoneData;
import com.lanvofen.android.ued.lib.libued.data.ResetPasswordData;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.scheme.Scheme;
import com.lanvofen.android.ued.lib.libued.scheme.UriHelper;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;
import com.lanvofen.android.ued.lib.libued.util.Validation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

import rx.Observable;
import rx.functions.Action3;

@EActivity(resName = "activity_forget_password")
public class ForgetPasswordActivity extends BaseModifyActivity {

    @ViewById(resName = "forget_pw_error_1")
    TextView error1TextView;

    @ViewById(resName = "forget_pw_error_2")
    TextView error2TextView;

    @ViewById(resName = "forget_pw_error_3")
    TextView error3TextView;

    @ViewById(resName = "forget_pw_error_4")
    TextView error4TextView;

    @ViewById(resName = "forget_pw_info")
    EditText infoEditText;

    @ViewById(resName = "forget_pw_validate_code")
    EditText validateCodeEditText;

    @ViewById(resName = "forget_pw_new_pw")
    EditText newPwEditText;

    @ViewById(resName = "forget_pw_new_pw2")
    EditText newPw2EditText;

    @ViewById(resName = "forget_pw_get_validate_code")
    Button getValidateCodeBtn;

    @ViewById(resName = "forget_pw_submit")
    Button submitBtn;

    @StringRes(resName = "forget_pw_remark_tip")
    String inputTip;

    /**
     * Set once in myAfterViews from the launching intent and read only by submitReset to choose
     * which success path to take.
     */
    boolean openByOther = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @AfterViews
    void myAfterViews() {

        setTitle("重置密码");

        useBackButtonAsLeftView();
        useHomeButtonAsRightView();

        // When the screen is launched by another app through a scheme, the intent's query
        // parameters go to Scheme.getParameter, and the Scheme.loginTitle value it fills is then
        // shown as the left text of the title bar.
        if (Scheme.loginByOther(getIntent())) {
            openByOther = true;
            Map<String, String> params = UriHelper.queryParameters(getIntent().getData());
            Scheme.getParameter(params);
            topBarLleftTextView.setVisibility(View.VISIBLE);//标题栏的左边文字，由上边方法得到的值

            topBarLleftTextView.setText(Scheme.loginTitle);

        } else {
            openByOther = false;
        }
    }

    @Click(resName = "forget_pw_get_validate_code")
    void getValidateCode() {
        String info = infoEditText.getText().toString();
        boolean isEmail = Validation.isEmail(info);
        boolean isPhone = Validation.isPhoneNumber(info);
        // An account that is a valid email or phone number restores the hint text and reveals the
        // new-password fields and the submit button. Otherwise the first error line shows an error
        // message in the error color, and no request is sent because both flags below are false.
        if(isEmail || isPhone){
            //验证成功
            int fontColor = this.getResources().getColor(R.color.remark_tip);
            error1TextView.setTextColor(fontColor);
            error1TextView.setText(inputTip);
            submitBtn.setVisibility(View.VISIBLE);
            newPw2EditText.setVisibility(View.VISIBLE);
            newPwEditText.setVisibility(View.VISIBLE);
        }else {
            //验证失败
            error1TextView.setText("请输入正确的账号");
            int fontColor = this.getResources().getColor(R.color.error_tip);
            error1TextView.setTextColor(fontColor);
        }

        // These are two separate ifs, so text accepted by both validators would send both an email
        // request and a phone request.
        if(isEmail){
            ForgetPasswordEmailData data = new ForgetPasswordEmailData();
            data.setEmail(info);
            sendRequest(data);
        }

        if(isPhone){
            ForgetPasswordPhoneData data = new ForgetPasswordPhoneData();
            data.setMobile(info);
            sendRequest(data);
        }
    }


    /**
     * Sends the request, then replaces any running countdown. The old controller is stopped before
     * a new ReadSecondController is built on the code button, so only one timer drives that
     * button. The button is disabled here and the submit button is enabled.
     */
    void sendRequest(BaseData data) {
        HTTPClient.getClient().request(data);
        stopPreReadSecondController();
        readSecondController = new ReadSecondController(getValidateCodeBtn);
        readSecondController.execute();
        getValidateCodeBtn.setEnabled(false);
        submitBtn.setEnabled(true);
    }

    /**
     * All three checks run before any error is shown, so every failed field shows its error at
     * once. A field that now passes has its earlier error hidden again through errorVisible.
     */
    @Click(resName = "forget_pw_submit")
    void mysubmit() {
        boolean checkvalidatecode = false;
        boolean checkNewPW1 = false;
        boolean checkNewPW2 = false;

        String validateCode = validateCodeEditText.getText().toString();
        checkvalidatecode = Validation.isValidateCode(validateCode);

        String newPassword = newPwEditText.getText().toString();
        checkNewPW1 = Validation.isPassword(newPassword);

        String reNewPassword = newPw2EditText.getText().toString();

        checkNewPW2 = reNewPassword.equals(newPassword);

        errorVisible(error2TextView, !checkvalidatecode);
        errorVisible(error3TextView, !checkNewPW1);
        errorVisible(error4TextView, !checkNewPW2);

        if (checkvalidatecode && checkNewPW1 && checkNewPW2) {
            String info = infoEditText.getText().toString();
            ResetPasswordData data = new ResetPasswordData();
            // Mobile and email both carry the same account text, and the type field tells the
            // server which one applies: 1 for a phone number and 2 for an email, set by the checks
            // below. If the text matches neither validator, setType is not called.
            data.setMobile(info);
            data.setEmail(info);
            data.setCode(validateCodeEditText.getText().toString());
            data.setPassword(newPwEditText.getText().toString());
            data.setCmfpassword(newPw2EditText.getText().toString());

            if (Validation.isEmail(info)) {
                data.setType(2);
            }
            if (Validation.isPhoneNumber(info)) {
                data.setType(1);
            }

            HTTPClient.getClient().request(data);
        }
    }

    @Override
    public void onEvent(BaseEvent event) {

        // The type strings are matched exactly. An HTTP event carries the command id of the
        // request it answers, and both forget-password commands share one handler.
        if (event.getType().equals("http_event")) {
            int cmd = ((HttpEvent) event).cmdID;
            BaseData resultObj = ((HttpEvent) event).getData();

            switch (cmd) {
                case HTTPConstant.CMD_RESET_PASSWORD:
                    submitReset(resultObj);
                    break;

                case HTTPConstant.CMD_FORGET_PASSWORD_EMAIL:
                    sendValidateCode(resultObj);
                    break;

                case HTTPConstant.CMD_FORGET_PASSWORD_PHONE:
                    sendValidateCode(resultObj);
                    break;
                default:
                    break;
            }
        }
        // Errors reuse showSuccess with the false flag to display the message carried by the error
        // event; after either branch the event is always passed on to the base class.
        if (event.getType().equals("error_event")) {
            ErrorEvent errorEvent = (ErrorEvent) event;
            showSuccess(errorEvent.getErrMsg(), false);
        }
        super.onEvent(event);
    }

    private void submitReset(BaseData data) {
        // A reply counts as success only when errcode is 0 and errmsg is exactly "ok"; any other
        // reply is reported as a wrong verification code.
        if (data.errcode == 0 && "ok".equals(data.errmsg)) {
            if (openByOther) {
                showSuccess("修改密码成功,即将返回体育", false);
                // After the message has shown for 2000 ms, the dialog is dismissed and the screen
                // finishes. Then the callback registered in UedApp's schemeMap under the
                // scheme_forget_pw string is called with result true and this app's name as
                // x-source.
                Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .subscribe(new SubscriberAdapter<Long>() {

                            @Override
                            public void onNext(Long aLong) {
                                dismiss();
                                ForgetPasswordActivity.this.finish();

                                // The lookup requires that a callback was registered for this
                                // scheme key before the reset succeeds.
                                Action3 action3 = UedApp.getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_forget_pw));
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("result", true);
                                params.put("x-source", getString(R.string.app_name));
                                action3.call(params, null, false);
                            }
                        });
            } else {
                showSuccess("修改密码成功,请重新登录.", false);
                // Same 2000 ms delay, but the screen only closes so that the user can log in
                // again.
                Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .subscribe(new SubscriberAdapter<Long>() {

                            @Override
                            public void onNext(Long aLong) {
                                dismiss();
                                ForgetPasswordActivity.this.finish();
                            }
                        });
            }
        } else {
            showSuccess("验证码输入错误，请重新输入", false);
        }
    }

    private void sendValidateCode(BaseData data) {

        // Uses the same rule as submitReset (errcode 0 and errmsg "ok") to choose between the sent
        // message and the failed message.
        if (data.errcode == 0 && "ok".equals(data.errmsg)) {
            showSuccess("发送验证码成功", false);
        } else {
            showSuccess("发送验证码失败,请重新获取验证码.", false);
        }
    }

    /**
     * Hidden errors use GONE rather than INVISIBLE, so they take up no space in the layout.
     */
    void errorVisible(TextView view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
