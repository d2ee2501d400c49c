package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告图: the reply carries "list", an array of {url, updatetime, href}.
 */
public class BannerData extends BaseData {

    private List<BannerDetail> list;

    public BannerData() {
        cmdID = HTTPConstant.CMD_BANNER;
        subUrl = HTTPConstant.BANNER_URL;
        sendType = "GET";
        // Shown on the home screen before anyone logs in.
        needLogin = false;
    }

    public static class BannerDetail {
        // image address
        private String url;
        // changes when the image at url changes
        private String updatetime;
        // page opened when the banner is tapped; may be empty
        private String href;

        public String getUrl() {
            return url;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getHref() {
            return href;
        }
    }

    @Override
    public void analyzeBackData(JSONObject jsonObject) throws Exception {
        JSONArray array = jsonObject.getJSONArray("list");
        list = new ArrayList<BannerDetail>(array.length());
        for (int i = 0; i < array.length(); i++) {
            BannerDetail detail = new BannerDetail();
            toBean(array.getJSONObject(i), BannerDetail.class, detail);
            list.add(detail);
        }
    }

    public List<BannerDetail> getList() {
        return list;
    }
}
