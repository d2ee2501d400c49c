package com.lanvofen.android.ued.lib.libued.event;

public class PopupEvent extends BaseEvent{

    public int popupType;

    /**
     * popupType is separate from the event type string, which is always "popup_event".
     */
    public PopupEvent(int type, Object data) {
        super("popup_event", data);
        this.popupType = type;
    }
}
