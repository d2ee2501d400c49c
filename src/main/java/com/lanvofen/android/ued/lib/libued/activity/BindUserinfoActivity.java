/*
 * Runs a three-step flow that binds either a phone number or an email address: enter the address,
 * enter a five-digit code sent to it, then see a confirmation. Clicks check the input locally and
 * send request objects through the shared HTTP client. Replies arrive later through onEvent, which
 * dispatches by command id to handlers that compare the echoed address with the current input
 * before moving on. The steps are three layouts held in workflowViews and shown one at a time by
 * gotoWorkflow, which also moves the progress indicator. A background countdown task, guarded by
 * the volatile isReadSeconding flag, relabels the re-send button every second and blocks
 * re-sending until it ends or the activity pauses.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BindEmailData;
import com.lanvofen.android.ued.lib.libued.data.BindEmailSendData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneSendData;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.util.Validation;
import com.lanvofen.android.ued.lib.libued.view.ProgressManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(resName = "activity_bind_userinfo")
public class BindUserinfoActivity extends BaseActivity {

    public static final String BIND_TYPE = "bindType";

    /**
     * The value of each constant is used as an index into the string-array resources below, so 0
     * selects the phone text and 1 the email text.
     */
    public static enum BindType{
        BIND_PHONE(0,"绑定手机"),
        BIND_EMAIL(1,"绑定邮箱");
        private int value;
        private String name;

        public int getValue() {
            return value;
        }

        private BindType(int value, String name) {
            this.value= value;
            this.name = name;
        }

        /**
         * Linear scan over the constants; a value matching none of them, such as 2, returns null.
         */
        public static BindType getBindType(int value){
            for(BindType type : values()){
                if(type.getValue() == value){
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * When the extra is absent, afterViews falls back to BIND_PHONE.
     */
    @Extra(BIND_TYPE)
    BindType bindType;

    @ViewById(resName = "progress_bar")
    ViewGroup rootView;
    @ViewById(resName = "title_1")
    TextView progressTitle;

    /**
     * Every array here is indexed by bindType.getValue(), so each needs its phone entry at index 0
     * and its email entry at index 1.
     */
    @StringArrayRes(resName = "bind_address_tip")
    String[] addressTips;
    @StringArrayRes(resName = "bind_for_input_tip")
    String[] forInputsTips;
    @StringArrayRes(resName = "bind_success_tip")
    String[] successTips;
    @StringArrayRes(resName = "bind_modify_tip")
    String[] modifyTips;
    @StringArrayRes(resName = "bind_progress_bar_tip")
    String[] progressBarTips;
    @StringRes(resName = "bind_success_title")
    String successTitleTip;

    @StringRes(resName = "bind_reget_validate")
    String regetValidateCodeTip;
    /**
     * Contains the "###" placeholder that the countdown replaces with the remaining seconds.
     */
    @StringRes(resName = "bind_reget_validate_waiting")
    String regetValidateCodeWaitingTip;

    // ui
    @ViewById(resName = "bind_name")
    TextView bindNameTextView;
    @ViewById(resName = "bind_info")
    EditText bindInfoEditText;

    @ViewById(resName = "bind_workflow_1")
    RelativeLayout bindWorkflow1;
    @ViewById(resName = "bind_workflow_2")
    RelativeLayout bindWorkflow2;
    @ViewById(resName = "bind_workflow_3")
    RelativeLayout bindWorkflow3;
    @ViewById(resName = "bind_modify_phone")
    Button modifyPhoneBtn;
    @ViewById(resName = "bind_reget_validate_code")
    Button regetValidateCodeBtn;
    @ViewById(resName = "bind_get_validate_code")
    Button getValidateCodeBtn;
    @ViewById(resName = "bind_goto_next")
    Button gotoNextBtn;
    @ViewById(resName = "bind_achieve")
    Button achieveBtn;

    @ViewById(resName = "bind_phone_or_email")
    TextView phoneOrEmailTextView;
    @ViewById(resName = "bind_success_title")
    TextView successTitleTextView;
    @ViewById(resName = "bind_success_info")
    TextView successInfoTextView;
    @ViewById(resName = "bind_nameinfo")
    TextView nameinfoTextView;

    @ViewById(resName = "bind_input_error")
    TextView inputError;

    @ViewById(resName = "bind_input_error2")
    TextView inputError2;

    @ViewById(resName = "bind_validate_code")
    EditText validateCodeEditText;

    /**
     * List position is the step number passed to gotoWorkflow: 0 input, 1 code entry, 2 success.
     */
    public List<View> workflowViews = new ArrayList<View>(3);

    private String validateCodeFromRemote = "";

    ProgressManager progressManager;

    @AfterViews
    void afterViews(){
        setTitle("个人中心");
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // The default must be set before initUi, because initWorkflowText indexes the tip arrays
        // with bindType.
        if(bindType == null){
            bindType = BindType.BIND_PHONE;
        }
        initUi();
    }

    public void initUi(){
        initWorkflowViewsList();
        initWorkflowText();
        initProgrossBar();
    }

    /**
     * The progress setup is posted to the view's message queue, so progressManager stays null
     * until that runnable has run; gotoWorkflow depends on it being set.
     */
    public void initProgrossBar(){
        rootView.post(new Runnable() {
            @Override
            public void run() {
                initProgress();
            }
        });
    }

    /**
     * Adding order defines the step indices, and each call appends three more entries, so this
     * runs once per activity.
     */
    public void initWorkflowViewsList(){
        workflowViews.add(bindWorkflow1);
        workflowViews.add(bindWorkflow2);
        workflowViews.add(bindWorkflow3);
    }

    public void initWorkflowText(){
        bindNameTextView.setText(addressTips[bindType.getValue()]);
        bindInfoEditText.setHint(forInputsTips[bindType.getValue()]);
        nameinfoTextView.setText(addressTips[bindType.getValue()]);
        modifyPhoneBtn.setText(modifyTips[bindType.getValue()]);
        modifyPhoneBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        successInfoTextView.setText(successTips[bindType.getValue()]);
    }

    private void initProgress(){
        progressTitle.setText(progressBarTips[bindType.getValue()]);
        // Three steps, matching the three workflow layouts.
        progressManager = new ProgressManager(rootView,3,"title_","step_container_");
        progressManager.curStep = -1;
    }

    /**
     * On valid input, a countdown that is still running means a code was already requested, so the
     * flow goes straight to step 2 without a new request; otherwise a code is requested and the
     * reply handler advances.
     */
    @Click(resName = "bind_get_validate_code")
    void clickGetValidateCodeBtn(){
        String info = bindInfoEditText.getText().toString();
        boolean validate = false;
        if(bindType == BindType.BIND_PHONE){
            validate = Validation.isPhoneNumber(info);
        }else if(bindType == BindType.BIND_EMAIL){
            validate = Validation.validateEmail(info);
        }

        if(validate){
            inputError.setVisibility(View.INVISIBLE);
            if(isReadSeconding){
                gotoSecondWorkflowAndReadSecond();
            }else{
                getValidateCode();
            }
        }else{
            inputError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The error label is hidden as soon as the request is sent; the reply handler shows it again
     * if binding fails.
     */
    @Click(resName = "bind_goto_next")
    void clickGotoNext(){
        String validateCodeUserInput = validateCodeEditText.getText().toString();
        if(validateValidateCode(validateCodeUserInput)){
            sendValidateCode();
            inputError2.setVisibility(View.INVISIBLE);
        }else{
            inputError2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes only for exactly five characters that Validation.validateIsNumber accepts: "12345"
     * passes, while "1234" and null fail.
     */
    boolean validateValidateCode(String validateCode){
        boolean result = false;
        if(validateCode != null && validateCode.length() == 5 && Validation.validateIsNumber(validateCode)){
            result = true;
        }
        return result;
    }

    @Click(resName = "bind_achieve")
    void clickBindAchieve(){
        Intent intent = new Intent(this, PersonalCenterActivity_.class);
        String info = bindInfoEditText.getText().toString();
        intent.putExtra("info",info);
        intent.putExtra("name",bindType);
        // The receiver reads result code BIND_INFO_RETURN with the extras "info" (the entered
        // address) and "name" (the BindType constant).
        setResult(PersonalCenterActivity.BIND_INFO_RETURN, intent);
        finish();
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    String voidNullString(String s){
        return (s==null)?"":s;
    }

    public void gotoThirdWorkflow(){
        String info = bindInfoEditText.getText().toString();
        // The "###" placeholder in the success title is replaced with the entered address.
        successTitleTextView.setText(successTitleTip.replace("###",info));
        gotoWorkflow(2);
    }

    /**
     * Step 2 shows the address the code was sent to, read from the input field at the time of the
     * call.
     */
    public void gotoSecondWorkflow(){
        String info = bindInfoEditText.getText().toString();
        phoneOrEmailTextView.setText(info);
        gotoWorkflow(1);
    }

    /**
     * Going back to step 1 leaves any running countdown in place, so a new valid submission skips
     * the request while it lasts.
     */
    @Click(resName = "bind_modify_phone")
    void gotoFirstWorkflow(){
        gotoWorkflow(0);
    }

    ReadSecondController readSecondController;

    /**
     * An AsyncTask can execute only once, so a finished or never-started task is replaced with a
     * new instance; a running one is left alone so that two countdowns never run together.
     */
    public void readSecond(){
        if(readSecondController== null
            || readSecondController.getStatus() != AsyncTask.Status.RUNNING){
            readSecondController = new ReadSecondController();
            readSecondController.execute();
        }
    }

    /**
     * Shows only the view at the given index and sets the others to GONE; an index outside 0..2
     * hides all three.
     */
    public void gotoWorkflow(int theViewYouWantVisible){
        progressManager.setStep(theViewYouWantVisible);
        for(int i=0;i<workflowViews.size();i++){
            if(i == theViewYouWantVisible){
                workflowViews.get(i).setVisibility(View.VISIBLE);
            }else{
                workflowViews.get(i).setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPause() {
        // Clearing the flag ends the countdown loop at its next check, within about a second,
        // after which onPostExecute restores the button label.
        isReadSeconding = false;
        super.onPause();
    }

    /**
     * Volatile because the UI thread writes it (onPreExecute, onPostExecute, onPause) while
     * doInBackground reads it on a worker thread.
     */
    volatile boolean isReadSeconding = false;
    @Click(resName = "bind_reget_validate_code")
    void regetValidateCode(){
        // Re-sending is ignored while a countdown is running.
        if(!isReadSeconding){
            getValidateCode();
        }
    }

    /**
     * The reply comes back through onEvent under CMD_BIND_EMAIL_SEND or CMD_BIND_PHONE_SEND.
     */
    public void getValidateCode(){
        String info = bindInfoEditText.getText().toString();
        showStatus("正在生成验证码...", false);
        switch (bindType){
            case BIND_EMAIL:
                BindEmailSendData emailData = new BindEmailSendData();
                emailData.setEmail(info);
                HTTPClient.getClient().request(emailData);
                break;
            case BIND_PHONE:
                BindPhoneSendData phoneData = new BindPhoneSendData();
                phoneData.setMobile(info);
                HTTPClient.getClient().request(phoneData);
                break;
        }
    }
    /**
     * Sends the address together with the typed code; the reply is routed to afterBindEmail or
     * afterBindPhone.
     */
    public void sendValidateCode(){
        String validateCodeUserInput = validateCodeEditText.getText().toString();
        String emailOrPhone = bindInfoEditText.getText().toString();

        showStatus("正在验证中...", false);

        switch (bindType){
            case BIND_EMAIL:
                BindEmailData bindEmailData = new BindEmailData();
                bindEmailData.setEmail(emailOrPhone);
                bindEmailData.setCode(validateCodeUserInput);
                HTTPClient.getClient().request(bindEmailData);
                break;
            case BIND_PHONE:
                BindPhoneData bindPhoneData = new BindPhoneData();
                bindPhoneData.setMobile(emailOrPhone);
                bindPhoneData.setCode(validateCodeUserInput);
                HTTPClient.getClient().request(bindPhoneData);
                break;
        }
    }

    /**
     * HTTP replies are dispatched by command id, and ids other than the four bind commands are
     * ignored here; error events show their message; every event is then passed on to the base
     * class.
     */
    @Override
    public void onEvent(BaseEvent event) {
        if(event.getType().equals("http_event")){
            int cmd = ((HttpEvent) event).cmdID;
            BaseData resultObj = ((HttpEvent) event).getData();
            switch (cmd){
                case HTTPConstant.CMD_BIND_PHONE:
                    afterBindPhone(resultObj);
                    break;
                case HTTPConstant.CMD_BIND_PHONE_SEND:
                    afterSendPhone(resultObj);
                    break;
                case HTTPConstant.CMD_BIND_EMAIL:
                    afterBindEmail(resultObj);
                    break;
                case HTTPConstant.CMD_BIND_EMAIL_SEND:
                    afterSendEmail(resultObj);
                    break;
            }
        }

        if(event.getType().equals("error_event")){
            ErrorEvent errorEvent = (ErrorEvent)event;
            showSuccess(errorEvent.getErrMsg(), false);
        }

        super.onEvent(event);
    }

    void gotoSecondWorkflowAndReadSecond(){
        readSecond();
        gotoSecondWorkflow();
    }

    /**
     * The echoed address must equal the current input; if the user edited the field after
     * requesting, the mismatch shows inputError and the flow stays on step 1.
     */
    public void afterSendEmail(Object resultObj){
        BindEmailSendData data = (BindEmailSendData)resultObj;
        String emailOrPhone = bindInfoEditText.getText().toString();
        if (emailOrPhone.equals(data.getEmail())){
            showSuccess("已发送验证码，请注意接收邮件", false);
            gotoSecondWorkflowAndReadSecond();
            inputError.setVisibility(View.INVISIBLE);
        }else{
            inputError.setVisibility(View.VISIBLE);
        }
    }

    public void afterSendPhone(Object resultObj){
        BindPhoneSendData data = (BindPhoneSendData)resultObj;
        String emailOrPhone = bindInfoEditText.getText().toString();
        if (emailOrPhone.equals(data.getMobile())){
            showSuccess("已发送验证码，请注意接收短信", false);
            gotoSecondWorkflowAndReadSecond();
            inputError.setVisibility(View.INVISIBLE);
        }else{
            inputError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A reply whose echoed email matches the input counts as success; any other reply is reported
     * as a wrong code.
     */
    public void afterBindEmail(Object resultObj){
        BindEmailData data = (BindEmailData)resultObj;
        String emailUserInput = bindInfoEditText.getText().toString();
        if (emailUserInput.equals(data.getEmail())){
            showSuccess("绑定成功", false);
            gotoThirdWorkflow();
        }else{
            showSuccess("验证码有误", false);
            inputError2.setVisibility(View.VISIBLE);
        }
    }

    public void afterBindPhone(Object resultObj){
        BindPhoneData data = (BindPhoneData)resultObj;
        String phoneUserInput = bindInfoEditText.getText().toString();
        if (phoneUserInput.equals(data.getMobile())){
            showSuccess("绑定成功", false);
            gotoThirdWorkflow();
        }else{
            showSuccess("验证码有误", false);
            inputError2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A countdown task that drives the re-send button label and the isReadSeconding flag.
     */
    class ReadSecondController extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            isReadSeconding = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Counts 60 down to 0 inclusive, giving 61 updates about one second apart, and stops
            // early once the flag is cleared.
            for(int i=60;i>-1 && isReadSeconding;i--){
                publishProgress(i);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // For example, with 42 seconds left, "###" becomes "42".
            String info = regetValidateCodeWaitingTip.replace("###",""+progress[0]);
            regetValidateCodeBtn.setText(info);
        }

        @Override
        protected void onPostExecute(Void para) {
            // Clearing the flag here allows re-sending and makes the next readSecond call start a
            // new task.
            isReadSeconding = false;
            regetValidateCodeBtn.setText(regetValidateCodeTip);
        }
    }

}
