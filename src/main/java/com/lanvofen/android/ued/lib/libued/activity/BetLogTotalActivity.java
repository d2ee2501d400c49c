/*
 * Shows one product's bet records for a chosen date and hour range in a list that pulls further
 * pages from its end, and opens a detail screen for a tapped row. After layout, the posted
 * runnable sizes columns from the header views, fills the spinners and starts the first refresh.
 * onRefresh and onItemSelected both go through refershData, which reads the spinners and sends a
 * BetLogData request through HTTPClient. The handlers act on the object held in lastRequest,
 * appending its rows. isLoading, currentMaxPage, lastRequest and initialComplete are shared by all
 * these paths.
 */
package com.lanvofen.android.ued.lib.libued.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.adapter.BetLogTotalAdpater;
import com.lanvofen.android.ued.lib.libued.adapter.DateAdapter;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogItem;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetLogParam;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.BetLogData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/*
* 投注记录汇总列表。
*/
@EActivity(resName = "activity_bet_log_total")
public class BetLogTotalActivity extends BaseActivity implements
		PullToRefreshBase.OnPullEventListener, PullToRefreshBase.OnRefreshListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Read for the product id in the title, the column headers and every request; the start and
	 * end date and hour codes, when present, preselect the spinners.
	 */
	@Extra("data")
	BetLogParam originData;
	@ViewById(resName = "bet_info_list_2")
	PullToRefreshListView listView;
	private ListView actualListView;
	private BetLogTotalAdpater betLogAdpater;
	protected final int TIME_DAYS =30;
	/**
	 * 30 days in milliseconds: 30*24*60*60 = 2,592,000 is multiplied by 1000L in long arithmetic,
	 * giving 2,592,000,000.
	 */
	protected final long TIME_GAP =  TIME_DAYS*24*60*60*1000L;
	@ViewById(resName = "start_month")
	Spinner startSpn;
	@ViewById(resName = "end_month")
	Spinner endSpn;
	private DateAdapter startTimeAdapter;
	private DateAdapter endTimeAdapter;
	private DateAdapter startAdapter;
	private DateAdapter endAdapter;
	@ViewById(resName = "start_month_time")
	Spinner startTimeSpn;
	@ViewById(resName = "end_month_time")
	Spinner endTimeSpn;
	@ViewById(resName = "bet_log_view")
	View bet_log_view;

	
	@AfterViews
	void afterViews() {
		String myTitle = ResourcesUtils.getString(R.string.betlog_detail_title,
				BetLogItem.getProductName(originData.getProductId()));
		setTitle(myTitle);
		useBackButtonAsLeftView();
		useHomeButtonAsRightView();

		initUI();
		// CMD_BET_LOG is the only command listed; httpEventHandler still filters replies by object
		// identity.
		interestEventList = new int[] {
				HTTPConstant.CMD_BET_LOG,
				
		};
		
		// INVISIBLE rather than GONE keeps the view in layout, so the header views get measured
		// positions that getWidthArray4 reads inside the posted runnable.
		bet_log_view.setVisibility(View.INVISIBLE);
		// 在布局完成后再初始化列表，此时标题栏的位置和宽度已可用。
		bet_log_view.post(new Runnable() {

			@Override
			public void run() {
				bet_log_view.setVisibility(View.VISIBLE);
				setPullList();
				setSpinner();
				// Starts a refresh without user pulling; the library does not call the listener
				// for it, so onRefresh is called here. Because currentMaxPage begins at 0, the
				// first onRefresh asks for page 1.
				listView.setRefreshing(false);
				onRefresh(listView);
				
			}
		});
		
		
	}

	private void setSpinner() {
		// Both date adapters share one list and both hour adapters share another, so the start and
		// end spinners offer the same choices.
		ArrayList<BetKeyValuePair> datelist = getDatelist();
		ArrayList<BetKeyValuePair> timelist = getTimelist();
		startTimeAdapter = new DateAdapter(this, timelist);
		endTimeAdapter = new DateAdapter(this, timelist);
		startAdapter = new DateAdapter(this, datelist);
		endAdapter = new DateAdapter(this, datelist);
		startSpn.setAdapter(startAdapter);
		endSpn.setAdapter(endAdapter);
		startTimeSpn.setAdapter(startTimeAdapter);
		endTimeSpn.setAdapter(endTimeAdapter);
		// 先设置默认值，再增加监听器。
		endSpn.setSelection(0);//设置为昨天
		startSpn.setSelection(1);//设置为前天
		if (null != originData) {
			// Each saved code that matches an entry overrides the default index; a code not in the
			// list leaves the default in place.
			setSpinnerDefault(endAdapter, endSpn, originData.getEndDate());
			setSpinnerDefault(startAdapter, startSpn, originData.getStartDate());
			setSpinnerDefault(endTimeAdapter, endTimeSpn, originData.getEndIime());
			setSpinnerDefault(startTimeAdapter, startTimeSpn, originData.getStartTime());
		}
		
	}

	void setSpinnerListener() {
		startSpn.setOnItemSelectedListener(this);
		endSpn.setOnItemSelectedListener(this);
		startTimeSpn.setOnItemSelectedListener(this);
		endTimeSpn.setOnItemSelectedListener(this);
	}
	
	void setSpinnerDefault(DateAdapter adapter,Spinner spinner,String value) {
		ArrayList<BetKeyValuePair> dataList = adapter.getData();
		if (null == value || null == dataList || null == spinner) {
			return;
		}
		// Linear search by code. The found flag is needed because, when nothing matches, index
		// ends at the last position and would otherwise select it.
		int index = -1;
		boolean found = false;
		for (BetKeyValuePair pair : dataList) {
			index += 1;
			if (value.equals(pair.getCode())) {
				found = true;
				break;
			}
		}
		if (found && index > -1) {
			spinner.setSelection(index);
		}
		
	}

	
	/*
	 * 如果Datetime超过当前，返回当前时间。
	 */
	protected String notGreatThanNow(String datetimeString) {
		// Expects the "yyyy-MM-dd HH:mm" form that getDatetime builds. A time equal to the current
		// moment is also replaced by the current time.
		Date date = DatetimeUtils.getDatetime(datetimeString,"yyyy-MM-dd HH:mm") ;
		long datetime = date.getTime() ;
		if (datetime >=  System.currentTimeMillis()) {
			return DatetimeUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm") ;
		}
		return datetimeString;
	}
	
	/*
	 * 获取spiner里面的值，按先后顺序返回开始和结束时间。
	 */
	private String[] getDatetime() {
		String[] datetime = new String[2];

		BetKeyValuePair startDate = (BetKeyValuePair) startSpn.getSelectedItem();
		BetKeyValuePair endDate = (BetKeyValuePair) endSpn.getSelectedItem();
		BetKeyValuePair startTime = (BetKeyValuePair) startTimeSpn.getSelectedItem();
		BetKeyValuePair endTime = (BetKeyValuePair) endTimeSpn
				.getSelectedItem();

		// 结束时间不能超过当前时间。
		String start = startDate.getCode() + " " + startTime.getCode();
		String end = endDate.getCode() + " " +  endTime.getCode();
		long startMillis = DatetimeUtils.getDatetime(start, "yyyy-MM-dd HH:mm").getTime();
		long endMillis = DatetimeUtils.getDatetime(end, "yyyy-MM-dd HH:mm").getTime();
		// The earlier of the two is always sent as the start, so picking them in reverse order
		// still gives a valid range; only the later one is clamped to now.
		if (startMillis > endMillis) {
			datetime[0] = end;
			datetime[1] = notGreatThanNow(start);
		} else {
			datetime[0] = start;
			datetime[1] = notGreatThanNow(end);
		}
		
		return datetime;
	}

	private float[] getWidthArray4() {
		// Column widths come from the gaps between header x positions, with 80 px moved from the
		// third column to the fourth. With headers at x 0, 100, 220, 360 and the last 90 wide, the
		// widths are 100, 120, 60 and 170.
		float[] widthArray = new float[4];
		int extra = 80;
		widthArray[0] = titleViews[1].getX() - titleViews[0].getX();
		widthArray[1] = titleViews[2].getX() - titleViews[1].getX();
		widthArray[2] = titleViews[3].getX() - titleViews[2].getX() - extra;
		widthArray[3] = titleViews[3].getMeasuredWidth() + extra;
		return widthArray;
	}

	TextView titleViews[] = new TextView[4];

	void initUI() {
		// Must run before setPullList, since getWidthArray4 indexes all four entries.
		titleViews[0] = (TextView) bet_log_view.findViewById(R.id.title_1);
		titleViews[1] = (TextView) bet_log_view.findViewById(R.id.title_2);
		titleViews[2] = (TextView) bet_log_view.findViewById(R.id.title_3);
		titleViews[3] = (TextView) bet_log_view.findViewById(R.id.title_4);
	}

	private void setPullList() {

		// Pulling only from the end matches the paging: each pull asks for the next page rather
		// than reloading.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnPullEventListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		actualListView = listView.getRefreshableView();

		set4WordTitle();

		// The adapter starts empty; rows arrive only through addData in httpEventHandler.
		betLogAdpater = new BetLogTotalAdpater(this, getWidthArray4(),
				new ArrayList<>());
		actualListView.setAdapter(betLogAdpater);
	}

	void set4WordTitle() {
		String[] title = BetLogItem.get4WordTitle(originData.getProductId());
		TextView t1 = (TextView) findViewById(R.id.title_1);
		TextView t2 = (TextView) findViewById(R.id.title_2);
		TextView t3 = (TextView) findViewById(R.id.title_3);
		TextView t4 = (TextView) findViewById(R.id.title_4);
		// The headers are filled only when exactly four strings come back; otherwise the layout's
		// own texts stay and the product id is logged.
		if (null != title && title.length == 4) {
			t1.setText(title[0]);
			t2.setText(title[1]);
			t3.setText(title[2]);
			t4.setText(title[3]);
		} else {
			Log.d("asdasfasf", "no title===》" + originData.getProductId());
		}
	}


	/**
	 * Page number used whenever a spinner choice restarts the listing.
	 */
	int firstPage = 1;
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The page number is raised before the request, so each pull from the end asks for the
		// next page. A pull while a request is loading is dropped and leaves it as it is.
		if (!isLoading) {
			currentMaxPage++;
		}
		// 向上增加第几页
		refershData(currentMaxPage,originData.getProductId());
	}


	/**
	 * Rows per page sent as pagesize.
	 */
	int defaultPageCount = 10;
	boolean isLoading = false;
	boolean initialComplete = false;
	/** The latest request sent: replies to any earlier one are ignored. */
	BetLogData lastRequest;

	/**
	 * @param whichPage 要获取第几页
	 */
	private void refershData(int whichPage,int productID) {
		refershData(whichPage,defaultPageCount,productID);
	}
	/*
	 * pageCount 每页有几条数据。
	 */
	private void refershData(int whichPage, int pageCount,int productID) {
		// Only one request is in flight at a time. A call made while loading is dropped, and the
		// flag is cleared again by the response, error and exception handlers, or by a new
		// spinner choice.
		if (!isLoading) {
			// A new request object is built each time, so identity comparison against lastRequest
			// tells replies to this call apart from any earlier one.
			BetLogData data = new BetLogData();
			String[] datetime = getDatetime();
			data.productid =productID;
			data.starttime = datetime[0];
			data.endtime =datetime[1];
			data.pageindex = whichPage;
			data.pagesize = pageCount;
			Log.d("data.starttime   ", data.starttime);
			Log.d("data.endtime   ", data.endtime);
			isLoading = true;
			lastRequest = data;
			HTTPClient.getClient().request(data);
		}
	}

	@Override
	public void onPullEvent(final PullToRefreshBase refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		// Labels are reset only when the pull starts. The last-updated label shows the time of the
		// previous pull, or the current time on the first one, and the current time is then saved
		// for the next pull.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
			refreshView.getLoadingLayoutProxy().setPullLabel(
					getString(R.string.refresh_word_1));
			refreshView.getLoadingLayoutProxy().setReleaseLabel(
					getString(R.string.refresh_word_2));
			refreshView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.refresh_word_3));

			String now = DatetimeUtils.getDatetime(System
					.currentTimeMillis());
			String result;
			if ("".equals(lastReflashDatetimeForNorth)) {
				result = now;
			} else {
				result = lastReflashDatetimeForNorth.replace("", "");
			}
			lastReflashDatetimeForNorth = now;
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.refresh_word_4, result));
		}
	}
	
	private String lastReflashDatetimeForNorth = "";
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		super.httpEventHandler(cmdID, baseData);
		if (baseData != lastRequest) {
			return;
		}
		// The cast is valid because only the object stored as lastRequest, a BetLogData, gets past
		// the check above.
		dismiss();
		isLoading = false;
		BetLogData data= (BetLogData)baseData;
		// Rows are appended, so pages build up in request order until a spinner change clears the
		// adapter.
		betLogAdpater.addData(data.dataList);
		// Spinner listeners are attached only after the first reply or failure. The default selections
		// made in setSpinner therefore never fire onItemSelected, which would clear the list and
		// request page 1 again.
		if (!initialComplete) {
			setSpinnerListener();
			initialComplete = true;
		}
		listView.onRefreshComplete();
		
	}
	
	@Override
	public void errorEventHandler(ErrorEvent event) {
		super.errorEventHandler(event);
		// Errors for a superseded request are ignored, so they neither show an error nor undo the
		// paging of the newer one.
		if (event.baseData != lastRequest) {
			return;
		}
		listView.onRefreshComplete();
		showError("读取数据出错，请重试",true);
		isLoading = false;
		currentMaxPage--;// the failed page is asked again on the next pull
		// Attaching listeners here as well means a failed first load still lets the user change
		// the range.
		setSpinnerListener();
		initialComplete = true;
		listView.onRefreshComplete();
	}
	
	@Override
	public void appExceptionHandler(AppExceptionEvent event) {
		super.appExceptionHandler(event);
		// Unlike the error handler, this runs for any exception event, without checking
		// lastRequest.
		listView.onRefreshComplete();
		showError("读取数据出错，请重试",true);
		isLoading = false;
		currentMaxPage--;// the failed page is asked again on the next pull
		setSpinnerListener();
		initialComplete = true;
		listView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		BetLogItem item = betLogAdpater.getItem(position - 1);// 列表带有头部，下标减一。
		// The tapped row is passed under the "data" key to the detail screen.
		Intent intent = new Intent(this, BetLogDetailActivity_.class);
		intent.putExtra("data", item);
		startActivity(intent);

	}
	
	@Override
	public void onPause() {
		// Runs before super.onPause so anything still shown from showStatus is closed while the
		// activity is leaving.
		dismiss();
		super.onPause();
	}
	
	/**
	 * Last page requested; raised by onRefresh, set to firstPage by a spinner change and lowered
	 * after a failure.
	 */
	int currentMaxPage = 0;//当前最大页数。
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A new date or hour choice restarts paging at page 1 and empties the list before the new
		// results are appended. A request still loading is superseded: its reply is ignored.
		currentMaxPage = firstPage;
		betLogAdpater.clearData();//清除查询出来的数据，以便接收新的数据。
		// Clearing the flag lets refershData send at once, even if an older request is still
		// pending.
		isLoading = false;
		refershData(firstPage,originData.getProductId());
		showStatus("加载中,请稍等",true);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

	protected ArrayList<BetKeyValuePair> getDatelist() {
		ArrayList<BetKeyValuePair> datelist = new ArrayList<BetKeyValuePair>();
		// 从昨天开始往前的日期
		int bdate = -1;
		Calendar calendar = Calendar.getInstance();
		for (int ii = 1; ii <= TIME_DAYS; ii++) {

			// Each pass moves one day back, so the list covers the 30 days before today, newest
			// first.
			calendar.add(Calendar.DATE, -1);
			bdate = calendar.get(Calendar.DAY_OF_MONTH);
			BetKeyValuePair simpleDat = new BetKeyValuePair();
			SimpleDateFormat   format=new  SimpleDateFormat("yyyy-MM-dd");
			simpleDat.setCode(format.format(calendar.getTime()));
			// Calendar.MONTH counts from zero, hence the added 1 for the shown month.
			simpleDat.setName((calendar.get(Calendar.MONTH)+1)+"月" + bdate + "日");
			datelist.add(simpleDat);
		}

		 
		 
		return datelist;
	}

	protected ArrayList<BetKeyValuePair> getTimelist() {
		// 0~23
		ArrayList<BetKeyValuePair> timelist = new ArrayList<BetKeyValuePair>();
		int n = 24;
		for (int ii = 0; ii < n; ii++) {
			String str = ii + "";
			// Hours below 10 get a leading zero, so 7 gives code "07:00" shown as "7点" and 15
			// gives "15:00", matching the HH:mm parse pattern.
			if (ii < 10) {
				str = "0" + ii ;
			}
			
			BetKeyValuePair simpleDat = new BetKeyValuePair(ii + "点", str + ":00");
			timelist.add(simpleDat);
		}

		return timelist;
	}
	
}
