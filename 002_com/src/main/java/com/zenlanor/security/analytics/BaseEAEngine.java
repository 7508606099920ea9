/*
 * Base of a decorator chain of analytics engines. Each engine wraps an optional inner IEAEngine.
 * Every interface call goes first to the inner engine and then to this engine's own hook. In a
 * chain built by EAEngineFatory, the innermost engine handles an event first and the outermost
 * handles it last.
 */
package com.zenlanor.security.analytics;

import android.content.Context;

public abstract class BaseEAEngine implements IEAEngine {
    private IEAEngine mEaEngine;

    public BaseEAEngine(IEAEngine eaEngine) {
        mEaEngine = eaEngine;
        // init runs inside this constructor, before any subclass field initializers or constructor
        // body run, so init cannot rely on fields the subclass sets.
        init();
    }

    protected abstract void init();

    @Override
    public void sendEventAnalysics(String eventCategory, String eventAction, String label,
            int repeat) {
        // A null inner engine ends the chain, and only this engine's hook runs.
        if (mEaEngine != null) {
            mEaEngine.sendEventAnalysics(eventCategory, eventAction, label, repeat);
        }
        onSendEventAnalysics(eventCategory, eventAction, label, repeat);
    }

    protected abstract void onSendEventAnalysics(String eventCategory, String eventAction,
            String label, int repeat);

    @Override
    public void sendEventWithMap(String eventAction, String key, Object message) {
        if (mEaEngine != null) {
            mEaEngine.sendEventWithMap(eventAction, key, message);
        }
        onSendEventWithMap(eventAction, key, message);
    }

    protected abstract void onSendEventWithMap(String eventAction, String key,
            Object message);

    @Override
    public void onStart(Context context) {
        if (mEaEngine != null) {
            mEaEngine.onStart(context);
        }
        onActivityStart(context);
    }

    protected abstract void onActivityStart(Context context);

    @Override
    public void onStop(Context context) {
        if (mEaEngine != null) {
            mEaEngine.onStop(context);
        }
        onActivityStop(context);
    }

    protected abstract void onActivityStop(Context context);

}
