/*
 * Shows a pull-to-refresh list of generated sample promotion items and adds one more item each
 * time either end is pulled. The view and adapter are set up in onCreateView, and five items are
 * loaded once the activity exists. Pulling from the top or bottom starts a task that waits three
 * seconds off the main thread, then puts a new item first or last and ends the refresh animation.
 * Every load shares the dataCount counter, so item numbers keep rising across the first load and
 * all refreshes. While a pull is in progress the header labels are set, and the time they show
 * comes from the last pull at the same end.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.adapter.PreferentialAdapter;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoItemFragment extends Fragment implements AdapterView.OnItemClickListener{

	View rootView = null;
	private PullToRefreshListView viewEntire;
	private PreferentialAdapter entireAdapter;
	/**
	 * Index of the next item to generate; getData advances it after each batch.
	 */
	int dataCount = 0;
	/**
	 * Time of the last pull from each end, as formatted by DatetimeUtils; the empty string means
	 * there has been no pull from that end yet.
	 */
	private String lastReflashDatetimeForNorth = "";
	private String lastReflashDatetimeForSouth = "";

	public static InfoItemFragment newInstance() {
		InfoItemFragment fragment = new InfoItemFragment();
   		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	public InfoItemFragment() {
	}
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so entireAdapter already exists here.
		entireAdapter.setData(getData());
	}
	
	private void initResouce(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_item, container, false);
		initResouce();
		initPullRefreshView();
		configViewTip();
		return rootView;
	}

	private void initPullRefreshView(){
		entireAdapter = new PreferentialAdapter(getActivity(), new ArrayList<HashMap<String,Object>>());
		viewEntire = (PullToRefreshListView)rootView.findViewById(R.id.subcat_list);
		// BOTH lets the list be pulled from the top and from the bottom, and each direction goes
		// to its own callback in MyPullRefreshListener.
		viewEntire.setMode(PullToRefreshBase.Mode.BOTH);
		viewEntire.setOnItemClickListener(this);
		// One listener object handles both the refresh callbacks and the pull-state events.
		MyPullRefreshListener listener = new MyPullRefreshListener(viewEntire, entireAdapter);
		viewEntire.setOnRefreshListener(listener);
		viewEntire.setOnPullEventListener(listener);
		viewEntire.setAdapter(entireAdapter);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	public void configViewTip(){

	}
	
	private List<HashMap<String, Object>> getData() {
		return getData(5);
		
	}
	
	/**
	 * Builds items numbered dataCount to dataCount + length - 1, then advances dataCount by
	 * length. Odd numbers get one dated title and text, even numbers get another, and every item
	 * starts with isopen set to false. Example: with dataCount 0, getData(5) makes items 0 to 4
	 * (three even, two odd) and leaves dataCount at 5, so the next refresh makes item 5, an odd
	 * one.
	 */
	private List<HashMap<String, Object>> getData(int length) {
		
		// 50 is only the initial capacity; the list holds exactly length items.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>(50);
		for (int i = dataCount ; i < dataCount + length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();

			String str = "\u7ec8\u4e8e\u627e\u5230\u4e86\uff0c\u6bd4UED\u5e26\u7ed9\u60a8\u673a\u5236\u670d\u52a1\u611f\u53d7\u66f4\u91cd\u8981\u7684\u662f\u4ec0\u4e48\uff0c\u662f\u5168\u6ce2\u80c6,\u7ec8\u4e8e\u627e\u5230\u4e86\uff0c\u6bd4UED\u5e26\u7ed9\u60a8\u673a\u5236\u670d\u52a1\u611f\u53d7\u66f4\u91cd\u8981\u7684\u662f\u4ec0\u4e48\uff0c\u662f\u5168\u6ce2\u80c6\u6bd4UED\u5e26\u7ed9\u60a8\u673a\u5236\u670d\u52a1\u611f\u53d7\u7ec8\u4e8e\u627e\u5230\u4e86\uff0c\u6bd4UED\u5e26\u7ed9\u60a8\u673a\u5236\u670d\u52a1\u611f\u53d7\u66f4\u91cd\u8981\u7684\u662f\u4ec0\u4e48\uff0c\u662f\u5168\u6ce2\u80c6,\u7ec8\u4e8e\u627e\u5230\u4e86\uff0c\u6bd4UED\u5e26\u7ed9\u60a8\u673a\u5236\u670d\u52a1\u611f\u53d7\u66f4\u91cd\u8981\u7684\u662f\u4ec0\u4e48\uff0c\u662f\u5168\u6ce2\u80c6\u6bd4UED\u5e26\u7ed9\u60a8\u673a\u5236\u670d\u52a1\u611f\u53d7";
			if (i%2 != 0) {
				item.put("date", "2014/03/05");
				item.put("title", "" + i + "_U额宝世界杯，" +
						" 您的每一份投注都看得见收益");
				item.put("pic", "全餐波胆火爆登场");
				item.put("info", str);
			}else {
				str = "1.\u9009\u62e9\u60a8\u89c9\u5f97\u6700\u53ef\u80fd\u593a\u51a0\u7684\u56fd\u5bb6\u961f\uff0cUED\u5c06\u6839\u636e\u60a8\u7684\u9009\u62e9\u5e2e\u60a8\u514d\u8d39\u7d2f\u8ba1\u6295\u6ce8\u5e76X\u593a\u51a0\u8d54\u7387\uff0c\u5e76\u5c06\u6700\u7ec8\u5f69\u91d1\u9001\u7ed9\u60a8\uff1b\n2.\u5982\u679c\u60a8\u9009\u62e9\u7684\u7403\u961f\u6700\u7ec8\u593a\u51a0\uff0c\u6700\u7ec8\u5f69\u91d1=(\u6295\u6ce8\u4e16\u754c\u676f\u8d5b\u4e8b\u6709\u6548\u6d41\u6c34\u00f7200) X \u51a0\u519b\u8d54\u7387\uff0c\u6b64\u514d\u8d39\u672c\u91d1\u7edf\u79f0\u4e3aU\u5e01\uff0cU\u5e01\u9700\u4ece\u60a8\u9009\u62e9\u597d\u51a0\u519b\u7403\u961f\u90a3\u523b\u8d77\u624d\u80fd\u7d2f\u79ef\uff0c\u5f69\u91d1\u4e00\u500d\u6d41\u6c34\u5373\u53ef\u63d0\u6b3e\uff1b\n3.\u6bcf\u5929\u4e2d\u534812:01\u81f3\u665a\u4e0a23:30\u53ef\u9009\u62e9\u6216\u66f4\u6362\u51a0\u519b\u7403\u961f\uff0c\u7ed3\u7b97\u65e5\u65f6\u5047\u5982\u60a8\u7684\u7403\u961f\u88ab\u6dd8\u6c70\uff0c\u4e4b\u524d\u7d2f\u79ef\u7684U\u5e01\u5c06\u6e05\u96f6\uff0c\u518d\u6b21\u9009\u62e9\u7403\u961f\u540e\u53ef\u7ee7\u7eed\u7d2f\u79ef\u65b0\u7684U\u5e01\uff1b\n4.\u534a\u51b3\u8d5b\u524d\uff0c\u60a8\u6709\u591a\u6b21\u66f4\u6362\u9009\u62e9\u51a0\u519b\u7684\u673a\u4f1a\uff0c\u593a\u51a0\u8d54\u7387\u4ee5\u73a9\u5bb6\u9009\u62e9\u65f6\u7684\u5373\u65f6\u8d54\u7387\u4e3a\u51c6\uff1b\u5c0f\u7ec4\u8d5b\u524d\u66f4\u6362\u7403\u961f\u514d\u6d88\u8017U\u5e01\uff0c\u5c0f\u7ec4\u8d5b\u81f3\u534a\u51b3\u8d5b\u671f\u95f4\u6bcf\u6b21\u66f4\u6362U\u5e01\u90fd\u5c06\u88ab\u62538\u6298\u5904\u7406\uff1b\n5.\u6295\u6ce8\u4e16\u754c\u676f\u8d5b\u4e8b\u534a/\u5168\u573a\u8ba9\u7403\u76d8\u3001\u534a/\u5168\u573a\u5927\u5c0f\u7403\u76d8\u7684\u6ce8\u5355\u53ef\u8ba1\u5165\u6709\u6548\u6d41\u6c34\u4e2d(\u542b\u6eda\u7403)\uff1b\u9999\u6e2f\u76d8\u8d54\u7387\u22640.75\u3001\u6b27\u76d8\u3001\u9a6c\u6765\u3001\u5370\u5c3c\u3001\u89d2\u7403\u3001\u4e32\u5173\u548c\u5176\u4ed6\u975e\u4e16\u754c\u676f\u8d5b\u4e8b\u7b49\u7686\u4e0d\u8ba1\u7b97\uff1b\n6.\u5bf9\u51b2\u6216\u5728\u6eda\u7403\u65f6\u4e0b\u5bf9\u9762\u76d8\u53e3\u8fdb\u884c\u8865\u5355\u7b49\u6ce8\u5355\u5747\u9700\u6263\u9664\u5bf9\u51b2\u90e8\u5206\u6d41\u6c34\u624d\u80fd\u8ba1\u5165\u6709\u6548\u6d41\u6c34\uff1b\n7.\u672c\u6d3b\u52a8\u4e0eUED\u6240\u6709\u5176\u4ed6\u4f18\u60e0\u6d3b\u52a8\u548c\u8fd4\u6c34\u53ef\u4ee5\u5171\u5b58\uff0c\u53d1\u73b0\u8fdd\u89c4\u6216\u8005\u6e38\u620f\u89c4\u5219\u4e2d\u7279\u6b8a\u60c5\u51b5\u5f15\u8d77\u7684\u7ea0\u7eb7,UED\u62e5\u6709\u6700\u7ec8\u89e3\u91ca\u6743\u3002";
				item.put("date", "2014/03/01");
				item.put("title", "" + i + "_U额度世界杯 选冠军中大奖");
				item.put("pic", "全餐波胆火爆登场");
				item.put("info", str);
			}
			item.put("isopen", "false");

			data.add(item);
		}
		dataCount += length;

		return data;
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
	 * The background step only waits, and every list change happens in onPostExecute on the main
	 * thread.
	 */
	private class PullUpToRefreshTask extends AsyncTask<Void, Void, String[]>{

		PullToRefreshListView refreshListView;
		PreferentialAdapter adapter;
		String direction;
		
		public PullUpToRefreshTask(PullToRefreshListView refreshListView, PreferentialAdapter adapter,String direction) {
			super();
			this.refreshListView = refreshListView;
			this.adapter = adapter;
			this.direction = direction;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Keeps the refresh indicator visible for about three seconds before any item is
				// added.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			// Adds to the fragment's entireAdapter: direction up puts the new item at the top, and
			// any other value puts it at the bottom.
			List<HashMap<String, Object>> list = getData(1);
			for (HashMap<String, Object> map : list) {
				if ("up".equals(direction)) {
					entireAdapter.addItemFirst(map);
				}else {
					entireAdapter.addItem(map);
				}
				
			}
			// Ends the refresh state; without this call the list keeps showing its loading header
			// or footer.
			refreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	
	/**
	 * A pull from the top sends up and a pull from the bottom sends down, so a top pull adds its
	 * item first and a bottom pull adds it last.
	 */
	public class MyPullRefreshListener implements PullToRefreshBase.OnRefreshListener2,PullToRefreshBase.OnPullEventListener {
		
		PullToRefreshListView refreshListView;
		PreferentialAdapter adapter;
		
		public MyPullRefreshListener(PullToRefreshListView refreshListView, PreferentialAdapter adapter) {
			super();
			this.refreshListView = refreshListView;
			this.adapter = adapter;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			new PullUpToRefreshTask(refreshListView, adapter,"up").execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			new PullUpToRefreshTask(refreshListView, adapter,"down").execute();
		}

		@Override
		public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
			// Labels are set only when a pull enters the pull-to-refresh state, so the
			// last-updated text is fixed before the user releases.
			if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
				refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.refresh_word_1));
				refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.refresh_word_2));
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.refresh_word_3));
				// getDateAndUpdate also records the current time for this end, so each such event
				// counts as a pull.
				String label = getDateAndUpdate(direction);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.refresh_word_4, label));
			}
		}
	}
	
	/**
	 * Returns the time of the previous pull from the same end and stores the current time in its
	 * place; the first pull from an end returns the current time. Example: pulls from the start at
	 * T1 and then T2 show T1 both times and leave T2 stored. Any mode other than the two pull ends
	 * returns the current time and stores nothing.
	 */
	private String getDateAndUpdate(PullToRefreshBase.Mode direction){
		String now=DatetimeUtils.getDatetime(System.currentTimeMillis());
		if(direction == PullToRefreshBase.Mode.PULL_FROM_START){
			String lastTime = now;
			if("".equals(lastReflashDatetimeForNorth)){
				lastTime = now;
			}else{
				lastTime = lastReflashDatetimeForNorth.replace("", "");
			}
			lastReflashDatetimeForNorth = now;
			return lastTime;
		}else if(direction == PullToRefreshBase.Mode.PULL_FROM_END){
			String lastTime = now;
			if("".equals(lastReflashDatetimeForSouth)){
				lastTime = now;
			}else{
				lastTime = lastReflashDatetimeForSouth.replace("", "");
			}
			lastReflashDatetimeForSouth = now;
			return lastTime;
		}
		return now;
	}
}
