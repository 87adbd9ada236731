/*
 * Wraps EventBus's default bus in a lazily created singleton that holds no state of its own.
 * Posting a sign, action and payload wraps them in an EventBean.
 */
package com.zenbefen.android.library;

import com.zenbefen.android.library.bean.EventBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The app's event bus (EventBus 2.4 default bus); subscribers declare onEventMainThread(X).
 */
public class EventUtil {
    private static EventUtil instance;

    private EventUtil() {
    }

    /**
     * Synchronized, so two threads cannot each create an instance.
     */
    public static synchronized EventUtil getInstance() {
        if (instance == null) {
            instance = new EventUtil();
        }
        return instance;
    }

    /**
     * A subscriber without onEvent methods (e.g. MusicCenterMoreActivity) has nothing to receive.
     */
    public void register(Object subscriber) {
        // Checks isRegistered first, so registering the same object twice is skipped rather than
        // raising an EventBusException.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // no onEvent methods
            }
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            // Unregistering an object that was never registered is skipped.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void post(String sign, String action, Object object) {
        post(new EventBean(sign, action, object));
    }
}
