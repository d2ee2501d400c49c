package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import org.json.JSONObject;

/**
 * 版本更新: the version file at UPDATE_URL (an absolute address, so subUrl is empty).
 * SettingActivity sets cmdID 20142 for its own check.
 */
public class UpdateData extends BaseData {

    private int versionCode;
    private String versionName;
    private String description;
    private String apkUrl;
    private int forceCode;

    public UpdateData() {
        cmdID = HTTPConstant.CMD_GET_VERSION;
        baseUrl = HTTPConstant.UPDATE_URL;
        subUrl = "";
        sendType = "GET";
        // The version check runs whether or not anyone is logged in.
        needLogin = false;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        // Read even when the version file carries no errcode/errmsg.
        toBean(jsonObject, UpdateData.class);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public int getForceCode() {
        return forceCode;
    }
}
