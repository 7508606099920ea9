// Stand-in for the Vungle Publisher SDK (com.vungle.publisher), which no package registry serves;
// written from the app's calls only.
package com.vungle.publisher;

import android.content.Context;

/**
 * Video ads. The stand-in has none to give: no ad is ever playable, and playAd() does nothing.
 */
public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd() {
    }
}
