// Stand-in for the DU (dianxinos) charging lock-screen SDK (com.dianxinos.lockscreen), which no
// package registry serves; written from the app's calls only.
package com.dianxinos.lockscreen;

import android.content.Context;

/**
 * The charging screen switch. The stand-in shows no screen; it only keeps the flag in memory.
 */
public class ChargingManager {
    private static ChargingManager sInstance;

    private volatile boolean mOpen;

    private ChargingManager() {
    }

    public static synchronized ChargingManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ChargingManager();
        }
        return sInstance;
    }

    public void setOpen(boolean open) {
        mOpen = open;
    }
}
