package com.android.common;

/**
 * Events sent through SdkEnv.sendEvent reach the listeners registered for their id.
 */
public final class EventBus {

    public interface EventListener {
        void onReceiveEvent(int eventId, Object... params);
    }
}
