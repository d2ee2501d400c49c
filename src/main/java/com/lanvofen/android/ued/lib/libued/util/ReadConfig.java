package com.lanvofen.android.ued.lib.libued.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Values from the manifest's application meta-data.
 */
public class ReadConfig {

    public static final String AGENT_KEY = "agentid";

    /** the agent id (meta-data "agentid") sent at registration, null when not set */
    public static String getAgent(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(AGENT_KEY);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
