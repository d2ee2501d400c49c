/*
 * Bus event tagged POPUP_EVENT that carries a payload plus a popupType chosen by the sender.
 */
package com.lanvofen.android.ued.lib.libued.event;

import com.lanvofen.android.ued.lib.libued.constant.AppConstant;

public class PopupEvent extends BaseEvent{

    public int popupType;

    public PopupEvent(int type, Object data) {
        super(AppConstant.POPUP_EVENT, data);
        this.popupType = type;
    }
}
