/*
 * Listens on the EventBus for popup events and turns each into a dialog, using a fixed table that
 * maps event constants to IPopup handlers. start and stop register and unregister the listener, so
 * events only arrive between those calls. The table is static and built lazily on first lookup, so
 * all monitor instances share the same handler objects. A handler is asked to show its dialog only
 * while this monitor's activity is the one being shown. confirm forwards an answer to the handler
 * keyed by the callback type.
 */
package com.lanvofen.android.ued.lib.libued.popup;

import android.app.Activity;

import com.lanvofen.android.ued.lib.libued.UedApp;
import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.PopupEvent;
import com.lanvofen.android.ued.lib.libued.fragment.ConfirmFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BackgroundServiceMonitor implements ConfirmFragment.IConfirmDialog{
    private Activity activity;
    /**
     * Keyed by the AppConstant event codes; the same key is later passed to makeDecision as the
     * callback type.
     */
    private static HashMap<Integer, IPopup> popups;
    private static void init() {
        if (!inited) {
            popups = new HashMap<>();
            popups.put(AppConstant.EVENT_NEW_VERSION, new VersionUpdatePopup());
            popups.put(AppConstant.EVENT_LOGOUT, new OtherLoginPopup());
            popups.put(AppConstant.EVENT_LOCKED, new CounterLockedPopup());
            popups.put(AppConstant.EVENT_TOKEN_PASS, new TokenPassPopup());
        }
        inited = true;
    }
    private IPopup getPopup(int key) {
        if (!inited) {
            init();
        }
        return popups.get(key);
    }

    private static boolean inited = false;


    @Override
    public void confirm(boolean isConfirm, int callbackType, String[] param) {
        // The table exists only after getPopup has run once, so an answer arriving before any
        // event was handled is dropped.
        if (BackgroundServiceMonitor.popups == null) {
            return;
        }
        IPopup popup = BackgroundServiceMonitor.popups.get(callbackType);
        if (popup != null) {
            popup.confirm(isConfirm, callbackType, param);
        }
    }

    public interface IMonitorService {
        void startMonitorService();
        void stopMonitorService();
    }


    public BackgroundServiceMonitor(Activity activity){
        this.activity = activity;
    }
    public void onEvent(BaseEvent event) {
        if (event.getType() != "popup_event") {
            return;
        }
        IPopup popup = getPopup(((PopupEvent)event).popupType);
        // Unknown popup types are ignored, as are events that arrive while this monitor's activity
        // is not the one being shown.
        if (popup == null || !UedApp.getInstance().checkThisActivityIsShow(activity)) {
            return;
        }
        // popupType doubles as the callback type, so a confirm call carrying that type is routed
        // back to this same handler.
        popup.makeDecision(event.getData(), activity, ((PopupEvent)event).popupType);
    }

    public void start() {
        EventBus.getDefault().register(this);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
