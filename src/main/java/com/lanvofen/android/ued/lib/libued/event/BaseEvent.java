package com.lanvofen.android.ued.lib.libued.event;

/**
 * An EventBus event: a type string and its data.
 */
public class BaseEvent {

    protected String type;
    protected Object data;

    public BaseEvent() {
    }

    public BaseEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
