/*
 * Shows a paged trade-history list that a type spinner filters, with pull-down to reload and
 * pull-up to load more. afterChangeView resets to the first page of all types and sends the
 * request. httpEventHandler then splices the received page into the shared list at pageindex ×
 * pagesize. On a reload it counts new items until it reaches the item whose addtime was saved
 * under the current type's preference key, saves the newest addtime again, and toasts the count.
 * setContent must run before afterChangeView because it creates the views that afterChangeView
 * uses.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.DealInfoDetailActivity_;
import com.lanvofen.android.ued.lib.libued.adapter.DealInfoAdapter;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.HistoryData;
import com.lanvofen.android.ued.lib.libued.data.HistoryData.TradeInfo;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.util.ResourcesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "money_subpannel_4")
public class MoneyMgrSubFragment_4 extends BaseMoneyMgrFragment implements AdapterView.OnItemSelectedListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnPullEventListener {

    private PullToRefreshListView dealInfoList;

    private ArrayList<TradeInfo> list;

    private DealInfoAdapter myAdpater;

    private Spinner typeSpinner;

    /**
     * curType is the spinner position and also indexes firstItemIDKey. stateFlag 1 means reload
     * from the top and 2 means load more. pageindex is zero-based.
     */
    private int curType, stateFlag, pageindex;

    /**
     * One preference key per spinner position, looked up by curType, so a spinner position past
     * the fifth would throw ArrayIndexOutOfBoundsException.
     */
    private final String[] firstItemIDKey = {
            "deal_history_first_item_id_all",
            "deal_history_first_item_id_recharge",
            "deal_history_first_item_id_deposit",
            "deal_history_first_item_id_change",
            "deal_history_first_item_id_combol",
    };

    public MoneyMgrSubFragment_4() {
        // Lists the command IDs this fragment handles; only the history command is listed.
        interestEventList = new int[]{
                HTTPConstant.CMD_HISTORY,
        };

        targetHeight = 850;
    }

    @Override
    protected void onLayoutChanged() {
        // setContent runs first because afterChangeView touches typeSpinner and loadingView, which
        // it assigns.
        setContent();
        afterChangeView();
    }

    private void setContent() {

        typeSpinner = (Spinner) mView.findViewById(R.id.type_spinner);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.no_pic_choose_item,
                R.id.choose_item);
        arrayAdapter.setDropDownViewResource(R.layout.no_pic_choose_item);
        arrayAdapter.addAll(ResourcesUtils.getStringArray(R.array.type_selector));
        typeSpinner.setAdapter(arrayAdapter);
        typeSpinner.setOnItemSelectedListener(this);

        dealInfoList = (PullToRefreshListView) mView.findViewById(R.id.deal_info_list);
        dealInfoList.setOnRefreshListener(this);
        dealInfoList.setOnItemClickListener(this);
        dealInfoList.setOnPullEventListener(this);
        dealInfoList.setEmptyView(mView.findViewById(R.id.empty));

        list = new ArrayList<TradeInfo>();
        myAdpater = new DealInfoAdapter(mContext, list);
        ListView actualListView = dealInfoList.getRefreshableView();
        actualListView.setAdapter(myAdpater);

        loadingView = (ImageView) mView.findViewById(R.id.loading_animate);
    }

    /**
     * Checking visibility first means repeated calls neither restart nor stop the animation twice.
     * The ImageView drawable must be an AnimationDrawable, or the cast throws.
     */
    private void setLoadingAnimation(boolean isShow) {
        if (isShow) {
            if (loadingView.getVisibility() == View.INVISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                AnimationDrawable ad = (AnimationDrawable) loadingView.getDrawable();
                ad.start();
            }
        } else {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.INVISIBLE);
                AnimationDrawable ad = (AnimationDrawable) loadingView.getDrawable();
                ad.stop();
            }
        }
    }

    @Override
    public void afterChangeView() {
        curType = 0;
        stateFlag = 1;
        pageindex = 0;
        // curType is already 0, so any onItemSelected this triggers is ignored by its position
        // check.
        typeSpinner.setSelection(curType);
        parentFragment.setSubmitBtn(false, "");

        setLoadingAnimation(true);
        requestData();
    }


    private ImageView loadingView;

    private void requestData() {
        HistoryData request = new HistoryData();
        // The server pages are numbered from one, so pageindex 0 asks for page 1.
        request.pageindex = pageindex + 1;
        request.pagesize = pagesize;
        HTTPClient.getClient().request(request);
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData revData) {
        HistoryData data = (HistoryData) revData;
        ArrayList<TradeInfo> received = data.tranlist;

        // The adapter count before splicing, used later to report how many rows a load-more added.
        int size = myAdpater.getCount();
        int count = 0;
        int flag = 1;
        // For example, pageindex 2 with pagesize 10 gives start 20. Everything from index 20 on is
        // replaced by the received page, so re-requesting a page does not duplicate rows. A reload
        // has start 0, which clears the whole list.
        int start = pageindex * pagesize;

        int end = list.size() - 1;
        String firstItemID = PreferencesUtils.getString((UedApp.getInstance().getKeyAfterLogin(firstItemIDKey[curType])), "");

        // Removing from the end backwards keeps the remaining indices valid during the loop.
        for (int i = end; i >= start; i--) {
            list.remove(i);
        }

        for (int i = 0; i < received.size(); i++) {
            TradeInfo item = received.get(i);
            // add(start + i) needs start to be no more than the list size. onPullUpToRefresh keeps
            // this true by deriving pageindex from list.size().
            list.add(start + i, item);

            // Counting happens only on a reload, for items of the selected type (0 means all), and
            // stops for good once an item matches the saved addtime. Example: if the third
            // matching item matches, count is 2.
            boolean condition = (stateFlag == 1) && (item.trantype == curType || curType == 0) && (flag == 1);
            if (condition) {
                if (!firstItemID.equals(item.addtime)) {
                    count++;
                } else {
                    flag = 2;
                }
            }
        }

        myAdpater.setData(list, curType);
        // The newest addtime is saved only after counting, so the next reload counts against it.
        updateFirstItemID();
        dealInfoList.onRefreshComplete();

        String tipWord = "";
        if (stateFlag == 1) {
            if (curType == 0) {
                tipWord = getString(R.string.money_subpan_4_word_23, count);
            } else {
                String[] strArr = ResourcesUtils.getStringArray(R.array.type_selector);
                tipWord = getString(R.string.money_subpan_4_word_24, count, strArr[curType]);
            }

        } else {
            // Example: the adapter grows from 20 to 30 rows, so the toast reports 10.
            int numOfAdd = myAdpater.getCount() - size;
            if (numOfAdd == 0) {
                tipWord = getString(R.string.money_subpan_4_word_25);
            } else {
                tipWord = getString(R.string.money_subpan_4_word_26, numOfAdd);
            }
        }

        if (!tipWord.equals("")) {
            Toast.makeText(getActivity(), tipWord, Toast.LENGTH_SHORT).show();
        }
        setLoadingAnimation(false);
    }

    /**
     * 更新最新时间存储
     */
    private void updateFirstItemID() {
        // Saves the adapter's first item under the current type's key. With an empty adapter the
        // old value stays.
        if (myAdpater.getCount() > 0) {
            PreferencesUtils.putString(
                    (UedApp.getInstance().getKeyAfterLogin(firstItemIDKey[curType])),
                    ((TradeInfo) myAdpater.getItem(0)).addtime
            );
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // PullToRefreshListView adds a header row to the inner ListView, which shifts click
        // positions by one.
        TradeInfo data = (TradeInfo) myAdpater.getItem(position - 1);

        Intent intent = new Intent(mContext, DealInfoDetailActivity_.class);
        intent.putExtra("deal_info", data);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A type change filters the rows already loaded without a new request, then saves the
        // newest addtime under the new type's key.
        if (position != curType) {
            curType = position;
            myAdpater.filter(curType);
            updateFirstItemID();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // The labels are set again each time a pull starts. The last-updated label shows the
        // current date and time in abbreviated form.
        if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
            refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.refresh_word_1));
            refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.refresh_word_2));
            refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.refresh_word_3));

            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.refresh_word_4, label));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d("onPullDownToRefresh   ", "lai le ");
        stateFlag = 1;
        pageindex = 0;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d("onPullUpToRefresh   ", "lai le2 ");
        stateFlag = 2;
        // Example: with 25 rows, 25 / 10 = 2, so page 3 is requested and spliced at index 20,
        // replacing the 5 rows of the partial page.
        pageindex = list.size() / pagesize;
        Log.d("pageindex   ", pageindex + "");
        requestData();
    }

    /**
     * Used both in the request and in the splice arithmetic, so the two always agree on the page
     * size.
     */
    int pagesize = 10;
}
