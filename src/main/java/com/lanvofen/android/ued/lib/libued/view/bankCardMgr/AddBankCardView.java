/*
 * Fragment form for adding a bank card. It fills a bank spinner and a province, city and area
 * chain of spinners from server responses, sends an SMS verification code with a 45-second resend
 * countdown, and submits the card. Requests go out through HTTPClient, and their results come back
 * asynchronously to httpEventHandler for the command IDs registered in the constructor. District
 * lists are cached in a DistrictData object kept in UedApp, so a later instance reuses provinces
 * and any city or area lists already fetched. After a successful add it clears the form, refreshes
 * the card-list fragment and switches to it.
 */
package com.lanvofen.android.ued.lib.libued.view.bankCardMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.AddMgrBankCardActivity;
import com.lanvofen.android.ued.lib.libued.activity.BaseModifyActivity;
import com.lanvofen.android.ued.lib.libued.activity.ModifyUserActivity_;
import com.lanvofen.android.ued.lib.libued.adapter.BankListAdapter;
import com.lanvofen.android.ued.lib.libued.adapter.DistrictAdapter;
import com.lanvofen.android.ued.lib.libued.appinterface.GotoOtherView;
import com.lanvofen.android.ued.lib.libued.appinterface.IBankCardMgrBaseView;
import com.lanvofen.android.ued.lib.libued.data.AddBankData;
import com.lanvofen.android.ued.lib.libued.data.BankInfo;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BindPhoneSendData;
import com.lanvofen.android.ued.lib.libued.data.DistrictData;
import com.lanvofen.android.ued.lib.libued.data.DistrictData.DistricInfo;
import com.lanvofen.android.ued.lib.libued.data.WithdrawalBankData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "add_bank_popup")
public class AddBankCardView extends BaseFragmenet implements IBankCardMgrBaseView,
        OnClickListener, OnItemSelectedListener, OnFocusChangeListener {

    @ViewById(resName = "bank_user_name")
    TextView bankUserName;
    @ViewById(resName="bank_choose")
    Spinner bankSelector;
    @ViewById(resName="bank_account_num")
    EditText bankNum;
    @ViewById(resName="state_choose")
    Spinner stateSelector;
    @ViewById(resName="city_choose")
    Spinner citySelector;
    @ViewById(resName="area_choose")
    Spinner areaSelector;
    @ViewById(resName="get_num_btn")
    Button getCheckNumBtn;
    @ViewById(resName="check_num_ed")
    EditText checkNumEd;
    @ViewById(resName="addBankBtn")
    Button addBankBtn;
    @ViewById(resName = "alert_text")
    TextSwitcher alertText;

    private BankListAdapter bankListAdapter;
    private DistrictAdapter stateListAdapter;
    private DistrictAdapter cityListAdapter;
    private DistrictAdapter areaListAdapter;
    /**
     * Serves both as the request object for district queries and as the cache of their results;
     * httpEventHandler reassigns it to each district response object.
     */
    private DistrictData data;
    private Context mContext;
    private View mView;
    /**
     * Countdown length in seconds; the timer ticks once per second starting from this value.
     */
    private final int TIME_COUNT = 45;
    /**
     * Shared with the TimerTask in timeCount, which reads and decrements it on the Timer's own
     * thread.
     */
    int timeCounter;
    /**
     * Non-null while a countdown runs; the final tick, clearData and onDestroy cancel it and set
     * it back to null.
     */
    Timer timer;

    private GotoOtherView callbackGoto;

    public AddBankCardView() {
        // Command IDs this fragment listens for
        interestEventList = new int[]{HTTPConstant.CMD_DISTRICT, HTTPConstant.CMD_USERINFO, HTTPConstant.CMD_BIND_PHONE_SEND, HTTPConstant.CMD_ADD_BANK, HTTPConstant.CMD_WITHDRAWALBANK};
    }

    @Override
    public void changedView() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GotoOtherView, otherwise this cast throws
        // ClassCastException on attach.
        callbackGoto = (GotoOtherView) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbackGoto = null;
    }

    @AfterViews
    void afterViews() {
        mContext = getActivity();
        mView = getView();
        // Adapters must exist before any district or bank response arrives, because the response
        // handlers write straight into them.
        setContent();
        // The first instance creates the cache, publishes it in UedApp and requests provinces;
        // later ones fill the state spinner from the cached province list at once.
        if (UedApp.getInstance().districtData == null) {
            data = new DistrictData();
            UedApp.getInstance().districtData = data;
            requestDistrictData("province", 0);
        } else {
            data = UedApp.getInstance().districtData;
            setDistrictAdapter(stateListAdapter, data.provinceList);
        }
        bankUserName.setText(UedApp.getInstance().getUserSetting().getRealname());
        // The response (CMD_WITHDRAWALBANK) fills the bank spinner.
        HTTPClient.getClient().request(new WithdrawalBankData());
        afterChangeView();
    }

    /**
     * Resets all four spinners to their first entries and empties the card number; unlike
     * clearData it leaves the code field, the alert and any running countdown as they are.
     */
    @Override
    public void afterChangeView() {
        bankSelector.setSelection(0);
        stateSelector.setSelection(0);
        citySelector.setSelection(0);
        areaSelector.setSelection(0);
        getCheckNumBtn.setEnabled(true);
        bankNum.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches user data on every resume; the CMD_USERINFO response updates the holder name,
        // and httpEventHandler calls dismiss first for each response.
        UedApp.getInstance().getUserData();
        showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
    }

    @Click(resName = "bank_user_name")
    void gotoBindUsername() {
        // Only when no real name is shown does a tap open the user-info editor, with
        // TASK_MODIFY_USERINFO as both the task extra and the request code.
        if (bankUserName.getText().toString() == null
                || bankUserName.getText().toString().trim().length() < 1) {
            Intent intent = new Intent(getActivity(), ModifyUserActivity_.class);
            intent.putExtra(BaseModifyActivity.TASK_TYPE,
                    BaseModifyActivity.TASK_MODIFY_USERINFO);
            startActivityForResult(intent, BaseModifyActivity.TASK_MODIFY_USERINFO);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root view's window token, so the keyboard is hidden whichever field held focus.
        imm.hideSoftInputFromWindow(mView.getWindowToken(),0);
    }

    /**
     * One DistrictData object carries the parameters: type picks province, city or area and pid is
     * the parent id, so ("city", 12) asks for the cities under province 12. The response echoes
     * type and pid, which tell httpEventHandler which adapter and cache entry to use.
     */
    private void requestDistrictData(String type, int pid) {
        data.type = type;
        data.pid = pid;
        HTTPClient.getClient().request(data);
    }

    private void requestCheckCode() {
        // Only a user with a bound mobile gets a code request; the alert then names the last four
        // digits of the number, so a number ending in 5678 shows 5678. Otherwise the alert asks
        // the user to bind a phone first.
        if(UedApp.getInstance().getUserSetting().isIsmobile()) {
            BindPhoneSendData sendData = new BindPhoneSendData();
            sendData.setType(3);
            sendData.setMobile(UedApp.getInstance().getUserSetting().getMobile());
            HTTPClient.getClient().request(sendData);

            String phone = UedApp.getInstance().getUserSetting().getMobile();
            String str = ResourcesUtils.getString(R.string.money_subpan_2_word_24,
                    phone.substring(phone.length()-4,phone.length()));
            setAlertText(str, R.drawable.wrong, R.color.theme_color_gray3);
        }
        else {
            alertText.setVisibility(View.VISIBLE);
            setAlertText("请先绑定手机", R.drawable.wrong,R.color.theme_color_gray3);
        }
    }

    private void setAlertText(String str, int resID, int color) {
        if(alertText.getVisibility() != View.VISIBLE) {
            alertText.setVisibility(View.VISIBLE);
        }
        // getNextView is the child the switcher shows on the following setText, so the icon and
        // the new text appear together.
        TextView view = (TextView)alertText.getNextView();
        view.setCompoundDrawablesWithIntrinsicBounds(resID,0,0,0);
        alertText.setText(str);
    }

    /**
     * Builds empty adapters for all four spinners and registers this fragment as their
     * item-selected listener, as the click listener of both buttons and the root view, and as the
     * focus listener of both text fields.
     */
    private void setContent() {
        bankUserName.setText(UedApp.getInstance().getUserSetting().getRealname());
        try {
            bankListAdapter = new BankListAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<BankInfo>());
            bankSelector.setAdapter(bankListAdapter);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        stateListAdapter = new DistrictAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
        stateListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        stateSelector.setAdapter(stateListAdapter);

        cityListAdapter = new DistrictAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
        cityListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        citySelector.setAdapter(cityListAdapter);

        areaListAdapter = new DistrictAdapter(mContext, R.layout.no_pic_choose_item, R.id.choose_item, new ArrayList<DistricInfo>());
        areaListAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        areaSelector.setAdapter(areaListAdapter);

        bankSelector.setOnItemSelectedListener(this);
        stateSelector.setOnItemSelectedListener(this);
        citySelector.setOnItemSelectedListener(this);
        areaSelector.setOnItemSelectedListener(this);

        addBankBtn.setOnClickListener(this);
        getCheckNumBtn.setOnClickListener(this);

        // A tap on empty form space reaches onClick, which clears field focus so onFocusChange
        // hides the keyboard.
        mView.setOnClickListener(this);
        bankNum.setOnFocusChangeListener(this);
        checkNumEd.setOnFocusChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bankSelector = null;
        stateSelector = null;
        citySelector = null;
        areaSelector = null;
        bankListAdapter = null;
        stateListAdapter = null;
        cityListAdapter = null;
        areaListAdapter = null;


        // Cancelling here stops the Timer thread from posting ticks to a fragment that is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first clears focus from both text fields, which triggers onFocusChange and
        // hides the keyboard.
        checkNumEd.clearFocus();
        bankNum.clearFocus();


        if(v == getCheckNumBtn) {
            // Disabled before sending so repeated taps cannot request another code; the
            // countdown's final tick, clearData and afterChangeView enable it again.
            getCheckNumBtn.setEnabled(false);
            requestCheckCode();
        }

        else if (v == addBankBtn) {
            // Checks run in order and only the first failure is shown: a bank with non-null
            // bankcode must be selected, the card number must be non-empty and 10 to 19
            // characters, and the code must be non-empty. An 8-digit number, for example, gives
            // the invalid-number message.
            String str = "";

            if((bankSelector.getSelectedItem()==null)
                    || (((BankInfo)bankSelector.getSelectedItem()).bankcode==null)){
                str = "请选择银行卡";
            }
            else if(bankNum.getText().toString().equals("")) {
                str = "银行卡号不能为空";
            }
            else if(bankNum.getText().length()<10 || bankNum.getText().length()>19){
                str = "请输入正确的银行卡号";
            }
            else if(checkNumEd.getText().toString().equals("")) {
                str = "请输入手机验证码";
            }

            if(!str.equals("")) {
                Toast.makeText(mContext,str, Toast.LENGTH_SHORT).show();
            }
            else {
                // If a district spinner has no selected item, getSelectedItem returns null and
                // reading id throws; the catch then shows the commit-failure message and nothing
                // is sent.
                try {
                    AddBankData addBankData = new AddBankData();
                    addBankData.province = ((DistricInfo) stateSelector.getSelectedItem()).id;
                    addBankData.city = ((DistricInfo) citySelector.getSelectedItem()).id;
                    addBankData.area = ((DistricInfo) areaSelector.getSelectedItem()).id;
                    addBankData.banktype = ((BankInfo) bankSelector.getSelectedItem()).banktype;
                    addBankData.bankaccount = bankNum.getText().toString();
                    addBankData.code = checkNumEd.getText().toString();
                    HTTPClient.getClient().request(addBankData);
                    ProgressHUD.showStatus(mContext, "数据提交中..", false);
                } catch (Exception e) {
                    ProgressHUD.showSuccess(mContext, ResourcesUtils.getString(R
                            .string.commit_fail), true);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Bank selections need no action. A province or city entry with id -1 is ignored;
        // otherwise its child list is looked up in the cache by the parent id, and on a miss a
        // request is sent whose response fills the child adapter later. Area selections do
        // nothing.
        if (parent != bankSelector) {
            ArrayList<DistricInfo> emptyList = new ArrayList<DistricInfo>();
            if (parent == stateSelector) {
                DistricInfo item = (DistricInfo) stateListAdapter.getItem(position);
                if (item.id != -1) {
                    ArrayList<DistricInfo> list = data.cityList.get(item.id);
                    if (list == null) {
                        cityListAdapter.addAll(emptyList);
                        requestDistrictData("city", item.id);
                    } else {
                        setDistrictAdapter(cityListAdapter, list);
                        citySelector.setAdapter(cityListAdapter); // selects the first city anew, so its areas load
                    }
                }
            } else if (parent == citySelector) {
                DistricInfo item = (DistricInfo) cityListAdapter.getItem(position);
                if (item.id != -1) {
                    ArrayList<DistricInfo> list = data.areaList.get(item.id);
                    if (list == null) {
                        areaListAdapter.addAll(emptyList);
                        requestDistrictData("area", item.id);
                    } else {
                        setDistrictAdapter(areaListAdapter, list);
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData) {
        // Runs for every response to a registered command; the district branch relies on the type
        // and pid echoed back to pick the target adapter and cache entry.
        dismiss();
        if (cmdID == HTTPConstant.CMD_DISTRICT) {
            data = (DistrictData) baseData;
            if (data.type.equals("province")) {
                setDistrictAdapter(stateListAdapter, data.provinceList);
            } else if (data.type.equals("city")) {
                setDistrictAdapter(cityListAdapter, data.cityList.get(data.pid));
                citySelector.setSelection(0);
            } else if (data.type.equals("area")) {
                setDistrictAdapter(areaListAdapter, data.areaList.get(data.pid));
            }
        }

        else if(cmdID == HTTPConstant.CMD_BIND_PHONE_SEND) {
            // CMD_BIND_PHONE_SEND means the verification code was sent. This starts the resend
            // countdown.
            String phone = UedApp.getInstance().getUserSetting().getMobile();
            String str = ResourcesUtils.getString(R.string.money_subpan_2_word_25,
                    phone.substring(phone.length()-4,phone.length()));
            setAlertText(str, R.drawable.right,R.color.theme_color_gray3);
            timeCount();
        }

        else if(cmdID == HTTPConstant.CMD_USERINFO) {
            // Reads the freshly loaded user data rather than the stored user setting used in
            // afterViews.
            bankUserName.setText(UedApp.getInstance().userInfo.getUserData().getRealname());
        }
        else if(cmdID == HTTPConstant.CMD_ADD_BANK) {

            // CMD_ADD_BANK means the card was added. Fragment index 1 of AddMgrBankCardActivity must
            // be a BankCardMgrView; it is refreshed before navigating to it.
            ProgressHUD.showSuccess(mContext, "添加成功", true);
            clearData();
            BankCardMgrView bankCardMgrView = (BankCardMgrView)((AddMgrBankCardActivity)getActivity()).getFragment(1);
            bankCardMgrView.refreshBankCard();
            callbackGoto.gotoView(1);
        }
        else if(cmdID == HTTPConstant.CMD_WITHDRAWALBANK) {
            WithdrawalBankData bankListData = (WithdrawalBankData)baseData;
            // Clearing first means a repeated response replaces the bank list instead of appending
            // to it.
            bankListAdapter.clear();
            bankListAdapter.addAll(bankListData.bankInfoArrayList);
        }
    }

    /**
     * The TimerTask runs on the Timer thread and posts each count through a Handler, which updates
     * the button on the thread whose Looper created that Handler. With TIME_COUNT 45 the button
     * shows 45 down to 1, then on the tick carrying 0 it is enabled, gets its original label back
     * and the timer is cancelled.
     */
    private void timeCount() {
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what <= 0) {
                    getCheckNumBtn.setEnabled(true);
                    getCheckNumBtn.setText(ResourcesUtils.getString(R.string.money_subpan_2_word_22));
                    timer.cancel();
                    timer = null;
                }
                else {
                    getCheckNumBtn.setText(ResourcesUtils.getString(R.string.money_subpan_2_word_23, msg.what));
                }
            }
        };

        timeCounter = TIME_COUNT;
        // Cancelling an old timer keeps two tasks from decrementing the shared counter at once, so
        // a new code request restarts the countdown from 45.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends the current value and then lowers it, so the first tick,
                // fired at once with no delay, carries 45.
                msg.what = timeCounter--;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Resets the form after an add attempt succeeds, fails or raises an app exception. A running
     * countdown is stopped and the send button restored only when timer is non-null; the alert is
     * hidden in every case.
     */
    private void clearData() {
        bankSelector.setSelection(0);
        bankNum.setText("");
        stateSelector.setSelection(0);
        checkNumEd.setText("");
        if (timer != null) {
            getCheckNumBtn.setEnabled(true);
            getCheckNumBtn.setText(ResourcesUtils.getString(R.string.money_subpan_2_word_22));
            timer.cancel();
            timer = null;
        }
        alertText.setVisibility(View.INVISIBLE);
    }

    private void setDistrictAdapter(DistrictAdapter adapter, ArrayList<DistricInfo> list) {
        // Adds the given list to the entries the adapter already holds.
        adapter.addAll(list);
    }

    @Override
    public void errorEventHandler(ErrorEvent event) {
        // Only add-card failures are handled here: the server's message is shown and the form is
        // cleared, so the user must enter the number and a new code again.
        if(event.cmdID == HTTPConstant.CMD_ADD_BANK) {
            ProgressHUD.showError(mContext, event.getErrMsg(), true);
            clearData();
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent event) {
        // An app exception on the add request clears the form without showing a message here.
        if(event.cmdID == HTTPConstant.CMD_ADD_BANK) {
            clearData();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Tests the view's current focus rather than the hasFocus argument; whenever a field has
        // lost focus, the keyboard is hidden.
        if(!v.hasFocus()) {
            hideKeyboard();
        }
    }
}
