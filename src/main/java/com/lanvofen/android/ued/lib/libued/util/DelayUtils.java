/*
 * Runs a callback on the main thread after a given number of milliseconds, through one shared
 * instance; callers implement DelayHandler and pass it to delay.
 */
package com.lanvofen.android.ued.lib.libued.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls a handler back on the main thread after a delay.
 */
public class DelayUtils {

    private static DelayUtils instance = new DelayUtils();

    public static DelayUtils getInstance() {
        return instance;
    }

    public void delay(final DelayHandler delayHandler, int ms) {
        // The handler is bound to the main looper, so delayHandler runs on the UI thread even when
        // delay is called from a worker thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                delayHandler.delayHandler();
            }
        }, ms);
    }

    public interface DelayHandler {
        void delayHandler();
    }
}
