/*
 * Starts a pending activity described by ChargingManager's static fields, then clears those fields
 * so each stored launch runs once. An explicit component with extras wins over an action-based
 * launch, and if neither is set nothing happens.
 */
package com.zenlanor.security.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ChargingUnlockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            if (ChargingManager.sBundle != null && ChargingManager.sComponentName != null) {
                Intent intent1 = new Intent();
                // Required because a broadcast receiver's context is not an activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setComponent(ChargingManager.sComponentName);
                intent1.putExtras(ChargingManager.sBundle);
                context.startActivity(intent1);
                // Cleared only after startActivity returns, so a throw there leaves the launch
                // pending for the next broadcast.
                ChargingManager.sBundle = null;
                ChargingManager.sComponentName = null;
            } else if (ChargingManager.sAction != null) {
                Intent intent1 = new Intent();
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.setAction(ChargingManager.sAction);
                // sUri may be null, which leaves the intent without data.
                intent1.setData(ChargingManager.sUri);
                if (ChargingManager.sCategories != null) {
                    for (String category : ChargingManager.sCategories) {
                        intent1.addCategory(category);
                    }
                }
                context.startActivity(intent1);
                ChargingManager.sAction = null;
                ChargingManager.sUri = null;
                ChargingManager.sCategories = null;
            }
        }
    }
}
