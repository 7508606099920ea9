// Part of the outside-SDK stand-ins: how they answer "no fill" on the main thread.
package com.zenlanor.stubs;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts a stand-in's callback to the main thread, as the SDKs call their listeners there. Does
 * nothing when there is no main Looper.
 */
public final class MainThread {

    private MainThread() {
    }

    public static void post(Runnable callback) {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper != null) {
            new Handler(mainLooper).post(callback);
        }
    }
}
