/*
 * Turns the BACK key into a two-step exit. The host activity forwards onKeyDown here; the first
 * press stores its time and shows a toast, and a second press within EXIT_INTERVAL calls
 * UedApp.AppExit. Other keys are returned as not handled, so the activity's default handling runs.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanvofen.android.ued.lib.libued.UedApp;

/**
 * BACK once shows a hint; BACK again within 2 s exits the app.
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private Activity activity;
    private long lastBackTime;
    private Toast toast;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // uptimeMillis does not move with wall-clock changes. For example, a first press at 10000
        // and a second at 11500 gives 1500 < 2000, so the app exits; a second press at 12500
        // instead shows the hint again and becomes the new first press.
        long now = SystemClock.uptimeMillis();
        // lastBackTime is 0 only before the first press, so the first BACK cannot exit.
        if (lastBackTime != 0 && now - lastBackTime < EXIT_INTERVAL) {
            if (toast != null) {
                // Cancelling hides the hint so it does not linger over the exit.
                toast.cancel();
            }
            UedApp.getInstance().AppExit(activity);
        } else {
            lastBackTime = now;
            toast = Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
        }
        // BACK is always consumed, so the activity never finishes on its own through this key.
        return true;
    }
}
