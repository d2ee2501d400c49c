/*
 * Shows a paged bet log for a date and time range picked on four spinners, loaded through
 * HTTPClient and drawn by BetLogAdpater. Any spinner selection or pull gesture sends a page 1
 * request for product 0. httpEventHandler then replaces the list rows. The isLoading flag is
 * shared by every request path and lets only one request be pending; the response, error and
 * exception handlers are the only places that clear it. Setup waits on a posted runnable until the
 * list header has been laid out. Tapping a row opens BetLogTotalActivity_ for that row's product
 * over the chosen range.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.adapter.BetLogAdpater;
import com.lanvofen.android.ued.lib.libued.adapter.DateAdapter;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogParam;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BetLogData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.fragment.betlog.BaseBetLogFragment;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "bet_log_activity")
public class BetLogActivity extends BaseBetLogFragment {

	@AfterViews
	void afterViews() {
		setTitle(ResourcesUtils.getString(R.string.fragment_name_6));
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();
		initUI();

		// Only the bet log command is listed, and httpEventHandler casts every response it gets to
		// BetLogData.
		interestEventList = new int[] { HTTPConstant.CMD_BET_LOG };

		// The view stays hidden until the posted runnable runs after layout, so the title
		// positions and widths that setPullList measures are real values, not zeros.
		bet_log_view.setVisibility(View.INVISIBLE);
		bet_log_view.post(new Runnable() {

			@Override
			public void run() {
				bet_log_view.setVisibility(View.VISIBLE);	
				// setPullList must run before setSpinner, because spinner selections start a
				// request whose response writes into betLogAdpater.
				setPullList();
				setSpinner();
				// Shows the refreshing header without scrolling it into view. The library calls no
				// refresh listener for this; page 1 comes from the spinner selections above.
				listView.setRefreshing(false);
			}
		});
		

	}

	private void setSpinner() {
		 ArrayList<BetKeyValuePair> datelist = getDatelist();
		 ArrayList<BetKeyValuePair> timelist   =    getTimelist();
		 // 数据
         startTimeAdapter = new DateAdapter(this, timelist);
         endTimeAdapter = new DateAdapter(this, timelist);
         startAdapter = new DateAdapter(this, datelist);
         endAdapter = new DateAdapter(this, datelist);
		// 设置样式
		startSpn.setAdapter(startAdapter);
		endSpn.setAdapter(endAdapter);
		startTimeSpn.setAdapter(startTimeAdapter);
		endTimeSpn.setAdapter(endTimeAdapter);
		

		//事件监听
		startSpn.setOnItemSelectedListener(this);
		endSpn.setOnItemSelectedListener(this);
		startTimeSpn.setOnItemSelectedListener(this);
		endTimeSpn.setOnItemSelectedListener(this);
		
		//初始数据
		endSpn.setSelection(0);
		startSpn.setSelection(1);
		
		betTypeAdapter = new DateAdapter(this, getBetTypeList());	
	}

	/**
	 * Entry 0 means all products. Each other code is its productname_zh index plus one; for
	 * example, index 1 is paired with code 2.
	 */
	private  ArrayList<BetKeyValuePair>  getBetTypeList() {
		ArrayList<BetKeyValuePair> betTypeList = new ArrayList<BetKeyValuePair>();
		betTypeList.add(new BetKeyValuePair("全部", 0));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[1], 2));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[0], 1));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[2], 3));
		betTypeList.add(new BetKeyValuePair(BetLogItem.productname_zh[3], 4));
		return betTypeList;
	}

	/**
	 * Joins each date code with its time code into "yyyy-MM-dd HH:mm" and parses both values to
	 * compare them. Whichever is earlier becomes element 0. If the start spinners give a later
	 * moment than the end spinners, the two are swapped. The later value always passes through
	 * notGreatThanNow.
	 */
	private String[] getDatetime() {
		String[] datetime = new String[2]; 
		BetKeyValuePair startDate = (BetKeyValuePair) startSpn.getSelectedItem();
		BetKeyValuePair endDate = (BetKeyValuePair) endSpn.getSelectedItem();
		BetKeyValuePair startTime = (BetKeyValuePair) startTimeSpn.getSelectedItem();
		BetKeyValuePair endTime = (BetKeyValuePair) endTimeSpn.getSelectedItem();

		String startDatetime = startDate.getCode() + " " + startTime.getCode();
		String endDatetime = endDate.getCode() + " " + endTime.getCode();

		long timeLeft = DatetimeUtils.getDatetime(startDatetime,
				"yyyy-MM-dd HH:mm").getTime();
		long timeRight = DatetimeUtils.getDatetime(endDatetime,
				"yyyy-MM-dd HH:mm").getTime();

		if (timeLeft > timeRight) {
			datetime[0] = endDatetime;
			datetime[1] = notGreatThanNow(startDatetime);

		} else {
			datetime[0] = startDatetime;
			datetime[1] = notGreatThanNow(endDatetime);
		}
		return  datetime;
	}

	/**
	 * Column widths for the list rows. With titles at x = 0, 100, 220, 330 and widths 80, 90, 60,
	 * 70 the result is {100, 90, 90, 120}.
	 */
	private float[] getWidthArray4() {


		// The first column also takes the gap after title 1. From the third column on, each column
		// takes the gap before its title. This needs the titles laid out, which the posted
		// runnable in afterViews ensures.
		float[] widthArr = new float[] { titleViews[1].getX()
				- titleViews[0].getX(),
				titleViews[1].getMeasuredWidth()
				,
				titleViews[2].getX() - titleViews[1].getX()
				- titleViews[1].getMeasuredWidth()
				+ titleViews[2].getMeasuredWidth(),
				titleViews[3].getX() - titleViews[2].getX()
				- titleViews[2].getMeasuredWidth()
				+ titleViews[3].getMeasuredWidth() };
		return widthArr;
	}

	/**
	 * These must be filled before getWidthArray4 runs, which is why afterViews calls this before
	 * posting the runnable.
	 */
	void initUI() {
		titleViews[0] = (TextView) bet_log_view.findViewById(R.id.title_1);
		titleViews[1] = (TextView) bet_log_view.findViewById(R.id.title_2);
		titleViews[2] = (TextView) bet_log_view.findViewById(R.id.title_3);
		titleViews[3] = (TextView) bet_log_view.findViewById(R.id.title_4);
	}

	private void setPullList() {
		// The list only refreshes from the top. No load-more path exists, so only page 1 is ever
		// requested.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnPullEventListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		actualListView = listView.getRefreshableView();

		betLogAdpater = new BetLogAdpater(this, getWidthArray4(), new ArrayList<BetLogItem>());
		actualListView.setAdapter(betLogAdpater);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull always reloads page 1 for all products. It does not keep the current page.
		refreshData(firstPage, 0);


	}

	/**
	 * 刷新数据
	 * 
	 * 
	 * @param startpage
	 * @param productId
	 */
	private void refreshData(int startpage, int productId) {
		refreshData(startpage, defaultPageCount, productId);
	}

	private void refreshData(int startpage, int pageCount, int productId) {
		// A call made while a request is pending is dropped. The pending response still ends the
		// refresh animation.
		if (!isLoading) {
			BetLogData data = new BetLogData();

			String[] datetime = getDatetime(); 
			data.productid = productId;
			data.starttime = datetime[0];
			data.endtime = datetime[1];
			data.pageindex = startpage;
			data.pagesize = pageCount;

			// This is set before the request goes out. If no response, error or exception ever
			// arrives, every later load is blocked.
			isLoading = true;

			HTTPClient.getClient().request(data);

		}
	}

	@Override
	public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			refreshView.getLoadingLayoutProxy().setPullLabel(
					getString(R.string.refresh_word_1));
			refreshView.getLoadingLayoutProxy().setReleaseLabel(
					getString(R.string.refresh_word_2));
			refreshView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.refresh_word_3));

			// The label shows the time of the previous pull, or the current time on the first
			// pull. Each pull records its own start time, even when it is released without
			// refreshing.
			String now = DatetimeUtils.getDatetime(System.currentTimeMillis());
			String result = "";
			if ("".equals(lastReflashDatetimeForNorth)) {
				result = now;
			} else {

				result = lastReflashDatetimeForNorth.replace("", "");
			}

			lastReflashDatetimeForNorth = now;

			refreshView
			.getLoadingLayoutProxy()
			.setLastUpdatedLabel(
					getString(R.string.refresh_word_4,
							result));

		}
	}

	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		super.httpEventHandler(cmdID, baseData);

		dismiss();

		isLoading = false;

		BetLogData data = (BetLogData) baseData;


		// Requests from this screen always send product 0. The list is replaced rather than
		// appended.
		if (data.productid == 0) {
			betLogAdpater.setData(data.dataList);
			listView.onRefreshComplete();
		}

	}

	@Override
	public void errorEventHandler(ErrorEvent event) {
		super.errorEventHandler(event);
		listView.onRefreshComplete();
		showError("读取数据出错，请重试", true);
		isLoading = false;
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		super.appExceptionHandler(event);
		listView.onRefreshComplete();
		showError("读取数据出错，请重试", true);
		isLoading = false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {

		// Position 0 is the pull-to-refresh header row, so the click index is shifted by one to
		// reach the adapter row.
		BetLogItem item = betLogAdpater.getItem(index - 1);

		// Rows with id 6 or 7 only show a short message and open nothing.
		if (item.id == 6 || item.id == 7) {
			Toast.makeText(BetLogActivity.this, "没有数据", Toast.LENGTH_SHORT)
			.show();
			return;
		}

		BetKeyValuePair startDate = (BetKeyValuePair) startSpn.getSelectedItem();
		BetKeyValuePair endDate = (BetKeyValuePair) endSpn.getSelectedItem();
		BetKeyValuePair startTime = (BetKeyValuePair) startTimeSpn.getSelectedItem();
		BetKeyValuePair endTime = (BetKeyValuePair) endTimeSpn.getSelectedItem();

		Intent intent = new Intent(BetLogActivity.this, BetLogTotalActivity_.class);
		BetLogParam param = new BetLogParam();

		// These are the raw spinner codes, not the swapped and clamped range that getDatetime
		// builds.
		param.setEndDate(endDate.getCode());
		param.setEndIime(endTime.getCode());
		param.setStartDate(startDate.getCode());
		param.setStartTime(startTime.getCode());
		param.setProductId(item.id);

		intent.putExtra("data", param);

		startActivity(intent);

	}

	@Override
	public void onPause() {
		dismiss();
		super.onPause();
	}

	@ViewById(resName = "bet_log_view")
	View bet_log_view;

	@ViewById(resName = "start_month")
	Spinner startSpn;

	@ViewById(resName = "end_month_time")
	Spinner endTimeSpn;

	@ViewById(resName = "start_month_time")
	Spinner startTimeSpn;

	@ViewById(resName = "bet_info_list")
	PullToRefreshListView listView;

	@ViewById(resName = "end_month")
	Spinner endSpn;

	private DateAdapter startAdapter;
	private DateAdapter endAdapter;
	private DateAdapter startTimeAdapter;
	private DateAdapter endTimeAdapter;
	private DateAdapter betTypeAdapter;

	private ListView actualListView;

	private BetLogAdpater betLogAdpater;

	/**
	 * Holds four header titles, filled by initUI and read for column widths.
	 */
	TextView[] titleViews = new TextView[4];

	int firstPage = 1;
	/**
	 * This is the page size sent with every request.
	 */
	int defaultPageCount = 10;

	boolean isLoading = false;
	/**
	 * Holds the time of the previous pull; empty means no pull yet.
	 */
	private String lastReflashDatetimeForNorth = "";

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == startSpn) {

		} else if (parent == endSpn) {

		} else if (parent == startTimeSpn) {

		} else if (parent == endTimeSpn) {

		}

		// Every spinner change reloads page 1. The status is shown even when the request is
		// dropped as a duplicate, and the pending response's dismiss hides it.
		refreshData(firstPage, 0);
		showStatus("加载中,请稍等", true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
