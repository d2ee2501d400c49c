/*
 * Builds a launcher intent for the calling activity's class and broadcasts it with a name and
 * icon, so the launcher can add a home-screen shortcut.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the launcher for a home-screen shortcut.
 */
public class ShortcutUtils {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /** a shortcut named name that opens activity's class */
    public void creatShortCut(Activity activity, String name, int iconRes) {
        Intent launch = new Intent(activity, activity.getClass());
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // duplicate=false asks the launcher not to add a second shortcut with the same name;
        // whether it obeys is up to the launcher.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
        activity.sendBroadcast(shortcut);
    }
}
