/*
 * Shows messages in pages fetched through HTTPClient, merging each response into one list of row
 * maps at the slot of the requested page. Pull callbacks set stateFlag and pageindex, requestData
 * sends the page, and httpEventHandler, reached through BaseFragmenet.onEvent, rebuilds that
 * slice, stops the spinner and, after a refresh, counts rows newer than the stored first item id.
 * Clicking a row marks it read and fills the MsgDetail panel, whose delete button calls
 * delMessage; only the delete response removes the row. pageindex is static, so all instances
 * share it.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvofen.android.ued.lib.libued.HTTPClient;
import com.lanvofen.android.ued.lib.libued.R;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;
import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.activity.BaseFragmentActivity;
import com.lanvofen.android.ued.lib.libued.adapter.MsgInfoAdapter;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.data.DeleteMessage;
import com.lanvofen.android.ued.lib.libued.data.MessageData;
import com.lanvofen.android.ued.lib.libued.data.MsgReceiveListData;
import com.lanvofen.android.ued.lib.libued.data.ViewMessageData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.service.GetMsgService;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;
import com.lanvofen.android.ued.lib.libued.util.PreferencesUtils;
import com.lanvofen.android.ued.lib.libued.view.Footer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged message list with pull-down refresh, pull-up load more and an inline detail panel.
 * CMD_MSGRECEIVELIST and CMD_MSGSENDLIST responses fill the list, and CMD_DELETEMESSAGE confirms a
 * delete.
 */
public class BaseMsgFragment extends BaseFragmenet implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, PullToRefreshBase.OnPullEventListener {

    /**
     * Static, so every instance reads and writes the same value. Zero-based here; requestData
     * sends pageindex + 1.
     */
    public static int pageindex = 0; //分页索引
    public static int pagesize = 10; //分页大小

    /**
     * When true, a pull-down refresh counts how many rows come before the stored first item id and
     * reports that count.
     */
    protected boolean needToCheckIsUpdate = true;  //是否需要检查更新

    protected MsgInfoAdapter adapter;   //适配器

    /**
     * Row maps with keys id, title, content, date and see_mark; the adapter is built over this
     * same list.
     */
    protected List<HashMap<String, Object>> list;
    PullToRefreshListView listView;

    protected View mView;

    /**
     * Row index saved by delMessage and checked again when the CMD_DELETEMESSAGE response returns.
     */
    protected int delPos;

    protected MsgDetail msgDetail;

    public static String ReceviveListFirstItemId = "ReceviveListFirstItemId";
    /**
     * Id of the newest message seen at the last refresh, read from preferences in onCreate under
     * the login-specific key.
     */
    protected int firstItemID;

