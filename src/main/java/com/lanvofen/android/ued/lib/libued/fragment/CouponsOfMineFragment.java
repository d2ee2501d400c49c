/*
 * Builds a pull-to-refresh list of coupons of the valid type, fetching page 1 as soon as the view
 * is created. Coupon pages and promotion details are requested through HTTPClient, and the replies
 * come back in httpEventHandler, told apart by command id. The pull listener sets pullDirection,
 * which decides whether new rows go through addItem or addItemFirst, how maxPage moves, and
 * whether a count toast appears. Rows whose id is already in the adapter are dropped before
 * insertion. Error and exception events stop the refresh spinner or release the
 * one-detail-at-a-time flag, depending on the command that failed.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.activity.BaseFragmentActivity;
import com.lanvofen.android.ued.lib.libued.adapter.CouponsOfMineAdapter;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.CouponsData;
import com.lanvofen.android.ued.lib.libued.data.PromotionData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilderParam;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the user's own coupons, paged and refreshable from both ends. Tapping a row loads that
 * promotion's details (CMD_PROMOTION) and opens a dialog; CMD_COUPONS delivers coupon pages.
 */
public class CouponsOfMineFragment extends BaseFragmenet implements OnItemClickListener {
	/**
	 * Values for pullDirection. INITIAL holds until the first pull, and the added-count toasts are
	 * skipped only while it holds.
	 */
	public static int DIRECTION_PULL_TOP_TO_BOTTOM = 1;
	public static int DIRECTION_PULL_BOTTOM_TO_TOP = 2;
	public static int DIRECTION_PULL_INITIAL = 3;
	/**
	 * Button id given to the confirm dialog for the use-now choice on a valid promotion.
	 */
	public static int GOTO_TRANS = R.id.confirm_step_ok;
	private PullToRefreshListView refreshListView;
	private CouponsOfMineAdapter entireAdapter;
	View rootView;
	/**
	 * Highest coupon page merged so far. It stays 0 until the first coupon reply, and a pull-up
	 * asks for maxPage + 1.
	 */
	int maxPage = 0;
	/**
	 * Valid time of the row tapped last, kept until the detail reply arrives so it can be added to
	 * the dialog text.
	 */
	String selectedCouponsValidTime;
	boolean isLoadPromotion = false;

	private int pullDirection = DIRECTION_PULL_INITIAL;

