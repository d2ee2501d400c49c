/*
 * Each goto method hands the text and a target package to share, which starts a plain-text send
 * from the application context.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lanvofen.android.ued.lib.libued.UedApp;

/**
 * Shares a text through ACTION_SEND, to the named app when it is installed, else through the
 * system chooser. type is SHARE_TYPE_HOME or a promotion id.
 */
public class ShareUtils {

    public static final int SHARE_TYPE_HOME = 0;

    public static final String PACKAGE_WEIXIN = "com.tencent.mm";
    public static final String PACKAGE_SINA = "com.sina.weibo";

    public static void gotoWeixinpengyou(int type, String info) {
        share(PACKAGE_WEIXIN, info);
    }

    public static void gotoWeixin(int type, String info) {
        share(PACKAGE_WEIXIN, info);
    }

    public static void gotoSina(int type, String info) {
        share(PACKAGE_SINA, info);
    }

    public static void gotoText(String info) {
        share(null, info);
    }

    private static void share(String packageName, String info) {
        Context context = UedApp.getInstance();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, info);
        intent.setPackage(packageName);
        // resolveActivity checks whether the named app can take the intent. For example, when
        // Weibo is absent the package is cleared and the user picks a target from the chooser, as
        // with gotoText.
        if (packageName == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        // The context is the application, not an activity, so the started activity needs its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
