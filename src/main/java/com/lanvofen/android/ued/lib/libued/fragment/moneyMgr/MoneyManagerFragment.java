/*
 * Shows the member name and two wallet balances, fetching the wallets one at a time and then the
 * list of valid coupons. refreshData resets each balance to a placeholder and starts a chain.
 * requestWalletData sends the wallet at index curData, and each reply, error or exception advances
 * curData and reaches memberWalletDataBack, which shows the result and then sends either the next
 * wallet request or, once curData reaches TOTAL, the coupon request. The sent field limits the
 * handlers to the request this page made, and updating stays true from refreshData until
 * afterAllData. Footer menu and submit-button behaviour goes through a MoneyManageViewManager
 * built in a task posted to the root view.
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
import com.lanvofen.android.ued.lib.libued.viewManager.MoneyManageViewManager;
import com.lanvofen.android.ued.lib.libued.widget.VerticalScrollview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Bound to the activity_money_manage layout; the annotated view fields are injected by id before
 * afterViews runs.
 */
@EFragment(resName = "activity_money_manage")
public class MoneyManagerFragment extends BaseMoneyManagerFragment implements View.OnClickListener {
    /**
     * Number of wallets in one chain. It must match the number of switchers that setContent adds,
     * which is two here, because memberWalletDataBack compares curData against it to choose
     * between the next wallet and the coupon request.
     */
    private final int TOTAL = 2;
    /**
     * 滚动条
     */
    @ViewById(resName = "vertical_scroll_view")
    public VerticalScrollview scrollview;
    @ViewById(resName = "submit_btn")
    Button submitBtn;
    @ViewById(resName = "money_top")
    View money_top;
    @ViewById(resName = "money_center")
    View money_center;
    @ViewById(resName = "money_menu")
    View money_menu;
    /**
     * 用户名
     */
    @ViewById(resName = "money_account_name")
    TextView menberName;
    @ViewById(resName = "content_container")
    View content_container;
    /**
     * 存储各个数据显示控件
     */
    private ArrayList<TextSwitcher> textViewArrayList;
    /**
     * 当前更新到第几个数据
     */
    private int curData;
    /**
     * ture 处于更新状态
     * false 完成更新
     */
    private boolean updating = false;
    /**
     * 刷新按钮
     */
    private ImageButton refreshBtn;
    /**
     * The request in flight: both containers hear every CMD_MEMBER_WALLET/CMD_COUPONS reply, each
     * takes only its own.
     */
    private BaseData sent;
    /** Shows each wallet reply after a short delay; its pending callbacks end with the page. */
    private Handler handler = new Handler();


    private MoneyManageViewManager viewManager;
    /**
     * The order matters: setContent fills textViewArrayList and refreshBtn, which refreshData and
     * requestWalletData read, and the interest list is set before the first request goes out.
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
        // Drops any delayed wallet display still queued, so no memberWalletDataBack runs and sends
        // another request once the page is destroyed.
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
        for(TextSwitcher textView : textViewArrayList){
            // The stored state of every wallet is reset to waiting before the first request of the
            // chain is sent.
            UedApp.getInstance().userInfo.addWallet((String) textView.getTag(), AppConstant.WALLET_WAITING);
            // setText fills the switcher's next view and then shows it, so the bold flag is
            // cleared on the view that will carry the placeholder.
            TextView nextTextView = (TextView)textView.getNextView();
            nextTextView.getPaint().setFakeBoldText(false);
            textView.setText(textString);
        }
        // The chain restarts at index 0, and updating stays true until afterAllData.
        curData = 0;
        updating = true;
        requestWalletData();
    }
    /**
     * 请求单个数据<br/>
     * 数据返回后尽在memberWalletDataBack中处理后续事件
     */
    protected void requestWalletData() {
        // Any exception in these steps is dropped, so no further request is sent in that case.
        try {
            MemberWalletData memberWalletData = new MemberWalletData();

            // The wallet code is the tag that setContent put on the switcher at curData, so
            // curData must be below TOTAL here.
            memberWalletData.walletcode = (String) textViewArrayList.get(curData).getTag();
            HTTPClient.getClient().request(sent = memberWalletData);
            // Only the first request of a chain starts the rotation; later requests find it
            // already running, and the clearAnimation call in afterAllData lets the next refresh
            // start it again.
            if (refreshBtn.getAnimation() == null){
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
                refreshBtn.startAnimation(animation);
            }
        }catch (Exception e){
        }
    }

