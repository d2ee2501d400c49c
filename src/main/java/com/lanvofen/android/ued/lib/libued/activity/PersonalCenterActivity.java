/*
 * Shows the logged-in user's profile. When views are bound it requests UserData through
 * HTTPClient, and the CMD_USERINFO response fills the name, last login, personal fields, contact
 * fields and coupon count. Each optional field shows either as text with a modify link or as a
 * bind/add button; the visibleControl overloads make that choice. Most bind and modify taps are
 * gated by isRefresh and open an editor for result. onActivityResult updates the affected rows
 * from the returned extras, and reloads from the server only when no data Intent comes back.
 * Logout goes through a confirm dialog whose callback code leads back into confirm.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.UserData;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_personal_center")
public class PersonalCenterActivity extends BaseActivity {
    @ViewById(resName = "p_username_2")
    TextView usernameTextView;
    @ViewById(resName = "p_mail2")
    TextView emailTextView;
    @ViewById(resName = "p_address")
    TextView addressTextView;
    @ViewById(resName = "p_phone_number")
    TextView phoneTextView;
    @ViewById(resName = "p_last_login_2")
    TextView lastLoginTextView;
    @ViewById(resName = "p_realname_2")
    TextView realNameTextView;
    @ViewById(resName = "p_sex2")
    TextView sexTextView;
    @ViewById(resName = "p_birth2")
    TextView birthdayTextView;
    @ViewById(resName = "p_coupons_count")
    TextView couponsCountTxt;

    @ViewById(resName = "p_band_address")
    Button bandAddressBtn;
    @ViewById(resName = "p_band_mail")
    Button bandEmailBtn;
    @ViewById(resName = "p_bind_phone")
    Button bindPhoneBtn;

    @ViewById(resName = "p_change_pwd")
    Button changePwBtn;

    @ViewById(resName = "personal_modify_email")
    TextView modifyEmailTextView;
    @ViewById(resName = "personal_modify_phone")
    TextView modifyPhoneTextView;
    @ViewById(resName = "personal_modify_address")
    TextView modifyAddressTextView;

    //已填写后，显示的TextView，未填写时，显示对应的按钮
    @ViewById(resName = "personal_modify_realname")
    TextView modifyRealnameTextView;
    @ViewById(resName = "personal_modify_realname_no")
    Button noRealnameBtn;
    @ViewById(resName = "personal_modify_sex")
    TextView modifySexTextView;
    @ViewById(resName = "personal_modify_sex_no")
    Button noSexBtn;
    @ViewById(resName = "personal_modify_birth")
    TextView modifyBirthTextView;
    @ViewById(resName = "personal_modify_birth_no")
    Button noBirthBtn;

    /**
     * Set true only after a successful CMD_USERINFO response. The bind and modify click handlers ignore
     * taps until then, so they never act on half-loaded data.
     */
    boolean isRefresh = false;
    /**
     * Callback type handed to the logout dialog; confirm acts only when a callback carries this
     * same value.
     */
    int callbackCode = 2131255;
    /**
     * Request code used when opening the password screen.
     */
    public static final int BIND_INFO = 1000;
    public static final int BIND_INFO_RETURN = 1001;
    /**
     * Result code that marks a password change; onActivityResult then reads the "info" extra and
     * opens login on "ok".
     */
    public static final int MODIFY_RETURN_CODE = 1002;

    /**
     * All three "no" buttons open the same user-info editor with request code
     * TASK_MODIFY_USERINFO, and unlike the bind handlers they are not gated by isRefresh.
     */
    @Click(resName = {"personal_modify_realname_no", "personal_modify_sex_no", "personal_modify_birth_no"})
    void addInfo() {
        Intent intent = new Intent(this, ModifyUserActivity_.class);
        intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_MODIFY_USERINFO);
        startActivityForResult(intent, BaseModifyActivity.TASK_MODIFY_USERINFO);
    }

    @AfterViews
    void afterViews() {
        setTitle(ResourcesUtils.getString(R.string.fragment_name_2));
        useBackButtonAsLeftView();
        useHomeButtonAsRightView();
        // Subscribes only to CMD_USERINFO. The HTTP and error handlers below ignore all other
        // command IDs.
        interestEventList = new int[]{
                HTTPConstant.CMD_USERINFO
        };
        // Loads the profile as soon as views are bound; the gated handlers ignore taps until this
        // succeeds.
        refresh();
    }

    void refresh() {
        // Clearing the flag first disables bind and modify taps for the whole round trip,
        // including reloads started from onActivityResult.
        isRefresh = false;
        HTTPClient.getClient().request(new UserData());
        showStatus("正在查询您的信息...", false);
    }

    @Override
    public void confirm(boolean isConfirm, int callbackType, String[] param) {
        super.confirm(isConfirm, callbackType, param);
        // A cancel, or any other dialog's callback, gets only the base handling.
        if (callbackType == callbackCode && isConfirm) {
            // Clears the app-wide login flag before opening the login screen; this code does not
            // finish the current screen.
            UedApp.getInstance().userInfo.hasLogin = false;
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        }
    }

    @Click(resName = "personal_logout")
    void userLogout() {
        // Colour array for the dialog's text parts; ConfirmBuilderParam decides which entry
        // colours which part.
        int[] color = new int[]{
                ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK,
                ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_BLUE
        };
        ConfirmBuilder confirmBuilder = new ConfirmBuilder();
        ConfirmBuilderParam param = confirmBuilder.initConfirmParam(getFragmentManager());
        param.setInfoColor(color);
        // Passes an empty param array, which confirm never reads for this callback code.
        confirmBuilder.showNormalConfirmNoTitle(
                "您确定要退出系统吗？",
                "确定",
                "取消",
                callbackCode,
                new String[0]);
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        if (cmdID == HTTPConstant.CMD_USERINFO) {
            // Fills the views before setting isRefresh, so no tap can act on a half-filled screen;
            // the cast expects a UserData for this command.
            envelope((UserData) baseData);
            isRefresh = true;
            showSuccess("查询信息完毕", true);
        }
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        if (event.cmdID == HTTPConstant.CMD_USERINFO) {
            isRefresh = false;
            // Leaves the gated bind and modify taps disabled after a failed load.
            showError(event.getErrMsg(), true);
        }
    }

    /**
     * 根据返回的对应sex值，返回对应的描述
     *
     * @param sex 性别
     */
    private String getGender(int sex) {
        // Any code other than 1 or 2 yields an empty string, which visibleControl treats as
        // missing; for example sex 0 gives "" and noSexBtn becomes visible.
        String gender = "";
        if (sex == 1) {
            gender = "男";
        }
        if (sex == 2) {
            gender = "女";
        }
        return gender;
    }

    public void envelope(UserData userData) {
        // Takes the username from the app-wide userInfo, not from this response.
        usernameTextView.setText(UedApp.getInstance().userInfo.getMeneberName());
        lastLoginTextView.setText(userData.getLastlogin());

        // 姓名、性别、出生日期
        visibleControl(userData.getRealname(), realNameTextView, noRealnameBtn);
        visibleControl(getGender(userData.getGender()), sexTextView, noSexBtn);
        visibleControl(userData.getBirthday(), birthdayTextView, noBirthBtn);

        // 手机、邮箱、地址
        visibleControl(phoneTextView, bindPhoneBtn, modifyPhoneTextView, userData.getMobile(),
                UedApp.getInstance().userInfo.getUserData().isIsmobile());
        visibleControl(emailTextView, bandEmailBtn, modifyEmailTextView, userData.getEmail(),
                UedApp.getInstance().userInfo.getUserData().isIsemail());
        visibleControl(addressTextView, bandAddressBtn, modifyAddressTextView, userData.getAddress());

        // 优惠券
        couponsCountTxt.setText(
                ResourcesUtils.getString(
                        R.string.personal_center_word_15,
                        userData.getCoupons()
                )
        );
    }

    /**
     * 根据API已返回信息控制TextView的可见性处理及文本内容填充
     *
     * @param text     要填入TextView中的文字
     * @param textView 填入文字内容的TextView
     * @param button   根据情况显示隐藏
     */
    void visibleControl(String text, TextView textView, View button) {
        // On the valid branch only the button is hidden, and the TextView's visibility is left as
        // it is; on the invalid branch the old text stays in place.
        if (validateString(text)) {
            textView.setText(text);
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断是否为有效的字符串
     *
     * @param string 要判断的字符串
     * @return true/有效的字符串，false/无效的字符（串）
     */
    boolean validateString(String string) {
        // Only null and zero-length strings are invalid, so " " (length 1) counts as valid.
        if (string == null || string.length() < 1) {
            return false;
        } else {
            return true;
        }
    }

    public void visibleControl(TextView container, Button btn, TextView modify, String content, boolean isbind) {
        if (!validateString(content)) {
            visibleControl(false, container, btn, modify, "");
        } else {
            if (isbind) {
                visibleControl(true, container, btn, modify, content);

            } else {
                visibleControl(false, container, btn, modify, "");
            }
        }
    }

    //控制文本框的可见行
    public void visibleControl(TextView container, Button btn, TextView modify, String content) {
        // Used for values returned by an editor, where a non-empty result is treated as bound.
        if (!validateString(content)) {
            visibleControl(false, container, btn, modify, "");
        } else {
            visibleControl(true, container, btn, modify, content);
        }
    }

    /**
     * After either branch exactly one of these is visible: the bind button, or the container with
     * its modify link; hiding does not clear the container's text.
     */
    public void visibleControl(Boolean isVisible, TextView container, Button btn, TextView modify, String data) {

        if (isVisible) {
            //联系方式按钮不显示
            container.setVisibility(View.VISIBLE);
            container.setText(data);
            btn.setVisibility(View.GONE);
            //修改按钮显示
            modify.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            //修改按钮不显示
            modify.setVisibility(View.GONE);
            //联系方式按钮显示
            btn.setVisibility(View.VISIBLE);
        }
    }

    @Click(resName = "p_coupons_look")
    void lookCoupons() {
        Intent intent = new Intent(this, CouponsActivity_.class);
        intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_LOOK_COUPONS);
        startActivityForResult(intent, BaseModifyActivity.TASK_LOOK_COUPONS);
    }

    @Click(resName = "p_change_pwd")
    void gotoModifyPassword() {
        // Taps made before the profile has loaded are dropped silently.
        if (isRefresh) {
            Intent intent = new Intent(this, ModifyPasswordActivity_.class);
            // Uses BIND_INFO as the request code; the outcome is recognised by the result code
            // MODIFY_RETURN_CODE instead.
            startActivityForResult(intent, BIND_INFO);
        }
    }

    @Click(resName = "p_band_mail")
    void gotoBandEmail() {
        if (isRefresh) {
            Intent intent = new Intent(this, ModifyEmailActivity_.class);
            // An empty TASK_PARAM marks a fresh bind, while the modify handler passes the
            // currently shown value.
            intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_EMAIL);
            startActivityForResult(intent, BaseModifyActivity.TASK_BIND_EMAIL);
        }
    }

    @Click(resName = "personal_modify_email")
    void toModifyEmail() {
        if (isRefresh) {
            Intent intent = new Intent(this, ModifyEmailActivity_.class);
            // Hands the email currently on screen to the editor.
            intent.putExtra(BaseModifyActivity.TASK_PARAM, emailTextView.getText().toString());
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_MODIFY_EMAIL);
            startActivityForResult(intent, BaseModifyActivity.TASK_MODIFY_EMAIL);
        }
    }

    @Click(resName = "p_bind_phone")
    void gotoBandPhone() {
        if (isRefresh) {
            Intent intent = new Intent(this, ModifyPhoneActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_PARAM, "");
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_BIND_PHONE);
            startActivityForResult(intent, BaseModifyActivity.TASK_BIND_PHONE);
        }
    }

    @Click(resName = "personal_modify_phone")
    void toModifyPhone() {
        if (isRefresh) {
            Intent intent = new Intent(this, ModifyPhoneActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_PARAM, phoneTextView.getText().toString());
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_MODIFY_PHONE);
            startActivityForResult(intent, BaseModifyActivity.TASK_MODIFY_PHONE);
        }
    }

    @Click(resName = "p_band_address")
    void toAddress() {
        if (isRefresh) {
            // Adding and viewing an address open the same screen and differ only by TASK_TYPE.
            Intent intent = new Intent(this, SetAddressActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_ADD_ADDRESS);
            startActivityForResult(intent, BaseModifyActivity.TASK_ADD_ADDRESS);
        }
    }

    @Click(resName = "personal_modify_address")
    void toLookAddress() {
        if (isRefresh) {
            Intent intent = new Intent(this, SetAddressActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_TYPE, BaseModifyActivity.TASK_LOOK_ADDRESS);
            startActivityForResult(intent, BaseModifyActivity.TASK_LOOK_ADDRESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen that returns without a data Intent triggers a full reload from the server
        // instead of a local update.
        if (null == data) {
            refresh();
            return;
        }

        // Email and phone results are matched by request code, but the returned operationType
        // decides which row is updated.
        if (inModifyOrBind(requestCode)) {
            Bundle bundle = data.getExtras();
            String inputInfo = bundle.getString(BaseModifyActivity.TASK_PARAM);
            // getInt returns 0 when the extra is absent, so neither row is updated in that case.
            int operationType = bundle.getInt(BaseModifyActivity.TASK_TYPE);
            if (operationType == BaseModifyActivity.TASK_BIND_EMAIL || operationType == BaseModifyActivity.TASK_MODIFY_EMAIL) {
                visibleControl(emailTextView, bandEmailBtn, modifyEmailTextView, inputInfo);
            }
            if (operationType == BaseModifyActivity.TASK_BIND_PHONE || operationType == BaseModifyActivity.TASK_MODIFY_PHONE) {
                visibleControl(phoneTextView, bindPhoneBtn, modifyPhoneTextView, inputInfo);
            }
        }
        // The remaining branches test resultCode, so those editors must return their task constant
        // as the result code; for example the address editor returns TASK_ADD_ADDRESS.
        if (resultCode == MODIFY_RETURN_CODE) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("info");
            if ("ok".equals(code)) {
                Toast.makeText(this, ResourcesUtils.getString(R.string.modify_password_success), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, LoginActivity_.class);
                startActivity(intent);
            }
        }
        if (resultCode == BaseModifyActivity.TASK_ADD_ADDRESS) {
            Bundle bundle = data.getExtras();
            String inputInfo = bundle.getString(BaseModifyActivity.TASK_PARAM);
            // A non-empty address shows the row with its modify link, and null or empty shows the
            // add button again; the success toast appears in both cases.
            visibleControl(addressTextView, bandAddressBtn, modifyAddressTextView, inputInfo);

            Toast.makeText(this, ResourcesUtils.getString(R.string.modify_address_success), Toast.LENGTH_LONG).show();
        }
        if (resultCode == BaseModifyActivity.TASK_MODIFY_USERINFO) {
            Bundle bundle = data.getExtras();
            // Sex comes back here as a display string, not as the numeric code that getGender
            // maps.
            String sexValue = bundle.getString("sex");
            String birthValue = bundle.getString("birth");
            String realValue = bundle.getString("realname");
            visibleControl(realValue, realNameTextView, noRealnameBtn);
            visibleControl(sexValue, sexTextView, noSexBtn);
            visibleControl(birthValue, birthdayTextView, noBirthBtn);

            Toast.makeText(this, ResourcesUtils.getString(R.string.modify_userinfo_success), Toast.LENGTH_LONG).show();
        }
        if (resultCode == BaseModifyActivity.TASK_LOOK_COUPONS) {
        }
    }

    /**
     * 判断该页面返回信息是否属于绑定或修改信息之一
     *
     * @param code 页面操作信息
     * @return 如果属于绑定或修改邮箱、手机的确认操作返回True，反之返回False
     */
    private boolean inModifyOrBind(int code) {
        // True only for the four email and phone bind/modify codes; address, user-info, coupon and
        // password codes all give false.
        boolean result = false;
        boolean bind = code == BaseModifyActivity.TASK_BIND_EMAIL
                || code == BaseModifyActivity.TASK_BIND_PHONE;
        boolean modify = code == BaseModifyActivity.TASK_MODIFY_EMAIL
                || code == BaseModifyActivity.TASK_MODIFY_PHONE;
        if (bind || modify) {
            result = true;
        }
        return result;
    }
}
