/*
 * Registration screen: it checks four inputs (account, mail, password and confirmation) when each
 * loses focus and again on submit, and marks each field with a tick or a visible alert. When every
 * check passes, it sends a RegistData request through the HTTP client. The reply arrives in
 * httpEventHandler, which branches on openByOther. If another app opened the screen through a
 * scheme URI, it waits two seconds, closes and calls the stored scheme action back with the
 * outcome. Otherwise it logs in, waits one second and opens the home screen plus a web page.
 * alertList must be filled in afterViews before any listener or check runs, because every check
 * indexes it.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.RegistData;
import com.lanvofen.android.ued.lib.libued.scheme.CallbackParser;
import com.lanvofen.android.ued.lib.libued.scheme.Scheme;
import com.lanvofen.android.ued.lib.libued.scheme.UriHelper;
import com.lanvofen.android.ued.lib.libued.util.ReadConfig;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;
import com.lanvofen.android.ued.lib.libued.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.functions.Action3;

@EActivity(resName = "activity_sign")
public class SignActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(resName = "edt_sign_account")
    EditText menberName;

    @ViewById(resName = "edt_sign_mail")
    EditText mail;

    @ViewById(resName = "edt_sign_pwd")
    EditText pwd;

    @ViewById(resName = "edt_sign_cfm_pwd")
    EditText cfmPwd;

    @ViewById(resName = "btn_sign_ok")
    Button signBtn;

    String tag = SignActivity.class.getSimpleName();

    /**
     * Alert labels in field order: index 0 is the account, 1 the mail, 2 the password and 3 the
     * confirmation, filled from alert_text1 to alert_text4.
     */
    ArrayList<TextView> alertList;
    /**
     * Set in afterViews from the launch intent and read in httpEventHandler to choose between
     * returning to the calling app and going home.
     */
    boolean openByOther = false;
    /**
     * Called only at the end of afterViews, once alertList exists, since each listener reads an
     * entry of it.
     */
    void initFocusChangeListener(){
        focusInputAccount();
        focusInputEmail();
        focusInputPw();
        focusInputPw2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void focusInputAccount(){
        menberName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Validation runs only when focus leaves a non-empty field, so moving through an
                // empty field shows no alert; submit still checks it.
                if (!hasFocus && menberName.getText().length()>0){
                    eachTextCheck(menberName, alertList.get(0), Validation.UserNamePattern, ResourcesUtils.getString(R.string.alert_2));
                }

                Log.i(tag, "focusInputAccount" + hasFocus);
            }
        });
    }

    void focusInputEmail(){
        mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mail.getText().length()>0){
                    eachTextCheck(mail, alertList.get(1), Validation.MailPattern, ResourcesUtils.getString(R.string.alert_4));
                }
                Log.i(tag, "focusInputEmail" + hasFocus);
            }
        });
    }

    void focusInputPw(){
        pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && pwd.getText().length()>0){
                    eachTextCheck(pwd, alertList.get(2), Validation.UserNamePattern, ResourcesUtils.getString(R.string.alert_5));
                }

                Log.i(tag, "focusInputPw" + hasFocus);
            }
        });
    }

    void focusInputPw2(){
        cfmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The confirmation is compared with the password text rather than matched against
                // a pattern.
                if (!hasFocus && cfmPwd.getText().length()>0){
                    pwEqualPw2();
                }
                Log.i(tag, "focusInputPw2" + hasFocus);
            }
        });
    }

    @AfterViews
    void afterViews(){
        setTitle("注册UEDBET");
        useBackButtonAsLeftView();
        // Names CMD_REGIST, the command sent in onClick, as the event this screen is interested
        // in.
        interestEventList = new int[]{HTTPConstant.CMD_REGIST};

        // When started through a scheme URI, the query parameters are passed to Scheme, and
        // Scheme.loginTitle is then shown on the left of the top bar.
        if(Scheme.loginByOther(getIntent())){
            openByOther = true;
            Uri uri = getIntent().getData();
            Map<String, String> paramMap = UriHelper.queryParameters(uri);
            Scheme.getParameter(paramMap);
            topBarLleftTextView.setVisibility(View.VISIBLE);
            topBarLleftTextView.setText(Scheme.loginTitle);
        }else{
            openByOther = false;
        }

        // Views are looked up by name, so list index i-1 holds alert_text i; all start hidden
        // until a check fails.
        alertList = new ArrayList<TextView>(4);
        for (int i=1;i<=4;i++){
            int id = ResourcesUtils.getResourcesId("alert_text" + i, ResourcesUtils.TYPE_ID);
            TextView textView = ((TextView)findViewById(id));
            textView.setVisibility(View.INVISIBLE);
            alertList.add(textView);
        }

        signBtn.setOnClickListener(this);
        initFocusChangeListener();
    }




    @Override
    public void onClick(View view) {
        // checkText evaluates all four checks, so every failing field shows its alert at once; the
        // request is sent only when all of them pass.
        if (checkText()){
            final RegistData registData = new RegistData();
            registData.setMenberName(menberName.getText().toString());
            registData.email = mail.getText().toString();
            registData.password = pwd.getText().toString();
            registData.cmfpassword = cfmPwd.getText().toString();
            // The agent id comes from the app configuration, not from user input.
            registData.setAgentid(ReadConfig.getAgent(this));
            HTTPClient.getClient().request(registData);
            showStatus("正在注册...",true);
        }
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        // The cast relies on the reply being the RegistData produced for the CMD_REGIST request.
        final RegistData registData = (RegistData) baseData;
        if(openByOther){
            showSuccess("注册成功,即将返回体育",false);
            // After 2000 ms the dialog is dismissed and the activity finished. The action stored
            // under the regist scheme key is then called with result true, the username, the
            // current access token and the app name as source.
            Observable.timer(2000l,TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                @Override
                public void onNext(Long aLong) {
                    dismiss();
                    finish();
                    Action3 scheme =  UedApp.getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_regist));
                    HashMap<String,Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("result",true);
                    paramsMap.put("username",registData.getMenberName());
                    paramsMap.put("token",BaseData.ACCESS_TOKEN);
                    paramsMap.put(CallbackParser.PARAM_X_SOURCE,SignActivity.this.getString(R.string.app_name));
                    scheme.call(paramsMap,null,false);
                }
            });
        }else{
            // Logs in with the newly registered name and password before the navigation below.
            UedApp.getInstance().login(registData.getMenberName(),registData.password);
            showSuccess("注册成功",false);
            Observable.timer(1000l,TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                @Override
                public void onNext(Long aLong) {
                    dismiss();
                    Intent intent = new Intent(SignActivity.this,HomeActivity_.class);
                    //清楚多余activity
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // After home is started, a view intent opens reg_url formatted with the member
                    // name.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(ResourcesUtils.getString(R.string.reg_url,registData.getMenberName())));
                    startActivity(i);
                }
            });

        }
    }

    /**
     * Returns true only when the password is non-empty and the confirmation equals it exactly. The
     * tick and alert index 3 are updated to match. With an empty password the alert is hidden but
     * the result stays false, so submit is blocked.
     */
    boolean pwEqualPw2(){
        boolean result = false;
        Drawable tick = ResourcesUtils.getDrawable(R.drawable.right);
        if (!pwd.getText().toString().equals("")){
            if (!cfmPwd.getText().toString().equals(pwd.getText().toString())){
                cfmPwd.setCompoundDrawables(null, null, null, null);
                //错误信息提示
                alertList.get(3).setVisibility(View.VISIBLE);
                alertList.get(3).setText(ResourcesUtils.getString(R.string.alert_6));
            }else {
                // setCompoundDrawables draws using the drawable's bounds, so they are set to 26 by
                // 26 px before attaching.
                tick.setBounds(0, 0, 26, 26);
                cfmPwd.setCompoundDrawables(null, null, tick, null);
                alertList.get(3).setVisibility(View.INVISIBLE);
                result = true;
            }
        }else{
            cfmPwd.setCompoundDrawables(null, null, tick, null);
            alertList.get(3).setVisibility(View.INVISIBLE);
        }
        return result;
    }

    /**
     * Each check is stored in its own variable before combining, so every field's tick or alert is
     * refreshed even when an earlier one fails.
     */
    private Boolean checkText() {
        boolean namePass = false;
        boolean emailPass = false;
        boolean pwPass = false;
        boolean pwEqualpw2 = false;
        namePass = eachTextCheck(menberName,alertList.get(0),Validation.UserNamePattern,ResourcesUtils.getString(R.string.alert_2));
        emailPass = eachTextCheck(mail, alertList.get(1), Validation.MailPattern, ResourcesUtils.getString(R.string.alert_4));
        pwPass = eachTextCheck(pwd, alertList.get(2), Validation.UserNamePattern, ResourcesUtils.getString(R.string.alert_5));
        pwEqualpw2 = pwEqualPw2();
        return (namePass && emailPass && pwPass && pwEqualpw2);
    }

    /**
     * Pattern.matches needs the whole text to match, so "ab" fails against the pattern "a". On
     * success it shows the tick and hides the alert. On failure it clears the tick and shows
     * alerts[0]; any further alert strings are ignored.
     */
    private boolean eachTextCheck(EditText editText,TextView alertTextView, String pattern, String... alerts) {
        boolean isPass = false;
        Drawable tick = ResourcesUtils.getDrawable(R.drawable.right);
        tick.setBounds(0, 0, 26, 26);
        String editTextString = editText.getText().toString();
        if (!Pattern.matches(pattern,editTextString)) {
            editText.setCompoundDrawables(null, null, null, null);
            //错误信息提示
            alertTextView.setVisibility(View.VISIBLE);
            alertTextView.setText(alerts[0]);
        } else {
            editText.setCompoundDrawables(null, null, tick, null);
            alertTextView.setVisibility(View.INVISIBLE);
            isPass = true;
        }
        return isPass;
    }

    /**
     * Starts the login screen on top of this one without finishing it.
     */
    @Click(resName = "login_btn")
    void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity_.class);
        startActivity(intent);
    }
}
