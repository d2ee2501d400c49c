/*
 * Base fragment that subscribes itself to the default EventBus for its lifetime and routes bus
 * events to three overridable handlers: HTTP responses, error messages and app exceptions. onEvent
 * filters each event by its command id against interestEventList before calling a handler. The
 * default handlers show errors through ProgressHUD or toast the AppException. Subclasses set
 * interestEventList to receive only their own requests and override httpEventHandler to consume
 * response data.
 */
package com.lanvofen.android.ued.lib.libued.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanvofen.android.ued.lib.libued.appinterface.IHttpHandler;
import com.lanvofen.android.ued.lib.libued.data.BaseData;
import com.lanvofen.android.ued.lib.libued.event.AppExceptionEvent;
import com.lanvofen.android.ued.lib.libued.event.BaseEvent;
import com.lanvofen.android.ued.lib.libued.event.ErrorEvent;
import com.lanvofen.android.ued.lib.libued.event.HttpEvent;
import com.lanvofen.android.ued.lib.libued.util.ConfirmBuilder;
import com.lanvofen.android.ued.lib.libued.view.ProgressHUD;

import de.greenrobot.event.EventBus;

public class BaseFragmenet extends Fragment implements IHttpHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the fragment only between
        // those two calls.
        EventBus.getDefault().register(this);
    }

    /**
     * Command ids this fragment wants; null accepts every HTTP response and every error or
     * exception event.
     */
    protected int[] interestEventList;

    public ConfirmFragment showATip(String title, String content, String closeInfomation) {
        return ConfirmBuilder.showATip(title, content, closeInfomation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any HUD left open by a pending request before the fragment stops receiving
        // events.
        dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(BaseEvent e) {
        // An event typed "http_event" is handled only if its cmdID is listed or no list is set; an
        // unlisted one falls through to the checks below, which do not match it, so it is dropped.
        if (e.getType() == "http_event") {
            int cmdID = ((HttpEvent) e).cmdID;
            if (interestEventList == null) {
                httpEventHandler(cmdID, ((HttpEvent) e).getData());
                return;
            } else {
                for (int id : interestEventList) {
                    if (id == cmdID) {
                        httpEventHandler(cmdID, ((HttpEvent) e).getData());
                        return;
                    }
                }
            }
        }

        if (e.getType().equals("error_event")) {
            int cmdID = ((ErrorEvent) e).cmdID;
            // Errors with cmdID -1, or arriving while no list is set, always reach the handler;
            // others only when this fragment lists that id.
            if (cmdID != -1 && interestEventList != null) {
                for (int id : interestEventList) {
                    if (id == cmdID) {
                        errorEventHandler((ErrorEvent) e);
                        return;
                    }
                }
            } else {
                errorEventHandler((ErrorEvent) e);
            }
        } else if (e.getType().equals("app_exception_event")) {
            int cmdID = ((AppExceptionEvent) e).cmdID;
            if (cmdID != -1 && interestEventList != null) {
                for (int id : interestEventList) {
                    if (id == cmdID) {
                        appExceptionHandler((AppExceptionEvent) e);
                        return;
                    }
                }
            } else {
                appExceptionHandler((AppExceptionEvent) e);
            }
        }
    }

    public String getTitle() {
        return "";
    }

    public void afterChangeView() {
    }

    public void changedView() {

    }


    /**
     * 定义些基本的方法，方便别人调用
     */
    @Override
    public void httpEventHandler(int cmdID, BaseData data) {

    }

    @Override
    public void errorEventHandler(ErrorEvent e) {
        // Default shows the message in a cancelable error HUD.
        showError(e.getErrMsg(), true);
    }

    @Override
    public void appExceptionHandler(AppExceptionEvent e) {
        // Default toasts the exception on the host activity, then closes the HUD.
        e.exp.makeToast(getActivity());
        dismiss();
    }

    public void showStatus(String str, boolean cancelable) {
        ProgressHUD.showStatus(getActivity(), str, cancelable);
    }

    public void showError(String str, boolean cancelable) {
        ProgressHUD.showError(getActivity(), str, cancelable);
    }

    public void showSuccess(String str, boolean cancelable) {
        ProgressHUD.showSuccess(getActivity(), str, cancelable);
    }

    public void dismiss() {
        ProgressHUD.destroyIfNeed(getActivity());
    }
}
