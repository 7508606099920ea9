package com.zenlanor.security.analytics;

import android.content.Context;

/**
 * Analytics backend contract. onStart and onStop bracket a session, as AlarmReceiver does around a
 * single event.
 */
public interface IEAEngine {
    /**
     * BaseEAEngine passes all four arguments through unchanged to every engine in its chain.
     */
    void sendEventAnalysics(String event1, String event2, String event3,
            int Count);

    void sendEventWithMap(String event1, String event2, Object event3);

    void onStart(Context context);

    void onStop(Context context);
}
