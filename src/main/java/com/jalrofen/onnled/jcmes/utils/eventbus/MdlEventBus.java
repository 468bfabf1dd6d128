package com.jalrofen.onnled.jcmes.utils.eventbus;

/**
 * An app-wide event: eventType says what happened (2 = logged out, 4/8/16 = account, password and
 * email typed elsewhere, 45057-45078 screen refreshes), data carries its payload if any.
 */
public class MdlEventBus {
    public int eventType;
    public Object data;

    public MdlEventBus(int eventType) {
        this.eventType = eventType;
    }

    public MdlEventBus(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
