/*
 * Handles the analytics alarm broadcast by recording a service report through the instance from
 * b.a().a(4). It then sends a matching event to StatService.
 */
package com.zenlanor.security.alam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.zenlanor.security.c.b;
import com.zenlanor.security.c.c;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A broadcast without an action is ignored.
		if (action == null) {
			return;
		}
		if ("ANALYTICS_ALARM_ACTION".equals(action)) {
			c instacne = b
					.a().a(
							4);
			// The recording call sits between a(context) and b(context) on the same instance.
			instacne.a(context);
			instacne.a("data_action", "service", "service_report", 1);
			instacne.b(context);
			StatService.onEvent(context, "service", "pass", 1);
		}
	
	}

}
