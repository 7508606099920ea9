package com.zenlanor.security.analytics;

import android.content.Context;

/**
 * A chain of analytics engines. Each call goes to the wrapped engine first, then to this engine's
 * own hook. A null wrapped engine ends the chain.
 */
public abstract class BaseEAEngine implements IEAEngine {
    private IEAEngine mEaEngine;

    public BaseEAEngine(IEAEngine eaEngine) {
        mEaEngine = eaEngine;
        // init runs inside the base constructor, before subclass field initializers, so it must
        // not rely on subclass fields being set.
        init();
    }

    protected abstract void init();

    @Override
    public void sendEventAnalysics(String event1, String event2, String event3,
            int Count) {
        if (mEaEngine != null) {
            mEaEngine.sendEventAnalysics(event1, event2, event3, Count);
        }
        onSendEventAnalysics(event1, event2, event3, Count);
    }

    protected abstract void onSendEventAnalysics(String event1, String event2,
            String event3, int Count);

    @Override
    public void sendEventWithMap(String event1, String event2, Object event3) {
        if (mEaEngine != null) {
            mEaEngine.sendEventWithMap(event1, event2, event3);
        }
        onSendEventWithMap(event1, event2, event3);
    }

    protected abstract void onSendEventWithMap(String event1, String event2,
            Object event3);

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