	public static CouponsOfMineFragment newInstance() {
		CouponsOfMineFragment fragment = new CouponsOfMineFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_item, container,
				false);
		// Declares the two command ids this fragment handles; it is set before page 1 is requested
		// below.
		interestEventList = new int[] { HTTPConstant.CMD_COUPONS, HTTPConstant.CMD_PROMOTION };
		initPullRefreshView();
		sendRequest4Data(1);
		return rootView;
	}

	/**
	 * Builds one request for valid coupons at the given page with the default page size. The reply
	 * reaches httpEventHandler, which reads pullDirection to place the rows.
	 */
	void sendRequest4Data(int page) {
		CouponsData couponsData = new CouponsData();
		couponsData.setType(CouponsData.TYPE_VALID);
		couponsData.setPageindex(page);
		couponsData.setPagesize(CouponsData.DEFAULT_PAGE_SIZE);
		HTTPClient.getClient().request(couponsData);
	}
	
	private void initPullRefreshView(){
		// The adapter starts empty; rows only reach it as maps built by validDataList.
		entireAdapter = new CouponsOfMineAdapter(getActivity(), new ArrayList<HashMap<String, Object>>());
		//下拉刷新
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.subcat_list);
		
		// Mode.BOTH turns on both gestures: pull-down reloads page 1 and pull-up asks for the next
		// page. One MyPullRefreshListener serves both.
		refreshListView.setMode(Mode.BOTH);
		refreshListView.setOnItemClickListener(this);
		MyPullRefreshListener listener = new MyPullRefreshListener(refreshListView, entireAdapter); 
		refreshListView.setOnRefreshListener(listener);
		refreshListView.setOnPullEventListener(listener);
		refreshListView.setAdapter(entireAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// isLoadPromotion allows one detail request at a time. It is cleared when the
		// CMD_PROMOTION response, error or exception arrives, so taps made meanwhile are dropped.
		if(!isLoadPromotion){
			isLoadPromotion = true;
			// Positions here run one ahead of adapter indexes, so position 1 reads item 0. The row
			// map must hold a numeric promotionid and a validtime; a non-numeric id throws
			// NumberFormatException after isLoadPromotion has already been set.
			HashMap<String, Object> promotionItem = (HashMap<String, Object>)entireAdapter.getItem(position - 1);
			int promotionid = Integer.parseInt(promotionItem.get("promotionid").toString());
			this.selectedCouponsValidTime = promotionItem.get("validtime").toString();
			PromotionData promotionData = new PromotionData();
			promotionData.setPromotionid(promotionid);
			HTTPClient.getClient().request(promotionData);
			// The status stays up until httpEventHandler or an error handler calls dismiss.
			this.showStatus(ResourcesUtils.getString(R.string.loading_data), true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Appends only rows whose id is not yet listed and ends the refresh animation. Unless the
	 * state is still initial, it then toasts refresh_word_5 when nothing is new, or refresh_word_7
	 * with the count.
	 */
	void getDataFromBottomToTop(List<CouponsData.CouponsDetail> newList) {
		List<HashMap<String, Object>> validList = validDataList(entireAdapter.getData(), newList);
		if(validList.size() > 0){
			for(HashMap<String, Object> item : validList){
				entireAdapter.addItem(item);
			}
		}
		refreshListView.onRefreshComplete();
		if (pullDirection != DIRECTION_PULL_INITIAL) {
			if (validList.size() == 0) {
				// The toast is placed three top-bar heights down; a 48 px bar puts it 144 px from
				// the top. The activity must be a BaseFragmentActivity or the cast throws
				// ClassCastException.
				int measuredHeight = ((BaseFragmentActivity)getActivity()).getTopBarLayout().getMeasuredHeight();
				Toast toast = Toast.makeText(getActivity(), getString(R.string.refresh_word_5), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, measuredHeight*3);
				toast.show();
			}else{
				int measuredHeight = ((BaseFragmentActivity)getActivity()).getTopBarLayout().getMeasuredHeight();
				String countString = getString(R.string.refresh_word_7,validList.size());
				Toast toast = Toast.makeText(getActivity(), countString,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, measuredHeight*3);
				toast.show();
			}
		}
	}

	/**
	 * Filters the same way as getDataFromBottomToTop, but passes each new row to addItemFirst in
	 * list order, and its toast keeps the default position.
	 */
	void getDataFromTopToBottom(List<CouponsData.CouponsDetail> newList) {
		List<HashMap<String, Object>> validList = validDataList(entireAdapter.getData(), newList);
		if(validList.size() > 0){
			//倒序，切实!
			for(HashMap<String, Object> item : validList){
				entireAdapter.addItemFirst(item);
			}
		}
		refreshListView.onRefreshComplete();
		if (pullDirection != DIRECTION_PULL_INITIAL) {
			if (validList.size() == 0) {
				Toast.makeText(getActivity(),getString(R.string.refresh_word_5), Toast.LENGTH_SHORT).show();
			}else{
				String countString = getString(R.string.refresh_word_7,validList.size());
				Toast.makeText(getActivity(), countString,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 过滤新数据，按id比较，原始数据中不存在的才是有效的数据
	 * @param oldDataList 原始数据
	 * @param newDataList 新数据
	 * @return 有效的新数据
	 */
	private List<HashMap<String, Object>> validDataList(List<HashMap<String, Object>> oldDataList, List<CouponsData.CouponsDetail> newDataList){
		List<HashMap<String, Object>> neoList = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> oldItem;
		CouponsData.CouponsDetail newItem;
		boolean exist = false;
		// Compares each new item against every adapter row, so the cost is new count times old
		// count. Duplicates inside newDataList are not checked against each other, so new ids 8, 8
		// both pass.
		for(int i = 0; i < newDataList.size(); i ++){
			exist = false;
			newItem = newDataList.get(i);
			for(int index = 0; index < oldDataList.size(); index ++){
				oldItem = oldDataList.get(index);
				// Ids are compared as strings. With adapter ids 5 and 7 and new ids 7 and 8, only
				// the map for 8 is returned.
				if(oldItem.get("id").toString().equals(newItem.getId() + "")){
					exist = true;
					break;
				}
			}
			if(!exist){
				neoList.add(newItem.toMap());
			}
		}
		return neoList;
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		// dismiss runs first for every reply, including coupon pages that showed no status.
		this.dismiss();
		if (cmdID == HTTPConstant.CMD_COUPONS) {
			CouponsData couponsData = (CouponsData) baseData;
			List<CouponsData.CouponsDetail> newData = couponsData.getList();
			// Pull-down reply: page 1 rows not yet listed are appended, and maxPage only moves
			// from 0 to 1.
			if (pullDirection == DIRECTION_PULL_BOTTOM_TO_TOP) {
				getDataFromBottomToTop(newData);
				if (maxPage == 0) {
					maxPage = 1;
				}
			} else if (pullDirection == DIRECTION_PULL_TOP_TO_BOTTOM) {
				// Pull-up reply: maxPage grows by one whatever the row count. From 1, a pull-up
				// asks for page 2 and the reply sets maxPage to 2, so the next pull-up asks for
				// page 3.
				getDataFromTopToBottom(newData);
				maxPage += 1;
			} else {
				// Initial load, still DIRECTION_PULL_INITIAL: rows go through addItemFirst and no
				// toast is shown.
				getDataFromTopToBottom(newData);
				if (maxPage == 0) {
					maxPage = 1;
				}
			}
		}else if(cmdID == HTTPConstant.CMD_PROMOTION){
			// Clearing the flag here lets the next tap send a new detail request.
			isLoadPromotion = false;
			PromotionData data = (PromotionData)baseData;
			// The remark and the stored valid time are joined with an HTML line break. setIsHtml
			// below passes four true entries, one for each of the four colours in infoColor.
			String info = data.getRemark() + "<br/>过期时间：" + this.selectedCouponsValidTime;
			int[] infoColor = new int[]{ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLACK, ConfirmBuilderParam.COLOR_BLUE, ConfirmBuilderParam.COLOR_GRAY};
			ConfirmBuilder confirmBuilder = new ConfirmBuilder();
			ConfirmBuilderParam confirmParam = confirmBuilder.initConfirmParam(getActivity().getFragmentManager());
			confirmParam.setInfoColor(infoColor);
			confirmParam.setIsHtml(new boolean[]{true, true, true, true});
			// A valid promotion gets a two-button confirm whose OK id is GOTO_TRANS. Any other
			// status gets a tip with a single close label.
			if(data.getStatus() == PromotionData.STATUS_VALID){
				confirmBuilder.showNormalConfirmNoTitle(info, "立即使用", "以后再说", GOTO_TRANS, new String[0]);
			}else{
				showATip("", info, "关闭");
			}
		}
	}

	@Override
	public void errorEventHandler(ErrorEvent errorEvent) {
		super.errorEventHandler(errorEvent);
		// A failed page request ends the spinner, and a failed detail request releases
		// isLoadPromotion so taps work again.
		if (errorEvent.cmdID == HTTPConstant.CMD_COUPONS) {
			refreshListView.onRefreshComplete();
		} else if (errorEvent.cmdID == HTTPConstant.CMD_PROMOTION) {
			isLoadPromotion = false;
		}
		this.dismiss();
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent exceptionEvent) {
		super.appExceptionHandler(exceptionEvent);
		if (exceptionEvent.cmdID == HTTPConstant.CMD_COUPONS) {
			refreshListView.onRefreshComplete();
		} else if (exceptionEvent.cmdID == HTTPConstant.CMD_PROMOTION) {
			isLoadPromotion = false;
		}
		this.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any loading status when the fragment leaves the foreground.
		this.dismiss();
	}

	public class MyPullRefreshListener implements OnRefreshListener2<ListView>,
			OnPullEventListener<ListView> {
		PullToRefreshListView refreshListView;
		CouponsOfMineAdapter adapter;

		public MyPullRefreshListener(PullToRefreshListView refreshListView, CouponsOfMineAdapter adapter) {
			this.refreshListView = refreshListView;
			this.adapter = adapter;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Pull-down always re-requests page 1 and marks the direction, so the reply is merged
			// by getDataFromBottomToTop.
			sendRequest4Data(1);
			pullDirection = DIRECTION_PULL_BOTTOM_TO_TOP;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up asks for the page after the highest one merged so far.
			sendRequest4Data(maxPage + 1);
			pullDirection = DIRECTION_PULL_TOP_TO_BOTTOM;
		}

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView,
				State state, Mode direction) {
			// The labels are reset each time the pull enters PULL_TO_REFRESH. The last-updated
			// text comes from getDateAndUpdate for the end being pulled.
			if (state.equals(State.PULL_TO_REFRESH)) {
				refreshView.getLoadingLayoutProxy().setPullLabel(
						getString(R.string.refresh_word_1));
				refreshView.getLoadingLayoutProxy().setReleaseLabel(
						getString(R.string.refresh_word_2));
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(
						getString(R.string.refresh_word_3));
				String label = getDateAndUpdate(direction);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.refresh_word_4, label));
			}
		}
	}

	/**
	 * Time of the previous pull on each end; each keeps its initial value until that end is first
	 * pulled.
	 */
	private String lastReflashDatetimeForNorth = "";
	private String lastReflashDatetimeForSouth = "";

	/**
	 * Returns the time stored by the previous pull on that end, then stores the current time.
	 * Pulls from the start at 10:00 and 10:05 both show 10:00: the first because nothing was
	 * stored yet, the second because 10:00 was stored. Modes other than the two ends always show
	 * the current time.
	 */
	private String getDateAndUpdate(Mode direction) {
		String result = "";
		String sub = "";
		String curText = DatetimeUtils.getDatetime(System.currentTimeMillis());
		if (direction == Mode.PULL_FROM_START) {
			result = (("".equals(lastReflashDatetimeForNorth))?(curText):(lastReflashDatetimeForNorth.replace(sub, "")));
			lastReflashDatetimeForNorth = curText;
		} else if (direction == Mode.PULL_FROM_END) {
			result = (("".equals(lastReflashDatetimeForSouth))?(curText):(lastReflashDatetimeForSouth.replace(sub, "")));
			lastReflashDatetimeForSouth = curText;
		} else {
			result = curText;
		}
		return result;
	}
}
