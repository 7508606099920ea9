/*
 * Forwards analytics hooks to the Flurry SDK: activity start opens a session with API_KEY and
 * turns on uncaught exception capture, stop ends that session, and both event hooks log a named
 * event with a string map.
 */
package com.zenlanor.security.analytics.engine;

import android.content.Context;

import com.zenlanor.security.analytics.BaseEAEngine;
import com.zenlanor.security.analytics.IEAEngine;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryEAEngine extends BaseEAEngine{

    private final String API_KEY = "YOUR_FLURRY_API_KEY";

    public FlurryEAEngine(IEAEngine postman) {
        super(postman);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onSendEventAnalysics(String eventCategory, String eventAction, String label, int repeat) {
        Map<String, String> eventAttributes = new HashMap<String, String>();
        if (label != null) {
            eventAttributes.put("action",label);
        }
        // Logs the same event once per repeat, so repeat 3 gives three identical logEvent calls,
        // and zero or a negative value gives none.
        for (int i = 0; i < repeat && repeat > 0; i++) {
            FlurryAgent.logEvent(eventAction, eventAttributes);
        }
    }

    @Override
    public void onSendEventWithMap(String eventAction, String key, Object message) {
        Map<String, String> eventAttributes = new HashMap<String, String>();
        // String.valueOf turns a null message into the text "null" rather than throwing.
        eventAttributes.put(key,String.valueOf(message));
        FlurryAgent.logEvent(eventAction, eventAttributes);
    }

    @Override
    public void onActivityStart(Context context) {
        FlurryAgent.onStartSession(context, API_KEY);
        FlurryAgent.setCaptureUncaughtExceptions(true);
    }

    @Override
    public void onActivityStop(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
