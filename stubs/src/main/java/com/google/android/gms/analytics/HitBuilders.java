// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), which no package
// registry serves; written from the app's calls only. Hits are written to the log, never sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builders for the parameter maps that Tracker.send takes.
 */
public class HitBuilders {

    private HitBuilders() {
    }

    /**
     * An event hit: category, action and label.
     */
    public static class EventBuilder {
        private final Map<String, String> mParams = new LinkedHashMap<String, String>();

        public EventBuilder() {
            mParams.put("type", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            mParams.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }

    /**
     * A screen view hit; the screen is the tracker's current screen name.
     */
    public static class ScreenViewBuilder {

        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "screenview");
            return params;
        }
    }
}
