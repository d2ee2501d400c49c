/*
 * Supplies a one-second tick to registered listeners through one shared instance. A
 * java.util.Timer thread fires every 1000 ms and posts a message to a Handler, which calls each
 * listener on the Handler's thread. Listeners added or removed during a dispatch wait in pending
 * lists and are applied after it, and the timer stops itself once no listeners remain. Callers
 * register with addListener and then call startCountTime, and a stop cancels the ticks for all
 * listeners at once.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr.moneyMgrSubFragment_1;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TimeCountUtil {
    public interface OnTimeCountCallBackListener {
        public void onTimeCountCallBackListener();
    }
    private static TimeCountUtil instance;
    /**
     * The first call creates the instance and with it the Handler, whose no-arg constructor binds
     * it to the calling thread's Looper.
     */
    public static TimeCountUtil getInstance() {
        if (instance == null) {
            instance = new TimeCountUtil();
        }
        return instance;
    }

    /**
     * Listeners called on each tick; the two lists below hold changes requested while a dispatch
     * is running.
     */
    private Vector<OnTimeCountCallBackListener> listeners = new Vector<OnTimeCountCallBackListener>();
    private Vector<OnTimeCountCallBackListener> removeListeners = new Vector<OnTimeCountCallBackListener>();
    private Vector<OnTimeCountCallBackListener> addListeners = new Vector<OnTimeCountCallBackListener>();
    /**
     * True only while handleMessage calls listeners, so add and remove go to the pending lists and
     * the active list is not changed during iteration.
     */
    private boolean isRunning;
    public void addListener (OnTimeCountCallBackListener listener) {
        // Only the active list is checked for duplicates.
        if (listeners.indexOf(listener) == -1) {
            if (isRunning == false) {
                this.listeners.add(listener);
            } else {
                this.addListeners.add(listener);
            }
        }
    }
    public boolean removeListener (OnTimeCountCallBackListener listener) {
        // Returns true for a deferred removal before it is known whether the listener is
        // registered; false only when an immediate removal finds nothing.
        boolean removed = true;
        if (isRunning == false) {
            if (this.listeners.remove(listener)) {
                // Removing the last listener outside a dispatch also stops the timer.
                if (this.listeners.size() == 0) {
                    stop();
                }
            } else {
                removed = false;
            }
        } else {
            this.removeListeners.add(listener);
        }
        return removed;
    }
    public boolean isTimeCounting (OnTimeCountCallBackListener listener) {
        boolean counting = false;
        // A listener still in the pending add list reports false until the next dispatch moves it
        // in.
        if (this.listeners.indexOf(listener) != -1) {
            counting = true;
        }
        return counting;
    }

    private volatile Timer timer;
    /**
     * Read by the timer thread on each tick; while true, the tick is held back.
     */
    private volatile Boolean pause;
    public void startCountTime() {
        // Only one timer runs; a call while one is active keeps it and leaves pause unchanged.
        if (timer == null) {
            pause = false;
            // current ties the task to its own timer, so a task from a cancelled timer sends
            // nothing after a stop or after a new timer replaces it.
            final Timer current = timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // While paused, the timer thread sleeps in one-second steps, which holds back
                    // further ticks. A stop ends the wait, and the tick is not sent.
                    while (pause && timer == current)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (timer == current)
                        handler.sendMessage(new Message());
                }
            }, 0, 1000);
        }
    }

    public void setPause (boolean paused) {
        pause = paused;
    }

    public void stop() {
        pause = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void destroy() {
        // Only the active list is cleared; pending additions and removals are kept.
        stop();
        listeners.clear();
    }

    private Handler handler = new Handler (){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                isRunning = true;
                for (OnTimeCountCallBackListener listener : listeners) {
                    listener.onTimeCountCallBackListener();
                }
                isRunning = false;
                // apply add/remove requests deferred while listeners were being notified
                Iterator<OnTimeCountCallBackListener> iter = addListeners.iterator();
                OnTimeCountCallBackListener listener;
                while (iter.hasNext()) {
                    listener = iter.next();
                    listeners.add(listener);
                }
                // Removals are applied after additions, so a listener added and removed during the
                // same dispatch ends up out of the active list.
                iter = removeListeners.iterator();
                while (iter.hasNext()) {
                    listener = iter.next();
                    listeners.remove(listener);
                }
                addListeners.clear();
                removeListeners.clear();

                // After this stop, startCountTime must be called again for a newly added listener
                // to get ticks.
                if (listeners.size() == 0) {
                    stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
