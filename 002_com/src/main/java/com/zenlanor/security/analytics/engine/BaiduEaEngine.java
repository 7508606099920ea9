/*
 * Forwards activity start and stop to the Baidu statistics SDK's StatService, as onResume and
 * onPause, when a context is given; init and the map event hook have empty bodies.
 */
package com.zenlanor.security.analytics.engine;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.zenlanor.security.analytics.BaseEAEngine;
import com.zenlanor.security.analytics.IEAEngine;

import java.util.HashMap;
import java.util.Map;

public class BaiduEaEngine extends BaseEAEngine {

    public BaiduEaEngine(IEAEngine postman) {
        super(postman);
    }


    @Override
    protected void init() {

    }

    @Override
    protected void onSendEventAnalysics(String eventCategory, String eventAction, String label, int repeat) {
        Map<String, String> eventAttributes = new HashMap<String, String>();
        if (label != null) {
            eventAttributes.put("action",label);
        }
        for (int i = 0; i < repeat && repeat > 0; i++) {
        }
    }

    @Override
    protected void onSendEventWithMap(String eventAction, String key, Object message) {

    }

    @Override
    protected void onActivityStart(Context context) {
        // A null context is skipped, so no SDK call is made; the stop hook does the same.
        if (context != null) {
            StatService.onResume(context);
        }

    }

    @Override
    protected void onActivityStop(Context context) {
        if (context != null) {
            StatService.onPause(context);
        }

    }
}
