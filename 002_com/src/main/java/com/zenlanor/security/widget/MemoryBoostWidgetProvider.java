/*
 * Drives a home-screen memory widget. Broadcasts and a periodic timer read ProcessHelper's
 * used-memory percentage and render it as a colour-coded progress bar plus text through
 * RemoteViews, which is pushed to every instance of this provider. Rendering is funnelled through
 * mHandler, which also plays a clean animation as a chain of delayed messages: the bar drains and
 * refills, the button area is restored, the released size shows for a second, then the live
 * percentage returns and the timer restarts. The static timer fields and sOriMemoryPercent are
 * shared across provider instances; mContext, mRemoteViews and mReleaseSize belong to the instance
 * handling the animation.
 */
package com.zenlanor.security.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenlanor.clean.R;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MemoryBoostWidgetProvider extends AppWidgetProvider {
	/**
	 * Both thresholds use a strict greater-than: 90.5 picks red, exactly 90 picks orange, and
	 * exactly 80 picks blue.
	 */
	private static final int MEMORY_PROGRESS_RED_LIMIT = 90;
	private static final int MEMORY_PROGRESS_ORANGE_LIMIT = 80;
	/**
	 * Fixed request code for the fast-clean PendingIntent; with FLAG_UPDATE_CURRENT each render
	 * updates the same PendingIntent's extras instead of creating another.
	 */
	public static final int PEDDING_CLEAN_ID = 11;

	public static final int WIDGET_VIEW_UPDATE = 1;

	/**
	 * Layout under animation: built by startAnim, replaced in stopAnim, then edited frame by frame
	 * by the two-argument updateView, resetViews and showReleaseSizeText.
	 */
	private RemoteViews mRemoteViews;

	private Context mContext;
	/**
	 * Amount freed by the last clean, taken from the RELEASE_SIZE extra and formatted by SizeUtil
	 * in showReleaseSizeText.
	 */
	private long mReleaseSize;

	/**
	 * MSG_RESET_CLEANVIEW, MSG_SHOW_RELEASE_VIEW and MSG_SHOW_ORI_TEXT_VIEW form a chain: each
	 * case queues the next one a second later, so they always run in that order.
	 */
	private static final int MSG_UPDATE_PROGRESSBAR = 100;
	private static final int MSG_RESET_CLEANVIEW = 101;
	private static final int MSG_SHOW_RELEASE_VIEW = 102;
	private static final int MSG_SHOW_ORI_TEXT_VIEW = 103;
	private static final int MSG_UDPATE_VIEW = 104;

	/**
	 * startTimer and stopTimer always create or clear this and sTimerTask together, so at most one
	 * refresh schedule is active.
	 */
	private static Timer sTimer;
	private static UpdateTextViewTask sTimerTask;
	private static float sOriMemoryPercent;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the provider; the
	 * animation thread and the Timer thread send messages here, so every RemoteViews push happens
	 * on this handler's thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_PROGRESSBAR:
				float usedMemPercent = (Float) msg.obj;
				updateView(mContext, usedMemPercent);
				break;
			case MSG_RESET_CLEANVIEW:
				float finalPercent = (Float) msg.obj;
				resetViews(mContext, mRemoteViews, finalPercent);
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_RELEASE_VIEW, 1000);
				break;
			case MSG_SHOW_RELEASE_VIEW:
				showReleaseSizeText(mContext, mRemoteViews);
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_ORI_TEXT_VIEW, 1000);
				break;
			case MSG_SHOW_ORI_TEXT_VIEW:
				// Re-reads memory after the clean instead of reusing the animation's percent, then
				// restarts the 20-second refresh that startAnim cancelled.
				sOriMemoryPercent = (float) ProcessHelper
						.getUsedMemoryPercentage();
				updateView(mContext, sOriMemoryPercent, false);
				startTimer();
				break;
			case MSG_UDPATE_VIEW:
				sOriMemoryPercent = (float) ProcessHelper
						.getUsedMemoryPercentage();
				updateView(mContext, sOriMemoryPercent, false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	// 删除widget时被调用
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// The timer is shared, so this stops refreshes for any remaining widgets as well until a
		// later broadcast calls startTimer.
		stopTimer();
	}

	@Override
	// 删除了最后一个widget之后被调用
	public void onDisabled(Context context) {
		super.onDisabled(context);
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStop(context);
		// GA:删除桌面Widget操作
		GoogleAnalyticsProxy.sendEvent("Widget", "Delete from home screen",
				null);
	}

	@Override
	// 创建了第一个widget之后被调用
	public void onEnabled(Context context) {
		super.onEnabled(context);
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStart(context);

		mContext = context;
		// Stops any running WidgetService and then starts it again with startDefault; the thread
		// sleeps 100 ms between the two requests.
		context.stopService(new Intent(context, WidgetService.class));

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		WidgetService.startDefault(context);

		// The first timed refresh fires one second later, then every 20 seconds.
		startTimer();

		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
				.sendEventAnalysics("ui_action", "action_widget_add", null, 1);

		// GA:添加桌面Widget操作
		GoogleAnalyticsProxy.sendEvent("Widget", "Added to home screen", null);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget actions to onUpdate, onEnabled, onDeleted
		// and onDisabled before the custom actions are matched, so for ACTION_APPWIDGET_UPDATE
		// MSG_UDPATE_VIEW is queued once from onUpdate and once more in the branch below when the
		// check passes.
		super.onReceive(context, intent);

		// Custom actions, and the extra handling of the standard update action, are skipped unless
		// Utils.isSystemWidgetRunning returns true.
		if (Utils.isSystemWidgetRunning(context)) {
			if (intent.getAction().equals(
					AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				mContext = context;
				sOriMemoryPercent = (float) ProcessHelper
						.getUsedMemoryPercentage();
				mHandler.sendEmptyMessage(MSG_UDPATE_VIEW);
			} else if ("com.zenlanor.appwidget.ACTION_WIDGET_UPDATE_VIEW".equals(intent
					.getAction())) {
				mContext = context;
				sOriMemoryPercent = (float) ProcessHelper
						.getUsedMemoryPercentage();
				// Renders at once rather than through the handler, then restarts the timer so the
				// next timed refresh comes one second later.
				updateView(context, sOriMemoryPercent, false);
				startTimer();
			} else if ("com.zenlanor.appwidget.ACTION_START_ANIM".equals(intent.getAction())) {
				startAnim(context);
			} else if ("com.zenlanor.appwidget.ACTION_STOP_WIDGET_ANIM".equals(intent
					.getAction())) {
				// Bundle.getLong yields 0 when RELEASE_SIZE is absent, and that 0 is what
				// showReleaseSizeText formats.
				mReleaseSize = Long
						.valueOf(intent.getExtras().getLong("RELEASE_SIZE"));
				float currentPercent = (float) ProcessHelper
						.getUsedMemoryPercentage();
				stopAnim(context, currentPercent);
			} else if ("com.zenlanor.appwidget.ACTION_SCRNN_OFF".equals(intent.getAction())) {
				// Drops any queued refresh, cancels the timer and clears the queue so nothing
				// redraws while the screen is off; refreshes resume only through startTimer, from
				// onEnabled, ACTION_WIDGET_UPDATE_VIEW or the end of the clean animation.
				if (sTimerTask != null) {
					sTimerTask.removeQueuedUpdate();
				}
				stopTimer();
				// 清除消息队列
				mHandler.removeMessages(MSG_UDPATE_VIEW);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Routed through the handler, so the memory read and the render happen after onUpdate
		// returns.
		mHandler.sendEmptyMessage(MSG_UDPATE_VIEW);
	}

	/**
	 * Inner rather than static, so it posts to the mHandler of the provider instance that called
	 * startTimer.
	 */
	class UpdateTextViewTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_UDPATE_VIEW);
		}

		private void removeQueuedUpdate() {
			mHandler.removeMessages(MSG_UDPATE_VIEW);
		}
	}

	private void updateView(Context context, float percent, boolean isAnim) {
		// 获取RemoteViews对象
		if (context != null) {
			// A fresh base layout each time, so no animation part or release text carries over;
			// updateAppWidget with a ComponentName pushes it to every instance of this provider.
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.memory_boost_widget_layout);
			// 刷新Widget 进度条背景
			freshProgressBackground(context, percent, rv);
			// 刷新Widget 进度条前景覆盖背景
			freshProgress(rv, percent);
			// 刷新Widget 文本
			freshTextView(context, percent, rv);

			// 设置点击事件Intent
			Intent fastCleanIntent = WidgetService.getLaunchIntent(context);
			// The action is set after getLaunchIntent so WidgetService receives a tap on the
			// button as ACTION_FASTCLEAN.
			fastCleanIntent.setAction("com.zenlanor.appwidget.ACTION_FASTCLEAN");
			PendingIntent pIntent = PendingIntent.getService(context,
					PEDDING_CLEAN_ID, fastCleanIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setOnClickPendingIntent(R.id.btn_fastclean, pIntent);
			ComponentName componentName = new ComponentName(context,
					MemoryBoostWidgetProvider.class);
			AppWidgetManager apm = AppWidgetManager.getInstance(context);
			apm.updateAppWidget(componentName, rv);
		}
	}

	/**
	 * Animation frame: moves the bar of the animation layout in mRemoteViews and sets the text. The
	 * percent is cut to an int first, so 73.6 shows as "73.0%", while the other overload shows
	 * "73.6%".
	 */
	private void updateView(Context context, float percent) {
		// 获取RemoteViews对象
		RemoteViews rv = mRemoteViews;
		freshProgress(rv, percent);
		// 刷新Widget 文本
		freshTextView(context, (int) percent, rv);

		ComponentName componentName = new ComponentName(context,
				MemoryBoostWidgetProvider.class);
		AppWidgetManager apm = AppWidgetManager.getInstance(context);
		apm.updateAppWidget(componentName, rv);
	}

	private void startAnim(Context context) {
		// Cancels the timer first, because a timed refresh rebuilds the base layout and would
		// replace the animation part while it shows.
		stopTimer();
		sOriMemoryPercent = (float) ProcessHelper.getUsedMemoryPercentage();

		mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.memory_boost_widget_layout);
		mRemoteViews.removeAllViews(R.id.part_fastclean);
		mRemoteViews.addView(R.id.part_fastclean, new RemoteViews(context
				.getPackageName(),
				R.layout.memory_boost_widget_right_anim_part));
		ComponentName componentName = new ComponentName(context,
				MemoryBoostWidgetProvider.class);
		AppWidgetManager apm = AppWidgetManager.getInstance(context);
		apm.updateAppWidget(componentName, mRemoteViews);
	}

	/**
	 * Swaps in an animated bar in the colour band of the final percent, then a worker thread sends
	 * frames to MSG_UPDATE_PROGRESSBAR that drain the bar from currentPercent to 0 over 500 ms and
	 * refill it over another 500 ms. MSG_RESET_CLEANVIEW is queued 800 ms after start, so the
	 * reset chain begins while the refill is still sending frames.
	 */
	private void startProgressAnim(final Context context, RemoteViews rv,
			final float currentPercent) {
		mContext = context;
		mRemoteViews = rv;
		rv.removeAllViews(R.id.part_progress);
		if (currentPercent > MEMORY_PROGRESS_RED_LIMIT) {
			rv.addView(R.id.part_progress, new RemoteViews(
					context.getPackageName(),
					R.layout.memory_boost_widget_progress_anim_red));
		} else if (currentPercent > MEMORY_PROGRESS_ORANGE_LIMIT) {
			rv.addView(R.id.part_progress, new RemoteViews(
					context.getPackageName(),
					R.layout.memory_boost_widget_progress_anim_orange));
		} else {
			rv.addView(R.id.part_progress, new RemoteViews(
					context.getPackageName(),
					R.layout.memory_boost_widget_progress_anim_blue));
		}
		ComponentName componentName = new ComponentName(context,
				MemoryBoostWidgetProvider.class);
		AppWidgetManager apm = AppWidgetManager.getInstance(context);
		apm.updateAppWidget(componentName, mRemoteViews);
		mRemoteViews = rv;

		new Thread() {
			public void run() {

				float maxPercent = 10 * currentPercent / 100;
				float floatPercent = currentPercent;
				long startTime;
				float time = 500.0f;
				float usedMemPercent;
				// 更新进度条UI,下降阶段
				startTime = System.currentTimeMillis();
				long progressUpDuartion = 15;
				while (System.currentTimeMillis() - startTime <= time) {
					// Once the value reaches 0 it stays pinned there for the rest of the draining
					// phase.
					if (floatPercent <= 0) {
						usedMemPercent = 0;
					} else {
						// The long elapsed time divided by the float 500 gives a float fraction:
						// with currentPercent 60 and 250 ms elapsed the bar sits at 60 - 0.5 * 60
						// = 30. Frames are about 15 ms apart.
						floatPercent = currentPercent
								- (System.currentTimeMillis() - startTime)
								/ time * currentPercent;
						usedMemPercent = floatPercent;
					}
					Message msg = new Message();
					msg.what = MSG_UPDATE_PROGRESSBAR;
					msg.obj = usedMemPercent;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(progressUpDuartion);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 更新进度条的显示,上升阶段
				floatPercent = 0;
				startTime = System.currentTimeMillis();
				long progressDownDuartion = 5;
				while (System.currentTimeMillis() - startTime <= time) {
					if (floatPercent >= currentPercent) {
						usedMemPercent = currentPercent;
					} else {
						floatPercent = (System.currentTimeMillis() - startTime)
								/ time * currentPercent;
						usedMemPercent = floatPercent;
					}
					Message message = new Message();
					message.what = MSG_UPDATE_PROGRESSBAR;
					message.obj = usedMemPercent;
					mHandler.sendMessage(message);
					try {
						Thread.sleep(progressDownDuartion);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The loop's last sample can stop short of the target, for example 59.76 at 498 ms
				// for 60, so one last frame sets exactly currentPercent.
				usedMemPercent = currentPercent;
				Message msg = new Message();
				msg.what = MSG_UPDATE_PROGRESSBAR;
				msg.obj = usedMemPercent;
				mHandler.sendMessage(msg);
			};
		}.start();
		Message msg = new Message();
		msg.what = MSG_RESET_CLEANVIEW;
		msg.obj = currentPercent;
		mHandler.sendMessageDelayed(msg, 800);
	}

	private void stopAnim(Context context, float currentPercent) {
		// Starts from a new base layout rather than the one startAnim built with the animation
		// part.
		mRemoteViews = new RemoteViews(context.getPackageName(),
				R.layout.memory_boost_widget_layout);

		startProgressAnim(context, mRemoteViews, currentPercent);
	}

	/**
	 * Restores the regular right part and a static bar in currentPercent's colour; the text keeps
	 * the last animation frame until showReleaseSizeText runs a second later.
	 */
	private void resetViews(Context context, RemoteViews remoteViews,
			float currentPercent) {
		// 恢复清理按钮区域
		remoteViews.removeAllViews(R.id.part_fastclean);
		remoteViews.addView(R.id.part_fastclean, new RemoteViews(context
				.getPackageName(), R.layout.memory_boost_widget_right_part));
		// 刷新Widget 进度条背景
		freshProgressBackground(context, currentPercent, remoteViews);
		// 刷新Widget 进度条前景覆盖背景
		freshProgress(remoteViews, currentPercent);

		ComponentName componentName = new ComponentName(context,
				MemoryBoostWidgetProvider.class);
		AppWidgetManager apm = AppWidgetManager.getInstance(context);
		apm.updateAppWidget(componentName, remoteViews);
	}

	/**
	 * Each branch clears part_progress before adding its colour layout, so the area is replaced
	 * rather than appended to.
	 */
	private void freshProgressBackground(Context context, float current,
			RemoteViews rv) {
		if (current > MEMORY_PROGRESS_RED_LIMIT) {
			rv.removeAllViews(R.id.part_progress);
			rv.addView(R.id.part_progress, new RemoteViews(
					context.getPackageName(),
					R.layout.memory_boost_widget_progress_red));
		} else if (current > MEMORY_PROGRESS_ORANGE_LIMIT) {
			rv.removeAllViews(R.id.part_progress);
			rv.addView(R.id.part_progress, new RemoteViews(
					context.getPackageName(),
					R.layout.memory_boost_widget_progress_orange));
		} else {
			rv.removeAllViews(R.id.part_progress);
			rv.addView(R.id.part_progress, new RemoteViews(
					context.getPackageName(),
					R.layout.memory_boost_widget_progress_blue));
		}
	}

	private void freshTextView(Context context, float usedPercent, RemoteViews rv) {
		// The percent is joined by string concatenation, so a float keeps its decimals: 73.6f
		// becomes "73.6%" as the argument of R.string.space_used.
		String usedPercentStr = context.getString(R.string.space_used,
				usedPercent + "%");
		rv.setTextViewText(R.id.used_mem_percent,
				initText(context, usedPercentStr,
						R.dimen.widget_update_text_size));
	}

	private SpannableStringBuilder initText(Context context, String text,
			int textSizeDimenId) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
				text);
		// The size span runs from the first '%' to the end of the text, or covers the whole text
		// when there is no '%'; SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the
		// same size.
		int start = text.indexOf("%");
		if (start < 0) {
			start = 0;
		}
		spannableStringBuilder
				.setSpan(
						new AbsoluteSizeSpan((int) context.getResources()
								.getDimension(textSizeDimenId)), start, text
								.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannableStringBuilder;
	}

	private void showReleaseSizeText(Context context, RemoteViews rv) {
		String releaseSizeText = SizeUtil.formatSizeAd(mReleaseSize);
		String releaseSize = context.getString(R.string.release_size,
				releaseSizeText);
		// The release message reuses the percent text view and stays until MSG_SHOW_ORI_TEXT_VIEW
		// renders a full base layout a second later.
		rv.setTextViewText(R.id.used_mem_percent,
				initText(context, releaseSize, R.dimen.widget_update_text_size));

		ComponentName componentName = new ComponentName(context,
				MemoryBoostWidgetProvider.class);
		AppWidgetManager apm = AppWidgetManager.getInstance(context);
		apm.updateAppWidget(componentName, rv);
	}

	// 覆盖更新进度条
	private void freshProgress(RemoteViews rv, float progress) {
		// Max is 100 and the float is truncated, so 89.9 draws as 89; the bar is never
		// indeterminate.
		rv.setProgressBar(R.id.memory_progress, 100, (int) progress, false);
	}

	private void stopTimer() {
		Log.i("widgetdev", "stopTimer  mTimer:" + sTimer + ",mTimerTask:"
				+ sTimerTask);
		// Both fields are nulled after cancelling because a cancelled Timer cannot schedule again
		// and a TimerTask cannot be scheduled twice.
		if (sTimer != null) {
			sTimer.cancel();
			sTimer = null;
		}
		if (sTimerTask != null) {
			sTimerTask.cancel();
			sTimerTask = null;
		}
	}

	private void startTimer() {
		Log.i("widgetdev", "startTimer");
		// Calling stopTimer first guarantees both null checks pass, so each call creates a new
		// Timer and task and replaces any earlier schedule.
		stopTimer();
		if (sTimer == null) {
			sTimer = new Timer();
		}
		if (sTimerTask == null) {
			sTimerTask = new UpdateTextViewTask();
		}
		// 使用Timer后台更新
		sTimer.schedule(sTimerTask, 1 * 1000, 20 * 1000);
	}

}
