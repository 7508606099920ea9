/*
 * The contract that every analytics engine in a chain implements: two event-reporting calls, and
 * session start and stop calls that each take a Context.
 */
package com.zenlanor.security.analytics;

import android.content.Context;

public interface IEAEngine {
    void sendEventAnalysics(String eventCategory, String eventAction, String label,
            int repeat);

    void sendEventWithMap(String eventAction, String key, Object message);

    void onStart(Context context);

    void onStop(Context context);
}
