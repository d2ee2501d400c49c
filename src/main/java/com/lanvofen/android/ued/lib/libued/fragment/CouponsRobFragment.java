/*
 * Shows a list of promotion items, reloading it on every resume and on a pull from either end.
 * Each CMD_PROMOTIONLIST reply replaces the adapter data and records the server clock in UedApp.
 * If the fragment is resumed, the reply also starts a CountdownTask that redraws the list once a
 * second; onPause and each new request stop it through stopCountdownTask. Tapping a row that has a
 * start time opens RobCouponsActivity_ with that item; any other row only gets a toast.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.RobCouponsActivity_;
import com.lanvofen.android.ued.lib.libued.adapter.CouponsRobAdapter;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.PromotionlistData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;

import java.util.ArrayList;

public class CouponsRobFragment extends BaseFragmenet implements OnItemClickListener {
	private PullToRefreshListView refreshListView;
	private CouponsRobAdapter entireAdapter;
	private View rootView;
	/**
	 * Holds the ticking task, if any. It becomes null once stopCountdownTask has stopped a running
	 * task.
	 */
	CountdownTask countdownTask;
	ConfirmFragment tipConfirmFragment;
	/**
	 * Last list reply: its list feeds the adapter and its servertime sets the app-wide clock.
	 */
	private PromotionlistData data;

	public static CouponsRobFragment newInstance() {
		CouponsRobFragment fragment = new CouponsRobFragment();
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
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen refreshes the list. A reply that
		// arrives while the fragment is resumed restarts the ticking.
		sendRequest4Data();
	}
	
	protected void stopCountdownTask(){
		// Acts only on a task whose status is RUNNING: it clears running, then cancel(true)
		// interrupts the sleep so the loop exits within one pass. A task in any other status is
		// left alone and stays in the field.
		if(countdownTask != null && countdownTask.getStatus() == AsyncTask.Status.RUNNING){
			countdownTask.running = false;
			countdownTask.cancel(true);
			countdownTask = null;
		}
	}
	
	@Override
	public void httpEventHandler(int cmdID, BaseData baseData) {
		if (cmdID == HTTPConstant.CMD_PROMOTIONLIST) {
			data = (PromotionlistData) baseData;
			// The whole list is replaced rather than merged, so either pull direction shows the
			// same fresh data.
			entireAdapter.setData(data.list);
			refreshListView.onRefreshComplete();
			// servertime must match yyyy-MM-dd HH:mm:ss; its millisecond value is stored as
			// UedApp's serverTime.
			UedApp.getInstance().serverTime = DatetimeUtils.getDatetime(data.servertime, "yyyy-MM-dd HH:mm:ss").getTime();
			if (!isResumed()) {
				return; // a paused list starts no countdown: nothing would stop it, and it would hold up every later AsyncTask
			}
			//每秒刷新列表以更新倒计时
			stopCountdownTask();
			// The previous task was stopped just above, so replies arriving back to back leave
			// only one ticker.
			countdownTask = new CountdownTask();
			countdownTask.execute();
		}
	}
	
	@Override
	public void errorEventHandler(ErrorEvent errorEvent) {
		super.errorEventHandler(errorEvent);
		// A failed list request still ends the pull animation. The old rows stay, and no ticker
		// restarts, because sendRequest4Data already stopped it.
		if (errorEvent.cmdID == HTTPConstant.CMD_PROMOTIONLIST) {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void appExceptionHandler(AppExceptionEvent exceptionEvent) {
		super.appExceptionHandler(exceptionEvent);
		if (exceptionEvent.cmdID == HTTPConstant.CMD_PROMOTIONLIST) {
			refreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_item, container,
				false);
		// Only list replies are handled here; the first request is sent from onResume, not from
		// here.
		interestEventList = new int[] { HTTPConstant.CMD_PROMOTIONLIST };
		initPullRefreshView();
		return rootView;
	}
	
	private void initPullRefreshView(){
		entireAdapter = new CouponsRobAdapter(getActivity(), new ArrayList<PromotionlistData.PromotionItem>());
		//下拉刷新
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.subcat_list);
		
		// Both ends reload the full list through MyPullRefreshListener.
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
		// Positions here run one ahead of adapter indexes, so position 1 reads item 0.
		PromotionlistData.PromotionItem item = entireAdapter.getItem(position - 1);
		// A null or empty starttime sends no intent and only shows the toast.
		if (item.starttime != null && !"".equals(item.starttime)) {
			Intent intent = new Intent(getActivity(), RobCouponsActivity_.class);
			intent.putExtra("data", item);
			this.startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "活动已经过期,抢别的优惠劵吧", Toast.LENGTH_SHORT).show();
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the ticker so it does not keep redrawing a list that is off screen.
		stopCountdownTask();
	}
	
	void sendRequest4Data(){
		// Stopping first means no ticker runs while a request is pending; the reply starts a new
		// one.
		stopCountdownTask();
		HTTPClient.getClient().request(new PromotionlistData());
	}

	public class MyPullRefreshListener implements OnRefreshListener2<ListView>,
			OnPullEventListener<ListView> {
		PullToRefreshListView refreshListView;
		CouponsRobAdapter adapter;

		public MyPullRefreshListener(PullToRefreshListView refreshListView, CouponsRobAdapter adapter) {
			this.refreshListView = refreshListView;
			this.adapter = adapter;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		    sendRequest4Data();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		    sendRequest4Data();
		}

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView,
				State state, Mode direction) {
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

	private String lastReflashDatetimeForNorth = "";
	private String lastReflashDatetimeForSouth = "";

	/**
	 * Returns the previous pull time for the end being pulled and stores the current time. The
	 * first pull on an end shows the current time, and modes other than the two ends always do.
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
	
	private final long maxErrorTime = 10 * 1000;
	
	/**
	 * Called from CountdownTask once per tick; it redraws every row of the current adapter data.
	 */
	public void updateUI(){
		entireAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Publishes a tick once a second until running is cleared or the task is cancelled.
	 * InterruptedException is swallowed; a cancel that comes before running is set still ends the
	 * loop.
	 */
	public class CountdownTask extends AsyncTask<Void, Integer, Void> {
		public boolean running = true;
		@Override
		protected Void doInBackground(Void... params) {
			running = true;
			while(running && !isCancelled()){
				publishProgress(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// AsyncTask runs onProgressUpdate on the main thread, which is where the adapter must
			// be notified.
			updateUI();
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}
}
