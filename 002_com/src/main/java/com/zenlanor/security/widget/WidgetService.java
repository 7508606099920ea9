package com.zenlanor.security.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Service behind the home-screen widget. The clean button starts it with ACTION_FASTCLEAN: it
 * kills the checked background apps and brackets the work with the provider's ACTION_START_ANIM
 * and ACTION_STOP_WIDGET_ANIM, whose RELEASE_SIZE is the freed size in bytes. While it runs, screen
 * off and on reach the provider as ACTION_SCRNN_OFF and ACTION_WIDGET_UPDATE_VIEW, which stop and
 * restart its refresh.
 */
public class WidgetService extends Service {
	public static final String ACTION_FASTCLEAN = "com.zenlanor.appwidget.ACTION_FASTCLEAN";
	public static final String ACTION_WIDGET_UPDATE_VIEW = "com.zenlanor.appwidget.ACTION_WIDGET_UPDATE_VIEW";
	public static final String ACTION_START_ANIM = "com.zenlanor.appwidget.ACTION_START_ANIM";
	public static final String ACTION_STOP_WIDGET_ANIM = "com.zenlanor.appwidget.ACTION_STOP_WIDGET_ANIM";
	public static final String ACTION_SCRNN_OFF = "com.zenlanor.appwidget.ACTION_SCRNN_OFF";
	public static final String RELEASE_SIZE = "RELEASE_SIZE";

	private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				sendBroadcast(new Intent(ACTION_SCRNN_OFF));
			} else {
				sendBroadcast(new Intent(ACTION_WIDGET_UPDATE_VIEW));
			}
		}
	};

	public static void startDefault(Context context) {
		context.startService(getLaunchIntent(context));
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, WidgetService.class);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mScreenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_FASTCLEAN.equals(intent.getAction())) {
			fastClean();
		}
		return START_STICKY;
	}

	/**
	 * Scan and kill run on WidgetProcessHelper's worker threads; the stop broadcast carries the
	 * total size of the apps it killed.
	 */
	private void fastClean() {
		sendBroadcast(new Intent(ACTION_START_ANIM));
		final WidgetProcessHelper helper = new WidgetProcessHelper(this);
		helper.setInitDataListener(new WidgetProcessHelper.InitDataListener() {
			@Override
			public void onInitDatafinished() {
				helper.clean();
			}

			@Override
			public void onCleanFinished() {
				Intent intent = new Intent(ACTION_STOP_WIDGET_ANIM);
				intent.putExtra(RELEASE_SIZE, helper.getCheckedSize());
				sendBroadcast(intent);
			}
		});
		helper.initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenReceiver);
	}
}
