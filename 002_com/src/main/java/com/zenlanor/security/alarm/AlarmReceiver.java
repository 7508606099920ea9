/*
 * Handles the broadcast from the repeating analytics alarm set in AlarmUtil. On that action it
 * gets the Flurry engine chain from EAEngineFatory, opens a session and records one
 * service-running event. It then waits one second before closing the session.
 */
package com.zenlanor.security.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.analytics.EAField;
import com.zenlanor.security.analytics.IEAEngine;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with no action, are ignored.
        if (intent.getAction() != null &&
                AlarmUtil.ANALYTICS_ALARM_ACTION.equals(intent.getAction())) {
            IEAEngine eaEngine = EAEngineFatory.getInstance().getEAEngine(
                    EAEngineFatory.EA_ENGINE_FLURRY);
            eaEngine.onStart(context);
            eaEngine.sendEventAnalysics(EAField.DATA_ACTION, EAField.ACTION_SERVICE_RUNNING,
                    EAField.SERVICE_REPORT, 1);
            // This blocks the thread running onReceive for one second between the send and onStop.
            // An interrupt only prints the trace and ends the wait early.
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            eaEngine.onStop(context);
        }
    }
}
