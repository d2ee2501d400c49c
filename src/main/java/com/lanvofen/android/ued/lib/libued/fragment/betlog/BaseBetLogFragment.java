/*
 * Provides shared helpers for bet-log date and time pickers, and implements the pull-to-refresh
 * and adapter listener interfaces with empty bodies that subclasses can override. getTimelist
 * builds the 24 hour choices and getDatelist builds the past thirty days. getSpinnerIndex and
 * spinnerDefaultSetting look up a value in a DateAdapter's data. notGreatThanNow clamps a
 * "yyyy-MM-dd HH:mm" time so it never lies in the future.
 */
package com.lanvofen.android.ued.lib.libued.fragment.betlog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanvofen.android.ued.lib.libued.activity.BaseActivity;
import com.lanvofen.android.ued.lib.libued.adapter.DateAdapter;
import com.lanvofen.android.ued.lib.libued.business.betlog.BetKeyValuePair;
import com.lanvofen.android.ued.lib.libued.util.DatetimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BaseBetLogFragment extends BaseActivity implements PullToRefreshBase.OnPullEventListener,
        PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    protected final int TIME_DAYS = 30;
    /**
     * Thirty days is 2,592,000,000 ms, which exceeds the int maximum of 2,147,483,647, so the
     * leading 30L makes the product long.
     */
    protected final long TIME_GAP = 30L * 24 * 60 * 60 * 1000;


    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    protected ArrayList<BetKeyValuePair> getTimelist() {

        ArrayList<BetKeyValuePair> timelist = new ArrayList<BetKeyValuePair>();

        for (int i = 0; i < 24; i++) {

            String hour = "" + i;
            if (i < 10) {
                hour = "0" + i;
            }
            // The name shows the hour without padding and the code is a zero-padded "HH:00"; for
            // example i = 7 gives name "7点" and code "07:00".
            BetKeyValuePair time = new BetKeyValuePair(i + "点", hour + ":00");
            timelist.add(time);
        }

        return timelist;
    }

    protected ArrayList<BetKeyValuePair> getDatelist() {

        ArrayList<BetKeyValuePair> datelist = new ArrayList<BetKeyValuePair>();

        Calendar calendar = Calendar.getInstance();

        for (int i = 1; i <= TIME_DAYS; i++) {
            // The day is stepped back before each entry is formatted, so the list runs from
            // yesterday down to 30 days ago and never includes today.
            calendar.add(Calendar.DATE, -1);

            BetKeyValuePair data = new BetKeyValuePair();

            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            data.setCode(dateformat.format(calendar.getTime()));
            data.setName((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");

            datelist.add(data);
        }

        return datelist;
    }

    protected int getSpinnerIndex(DateAdapter dateAdapter, BetKeyValuePair kv) {

        int result = -1;

        ArrayList<BetKeyValuePair> dataList = dateAdapter.getData();

        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                // Matches on either code or name, and the first match wins; the result stays -1
                // when the adapter has no data or nothing matches.
                if ((dataList.get(i).getCode().equals(kv.getCode())) || (dataList.get(i).getName().equals(kv.getName()))) {
                    result = i;

                    break;
                }
            }
        }
        return result;
    }

    protected void spinnerDefaultSetting(Spinner spn, String dateStr) {
        DateAdapter dateAdapter = (DateAdapter) spn.getAdapter();

        // The same string is passed as both code and name, so a match on either field counts.
        int index = getSpinnerIndex(dateAdapter, new BetKeyValuePair(dateStr, dateStr));

        if (index > -1) {
            spn.setSelection(dateAdapter.getCount() - 1);
        }
    }

    protected String notGreatThanNow(String inputDate) {
        long inputDateTime = DatetimeUtils.getDatetime(inputDate, "yyyy-MM-dd HH:mm").getTime();

        // Times at or after the current moment are replaced by now in the same pattern; an earlier
        // time is returned unchanged.
        if (inputDateTime >= System.currentTimeMillis()) {

            inputDate = DatetimeUtils.getDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        }
        return inputDate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
