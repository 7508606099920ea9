/*
 * A process-wide singleton holding at most one each of three overlay windows (the small floating
 * widget, a full-screen background and a result view) with their LayoutParams and one cached
 * WindowManager. Each create method returns early when its view already exists, builds its params
 * lazily, adds the view, and on failure nulls its fields so a later call can retry; the remove
 * methods detach a view and null its fields. The small widget is not created while a result view
 * is present. The cleaned size must be set before createResultWindow to reach the result view.
 */
package com.zenlanor.security.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zenlanor.security.utils.DisplayManager;

public class WidgetWindowManager {
	private static final String TAG = WidgetWindowManager.class.getSimpleName();

	private static final class SingletonHolder {
		public static final WidgetWindowManager SINSTANCE = new WidgetWindowManager();
	}

	/**
	 * The holder class makes the instance on first use of the holder; this field copies it when
	 * WidgetWindowManager itself is initialised.
	 */
	private static WidgetWindowManager sInstance = SingletonHolder.SINSTANCE;
	private WindowManager.LayoutParams mWidgetViewParams;// 小悬浮窗的参数
	private MemoryCleanWidgetView mWidgetView;
	private long mMemoryCleanedSize = 0;

	private MemoryCleanWidgetResultView mWidgetResultView;
	private WindowManager.LayoutParams mWidgetResultViewParams;

    private MemoryCleanWidgetBackgroudView mWidgetBackgroundView;
    private WindowManager.LayoutParams mWidgetBackgroundViewParams;
	public static WidgetWindowManager getInstance() {
		return sInstance;
	}

	private WidgetWindowManager() {

	}

    /**
     * Fetched from the first context passed to getWindowManager; contexts in later calls are not
     * used for it.
     */
    private WindowManager mWindowManager;
    
	/**
	 * Only drops references and clears the result params; it removes no view from the window
	 * manager and keeps the result view reference.
	 */
	public void resetSmallWindow() {
		mWidgetView = null;
		mWidgetViewParams = null;
		mWidgetResultViewParams = null;
	}

	// 创建小悬浮窗。percent 为内存占用百分比
	public void createSmallWindow(Context context, int percent) {
		// No small widget is shown or updated while a result window is up.
		if (mWidgetResultView != null) {
			return;
		}
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (mWidgetView == null) {
			mWidgetView = new MemoryCleanWidgetView(context, percent);
			if (mWidgetViewParams == null) {
				mWidgetViewParams = new WindowManager.LayoutParams();
				useTypeByVersion(mWidgetViewParams);
				mWidgetViewParams.format = PixelFormat.RGBA_8888;
				mWidgetViewParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE;
				mWidgetViewParams.gravity = Gravity.LEFT | Gravity.TOP;
				mWidgetViewParams.width = LayoutParams.WRAP_CONTENT;
				mWidgetViewParams.height = LayoutParams.WRAP_CONTENT;
				mWidgetViewParams.x = 0;
				// height is WRAP_CONTENT (-2), so y is screenHeight/2 + 1; a 1920 px screen gives
				// 961.
				mWidgetViewParams.y = screenHeight / 2
						- mWidgetViewParams.height / 2;
			}
			// The view writes its drag positions into this same params object, so later
			// updateViewLayout calls here reuse where it was dragged.
			mWidgetView.setParams(mWidgetViewParams);
			try {
				windowManager.addView(mWidgetView, mWidgetViewParams);
			} catch (Exception e) {
				mWidgetView = null;
				mWidgetViewParams = null;
				Log.e(TAG, e.toString());
			}

		} else {
			try {
				// An existing widget is updated in place; any failure removes it, and
				// removeSmallWindow catches only IllegalArgumentException.
				windowManager.updateViewLayout(mWidgetView, mWidgetViewParams);
				mWidgetView.updateMemoryInfo(percent);
			} catch (Exception e) {
				removeSmallWindow(context);
			}
		}

	}

