package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告: the reply carries "list", an array of announcement texts.
 */
public class AnnouncementData extends BaseData {

    private List<String> announcementList;

    public AnnouncementData() {
        cmdID = HTTPConstant.CMD_ANNOUNCEMENT;
        subUrl = HTTPConstant.ANNOUNCEMENT_URL;
        // Shown on the home screen before anyone logs in.
        needLogin = false;
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        JSONArray list = jsonObject.getJSONArray("list");
        announcementList = new ArrayList<String>(list.length());
        for (int i = 0; i < list.length(); i++) {
            announcementList.add(list.getString(i));
        }
    }

    public List<String> getAnnouncementList() {
        return announcementList;
    }
}
