/*
 * On any broadcast it receives, logs the action and asks the push manager to start the message
 * service after the default delay.
 */
package com.zenlanor.security.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyBroadcastReceiver", "Receive intent " + intent.getAction());
        PushNotificationManager.startDefaultDelay(context);
    }

}
