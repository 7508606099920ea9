/*
 * Init, both event hooks and the activity start and stop hooks all have empty bodies, so calls
 * reaching this engine record nothing; the constructor only passes the given IEAEngine to the base
 * class.
 */
package com.zenlanor.security.analytics.engine;

import android.content.Context;

import com.zenlanor.security.analytics.BaseEAEngine;
import com.zenlanor.security.analytics.IEAEngine;

public class GoogleEAEngine extends BaseEAEngine{

    public GoogleEAEngine(IEAEngine postman) {
        super(postman);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onSendEventAnalysics(String eventCategory, String eventAction, String label, int repeat) {

    }

    @Override
    protected void onSendEventWithMap(String eventAction, String key, Object message) {

    }

    @Override
    protected void onActivityStart(Context context) {

    }

    @Override
    protected void onActivityStop(Context context) {

    }

}