    /**
     * 0 until the first load, which afterChangeView runs as a pull-down refresh.
     */
    protected int stateFlag;//1表示刷新, 2表示加载更多

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<HashMap<String, Object>>();
        adapter = new MsgInfoAdapter(getActivity(), list);
        firstItemID = PreferencesUtils.getInt(getFirstItemIDKey());
    }

    protected String getFirstItemIDKey(){
        return UedApp.getInstance().getKeyAfterLogin(ReceviveListFirstItemId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_msg_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mView = getView();
        listView = (PullToRefreshListView) mView.findViewById(R.id.list_view);

        listView.setOnPullEventListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setAdapter(adapter);

        msgDetail = new MsgDetail(mView.findViewById(R.id.msg_detail));
        msgDetail.pView = mView;
    }

    @Override
    public void afterChangeView() {
        // Hides any open detail panel every time this view is shown.
        msgDetail.setVisible(View.INVISIBLE);
        // Loads only when the list is empty, so returning to a filled list keeps its rows.
        if (adapter.getCount() == 0) {
            stateFlag = 0;
            pageindex = 0;
            listView.setRefreshing(false);
            // This library version only shows the spinner here; the load is the pull-down refresh.
            onPullDownToRefresh(listView);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy unregisters from the bus first, so no event handler runs after the
        // fields below are cleared.
        super.onDestroy();
        msgDetail.destroy();
        msgDetail = null;
        adapter = null;
        listView = null;
        list.clear();
        list = null;
    }

    float lastX;
    float lastY;
    float scale = 0.1f;
    long duration = 300;

    //请求查看邮件
    public void viewMessage(int id){
        ViewMessageData data = new ViewMessageData();
        data.id = id;
        HTTPClient.getClient().request(data);
    }

    //请求删除邮件
    public void delMessage(String ids , int pos) {
        this.delPos = pos;
        DeleteMessage data = new DeleteMessage();
        data.ids = ids;
        showStatus("删除中..", false);
        HTTPClient.getClient().request(data);
    }

    //请求消息数据
    protected void requestData(){
        // Subclasses supply the request through getReuestData; the handler casts each list
        // response to MsgReceiveListData.
        MsgReceiveListData data = getReuestData();
        data.pageindex = pageindex + 1;
        data.pagesize = pagesize;
        HTTPClient.getClient().request(data);
    }

    protected MsgReceiveListData getReuestData(){
        return new MsgReceiveListData();
    }

    @Override
    public void httpEventHandler(int cmdID, BaseData bData) {
        if (cmdID == HTTPConstant.CMD_MSGRECEIVELIST || cmdID == HTTPConstant.CMD_MSGSENDLIST) {
            ArrayList<MessageData> newList = ((MsgReceiveListData) bData).list;
            int oldCount = list.size();
            boolean needCheck = false;
            boolean matched = false;
            int updateCounts = 0;
            // Only a pull-down refresh counts new messages; load-more pages never do.
            if(needToCheckIsUpdate && stateFlag == 1){
                needCheck = true;
            }
            //从后开始删除该页的数据
            int start = pageindex * pagesize;
            {
                // Removes every row from the page slot to the end, going backwards so indexes stay
                // valid, then inserts the response there. Example: pagesize 10, pageindex 2, 25
                // rows: rows 24 down to 20 go and the new page fills from index 20. On refresh
                // pageindex is 0, so the whole list is replaced.
                int end = list.size() - 1 ;
                for(int i = end; i >= start; i--){
                    list.remove(i);
                }
            }


            for (int i = 0; i < newList.size(); i++) {
                MessageData data = newList.get(i);
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("id", data.id);
                item.put("title", data.subject);
                item.put("content", data.message);
                item.put("date", data.addtime.replace("-", "/"));
                item.put("see_mark", data.status);
                list.add( start + i, item);

                // Counts rows from the top until one has the stored firstItemID. Example: stored
                // 57, page ids 60, 59, 57 gives 2; if no row matches, every row on the page
                // counts.
                if(needCheck && !matched){
                    //需要检查是否有新消息， 如果有更新数据
                    if(firstItemID != data.id){
                        updateCounts ++;
                    }else{
                        matched = true;
                    }
                }
            }

            adapter.setData(list);
            listView.onRefreshComplete();

            // Both pull directions record this load time, so the next pull label shows when data
            // last arrived.
            lastReflashDatetimeForNorth = DatetimeUtils.getDatetime(System.currentTimeMillis());
            lastReflashDatetimeForSouth = DatetimeUtils.getDatetime(System.currentTimeMillis());

            // A load-more that leaves the row count unchanged shows refresh_word_5. Example: 30
            // rows, pageindex 3, an empty page removes nothing and adds nothing.
            if(stateFlag == 2 && (list.size() - oldCount) == 0){
                Toast.makeText(getActivity(), getString(R.string.refresh_word_5), Toast.LENGTH_SHORT).show();
            }

            if(needCheck){
                // The newest id is saved only when the page has rows, so an empty refresh keeps
                // the old marker.
                if(!newList.isEmpty()){
                    firstItemID = newList.get(0).id;
                    PreferencesUtils.putInt(getFirstItemIDKey(), firstItemID);
                }
                // Publishes the new-message count, then toasts refresh_word_6 for zero or
                // refresh_word_7 with the count.
                GetMsgService.sendNewMessageCount(updateCounts);
                String txt ;
                if(updateCounts == 0)
                    txt = getString(R.string.refresh_word_6);
                else
                    txt = getString(R.string.refresh_word_7, updateCounts);
                Toast updateMsgTip = Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT);
                // Places the toast just under the top bar; the host activity must be a
                // BaseFragmentActivity or this cast throws.
                updateMsgTip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, ((BaseFragmentActivity)getActivity()).getTopBarLayout().getMeasuredHeight());
                updateMsgTip.show();
            }
        } else if (cmdID == HTTPConstant.CMD_DELETEMESSAGE) {
            // delPos was saved by delMessage. The row is removed only if it is still there with the
            // deleted ids string, so a changed list is left alone; the status closes either way.
            if (delPos < list.size() && list.get(delPos) != null) {
                if (((DeleteMessage) bData).ids.equals(list.get(delPos).get("id") + "")) {
                    adapter.removeItem(delPos);
                }
            }
            dismiss();
        }
    }

    @Override
    public void errorEventHandler(ErrorEvent e) {
        // The base class shows the error; list commands also need the pull spinner stopped, which
        // the success path would otherwise do.
        super.errorEventHandler(e);
        if(e.cmdID == HTTPConstant.CMD_MSGRECEIVELIST || e.cmdID == HTTPConstant.CMD_MSGSENDLIST){
            listView.onRefreshComplete();
        }
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent e) {
        super.appExceptionHandler(e);
        // Same as for errors: stops the spinner so a failed list load does not leave the list
        // stuck refreshing.
        if(e.cmdID == HTTPConstant.CMD_MSGRECEIVELIST || e.cmdID == HTTPConstant.CMD_MSGSENDLIST){
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("position   ", position + "");
        // Row indexes trail the list view's positions by one, so position 1 is list item 0.
        HashMap<String, Object> item = list.get(position - 1);

        //更新已读标示
        ImageView readMark = (ImageView) view.findViewById(R.id.read_mark);
        // Only a see_mark of 1 sends the view request, sets it to 2, greys the mark and lowers the
        // footer count, so repeat clicks do not decrement again.
        if(((Integer)item.get("see_mark") == 1)){
            viewMessage( (Integer) item.get("id"));
            item.put("see_mark", 2);
            readMark.setImageResource(R.drawable.shape_circle_gray);
            Footer.getFooter().setMsgs(Footer.getFooter().getMsgs() - 1);
        }

        // Passes the list index so a delete from the panel targets this row.
        msgDetail.setContent(item, position - 1, view);
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        // Labels are set only when a pull starts, so the last-updated text stays fixed for that
        // gesture.
        if(state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)){
            refreshView.getLoadingLayoutProxy().setPullLabel(getString(R.string.refresh_word_1));
            refreshView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.refresh_word_2));
            refreshView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.refresh_word_3));
            String date = getDateAndUpdate(direction);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.refresh_word_4, date));
        }
    }

    private String lastReflashDatetimeForNorth = "";
    private String lastReflashDatetimeForSouth = "";

    /**
     * Returns the time last recorded for this direction, or now on first use, then records now.
     * Example: the first pull-down shows the current time; a later one shows the most recent time
     * recorded by a pull or by a loaded response.
     */
    private String getDateAndUpdate(PullToRefreshBase.Mode mode) {
        String date = DatetimeUtils.getDatetime(System.currentTimeMillis());
        String txt;
        if(mode == PullToRefreshBase.Mode.PULL_FROM_START){
            if("".equals(lastReflashDatetimeForNorth)){
                txt = date;
            }else{
                txt = lastReflashDatetimeForNorth.replace("", "");
            }
            lastReflashDatetimeForNorth = date;
        }else if(mode == PullToRefreshBase.Mode.PULL_FROM_END){
            if("".equals(lastReflashDatetimeForSouth)){
                txt = date;
            }else{
                txt = lastReflashDatetimeForSouth.replace("", "");
            }
            lastReflashDatetimeForSouth = date;
        }
        else{
            txt = date;
        }
        return txt;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d("onPullDownToRefresh----  ", "");
        // Refresh restarts from page 0, so the response replaces the whole list.
        stateFlag = 1;
        pageindex = 0;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        stateFlag = 2;
        // Requests the page holding the first unfilled slot. Example: 25 rows gives pageindex 2,
        // requests page 3 and redoes rows 20 to 24; 30 rows gives 3 and appends after row 29.
        pageindex = adapter.getCount() / pagesize;
        Log.d("pageindex    ", pageindex + "");
        requestData();
    }

    /**
     * Inner class so it can call delMessage and set the fragment's lastX and lastY.
     */
    public class MsgDetail implements View.OnClickListener {
        private View view;
        private TextView msgTitle, msgDate, msgContent;
        private int position;
        public int msgId;
        public ImageButton disposeBtn;
        public View pView;
        public Button backBtn;

        public MsgDetail(View view) {
            this.view = view;

            msgTitle = (TextView) view.findViewById(R.id.msg_detail_title);
            msgDate = (TextView) view.findViewById(R.id.msg_detail_date);
            msgContent = (TextView) view.findViewById(R.id.msg_detail_content);
            disposeBtn = (ImageButton) view.findViewById(R.id.dispose_btn);
            backBtn = (Button)view.findViewById(R.id.msg_detail_back);

            backBtn.setOnClickListener(this);
            disposeBtn.setOnClickListener(this);
        }

        public void setContent(HashMap<String, Object> data, int position, View itemView) {

            msgId = (Integer) data.get("id");
            this.position = position;
            msgTitle.setText((String) data.get("title"));
            msgDate.setText("时间：" + data.get("date"));
            msgContent.setText((String) data.get("content"));
            view.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            int itemLocation[] = new int[2];
            itemView.getLocationInWindow(itemLocation);

            // Stores the screen's horizontal center and the clicked row's vertical center in the
            // fragment fields.
            lastX = dm.widthPixels / 2;
            lastY = itemView.getTop() + (itemView.getMeasuredHeight() / 2);
        }

        public void setVisible(int visibility) {
            view.setVisibility(visibility);
        }

        /**
         * Called from the fragment's onDestroy after the bus is unregistered.
         */
        public void destroy() {
            view = null;
            msgTitle = null;
            msgDate = null;
            msgContent = null;
            disposeBtn = null;
        }

        @Override
        public void onClick(View v) {
            if (v == disposeBtn) {
                Log.d("id  ", msgId + "");
                // Sends the id as a string; the delete response compares it with the id of the row
                // still at position.
                delMessage(msgId + "", position);
            }

            // Any click, back or delete, hides the panel. A delete removes the row only when the
            // CMD_DELETEMESSAGE response arrives.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