	// 创建背景窗口
	public void creatBackgroundWidow(Context context) {
		// The background covers the whole screen and is created the first time a drag shows the
		// rocket.
		if (mWidgetBackgroundView != null) {
			return;
		}

		mWidgetBackgroundView = new MemoryCleanWidgetBackgroudView(context);
		if (mWidgetBackgroundViewParams == null) {
			mWidgetBackgroundViewParams = new WindowManager.LayoutParams();
			mWidgetBackgroundViewParams.x = 0;
			mWidgetBackgroundViewParams.y = 0;
			useTypeByVersion(mWidgetBackgroundViewParams);
			mWidgetBackgroundViewParams.format = PixelFormat.RGBA_8888;
			mWidgetBackgroundViewParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE;
			mWidgetBackgroundViewParams.gravity = Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL;
			mWidgetBackgroundViewParams.width = LayoutParams.MATCH_PARENT;
			mWidgetBackgroundViewParams.height = LayoutParams.MATCH_PARENT;

		}
		try {

			WindowManager windowManager = getWindowManager(context);

			windowManager.addView(mWidgetBackgroundView,
					mWidgetBackgroundViewParams);

		} catch (Exception e) {
			mWidgetBackgroundView = null;
			mWidgetBackgroundViewParams = null;
		}
	}

	public void createResultWindow(Context context) {
		if (mWidgetResultView != null) {
			return;
		}

		// The cleaned size is passed at construction, so a later setMemoryCleanedSize does not
		// change a result view already shown.
		mWidgetResultView = new MemoryCleanWidgetResultView(context,
				mMemoryCleanedSize);
		if (mWidgetResultViewParams == null) {
			mWidgetResultViewParams = new WindowManager.LayoutParams();
			mWidgetResultViewParams.x = 0;
			mWidgetResultViewParams.y = DisplayManager.dipToPixel(80);
			useTypeByVersion(mWidgetResultViewParams);
			mWidgetResultViewParams.format = PixelFormat.RGBA_8888;
			mWidgetResultViewParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
					| LayoutParams.FLAG_NOT_FOCUSABLE;
			mWidgetResultViewParams.gravity = Gravity.TOP;
			mWidgetResultViewParams.width = LayoutParams.WRAP_CONTENT;
			mWidgetResultViewParams.height = LayoutParams.WRAP_CONTENT;
		}
		try {
			WindowManager windowManager = getWindowManager(context);
			windowManager.addView(mWidgetResultView, mWidgetResultViewParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			mWidgetResultView = null;
			mWidgetResultViewParams = null;
		}
	}

	// 根据系统版本选择悬浮窗类型
	private void useTypeByVersion(WindowManager.LayoutParams params) {
		// Android 8.0 and later use the application overlay type, 7.1 the system alert type, 4.4
		// up to before 7.1 the toast type, and older versions the phone type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1/* 7.1 */) {
			params.type = LayoutParams.TYPE_TOAST;
		} else {
			params.type = LayoutParams.TYPE_PHONE;
		}
	}

	public void setMemoryCleanedSize(long size) {
		mMemoryCleanedSize = size;
	}

	public MemoryCleanWidgetView getWidgetView() {
		return mWidgetView;
	}

	/**
	 * Fields are cleared only if removeView succeeds; an IllegalArgumentException, such as for a
	 * view not attached, leaves them set.
	 */
	public void removeSmallWindow(Context context) {
		if (mWidgetView != null) {
			try {
				WindowManager windowManager = getWindowManager(context);
				windowManager.removeView(mWidgetView);
				mWidgetView = null;
				mWidgetViewParams = null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Unlike removeSmallWindow, exceptions from removeView here propagate to the caller.
	 */
	public void removeResultWindow(Context context) {
		if (mWidgetResultView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mWidgetResultView);
			mWidgetResultViewParams = null;
			mWidgetResultView = null;
		}
	}

	public void removeBackgroudWindow(Context context) {
		if (mWidgetBackgroundView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(mWidgetBackgroundView);
			mWidgetBackgroundViewParams = null;
			mWidgetBackgroundView = null;
		}
	}

	/**
	 * Cached lazily so every window is added and removed through one WindowManager.
	 */
	public WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
