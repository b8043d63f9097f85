package com.example.administrator.emu_fba.registry;

import org.greenrobot.eventbus.EventBus;

/**
 * Subscribes screens and views to the app's events (EventBus's default bus).
 */
public class ActivityRegistry {
    public static void register(Object subscriber) {
        // EventBus throws when the subscriber has no @Subscribe method or is already registered.
        // Check isRegistered first.
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
