/*
 * Moves money between two of the user's wallets. The out and in spinners pick the wallets, the
 * edit field holds the amount, and a grid of coupons that match the destination wallet can be
 * attached. setBankList builds two name lists: list 0 has main right after the placeholder, and
 * list 1 leaves main out. onItemSelected and changeSelector move each spinner between these lists.
 * submitBtnClick checks the input and sends a TransferData request. On the reply, httpEventHandler
 * marks the chosen coupon used, swaps pan_1 for pan_2 and starts a countdown that presses back
 * when it ends. The text watcher, the coupon touch handler and the submit path all read and write
 * curMoney, maxChangeMoney and the selected-coupon fields.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.WalletConfig;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.CouponsData;
import com.lanvofen.android.ued.lib.libued.data.PaybindbonusData;
import com.lanvofen.android.ued.lib.libued.data.TransferData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.util.SubscriberAdapter;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;
import com.lanvofen.android.ued.lib.libued.widget.ViewWrapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import rx.Observable;

@EFragment(resName = "money_subpannel_3")
public class MoneyMgrSubFragment_3 extends BaseMoneyMgrFragment implements AdapterView.OnItemSelectedListener,ISetSubmitBtn{

    private Spinner outPurse, inPurse; // 转出钱包 转入钱包
    private ArrayAdapter<String> inPurseAdapter, outPurseAdapter; // 钱包列表配置器
    private EditText totalMoney;// 金额
    private TextView alertText1; // 转出 余额不足提示
    private MoneyWatcher moneyWatcher;// 输入框监听器
    /**
     * Balance of the wallet picked in outPurse, set only by showWalletMoney; it keeps its old
     * value while the placeholder is selected, and both the text watcher and submitBtnClick
     * compare curMoney against it.
     */
    private double maxChangeMoney; // 界面判断，余额不足实用参数
    /**
     * Parsed from the amount field by MoneyWatcher, 0 for empty or unparsable text, and sent as
     * the transfer amount.
     */
    private float curMoney; // 当前使用金额
    /**
     * Each is 0 or 1, the index in bankList of the list that spinner currently shows: 0 is the
     * list containing main, 1 the list without it.
     */
    private int inPurseBankListIdx,outPurseBankListIdx;// 当前使用的钱包列表索引
    private Timer timer; // 计时器
    private Handler handler; // 计时器启动
    /**
     * Starting value of the success-panel countdown, in one-second ticks.
     */
    private static final int TIME_COUNT = 20;
    private int timerCount; // 计时值
    /**
     * Always two lists after setBankList; both start with the placeholder "请选择钱包" at position 0.
     */
    private ArrayList<ArrayList<String>> bankList;
    /**
     * Number of coupons drawn by the last showCoupons run that got past its early return; it
     * decides whether moneyTotal shows.
     */
    int couponsCount = 0;

    @ViewById(resName="alert_text2")
    TextView alertText2;  // 转出界面提示金额

    @ViewById(resName="alert_text3")
    TextView alertText3; // 转入界面提示金额

    @ViewById(resName="pan_2_tv_3")
    TextView backToHomeTV; //返回账户界面文字

    @ViewById(resName="pan_2_tv_4")
    TextView continueTV; // 继续操作文字

    @ViewById(resName = "change_imgv")
    ImageView change_imgv; // 交换按钮

    @ViewById(resName="alert_text4")
    TextView alertText4; // AG 钱包不能转小数金额提示

    @ViewById(resName="pan_1")
    View pan_1; // 转账控制界面

    @ViewById(resName="pan_2")
    View pan_2; // 转账成功界面
    @ViewById(resName="coupons_container")
    GridLayout couponsContainer;

    @ViewById(resName = "money_total")
    TextView moneyTotal;

    /**
     * Replaced with a new wrapper on every setViewWrapperHeight call.
     */
    ViewWrapper viewWrapper;

    // 点击优惠券时切换选中状态
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View rootView, MotionEvent event) {
            // The touched view is one of the coupon layouts added by showCoupons, so its child
            // index is the index couponsControl(int) compares against.
            int selectedIndex = couponsContainer.indexOfChild(rootView);
            couponsControl(selectedIndex);
            updateMoney();
            // Returning false leaves the touch event unconsumed, so other handling of the same
            // event still runs.
            return false;
        }
    };
    
    // 构造方法，注册关注的事件
    public MoneyMgrSubFragment_3(){
        // The HTTP command ids this pane registers interest in; httpEventHandler and both error
        // handlers below treat CMD_PAYBINDBONUS apart from the transfer reply.
        interestEventList = new int[]{HTTPConstant.CMD_TRANSFER, HTTPConstant.CMD_PAYBINDBONUS};
    }

    @Override
    protected void onLayoutChanged() {
        // The spinners, adapters and amount field must exist before afterChangeView, which fills
        // the adapters and clears totalMoney.
        setSpinner();
        setEditText();
        afterChangeView();
        setNeedToCancelFocusTextView(totalMoney);
        //添加事件处理
        continueTV.setOnClickListener(this);
        change_imgv.setOnClickListener(this);
        //handler句柄初始化 用于显示倒数计时器
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages carry the tick count from before its decrement, so timerCount already
                // shows one less. From 20 the first tick displays 19, the tick carrying 1 displays
                // 0, and the next tick carries 0 and goes back.
                if(msg.what>0)
                {
                    backToHomeTV.setText(getString(R.string.money_subpan_3_word_8,timerCount)); // 计时器赋值
                }else{
                    timer.cancel(); // 取消计时器
                    getActivity().onBackPressed(); // 调用返回键功能
                }
            }
        };
    }

    @Override
    public void onEvent(BaseEvent event) {
         // A wallet update rebuilds both name lists and puts both spinners back on the
         // placeholder, dropping any current choice.
         if ("wallet_update_event".equals(event.getType()))
         {
             Log.d("WALLET_UPDATE_EVENT----------   ","");
             setBankList();
             updateBankSpinner();
         }else {
             super.onEvent(event);
         }
    }

    /**
     * 使用优惠券
     */
    int selectedCouponsId = 0;
    float selectedCouponsValue = 0;
    void usedCoupons(){
        // An id of 0 means no coupon is selected. The match only changes the status of the shared
        // coupon object in userInfo, and couponsControl then redraws from that list.
        if(selectedCouponsId > 0){
            List<CouponsData.CouponsDetail> couponList = UedApp.getInstance().userInfo.getCouponsDetailList();
            for (CouponsData.CouponsDetail detail : couponList){
                if(detail.getId()==selectedCouponsId){
                    detail.setStatus(CouponsData.STATUS_USED);
                    break;
                }
            }
        }
        // showCoupons draws only STATUS_VALID coupons, so the coupon just used drops out of the
        // grid and the selection is cleared.
        couponsControl();
    }

    @Override
    public void setSubmitBtn(Boolean showBtn, String btnLable) {
        parentFragment.setSubmitBtn(showBtn,btnLable);
    }

    @Override
    public void setSubmitBtn(Boolean enabled) {
        parentFragment.setSubmitBtn(enabled);
    }

    @Override
    public void setClicikType(int clicikType) {
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData baseData){
        // Nothing below runs for this command, so the cast to TransferData only ever meets a
        // transfer reply.
        if (cmdID == HTTPConstant.CMD_PAYBINDBONUS) return; // the bind bonus reply carries nothing for this page
        // Undoes the setSubmitBtn(false) made when the request was sent.
        setSubmitBtn(true);
        usedCoupons();
        parentFragment.refreshData();// 通知父界面刷新数据
        TransferData transferData = (TransferData)baseData;
        String referenceText = getString(R.string.money_subpan_3_word_6,transferData.referenceno);
        TextView referenceTV = (TextView)pan_2.findViewById(R.id.pan_2_tv_1);
        referenceTV.setText(referenceText);
        // 转账成功 隐藏 控制界面 放开 成功界面
        dismiss();
        timerCount = TIME_COUNT; // 计时器赋值 20
        backToHomeTV.setText(getString(R.string.money_subpan_3_word_8,timerCount)); // 计时器赋值
        pan_2.setVisibility(View.VISIBLE);
        pan_1.setVisibility(View.GONE);
        // 启动计时器
        timerCounter();
        // 从其他应用登录时，转账成功后返回调用方
        callbackIfLoginFromOther();
    }

    /**
     * 从其他应用登录时，转账成功后关闭当前界面并回调调用方
     */
    void callbackIfLoginFromOther(){
        // Only when the app was entered from another app: after a success message it waits 2000
        // ms, which Observable.timer emits once, then finishes the current activity and reports
        // result=true through the callback registered under the transfer scheme key, if one
        // exists.
        if(UedApp.getInstance().loginByOther){
            showSuccess("转账成功,即将返回体育",false);
            Observable.timer(2000, TimeUnit.MILLISECONDS).subscribe(new SubscriberAdapter<Long>() {
                @Override
                public void onNext(Long aLong) {
                    if(UedApp.getInstance().getCurrentActivity()!=null)
                    UedApp.getInstance().getCurrentActivity().finish();
                    if(UedApp.getInstance().schemeMap.containsKey(ResourcesUtils.getString(R.string.scheme_transfer))){
                        Map<String,Object> parameter = new HashMap<>();
                        parameter.put("result",true);
                        UedApp.getInstance().schemeMap.get(ResourcesUtils.getString(R.string.scheme_transfer)).call(parameter,null,false);
                    }
                }
            });
        }
    }

    @Override
	public void errorEventHandler(ErrorEvent e) {
    	// Submit is re-enabled for every error, including ones that belong to the bind bonus
    	// request.
    	setSubmitBtn(true);
    	// Errors for CMD_PAYBINDBONUS only re-enable submit here. They are not passed to the base
    	// handler.
    	if(e.cmdID!=HTTPConstant.CMD_PAYBINDBONUS){
			super.errorEventHandler(e);
		}
	}

    @Override
    public void appExceptionHandler(AppExceptionEvent e) {
        // As in errorEventHandler, submit comes back before the command is checked.
        setSubmitBtn(true);
        // The same rule applies to exceptions: CMD_PAYBINDBONUS is not passed to the base handler.
        if(e.cmdID!=HTTPConstant.CMD_PAYBINDBONUS){
            super.appExceptionHandler(e);
        }
    }

    // 计时器处理者， 计时器继续，计时器赋值
    private void timerCounter(){
        // afterChangeView, changedView, onClick and onDestroy set timer to null, so each countdown
        // normally gets a fresh Timer, and a fresh TimerTask is scheduled every call.
        if(timer==null)
            timer = new Timer();
        // First tick after one second, then every second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement: the message carries the value before the decrement.
                msg.what = timerCount--;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

	@Override
	public void afterChangeView() {// 界面重新显示触发
        // Both lists are rebuilt and both spinners go to list 0 at the placeholder each time the
        // pane is shown.
        setBankList();
        updateBankSpinner();
        // Clearing the text fires MoneyWatcher, which sets curMoney to 0 anyway; the next line
        // does the same directly.
        totalMoney.setText("");
        curMoney = 0;
        pan_1.setVisibility(View.VISIBLE);
        pan_2.setVisibility(View.GONE);
        timer = null;
        parentFragment.setSubmitBtn(true);
        parentFragment.setSubmitBtn(true,getString(R.string.money_subpan_3_word_4));

        // The bind bonus request goes out at most once per 30 seconds, tracked by the send time
        // saved under the key "Paybindbonus". The first time no value is stored, so the default of
        // 0 lets it through.
        long lastUpdateTime = PreferencesUtils.getLong("Paybindbonus",0);
        long nowTime = System.currentTimeMillis();
        if((nowTime-lastUpdateTime)>30*1000){
            HTTPClient.getClient().request(new PaybindbonusData());
            PreferencesUtils.putLong("Paybindbonus",nowTime);
        }
	}

    private void updateBankSpinner()
    {
        // Spinner 适配器赋值
        inPurseBankListIdx = 0;
        outPurseBankListIdx = 0;
        outPurseAdapter.clear();
        // bankList must be built first; after a reset both spinners show list 0, the one
        // containing main.
        outPurseAdapter.addAll(bankList.get(outPurseBankListIdx)); // 转出赋值
        outPurse.setSelection(0);
        inPurseAdapter.clear();
        inPurseAdapter.addAll(bankList.get(inPurseBankListIdx)); // 转入赋值
        inPurse.setSelection(0);
    }

	@Override
	public void changedView() {
		// Leaving the pane stops the countdown so it cannot press back after the user has moved
		// on.
		if(timer!=null){  //离开切换取消计时器
            timer.cancel(); // 取消计时器
            timer = null;
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("-----------------------", "pannel_3 destroy");
		outPurseAdapter.clear();
        inPurseAdapter.clear();
        // The watcher is removed before totalMoney is set to null, since it writes curMoney and
        // the alert views on every text change.
        totalMoney.removeTextChangedListener(moneyWatcher);
        outPurseAdapter = null;
        inPurseAdapter = null;
        outPurse = null;
        inPurse = null;
        totalMoney = null;
        alertText1 = null;
        moneyWatcher = null;
		if(timer!=null){
            timer.cancel(); // 取消计时器
            timer = null;
        }
	}

    /**继续操作按钮与交换按钮点击事件
     * @param v View
     */
    @Override
    public void onClick(View v){
    	super.onClick(v);
        if(v==continueTV){ // 返回操作
        	// Clearing the text below fires MoneyWatcher, which resets curMoney to 0 and hides
        	// alertText1.
        	totalMoney.clearFocus();
            pan_2.setVisibility(View.GONE); // 到计时控制界面
            pan_1.setVisibility(View.VISIBLE);
            totalMoney.setText("");// 恢复初始状态
            if(timer!=null){
                timer.cancel(); // 取消计时器
                timer = null;
            }
            // Balances are shown again because the transfer has changed them, and maxChangeMoney
            // is read from there on the next submit.
            showWalletMoney();
        }else if(v==change_imgv){
            changeSelector(); // 转出 转入 交换
        }
    }

    /**提交按钮点击时触发，发送转账请求。
     *
     */
    @Override
    public void submitBtnClick() {
    	totalMoney.clearFocus();
        // Position 0 in either spinner is the placeholder, so no wallet has been chosen and
        // nothing is sent.
        if(outPurse.getSelectedItemPosition() ==0 ||inPurse.getSelectedItemPosition()==0)return;
        if(curMoney > maxChangeMoney ) {
            // 当前金额大于 可用最大余额 提示
            alertText1.setVisibility(View.VISIBLE);
            alertText1.setText("余额不足");
        }
        //如果余额不足，不发数据。
        if (alertText1.getVisibility() != View.VISIBLE){
            String source = WalletConfig.getCodeByWalletName((String)outPurse.getSelectedItem());
            //如果金额为0，不发数据，提示输入金额
            if (curMoney == 0)
            {
                alertText1.setVisibility(View.VISIBLE);
                alertText1.setText("请输入金额");
            }
            else {
                TransferData data = new TransferData(); // 转账数据
                if (selectedCouponsId>0) {
                    data.promocodeid = selectedCouponsId;
                }
                // AG 钱包不能转带小数的金额
                if((containAG(outPurse) || containAG(inPurse))&& isDecimals(totalMoney.getText().toString())){
                    alertText4.setVisibility(View.VISIBLE);
                }else{
                    alertText4.setVisibility(View.GONE);
                    // Submit stays disabled until httpEventHandler, errorEventHandler or
                    // appExceptionHandler turns it back on.
                    setSubmitBtn(false);
                    data.amount = curMoney;
                    data.source = source;
                    data.dest = WalletConfig.getCodeByWalletName((String)inPurse.getSelectedItem());
                    Log.d("--------------------data.source  ", data.source);
                    Log.d("--------------------data.dest  ", data.dest);
                    HTTPClient.getClient().request(data);
                    ProgressHUD.showStatus(mContext, "正在提交中...",false);
                }
            }
        }
    }

    boolean isDecimals(String text){
        boolean result = false;
        // Only the part after the first dot is parsed as an integer, so "5.05" yields 5 and counts
        // as decimal.
        if(text.contains(".") && Integer.parseInt(text.split("\\.")[1])>0){
            result =  true;
        }
        return result;
    }

    boolean containAG(Spinner spinner){
        boolean isContain = false;
        // A case-insensitive substring test on the displayed wallet name, not on the wallet code.
        if(spinner.getSelectedItem()!=null && spinner.getSelectedItem().toString().toLowerCase().contains("ag")){
            isContain = true;
        }
        return isContain;
    }

    // 交换 转入 转出列表
    private void changeSelector(){
        if(outPurseBankListIdx==0){
            outPurseBankListIdx=1;
            inPurseBankListIdx=0;
        }else{
            outPurseBankListIdx=0;
            inPurseBankListIdx=1;
        }
        // Positions are read before the adapters are refilled, since clearing them changes what
        // the spinners report.
        int outIdx =inPurse.getSelectedItemPosition();
        int inIdx =outPurse.getSelectedItemPosition();
        inPurseAdapter.clear();
        inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
        outPurseAdapter.clear();
        outPurseAdapter.addAll(bankList.get(outPurseBankListIdx));
        inPurse.setSelection(inIdx);
        outPurse.setSelection(outIdx);
        // When both positions are equal, setSelection leaves each spinner on the position it
        // already had, so onItemSelected may not fire and the balances are refreshed here instead.
        if(inIdx == outIdx){
            showWalletMoney();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //转出  wallet -> main || main -> wallet
        if(parent == outPurse){
            // listWithMain has main at position 1, so a position p > 1 in it is the same wallet as
            // position p - 1 in listWithoutMain. For example, with main at 1 and a game wallet at
            // 3, picking 3 moves this spinner to list 1 at position 2 and sets the other spinner
            // to main.
            if(outPurseBankListIdx==0)
            {
                if(inPurseBankListIdx == 0)
                {
                    // Main chosen as the source: the destination moves to the list without main,
                    // so the same wallet cannot be picked on both sides.
                    if(position==1){
                        inPurseBankListIdx=1;
                        inPurseAdapter.clear();
                        inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
                    }else if (position!=0)
                    {
                        // When this spinner already shows list 1, none of these branches runs;
                        // only the balances and coupons below are refreshed.
                        outPurseBankListIdx=1;
                        outPurseAdapter.clear();
                        outPurseAdapter.addAll(bankList.get(outPurseBankListIdx));
                        // Same wallet in the shorter list, then the other spinner, still on list
                        // 0, is set to position 1, which is main.
                        outPurse.setSelection(position-1);
                        inPurse.setSelection(1);
                    }
                }else{
                    // The other side is already on list 1 here. Choosing a wallet other than main
                    // swaps the lists and puts main on the other side.
                    if(position>1){
                        inPurseBankListIdx=0;
                        outPurseBankListIdx=1;
                        outPurseAdapter.clear();
                        outPurseAdapter.addAll(bankList.get(outPurseBankListIdx));
                        outPurse.setSelection(position-1);
                        inPurseAdapter.clear();
                        inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
                        inPurse.setSelection(1);
                    }
                }
            }
        }else{
            // Mirror of the outPurse branch with the two spinners' roles swapped.
            if(inPurseBankListIdx==0)
            {
                if(outPurseBankListIdx == 0)
                {
                    if(position==1){
                        outPurseBankListIdx=1;
                        outPurseAdapter.clear();
                        outPurseAdapter.addAll(bankList.get(outPurseBankListIdx));
                    }else if (position!=0)
                    {
                        inPurseBankListIdx=1;
                        inPurseAdapter.clear();
                        inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
                        inPurse.setSelection(position-1);
                        outPurse.setSelection(1);
                    }
                }else{
                    if(position>1){
                        inPurseBankListIdx=1;
                        outPurseBankListIdx=0;
                        inPurseAdapter.clear();
                        inPurseAdapter.addAll(bankList.get(inPurseBankListIdx));
                        inPurse.setSelection(position-1);
                        outPurseAdapter.clear();
                        outPurseAdapter.addAll(bankList.get(outPurseBankListIdx));
                        outPurse.setSelection(1);
                    }
                }
            }
        }
        // Every selection change, including ones caused by the setSelection calls above, refreshes
        // the balances and redraws the coupons for the current destination.
        showWalletMoney();
        // This also drops any selected coupon, since the destination wallet may have changed.
        couponsControl();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // 转入转出 优惠券 选择
    void couponsControl(){
    	// Redraw first, then clear the selection, because the fresh coupon views all start
    	// unselected.
    	showCoupons();
    	selectedCouponsId = 0;
        selectedCouponsValue = 0;
    	updateMoney();
    }

    // 优惠券 显示
    void showCoupons(){
        List<CouponsData.CouponsDetail> couponsDetailList = UedApp.getInstance().userInfo.getCouponsDetailList();
        // With no coupons at all the method returns before removeAllViews, so views from an
        // earlier run stay in the grid and couponsCount keeps its last value.
        if(couponsDetailList==null || couponsDetailList.size()<1){
            return;
        }
        couponsContainer.removeAllViews();
        // Coupons are filtered by the destination wallet. A "pt" destination accepts any product
        // code starting with "pt"; any other accepts an exact code match, ignoring case, or the
        // product code "ALL".
        String dest = WalletConfig.getCodeByWalletName((String) inPurse.getSelectedItem());
        couponsCount=0;
        int width = 310;
        for(CouponsData.CouponsDetail  couponsDetail:couponsDetailList){
            boolean match = false;
            if(dest.toLowerCase().startsWith("pt")){
                match = couponsDetail.getProductcode().toLowerCase().startsWith("pt");
            }else  if(dest.equalsIgnoreCase(couponsDetail.getProductcode()) || "ALL".equalsIgnoreCase(couponsDetail.getProductcode())){
                match =true;
            }
            if(couponsDetail.getStatus()==CouponsData.STATUS_VALID && match) {
                couponsCount++;
                RelativeLayout rl = (RelativeLayout) View.inflate(getActivity(), R.layout.small_coupons, null);
                rl.setVisibility(View.VISIBLE);
                // The width is in pixels.
                rl.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                rl.setPadding(0, 0, 0, 10);
                TextView cpName = (TextView) rl.findViewById(R.id.coupons_name);
                TextView cpMoney = (TextView) rl.findViewById(R.id.coupons_money);
                TextView cpDate = (TextView) rl.findViewById(R.id.coupons_date);
                TextView cpId = (TextView) rl.findViewById(R.id.coupons_id);
                // The id is kept in a text view of the coupon layout so that couponsControl(int)
                // can read it back when the coupon is tapped.
                cpId.setText("" + couponsDetail.getId());
                cpName.setText(couponsDetail.getPromotionname());
                cpMoney.setText("" + couponsDetail.getMoney());
                // getInterval rounds up, so a coupon expiring in 1.2 days shows 2.
                cpDate.setText(getInterval(couponsDetail.getValidtime()) + "天后到期");
                rl.setOnTouchListener(onTouchListener);
                couponsContainer.addView(rl);
            }
        }
        //显示总数
        if(couponsCount>0){
            moneyTotal.setVisibility(View.VISIBLE);
        }else{
            // With no matching coupon, moneyTotal is hidden in the way that setGoneAndInvisible
            // picks from alertText1's state.
            setGoneAndInvisible(moneyTotal,alertText1);
        }
        //重绘控件
        setViewWrapperHeight(couponsCount);
    }

    // 根据 tv_2 的可见性隐藏 tv_1
    void setGoneAndInvisible(TextView tv_1,TextView tv_2){
        // moneyTotal is made INVISIBLE when alertText1 is GONE and GONE when alertText1 is VISIBLE
        // or INVISIBLE. tv_1 is left unchanged only if tv_2 has some other visibility value.
        if(tv_2.getVisibility()==View.GONE){
            tv_1.setVisibility(View.INVISIBLE);
        }
        if(tv_2.getVisibility()== View.VISIBLE || tv_2.getVisibility()==View.INVISIBLE){
            tv_1.setVisibility(View.GONE);
        }
    }

    // 优惠券 选择
    void couponsControl(int selectedIndex){
        // Works as a toggle: tapping the selected coupon clears it, tapping another selects it and
        // resets all the rest. Selection is read from whether the coupon's choose icon is visible.
        int childCount = couponsContainer.getChildCount();
        for(int i=0;i<childCount;i++){
            View rl = couponsContainer.getChildAt(i);
            ImageView leftPX = (ImageView) rl.findViewById(R.id.pic_left);
            RelativeLayout centerPX = (RelativeLayout) rl.findViewById(R.id.pic_center);
            ImageView rightPX = (ImageView)rl.findViewById(R.id.pic_right);
            TextView iconVisible = (TextView)rl.findViewById(R.id.coupons_icon_choose);
            if(selectedIndex==i){
                boolean choosed = false;
                if(iconVisible.getVisibility()==View.VISIBLE){
                    choosed = true;
                }
                if(choosed)
                {
                    leftPX.setImageResource(R.drawable.small_coupons_left);
                    rightPX.setImageResource(R.drawable.small_coupons_right);
                    centerPX.setBackgroundResource(R.drawable.small_coupons_center);
                    iconVisible.setVisibility(View.GONE);
                    selectedCouponsValue = 0;
                    selectedCouponsId = 0;
                }else{
                    TextView cpMoney = (TextView) rl.findViewById(R.id.coupons_money);
                    TextView cpId = (TextView)rl.findViewById(R.id.coupons_id);
                    leftPX.setImageResource(R.drawable.small_coupons_left_click);
                    rightPX.setImageResource(R.drawable.small_coupons_right_click);
                    centerPX.setBackgroundResource(R.drawable.small_coupons_center_click);
                    iconVisible.setVisibility(View.VISIBLE);
                    // Empty text counts as 0; selectedCouponsValue feeds the total shown in
                    // updateMoney, and selectedCouponsId is sent as promocodeid.
                    selectedCouponsValue = cpMoney.getText().toString().equals("")?0:Float.parseFloat(cpMoney.getText().toString());
                    selectedCouponsId = cpId.getText().toString().equals("")?0:Integer.parseInt(cpId.getText().toString());
                }
            }else{
                leftPX.setImageResource(R.drawable.small_coupons_left);
                rightPX.setImageResource(R.drawable.small_coupons_right);
                centerPX.setBackgroundResource(R.drawable.small_coupons_center);
                iconVisible.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 计算日期与当前时间相差多少天，不足一天按一天计
     * @param dateString 日期字符串
     */
    long getInterval(String dateString){
        // The date string must be in "yyyy-MM-dd HH:mm:ss" form.
        long end = DatetimeUtils.getDatetime(dateString, "yyyy-MM-dd HH:mm:ss").getTime();
        long now = System.currentTimeMillis();
        // Math.abs makes a date in the past count the same as one in the future.
        long interval = Math.abs(end - now);
        long remainder = interval%(1000*60*60*24);
        interval = interval/(1000*60*60*24);
        // Any remainder adds a day: 36 hours is 1 day plus 12 hours, so the result is 2, while
        // exactly 48 hours gives 2.
        return remainder>0?interval+1:interval;
    }

    /**
     * 设置控件高度
     */
    void setViewWrapperHeight(int couponsCount){
        viewWrapper = new ViewWrapper(parentFragment.getViewManager().getContainer());
        int height = (int)getResources().getDimension(R.dimen.sub_pan_height_3);
        int oneCouponsHeight = 110;
        // Coupons are counted two per row, rounded up: 3 coupons give 2 rows, so 220 is added to
        // the base height.
        int line = couponsCount%2==0?(couponsCount/2):(couponsCount/2+1);
        if(couponsCount>0){
            height = height+oneCouponsHeight*line;
        }
        // The height goes onto the parent fragment's container, not onto this pane's own view.
        viewWrapper.setHeight(height);
    }

    // 设置转出转入钱包余额提示
    private void showWalletMoney(){
        String name = (String)outPurse.getSelectedItem();
        // The placeholder and a null selection hide the hint. maxChangeMoney is then left
        // unchanged, so it may still hold an earlier wallet's balance.
        if(name != null && !name.equals("请选择钱包")){
            maxChangeMoney = UedApp.getInstance().userInfo.getWallet(WalletConfig.getCodeByWalletName(name));
            alertText2.setVisibility(View.VISIBLE);
            String html = "<font color='#41bc85'>"+getString(R.string.money_subpan_3_word_10,name,maxChangeMoney)+"</font>";
            alertText2.setText(Html.fromHtml(html));
        }else{
            alertText2.setVisibility(View.INVISIBLE);
        }
        name = (String)inPurse.getSelectedItem();
        if(name != null && !name.equals("请选择钱包")){
            // The destination balance is shown for information only; no check uses it.
            Double money = UedApp.getInstance().userInfo.getWallet(WalletConfig.getCodeByWalletName(name));
            alertText3.setVisibility(View.VISIBLE);
            String html = "<font color='#41bc85'>"+getString(R.string.money_subpan_3_word_10,name,money)+"</font>";
            alertText3.setText(Html.fromHtml(html));
        }else{
            alertText3.setVisibility(View.INVISIBLE);
        }
    }

    private void setSpinner(){
        outPurse = (Spinner) mView.findViewById(R.id.out_purse);
        inPurse = (Spinner) mView.findViewById(R.id.in_purse);
        //账号控件适配器
        outPurseAdapter = new ArrayAdapter<String>(mContext,
                R.layout.no_pic_choose_item,R.id.choose_item);
        outPurseAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);// 下拉项样式
        outPurse.setAdapter(outPurseAdapter);
        // Both spinners share this fragment as listener, and onItemSelected tells them apart by
        // comparing parent with outPurse.
        outPurse.setOnItemSelectedListener(this);

        inPurseAdapter = new ArrayAdapter<String>(mContext,
                R.layout.no_pic_choose_item,R.id.choose_item);
        inPurseAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        inPurse.setAdapter(inPurseAdapter);
        inPurse.setOnItemSelectedListener(this);
    }

    /**设置钱包列表
	 *
	 */
	private void setBankList()
	{
	    // Balances keyed by wallet code; a code is left out if it is "hold" or its balance is
	    // negative.
	    HashMap<String,Double> walletMap = UedApp.getInstance().userInfo.getWalletMap();
        ArrayList<String> listWithMain = new ArrayList<String>();
        ArrayList<String> listWithoutMain = new ArrayList<String>();
        listWithMain.add("请选择钱包");
        listWithoutMain.add("请选择钱包");
        bankList = new ArrayList<ArrayList<String>>(2);
        bankList.add(listWithMain);
        bankList.add(listWithoutMain);
        final Iterator iter = walletMap.entrySet().iterator();
        // While the parent reports it is updating, both lists keep only the placeholder, so no
        // wallet can be chosen until a later wallet update rebuilds them.
        if(!parentFragment.getUpdating()) {
            while(iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();

                if (entry.getKey().equals("hold") || (double)entry.getValue() < 0 )
                {
                    continue;
                }
                else if (entry.getKey().equals("main"))
                {
                    // Inserted at position 1 whatever the iteration order, so main always sits
                    // right after the placeholder and before the other wallets, which follow the
                    // HashMap's iteration order.
                    listWithMain.add(1,WalletConfig.getWalletNameByCode((String) entry.getKey()));
                }
                else
                {
                    listWithMain.add(WalletConfig.getWalletNameByCode((String) entry.getKey()));
                    listWithoutMain.add(WalletConfig.getWalletNameByCode((String) entry.getKey()));
                }
            }
        }
	}

    private void setEditText()
    {
        totalMoney = (EditText) mView.findViewById(R.id.total_money);
        // The fragment itself listens for focus changes.
        totalMoney.setOnFocusChangeListener(this);
        moneyWatcher = new MoneyWatcher();
        totalMoney.addTextChangedListener(moneyWatcher);
        alertText1 = (TextView)mView.findViewById(R.id.alert_text1);
    }

    @Override
    protected void textViewlossFocus() {
        DecimalFormat df = new DecimalFormat("0.00");
        // The amount is truncated, not rounded, to two places, so 12.349 becomes "12.34". It is
        // cut from the float's shortest decimal form, so 0.29 stays "0.29". curMoney is parsed
        // again so the value sent matches the text shown.
        df.setRoundingMode(RoundingMode.DOWN);
        String text = df.format(new BigDecimal(Float.toString(curMoney)));
        totalMoney.setText(text);
        curMoney = Float.parseFloat(text);
    }

    // EditText 监听者
    private class MoneyWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 解析输入金额
            if(s.toString().equals("")) {
            	// An empty field counts as an amount of 0, which submitBtnClick rejects with
            	// "请输入金额".
            	curMoney = 0;
            	
            }else
            {
                // 输入非数字 返回零
            	try {
                    curMoney = Float.parseFloat(s.toString());
                } catch (Exception e) {
            		// Any parse failure also gives 0, so bad input is never sent; it gets the same
            		// rejection as an empty field.
            		curMoney = 0;
            	}
            	
            }
            // The coupon total is redrawn on every keystroke with the new amount.
            updateMoney();
            alertText1.setVisibility(View.INVISIBLE);
            if(curMoney>maxChangeMoney){
                alertText1.setVisibility(View.VISIBLE);
                alertText1.setText("余额不足");
            }
            // Any edit hides the AG decimal warning until the next submit checks the amount again.
            alertText4.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    void updateMoney(){
        // With a coupon chosen, amount 100 and coupon 20 show "总计：100.0元 + 20.0 元 = 120.0元", using
        // Java float formatting.
        if(selectedCouponsValue>0){
            moneyTotal.setText("总计："+curMoney+"元 + "+selectedCouponsValue+" 元 = "+(selectedCouponsValue+curMoney)+"元");
            moneyTotal.setVisibility(View.VISIBLE);
        }else {
            setGoneAndInvisible(moneyTotal,alertText1);
        }
    }

}
