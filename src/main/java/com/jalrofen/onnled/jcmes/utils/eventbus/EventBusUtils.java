package com.jalrofen.onnled.jcmes.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers screens on, and posts MdlEventBus events to, the default EventBus.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