    /**
     * 数据返回成功之后的处理<br/>
     * 为了便于数据返回过快时的延时处理也再此处理
     * @param cmdID
     * @param httpData
     */
    public void httpEventHandler(int cmdID, BaseData httpData) {
        // This is a reference comparison, not equals, so only the very object this page sent gets
        // through.
        if (httpData != sent) return;
        //如果请求的是member wallet
        if (cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            //curData 加1操作要比handler延时处理的速度快，以免出现由于延时过长导致前后数据错乱
            curData++;
            // Example with TOTAL 2: the first reply raises curData from 0 to 1, and 500 ms later
            // memberWalletDataBack shows it and requests wallet 1. The second reply raises curData
            // to 2, so its delayed call sends the coupon request instead.
            final MemberWalletData memberWalletData = (MemberWalletData) httpData;
            //在将返回的数据赋值到界面之前需要有一定延时。以免数据显示刷新过快
            // Each successful wallet waits 500 ms before it is shown and before the next request
            // goes out. With two wallets the coupon request starts at least 1 s into the run.
            handler.postDelayed(new Runnable() {
                public void run() {
                    try{
                        memberWalletDataBack(memberWalletData.walletcode, memberWalletData.balance);
                    }catch (Exception e){
                        // e.g. a reply without a balance: the wallet shows as failed and the chain goes on
                        memberWalletDataBack(memberWalletData.walletcode, AppConstant.WALLET_FAILURE);
                    }
                }
            }, 500);
        }
        //如果请求的是优惠券
        if(cmdID == HTTPConstant.CMD_COUPONS){
            // The coupon reply ends the chain: its list is stored in the shared user info before
            // the page is reset.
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
        // Clearing this flag makes the refresh button respond again in onClick.
        updating = false;
        // This is reached after both coupon success and coupon failure, so every chain that gets
        // as far as the coupon request posts this event once.
        EventBus.getDefault().post(new BaseEvent("wallet_update_event", null));
    }

    public boolean getUpdating(){
        return updating;
    }

    /**
     * 处理访问网络数据时的错误事件
     * @param event
     */
    public void errorEventHandler(ErrorEvent event){
        // The same identity filter as in httpEventHandler.
        if (event.baseData != sent) return;
        //接口超时或网络失败
        if(event.cmdID == HTTPConstant.CMD_MEMBER_WALLET) {
            // curData still points at the failed wallet here, because it is advanced only
            // afterwards.
            String type = (String) textViewArrayList.get(curData).getTag();
            /** 给每个数据单元标为状态为维护不显示数据 */
            UedApp.getInstance().userInfo.addWallet(type, AppConstant.WALLET_MAINTAIN);
            //curData 加1操作要比handler延时处理的速度快，以免出现由于延时过长导致前后数据错乱
            curData++;
            // This path has no 500 ms delay: the maintenance text is shown and the next request
            // goes out at once.
            memberWalletDataBack(type, AppConstant.WALLET_MAINTAIN);
        }
        if(event.cmdID == HTTPConstant.CMD_COUPONS) {
            // A coupon failure still ends the chain, so refresh becomes possible again.
            Toast.makeText(getActivity(),"获取优惠劵失败", Toast.LENGTH_SHORT).show();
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
            // The failed wallet is identified by curData alone, read before it is advanced.
            String type = (String) textViewArrayList.get(curData).getTag();
            //给每个数据单元标为状态为请求失败
            UedApp.getInstance().userInfo.addWallet(type, AppConstant.WALLET_FAILURE);
            //curData 加1操作要比handler延时处理的速度快，以免出现由于延时过长导致前后数据错乱
            curData++;
            // The wallet is marked as a failure rather than as maintenance, and it is shown
            // without delay.
            memberWalletDataBack(type, AppConstant.WALLET_FAILURE);
        }
        if(event.cmdID == HTTPConstant.CMD_COUPONS) {
            Toast.makeText(getActivity(),"获取优惠劵失败", Toast.LENGTH_SHORT).show();
            afterAllData();
        }
    }

    /**
     * 设置页面其余区域的数据显示内容
     */
    @Override
    protected void setContent() {
        //设置用户名
        menberName.setText(UedApp.getInstance().userInfo.getMeneberName());

        // This must be set before refreshData runs, because requestWalletData animates it.
        refreshBtn = (ImageButton) getView().findViewById(R.id.money_refresh_btn);
        textViewArrayList = new ArrayList<TextSwitcher>(TOTAL);
        // Only money_text_0 and money_text_4 are used on this page. Their tags are the wallet
        // codes sent by requestWalletData and matched by memberWalletDataBack.
        TextSwitcher textView0 = (TextSwitcher) getView().findViewById(R.id.money_text_0);
        TextSwitcher textView4 = (TextSwitcher) getView().findViewById(R.id.money_text_4);
        textView0.setTag(ResourcesUtils.getString(R.string.money_text_tag_0));
        textView4.setTag(ResourcesUtils.getString(R.string.money_text_tag_4));
        // The list order is the request order: index 0 is fetched first.
        textViewArrayList.add(textView0);
        textViewArrayList.add(textView4);
    }

    /**
     * 设置页面底部菜单点击事件
     */
    @Override
    protected void setBtnClickListener() {
        // findViewById returns the same view as the field, so the view == refreshBtn test in
        // onClick matches clicks registered here.
        ImageButton refreshBtn = (ImageButton) getView().findViewById(R.id.money_refresh_btn);
        refreshBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // The id array and the parent array hold the same three menu containers.
        int[] footBtnIdArr = {
                R.id.money_menu_item_container1,
                R.id.money_menu_item_container2,
                R.id.money_menu_item_container4,
        };
        int[] footBtnParentIdArr = {
                R.id.money_menu_item_container1,
                R.id.money_menu_item_container2,
                R.id.money_menu_item_container4,
        };
        Bundle args = getArguments();
        // This falls back to 0 when the argument is absent, and the value is passed to the view
        // manager.
        final int target = args.getInt("type_choose_param",0);
        // viewManager is null until this posted task runs; submitBtnClick, changedView,
        // afterChangeView and onDestroy all call into it.
        getView().post(new Runnable() {
            @Override
            public void run() {
                viewManager = new MoneyManageViewManager(MoneyManagerFragment.this);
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
        for(TextSwitcher textView : textViewArrayList){
            // If no tag matches the type, no text changes, but the chain still moves on below.
            if(!type.equals(textView.getTag().toString())){
                continue;
            }
            textViewBalance = textView;
            // Status sentinels are matched with Double.equals, that is by value; any other value
            // is shown as Double.toString gives it.
            if(AppConstant.WALLET_MAINTAIN.equals(money)){
                textViewBalance.setText(getString(R.string.money_word_14));
            }else if(AppConstant.WALLET_FAILURE.equals(money)){
                textViewBalance.setText(getString(R.string.money_word_15));
            }else {
                textViewBalance.setText(money.toString());
            }
            break;
        }
        // The caller has already advanced curData, so this asks whether any wallet is still left
        // to fetch.
        if(curData < TOTAL){
            requestWalletData();
        }else {
            // Requests the first page of valid coupons, with at most 100 entries.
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
        // Refresh clicks during a run are ignored, so only one chain is active at a time.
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
            // An empty title keeps the button's current text.
            if(title.equals("")){
                submitBtn.setText(submitBtn.getText());
            }else {
                submitBtn.setText(title);
            }
        }else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            submitBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MoneyManageViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setSubmitBtn(Boolean canClick) {
        submitBtn.setEnabled(canClick);
    }
}
