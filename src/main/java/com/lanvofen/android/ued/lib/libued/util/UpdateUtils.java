/*
 * Opens the download address with ACTION_VIEW, so a browser or other handler fetches the package.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanvofen.android.ued.lib.libued.UedApp;

/**
 * Hands the new version's download address to the system.
 */
public class UpdateUtils {

    public void download(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The intent is started from the application context, so it needs a new task; with no
        // handler, the failure is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            UedApp.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
