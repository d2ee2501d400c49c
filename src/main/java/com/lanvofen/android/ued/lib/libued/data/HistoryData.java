/*
 * Fetches one page of the member's transaction records over GET. getRequestParams ignores any
 * preset date range and always asks for the 30 days ending today. When errcode is 0, setBackData
 * turns each entry of tranlist into a TradeInfo through toBean, and TradeInfo's getters map its
 * numeric codes to text through AppConstant arrays.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：交易记录
 */
public class HistoryData extends BaseData {
    public HistoryData(){
        subUrl = HTTPConstant.HISTORY_URL;
        cmdID = HTTPConstant.CMD_HISTORY;
        sendType= "GET";
    }

    public String starttime;
    public String endtime;
    public int pageindex;//分页 页号
    public int pagesize;//分页 每页几行
    public String realname;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        Calendar calendar = Calendar.getInstance();

        int y= calendar.get(Calendar.YEAR);
        int m= calendar.get(Calendar.MONTH);
        int d= calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence ++m. Parts are not zero padded, so the fifth day of
        // the third month ends in "-3-5".
        endtime= y+"-" +(++m)+"-" +d;

        // Moving to 23:59:59 today before subtracting makes the start point count back from the
        // end of the current day.
        calendar.set(Calendar.HOUR_OF_DAY,23);
        calendar.set(Calendar.MINUTE,59);
        calendar.set(Calendar.SECOND,59);
        long current= calendar.getTimeInMillis()/1000;
        // 30*24*60*60 is 2,592,000 seconds, exactly 30 days. The int product is widened to long
        // when subtracted.
        long before= current -30*24*60*60;
        // clear resets every field, so the instant set next is the only input.
        calendar.clear();
        calendar.setTimeInMillis(1000*before);

        // Snapping to midnight makes starttime the beginning of the day 30 days back.
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);

        y= calendar.get(Calendar.YEAR);
        m= calendar.get(Calendar.MONTH);
        d= calendar.get(Calendar.DAY_OF_MONTH);
        starttime= y+"-" +(++m)+"-" +d;

        // starttime and endtime are recomputed on every call, so values set by the caller are
        // never sent.
        params.put("starttime", ""+starttime);
        params.put("endtime",""+endtime);

        // pageindex and pagesize are sent as 0 if the caller leaves them unset.
        params.put("pageindex",""+pageindex);
        params.put("pagesize",""+pagesize);
        return params;
    }



    public static class TradeInfo implements Serializable{
        public String addtime;
        public Double amount;
        public String dest;
        public String source;
        public String realname;
        public String adjustdetail;
        public String comment;
        public int trantype;
        public int status;
        public String remark;
        public int depositmode;
        public int bankaccid;
        public String memberbank;
        public String memberbankaccount;
        public String transferno;
        public String bankaccount;
        public String bankaddress;
        /**
         * Each getter uses its code directly as an array index into AppConstant, so a code outside
         * the array's range throws ArrayIndexOutOfBoundsException.
         */
        public String getTrantType(){
            return AppConstant.TradeType[trantype];
        }
        public String getStatus(){
            return AppConstant.TradeStatus[status];

        }
        public String getDepositmode(){
            return  AppConstant.DepositMode[depositmode];

        }
    }
    public ArrayList<TradeInfo> tranlist;

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        if (errcode == 0) {
            try {
                // optString keeps the current realname when the reply has no realname key.
                realname = jsonObject.optString("realname", realname);
                JSONArray trans= jsonObject.getJSONArray("tranlist");
                // A fresh list is made on each reply, so a new page replaces the previous one. If
                // parsing fails midway, the list holds only the entries read so far.
                tranlist = new ArrayList<TradeInfo>(trans.length());
                for(int i =0 ;i< trans.length();i++){
                    JSONObject logobj = trans.getJSONObject(i);
                    TradeInfo info= new TradeInfo();
                    this.toBean(logobj, TradeInfo.class, info);
                    tranlist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
