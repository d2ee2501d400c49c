/*
 * Shows the member name and nine wallet balances in a second layout, with the same one-at-a-time
 * fetch chain followed by a valid-coupon request. refreshData puts placeholders in place and sends
 * the wallet at curData. Each reply, error or exception advances curData and calls
 * memberWalletDataBack, which shows that wallet and requests the next one, or the coupons once all
 * nine are done. Replies to other requests are filtered by identity against sent, and updating
 * guards the refresh button until afterAllData. Its single footer menu item and submit button are
 * driven by a MoneyManageTransViewManager created in a task posted to the root view.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.CouponsData;
import com.lanvofen.android.ued.lib.libued.data.MemberWalletData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.viewManager.BaseMoneyManageViewManager;
import com.lanvofen.android.ued.lib.libued.viewManager.MoneyManageTransViewManager;
import com.lanvofen.android.ued.lib.libued.widget.VerticalScrollview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Bound to the activity_money_manage_trans layout; the view fields prefixed trans_ are injected
 * before afterViews.
 */
@EFragment(resName = "activity_money_manage_trans")
public class MoneyManagerTransFragment extends BaseMoneyManagerFragment {
    /**
     * Chain length; setContent builds exactly this many switchers, money_text_0 to money_text_8,
     * and memberWalletDataBack stops requesting wallets when curData reaches it.
     */
    private final int TOTAL = 9;
    /**
     * 滚动条
     */
    @ViewById(resName = "trans_vertical_scroll_view")
    public VerticalScrollview scrollview;
    @ViewById(resName = "trans_submit_btn")
    Button submitBtn;
    @ViewById(resName = "trans_money_top")
    View money_top;
    @ViewById(resName = "trans_money_center")
    View money_center;
    @ViewById(resName = "trans_money_menu")
    View money_menu;
    /** 用户名 */
    @ViewById(resName = "trans_money_account_name")
    TextView menberName;
    @ViewById(resName = "trans_content_container")
    View content_container;
    /** 存储各个数据显示控件 */
    private ArrayList<TextSwitcher> textViewArrayList;

    /** 当前更新到第几个数据 */
    private int curData;
    /** ture 处于更新状态  false 完成更新 */
    private boolean updating = false;

    private ImageButton refreshBtn;
    /**
     * The request in flight: both containers hear every CMD_MEMBER_WALLET/CMD_COUPONS reply, each
     * takes only its own.
     */
    private BaseData sent;
    /** Shows each wallet reply after a short delay; its pending callbacks end with the page. */
    private Handler handler = new Handler();
    private BaseMoneyManageViewManager viewManager;

    /**
     * setContent must come before refreshData, which reads the switcher list and the refresh
     * button it sets up.
     */
    @AfterViews
    void afterViews() {
        // 加入请求数据的感兴趣的命令ID
        interestEventList = new int[]{HTTPConstant.CMD_MEMBER_WALLET, HTTPConstant.CMD_COUPONS};
        // 设置顶部布局内容
        setContent();
        // 更新数据
        refreshData();
        setBtnClickListener();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending delayed displays so none of them sends a request after destruction;
        // viewManager must already have been created by then.
        handler.removeCallbacksAndMessages(null);
        viewManager.destroy();
    }

    /**
     * 刷新界面数据
     * 点击refreshBtn时动画出现时调用
     */
    @Override
    public void refreshData() {
        String textString = getString(R.string.money_word_13);
        for (TextSwitcher textView : textViewArrayList) {
            // Each wallet is reset to waiting before the chain starts.
            UedApp.getInstance().userInfo.addWallet((String) textView.getTag(), AppConstant.WALLET_WAITING);
            // The switcher writes new text into its next view, so the bold flag is cleared there
            // before the placeholder arrives.
            TextView nextTextView = (TextView) textView.getNextView();
            nextTextView.getPaint().setFakeBoldText(false);
            textView.setText(textString);
        }
        // Starts over at the first wallet, with updating held until afterAllData.
        curData = 0;
        updating = true;
        requestWalletData();
    }

