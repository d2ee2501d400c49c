/*
 * Drives a quick deposit from submitting the order, through waiting for payment, to showing the
 * result. A submit in click type 1 sends a DepositData request. The CMD_DEPOSIT response stores
 * the order, starts a 1200-second wait and animates to the bank card panel. There the shared
 * TimeCountUtil tick counts the wait down and polls the deposit status every fifth tick. A status
 * of 3 or 4, a timeout, or an expired resumed wait animates to the result panel: afterWhat is set
 * before changeContentHeight and read again in onAnimationEnd. A running wait is saved under the
 * "quick_waiting_time" preference on pause, destroy and type switch, and nomalHandle restores it
 * on the next entry, minus the time that has passed.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.data.BankInfo;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BaseSettingData;
import com.lanvofen.android.ued.lib.libued.data.DepositData;
import com.lanvofen.android.ued.lib.libued.data.DepositstatusData;
import com.lanvofen.android.ued.lib.libued.data.SafeBankListData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.SettingDataHandle;
import com.lanvofen.android.ued.lib.libued.util.PackageUtils;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理快速充值的核心类
 * 
 */
public class QuickHandler extends BaseDepositHandler {
	/**
	 * Result kind handed to the result panel: 1 for success, 0 for failure, with remark as the
	 * text shown for a failure.
	 */
	private int resultType;
	private String remark;
	/**
	 * 网页银行充值的银行卡信息区
	 */
	private BankCard bankCard;
	private CountTimePan countTimePan;
	private DepositData data;
	// 2 标识显示银行卡信息 3 标识显示充值结果页
	private int afterWhat;
	/**
	 * Index 1 is the content height used for the bank card stage.
	 */
	private int[] heightList = new int[2];

	/**
	 * 端方检测充值结果的标志
	 */
	private int lastCheck;
	/**
	 * 快速充值最大等待时间
	 */
	final int totalWaitTime = 60 * 20;// 分钟 X 秒
	/**
	 * 检测充值结果是否成功的时间间隔
	 */
	final int interval = 5;// 秒
	
	/**
	 * Each value is a four-item array that gotoApp reads as package name, activity class, title
	 * and download URL.
	 */
	private HashMap<String, String[]> bankApkMap;

	/**
	 * 构造方法
	 * 
	 * @param fragment
	 */
	public QuickHandler(MoneyMgrSubFragment_1 fragment) {
		super(fragment);
		

		// The fragment's view must already exist, since the card panel is looked up inside it and
		// the countdown panel is taken from that card.
		bankCard = new BankCard(fragment.getView().findViewById(
				R.id.bank_card_info), fragment);
		countTimePan = bankCard.countTimePan;

		heightList[0] = (int) fragment.getResources().getDimension(
				R.dimen.sub_pan_height_1_1);
		heightList[1] = (int) fragment.getResources().getDimension(
				R.dimen.sub_pan_height_1_2);
		
		bankApkMap = new HashMap<String, String[]>(5);
		bankApkMap.put("ICBC", fragment.getResources().getStringArray(R.array.ICBC));
		bankApkMap.put("CMBC", fragment.getResources().getStringArray(R.array.CMBC));
		bankApkMap.put("CMSB", fragment.getResources().getStringArray(R.array.CMSB));
		bankApkMap.put("BOC", fragment.getResources().getStringArray(R.array.BOC));
		bankApkMap.put("PINGANBANK", fragment.getResources().getStringArray(R.array.PINGANBANK));
		bankApkMap.put("ALIPAY", fragment.getResources().getStringArray(R.array.ALIPAY));
	}

	@Override
	public void init() {
		super.init();
	}
	
	@Override
	protected void nomalHandle() {
		// 读取充值配置
		BaseSettingData baseSettingData = SettingDataHandle
				.validateDepositeSetting();
		// Without settings the deposit limits keep their earlier values and a status message is
		// shown instead.
		if (baseSettingData != null) {
			minRecharge = baseSettingData.getMindeposit();
			maxRecharge = baseSettingData.getMaxdeposit();
			minalipay = baseSettingData.getMinalipay();
			maxalipay = baseSettingData.getMaxalipay();
		} else {
			fragment.showStatus(ResourcesUtils.getString(R.string.load_userinfo), true);
		}
		// 加載被保存的数据
		gooutCounting = false;
		checkCounting = false;
		lastCheck = 0;
		url = "";
		data = null;
		TimeNoteVO timeNote = PreferencesUtils.getObject(UedApp.getInstance()
				.getKeyAfterLogin("quick_waiting_time"), new TimeNoteVO());
		progressBar.setVisibility(View.VISIBLE);
		// A stored record whose isOver is not 1 is a wait that noteData saved while it was still
		// running.
		if (timeNote.isOver != 1) {
			// Example: a wait saved with 600 s left, read 200 s later, gives 200 < 600, so it
			// resumes with 400 s; after 700 s the status is polled once instead.
			int elapsedSeconds = (int) ((Calendar.getInstance().getTime().getTime() - timeNote.lastTime) / 1000);
			lastWaitingTime = timeNote.waitingTime;
			url=timeNote.url;
			this.data = new DepositData();
			
			this.data.setBackData(timeNote.bankCardInfo);
			this.data.orgBackData = timeNote.bankCardInfo;
			// The amount is read from depositamount after setBackData has taken the saved card
			// info.
			this.data.amount = this.data.depositamount.floatValue();
			this.data.quickDepositBankCode=timeNote.quickDepositBankCode;
			
			if (elapsedSeconds < lastWaitingTime) {
				fragment.setProgressStep(3);
				setClicikType(4);
				lastWaitingTime = lastWaitingTime - elapsedSeconds;
				this.showHeightAnimation(2);
			} else {// 过期了
				// lastCheck 1 makes a non-final status answer end as a timeout rather than keep
				// waiting.
				lastCheck = 1;
				this.requestQuickDepositStatus();
			}
		} else {
			setClicikType(1);
			this.panContent.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public void replaceCurrentDepositType() {
		// noteData must run before reset, because reset clears checkCounting and data, which
		// noteData reads.
		this.noteData();
		this.reset();
	}

	@Override
	public void pause() {
		super.pause();
		this.noteData();
	}

	@Override
	public void destroy() {
		super.destroy();
		this.noteData();
		bankCard = null;
		countTimePan = null;
		resultPan = null;
		data = null;
	}

	/**
	 * 再充一笔
	 */
	@Override
	public void rechargeOnceAgain() {
		// Only an active wait has a stored record; marking it isOver 1 stops nomalHandle from
		// resuming it.
		if (checkCounting) {
			TimeNoteVO timeNote = new TimeNoteVO();
			timeNote.isOver = 1;
			PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin(
					"quick_waiting_time"), timeNote);
		}
		reset();
		setClicikType(1);
		// afterWhat 4 matches no branch in onAnimationEnd, so the height change back to orgHeight
		// shows no panel.
		afterWhat = 4;
		this.changeContentHeight(orgHeight);
	}

	/**
	 * 显示银行卡数据
	 */
	private void showBankCard() {
		setSubmitBtn(true);
		setClicikType(4);
		// Goes on only when the order's bank code is not empty; bankcode defaults to the first
		// constant and is replaced in the case-insensitive branch.
		if(data!=null&&!"".equals(data.quickDepositBankCode)){
			data.bankcode = "CMSB";
			if (data.quickDepositBankCode.equals("CMSB")) {
				bankCard.setTitle(fragment.getString(R.string.bank_card_info_word_8));
			} else if(data.quickDepositBankCode.equalsIgnoreCase("ALIPAY")){
				bankCard.setTitle("请使用支付宝充值到以下账户中");
				data.bankcode="ALIPAY";
			} else {
				bankCard.setTitle("请<font color=#1185EC>跨行快汇</font>至下列银行中");
			}
			bankCard.setData(data);
	
			// Counting and polling start only once the card details are on screen.
			this.waitingResult();
		}
	}

	/**
	 * 等待充值结果
	 */
	private void waitingResult() {
		// lastWaitingTime is 1200 for a new order, or the remainder for a resumed one.
		countTimePan.showWaitingTime((int) lastWaitingTime);
		countTimePan.setContent(fragment.getString(R.string.money_subpan_1_word_10));
		checkCounting = true;
		// timeCounter restarts, so the first poll falls on the fifth tick after the card is shown.
		this.timeCounter = 0;
		TimeCountUtil.getInstance().addListener(this);
		TimeCountUtil.getInstance().startCountTime();
	}

	/**
	 * 显示充值结果
	 * 
	 * @param type
	 * @param orderNo
	 * @param reasonStr
	 */
	private void showResultPan(int type, String orderNo, String reasonStr) {
		TimeNoteVO timeNote = new TimeNoteVO();
		timeNote.isOver = 1;
		PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin(
				"quick_waiting_time"), timeNote);
		resultPan.showPane(type, orderNo, reasonStr);
	}