    /**
     * 请求单个数据<br/>
     * 数据返回后尽在memberWalletDataBack中处理后续事件
     */
    protected void requestWalletData() {
        MemberWalletData memberWalletData = new MemberWalletData();
        // The tag at curData is the wallet code, so this needs curData in 0..8.
        memberWalletData.walletcode = (String) textViewArrayList.get(curData).getTag();
        // Storing the object in sent is what lets the handlers recognise the reply to this exact
        // request.
        HTTPClient.getClient().request(sent = memberWalletData);
        // Only the first request of a run starts the rotation; afterAllData clears it so the next
        // run can start it again.
        if (refreshBtn.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
            refreshBtn.startAnimation(animation);
        }
    }
    /**
     * 数据返回成功之后的处理<br/>
     * 为了便于数据返回过快时的延时处理也再此处理
     * @param cmdID
     * @param httpData
     */
    public void httpEventHandler(int cmdID, BaseData httpData) {
        // An identity test: replies to requests made elsewhere with the same command are skipped.
        if (httpData != sent) return;
        if (cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            //curData 加1操作要比handler延时处理的速度快，以免出现由于延时过长导致前后数据错乱
            curData++;
            // With nine successful wallets, each reply waits 500 ms before it is shown and before
            // the next request goes out, so the coupon request starts no earlier than 4.5 s into
            // the run.
            final MemberWalletData memberWalletData = (MemberWalletData) httpData;
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        // The balance Double goes straight to memberWalletDataBack, where the
                        // status sentinels are matched by value.
                        memberWalletDataBack(memberWalletData.walletcode, memberWalletData.balance);
                    } catch (Exception e) {
                        // e.g. a reply without a balance: the wallet shows as failed and the chain goes on
                        memberWalletDataBack(memberWalletData.walletcode, AppConstant.WALLET_FAILURE);
                    }
                }
            }, 500);
        }
        //如果请求的是优惠券
        if(cmdID == HTTPConstant.CMD_COUPONS){
            // The coupon list is stored in the shared user info, and the run ends.
            CouponsData couponsData = (CouponsData) httpData;
            UedApp.getInstance().userInfo.setCouponsDetailList(couponsData.getList());
            afterAllData();
        }
    }

    /**
     * 全部请求完成之后的处理
     */
    @Override
    protected void afterAllData() {
        refreshBtn.clearAnimation();
        // Lets onClick accept the refresh button again.
        updating = false;
        // Posted after both coupon success and coupon failure, once per completed run.
        EventBus.getDefault().post(new BaseEvent("wallet_update_event",null));
    }
    public boolean getUpdating(){
        return updating;
    }
    /**
     * 处理访问网络数据时的错误事件
     * @param event
     */
    public void errorEventHandler(ErrorEvent event){
        // Ignores errors that belong to requests this page did not send.
        if (event.baseData != sent) return;
        //接口超时或网络失败
        if(event.cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            // The tag is read before curData is advanced, so it names the wallet that failed.
            String type = (String) textViewArrayList.get(curData).getTag();
            /** 给每个数据单元标为状态为维护不显示数据 */
            UedApp.getInstance().userInfo.addWallet(type, AppConstant.WALLET_MAINTAIN);
            //curData 加1操作要比handler延时处理的速度快，以免出现由于延时过长导致前后数据错乱
            curData++;
            // Shown at once with the maintenance text, and the chain continues without the 500 ms
            // wait.
            memberWalletDataBack(type, AppConstant.WALLET_MAINTAIN);
        }
        if(event.cmdID == HTTPConstant.CMD_COUPONS) {
            Toast.makeText(getActivity(),"获取优惠劵失败", Toast.LENGTH_SHORT).show();
            // A failed coupon request still ends the run.
            afterAllData();
        }
    }

    /**
     * 处理访问网络数据时发生异常的事件
     * @param event
     */
    public void appExceptionHandler(AppExceptionEvent event) {
        super.appExceptionHandler(event);
        //接口超时或网络失败
        if(event.cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            // The wallet is taken from curData before the increment.
            String type = (String) textViewArrayList.get(curData).getTag();
            //给每个数据单元标为状态为请求失败
            UedApp.getInstance().userInfo.addWallet(type, AppConstant.WALLET_FAILURE);
            //curData 加1操作要比handler延时处理的速度快，以免出现由于延时过长导致前后数据错乱
            curData++;
            // Marked and shown as a failure, and the next request is sent immediately.
            memberWalletDataBack(type, AppConstant.WALLET_FAILURE);
        }
        if(event.cmdID == HTTPConstant.CMD_COUPONS) {
            Toast.makeText(getActivity(),"获取优惠劵失败", Toast.LENGTH_SHORT).show();
            afterAllData();
        }
    }

    /** 设置用户名及各数据显示控件 */
    @Override
    protected void setContent() {
        //设置用户名
        menberName.setText(UedApp.getInstance().userInfo.getMeneberName());
        refreshBtn = (ImageButton) getView().findViewById(R.id.trans_money_refresh_btn);
        textViewArrayList = new ArrayList<TextSwitcher>(TOTAL);
        // Views and tags are looked up by name: for i = 3 the id is money_text_3 and the tag
        // string is money_text_tag_3.
        for (int i = 0; i < TOTAL; i++) {
            int viewId = ResourcesUtils.getResourcesId("money_text_" + i, ResourcesUtils.TYPE_ID);
            TextSwitcher textView = (TextSwitcher) getView().findViewById(viewId);
            textView.setTag(ResourcesUtils.getString("money_text_tag_" + i));
            // The list position equals i, which is the order in which the wallets are requested.
            textViewArrayList.add(textView);
        }
    }

    /** 设置页面底部菜单点击事件 */
    @Override
    protected void setBtnClickListener() {
        // The same view as the refreshBtn field, so the identity test in onClick matches it.
        ImageButton refreshBtn = (ImageButton) getView().findViewById(R.id.trans_money_refresh_btn);
        refreshBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        /** 菜单项只有一项 */
        int[] footBtnIdArr = {R.id.money_menu_item_container3};
        int[] footBtnParentIdArr = {R.id.money_menu_item_container3};
        Bundle args = getArguments();
        // Defaults to 0 when the argument is missing; it is handed to the view manager.
        final int target = args.getInt("type_choose_param",0);
        // viewManager stays null until this posted task runs, and onClick, changedView,
        // afterChangeView, getViewManager and onDestroy depend on it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                viewManager = new MoneyManageTransViewManager(MoneyManagerTransFragment.this);
                viewManager.init(footBtnIdArr, footBtnParentIdArr, target);
            }
        });
    }

    /**
     * 处理请求成/失败/接口失败[超时]三种情况数据
     * @param type
     * @param money
     */
    protected void memberWalletDataBack(String type, Double money) {
        TextSwitcher textViewBalance = null;
        for (TextSwitcher textView : textViewArrayList) {
            // A type matching no tag changes no text, but the chain still continues below.
            if (!type.equals(textView.getTag().toString())) {
                continue;
            }
            textViewBalance = textView;
            // Double.equals compares the sentinels by value; anything else is displayed through
            // Double.toString.
            if (AppConstant.WALLET_MAINTAIN.equals(money)) {
                textViewBalance.setText(getString(R.string.money_word_14));
            } else if (AppConstant.WALLET_FAILURE.equals(money)) {
                textViewBalance.setText(getString(R.string.money_word_15));
            } else {
                textViewBalance.setText(money.toString());
            }
            break;
        }
        // Example with TOTAL 9: after the ninth wallet curData is 9, so the coupon request is sent
        // instead of another wallet request.
        if (curData < TOTAL) {
            requestWalletData();
        } else {
            // Asks for the first page of valid coupons, with up to 100 entries.
            CouponsData data = new CouponsData();
            data.setType(CouponsData.TYPE_VALID);
            data.setPageindex(1);
            data.setPagesize(100);
            HTTPClient.getClient().request(sent = data);
        }
    }
    /**
     * 监听页面点击事件
     * @param view
     */
    public void onClick(View view) {
        // Refresh is ignored while a run is in progress.
        if(view == refreshBtn && !updating) {
            //刷新数据
            refreshData();
        } else if(view == submitBtn){
            viewManager.submitBtnClick();
        }
    }

    @Override
    public String getTitle(){
        return ResourcesUtils.getString(R.string.fragment_name_1);
    }

    @Override
    public void changedView() {
        viewManager.changedView();
    }

    @Override
    public void afterChangeView(){
        viewManager.afterChangeView();
    }

    @Override
    public void setSubmitBtn(Boolean show, String title) {
        if(show){
            submitBtn.setVisibility(View.VISIBLE);
            // An empty title leaves the current label in place.
            if(title.equals("")){
                submitBtn.setText(submitBtn.getText());
            }else {
                submitBtn.setText(title);
            }
        }else {
            // INVISIBLE hides the button but keeps its space in the layout.
            submitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseMoneyManageViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setSubmitBtn(Boolean canClick) {
        submitBtn.setEnabled(canClick);
    }
}