	/**
	 * 计时的回调入口点
	 */
	@Override
	public void onTimeCountCallBackListener() {
		// One shared tick drives two counters that run on their own: the payment wait here, and
		// the delay before opening the bank app below. With interval 5, polls go out at
		// timeCounter 5, 10, 15 and so on.
		if (checkCounting) {
			lastWaitingTime--;
			timeCounter++;
			// Reaching zero ends the wait as a failure with a timeout remark.
			if (lastWaitingTime <= 0) {
				this.remark = "已超时，请重新充值。";
				resultType = 0;
				this.showHeightAnimation(3);
			} else {
				countTimePan.showWaitingTime((int) lastWaitingTime);
				if (timeCounter % interval == 0) {// 5秒检测一次
					this.requestQuickDepositStatus();
				}
			}
		}

		if (gooutCounting) {
			gooutCounter++;
			// The button shows gooutTime - gooutCounter seconds left; once the counter reaches
			// gooutTime, the button is restored and the app is opened.
			if (gooutCounter < gooutTime) {
				setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_5, (gooutTime - gooutCounter)));
			} else {
				gooutCounting = false;
				setSubmitBtn(true);
				this.setClicikType(4);

				this.gotoApp();
			}
		}
	}

	@Override
	protected void reset() {
		super.reset();
		// The shared timer is stopped only if this handler is registered on it.
		if (TimeCountUtil.getInstance().isTimeCounting(this)) {
			TimeCountUtil.getInstance().stop();
			TimeCountUtil.getInstance().removeListener(this);
		}
		gooutCounting = false;
		checkCounting = false;
		data = null;

		resultPan.hidePane();
		bankCard.hidePanel();
		panContent.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 保存等待中的充值数据
	 */
	private void noteData() {
		// Only an active wait is saved; lastTime and waitingTime let nomalHandle work out the time
		// still left.
		if (checkCounting) {
			TimeNoteVO timeNote = new TimeNoteVO();
			timeNote.isOver = 0;
			timeNote.lastTime = Calendar.getInstance().getTime().getTime();
			timeNote.waitingTime = (int) lastWaitingTime;

			timeNote.bankCardInfo = this.data.orgBackData;
			timeNote.quickDepositBankCode=this.data.quickDepositBankCode;
			timeNote.url=url;

			PreferencesUtils.putObject(UedApp.getInstance().getKeyAfterLogin(
					"quick_waiting_time"), timeNote);
		}
	}

	@Override
	public void submitBtnClick() {
		super.submitBtnClick();

		setSubmitBtn(false);
		// Type 1 submits a new order, 3 starts another deposit, and 4 starts the countdown before
		// leaving for the bank app.
		switch (this.clicikType) {
		case 1: {
			DepositData order = new DepositData();
			order.amount = fragment.getCurMoney();
			
			order.banktype = fragment.getCurBank().banktype;
			order.quickDepositBankCode=fragment.getCurBank().bankcode;
			
			// The bank code matched here without regard to case sends mode 1.
			if (order.quickDepositBankCode.equalsIgnoreCase("ALIPAY")) {
				order.mode = 1;
			}
			
			setSubmitBtn(false);

			HTTPClient.getClient().request(order);
			ProgressHUD.showStatus(fragment.getActivity(), "订单提交中", false);
			break;
		}
		case 3: {
			fragment.rechargeOnceAgain();
			break;
		}
		case 4: {// 倒计时后跳转到银行App
			this.gooutCounter = 0;
			this.gooutCounting = true;
			setSubmitBtn(false);
			setSubmitBtn(true, fragment.getString(R.string.money_subpan_1_word_5, gooutTime));

			TimeCountUtil.getInstance().addListener(this);
			TimeCountUtil.getInstance().startCountTime();

			break;
		}
		default:
			break;
		}
	}
	
	private void gotoApp(){
		String bankCode = data.quickDepositBankCode;
		// The bank code must be one of the constructor's six keys, otherwise bankApkInfo is null.
		String[] bankApkInfo = bankApkMap.get(bankCode);
		this.openAppOrGotoDownload(bankApkInfo[0], bankApkInfo[1], bankApkInfo[2], bankApkInfo[3]);
	}

	/**
	 * 查询快速充值的结果
	 */
	private void requestQuickDepositStatus() {
		DepositstatusData statusData = new DepositstatusData();
		// The poll uses the current order's depositid, so data must be set.
		statusData.tranid = data.depositid;
		HTTPClient.getClient().request(statusData);
	}

	/**
	 * 设置点击按钮的类型 可见与不可见的view基本都在里面决定
	 * 
	 * @param type
	 */
	@Override
	public void setClicikType(int type) {
		super.setClicikType(type);
		if (type == 4) {
			setSubmitBtn(true, "前往充值");
		}
	}

	/**
	 * 重写读取银行列表的方法
	 */
	@Override
	protected void requestBankList() {
		HTTPClient.getClient().request(new SafeBankListData());
	}
	
	/**
	 * 用于提供底层的银行列表
	 * @return
	 */
	public ArrayList<BankInfo> getJisuBankList(){
		// The list is parsed once from the string resource and kept in bankList; a parse error
		// keeps the entries read up to that point.
		if (bankList == null) {
			String jisuBankList = ResourcesUtils.getString(R.string.jisu_bank_list);
			bankList = new ArrayList<BankInfo>();
			try {
				JSONObject json=new JSONObject(jisuBankList);
				
				JSONArray bankArray = json.getJSONArray("banklist");
				for (int i = 0; i < bankArray.length(); i++) {
					json = bankArray.getJSONObject(i);
					BankInfo bankInfo = new BankInfo();

					bankInfo.bankcode = json.getString("bankcode");
					bankInfo.bankname = json.getString("bankname");
					bankInfo.banktype = json.getInt("banktype");
					bankList.add(bankInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bankList;
	}
	
	/**
	 * Tries to launch the named component explicitly; any exception, such as the app not being
	 * installed, opens the download URL with ACTION_VIEW instead.
	 */
	public void openAppOrGotoDownload(String packagename,String appPath, String urlTitle, String url) {
		try { // 通过包名获取此APP详细信息，包括Activities、services、versioncode、name等等 
			PackageUtils.getAllApps(fragment.getActivity());
			
			ComponentName componentName = new ComponentName(packagename, appPath);

			Intent intent = new Intent();
			intent.setComponent(componentName);  

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			fragment.startActivity(intent);
			
		} catch (Exception e) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			fragment.getActivity().startActivity(viewIntent);
		}
	}

	/**
	 * 显示动画
	 * 
	 * @param what
	 */
	private void showHeightAnimation(int what) {
		panContent.setVisibility(View.GONE);
		afterWhat = what;
		// Stage 2 uses heightList[1]. Stage 3 stops both counters, hides the card, switches the
		// button to click type 3 and restores orgHeight.
		int height = heightList[1];
		if(afterWhat==3){
			checkCounting=false;
			gooutCounting=false;
			bankCard.hidePanel();
			setSubmitBtn(true);
			setClicikType(3);
			height=orgHeight;
		}
		this.changeContentHeight(height);
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		// The panel switch waits until the height animation has finished.
		if (afterWhat == 2) {// 显示银行卡页面
			this.showBankCard();
		} else if (afterWhat == 3) {// 显示充值结果
			// Any exception raised while showing the result is caught and ignored.
			try{
				showResultPan(resultType, data.transactionid, remark);
			}catch(Exception e){
				
			}
		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		super.httpEventHandler(cmdID, baseData);
		// CMD_DEPOSIT answers the DepositData submit and CMD_DEPOSIT_STATUS the DepositstatusData poll.
		if (cmdID == HTTPConstant.CMD_DEPOSIT) {
			setSubmitBtn(true);
			ProgressHUD.showSuccess(fragment.getActivity(), "订单提交成功", true);
			data = (DepositData) baseData;
			// A new order gets the full 1200 seconds.
			lastWaitingTime = totalWaitTime;
			
			this.showHeightAnimation(2);
		} else if (cmdID == HTTPConstant.CMD_DEPOSIT_STATUS) {
			int status = ((DepositstatusData) baseData).status;
			Log.d("status   ", "" + status);
			// Status 3 is a failure carrying the server's remark, and 4 is a success that moves
			// the progress to step 4; any other status keeps the wait going.
			if (status == 3) {
				resultType = 0;
				this.remark = ((DepositstatusData) baseData).remark;
				this.showHeightAnimation(3);
			} else if (status == 4) {
				resultType = 1;
				this.remark = "";
				this.fragment.setProgressStep(4);
				this.showHeightAnimation(3);
				this.callbackIfLoginFromOther();
			} else {
				// Only the single check after an expired resumed wait turns a pending status into
				// a timeout.
				if (lastCheck == 1) {
					this.remark = "已超时，请重新充值。";
					resultType = 0;
					lastCheck = 0;
					this.showHeightAnimation(3);
				}
			}
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		super.errorEventHandler(event);
		// The button is enabled again after any error so the user can retry.
		setSubmitBtn(true);
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		super.appExceptionHandler(event);
		// Only an exception on the deposit submit enables the button again.
		if (event.cmdID == HTTPConstant.CMD_DEPOSIT) {
			setSubmitBtn(true);
		}
	}
}
