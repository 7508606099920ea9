/*
 * A draggable floating overlay that shows memory usage as an icon and a number, switches to a
 * rocket image once dragged sideways, and on release either snaps to the nearest side edge or, if
 * dropped in a zone near the bottom centre, notifies its listener and is removed. Touch events
 * feed screen coordinates into updateViewPosition, which writes them into the
 * WindowManager.LayoutParams given through setParams, so setParams must be called before the first
 * drag. WidgetWindowManager creates and removes the window, and the listener receives move,
 * release and target callbacks.
 */
package com.zenlanor.security.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.advertisement.AdsManager;
import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.DisplayManager;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.lang.reflect.Field;

public class MemoryCleanWidgetView extends RelativeLayout {
	private static final String TAG = MemoryCleanWidgetView.class
			.getSimpleName();
	/**
	 * Read once in init from the container's declared layout height, so a wrap or match constant
	 * in the layout shows up here as that negative constant.
	 */
	public int mViewHeight; // 小悬浮窗的高度
	public int mWindowWidth; // 屏幕的宽度
	private int mWindowHeight; // 屏幕的高度
	private int mStatusBarHeight;

	private WindowManager mWindowManager; // 用于更新小悬浮窗的位置
	private ImageView mIcon;// 悬浮图标
	private TextView mPercentTv;
	private Context mContext;
	private RelativeLayout mWidgetContainer;
	public String WIDGET_FACEBOOK_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
	public String WIDGET_POWER_ID = "YOUR_POWER_AD_ID";
	public String WIDGET_YEMOBI_ID = "YOUR_YEMOBI_AD_ID";
	public String WIDGET_ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private WindowManager.LayoutParams mParams;

	/**
	 * Set only on ACTION_UP outside the target zone; it makes the next updateViewPosition take the
	 * snap branch, which clears it again.
	 */
	private boolean mNeedToReposition = false;
	/**
	 * Keeps the rocket swap and background-window creation to once per drag; the snap branch
	 * resets it for the next drag.
	 */
	private boolean mHasSetRocket = false;
	/**
	 * Last value passed to updateMemoryInfo, starting at 0; the snap and onConfigChanged use this,
	 * not the constructor value.
	 */
	private int mPercent = 0; // 内存占用百分比
	private int mMemoryPercent;
	private static final int OFFSET = DisplayManager.dipToPixel(3);
	/**
	 * Horizontal distance the finger must travel from the down point before the rocket appears.
	 */
	private static final int OFFSETX = DisplayManager.dipToPixel(5);

	/**
	 * Touch point inside the view, subtracted from screen coordinates so the window's top-left
	 * follows the finger without jumping.
	 */
	private float mXInView;
	private float mYInView;
	private float mXDownInScreen;
	private float mYDownInScreen;
	private float mXInScreen;
	private float mYInScreen;
	private IOnWidgetMoveListener mListernr;

	/**
	 * The layout must be inflated before setupViews can find its children, and init runs after
	 * setupViews because it reads the container's layout params.
	 */
	public MemoryCleanWidgetView(Context context, int percent) {
		super(context);
		mContext = context;
		mMemoryPercent = percent;
		LayoutInflater.from(mContext).inflate(R.layout.memory_clean_widget_layout, this);
		setupViews();
		init();
	}

	// 根据内存占用的百分比，显示不同的图标
	private void initView(int percent) {
		// For example 72 falls through to the below-80 branch: the 75 icon at alpha 0.6 with the
		// number shown; below 50 the number is hidden.
		if (percent < 25) {
			mWidgetContainer.setAlpha(0.6f);
			mIcon.setImageResource(R.drawable.memory_clean_widget_normal);
			mPercentTv.setVisibility(View.INVISIBLE);
		} else if (percent < 50) {
			mWidgetContainer.setAlpha(1.0f);
			mIcon.setImageResource(R.drawable.memory_clean_widget_normal);
			mPercentTv.setVisibility(View.INVISIBLE);
		} else if (percent < 60) {
			mWidgetContainer.setAlpha(1.0f);
			mIcon.setImageResource(R.drawable.floating_status_55);
			mPercentTv.setVisibility(View.VISIBLE);
		} else if (percent < 70) {
			mWidgetContainer.setAlpha(1.0f);
			mIcon.setImageResource(R.drawable.floating_status_65);
			mPercentTv.setVisibility(View.VISIBLE);
		} else if (percent < 80) {
			mWidgetContainer.setAlpha(0.6f);
			mIcon.setImageResource(R.drawable.floating_status_75);
			mPercentTv.setVisibility(View.VISIBLE);
		} else if (percent < 90) {
			mWidgetContainer.setAlpha(0.6f);
			mIcon.setImageResource(R.drawable.floating_status_85);
			mPercentTv.setVisibility(View.VISIBLE);
		} else {
			mWidgetContainer.setAlpha(0.6f);
			mIcon.setImageResource(R.drawable.floating_status_95);
			mPercentTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取LayoutParams参数 对小悬浮窗位置布局进行初始化
	 */
	private void init() {
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mViewHeight = mWidgetContainer.getLayoutParams().height; // 小悬浮窗的总高度
		WindowManager windowManager = WidgetWindowManager.getInstance().getWindowManager(mContext);
		// Width and height are the display size at construction, used later for the target zone
		// and for edge snapping.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWindowWidth = windowManager.getDefaultDisplay().getWidth();
			mWindowHeight = windowManager.getDefaultDisplay().getHeight();
		} else {
			mWindowWidth = windowManager.getDefaultDisplay().getWidth();
			mWindowHeight = windowManager.getDefaultDisplay().getHeight();
		}
	}

	/**
	 * 当横竖屏切换之后,重新布局
	 */
	public void onConfigChanged(int orientation, int tag) {
		// Rebuilding gives a new view whose init reads the current display size; createSmallWindow
		// returns early while a result window exists, so then no widget comes back.
		WidgetWindowManager.getInstance().removeSmallWindow(
				SecurityApplication.getInstance());
		WidgetWindowManager.getInstance().removeBackgroudWindow(
				SecurityApplication.getInstance());
		WidgetWindowManager.getInstance().createSmallWindow(
				SecurityApplication.getInstance(), mPercent);
	}

	/**
	 * 获取小悬浮窗的View上的控件
	 */
	private void setupViews() {
		mWidgetContainer = (RelativeLayout) findViewById(R.id.memory_widget_container);
		mIcon = (ImageView) findViewById(R.id.memory_status_normal_icon);
		mPercentTv = (TextView) findViewById(R.id.memory_info);
		// initView is not called here, so icon and alpha stay as the layout defines them until
		// updateMemoryInfo runs.
		mPercentTv.setText(String.valueOf(mMemoryPercent));
	}

	public void setListener(IOnWidgetMoveListener listener) {
		mListernr = listener;
	}

	/**
	 * 更新小悬浮窗内存占用百分比;
	 */
	public void updateMemoryInfo(int percent) {
		mPercent = percent;
		mPercentTv.setText(String.valueOf(percent));
		initView(percent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stored false while a finger is down and set back to true on ACTION_UP.
			SharedPreferenceUtil
					.putKeyBoolean("key_is_show_icon", false);
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			mXInView = event.getX();
			mYInView = event.getY();
			// Down and current positions start equal, so the first move measures its offset from
			// this point.
			mXDownInScreen = event.getRawX();
			mYDownInScreen = event.getRawY() - getStatusBarHeight();
			mXInScreen = event.getRawX();
			mYInScreen = event.getRawY() - getStatusBarHeight();

			Tracker.DefaultTracker.trackEvent("homescreen_widget", "click", "-");
			break;
		case MotionEvent.ACTION_MOVE:
			mXInScreen = event.getRawX();
			mYInScreen = event.getRawY() - getStatusBarHeight();
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			SharedPreferenceUtil
					.putKeyBoolean("key_is_show_icon", true);
			// 手指抬起时，判断图标是否在悬浮按钮的识别区域内
			// 则执行下面语句, 显示清理动画界面
			int targetScreenXDistance = Math.abs((int) mXInScreen
					- (mWindowWidth / 2));
			int screenCenterHeight = mWindowHeight
					- DisplayManager.dipToPixel(100);
			int targetScreenYDistance = Math.abs((int) mYInScreen
					- screenCenterHeight);
			boolean targeted = targetScreenXDistance <= DisplayManager
					.dipToPixel(60)
					&& targetScreenYDistance <= DisplayManager.dipToPixel(70);
			if (targeted) {
				// With no listener a targeted drop does nothing more: no snap and no removal.
				if (mListernr != null) {
					mListernr.onWidgetTargeted();
					WidgetWindowManager.getInstance().removeSmallWindow(
							SecurityApplication.getInstance());
					// Ads are requested only when the remote switch is on, after the widget window
					// is gone.
					if (SwitchService.isSwitchOn("Phoneclean_widget_Ads")) {
						AdsManager.requestWidegtAds(
								SecurityApplication.getInstance(),
								WIDGET_FACEBOOK_ID, WIDGET_ADMOB_ID,
								WIDGET_POWER_ID, WIDGET_YEMOBI_ID);
					}
				}
			} else {
				mNeedToReposition = true;
				updateViewPosition();
			}

			break;
		default:
			break;
		}
		// Consuming every event keeps MOVE and UP coming to this view after DOWN.
		return true;

	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updateViewPosition() {
		if (!mNeedToReposition) {
			// 图标正在被拖动，视图左上角跟随手指当前位置移动

			mParams.x = (int) (mXInScreen - mXInView);
			mParams.y = (int) (mYInScreen - mYInView);

			// 图片只需要换一次
			if (!mHasSetRocket
					&& Math.abs(mXInScreen - mXDownInScreen) >= OFFSETX) {
				// Grows container and icon to 60x73dp for the rocket image and opens the
				// full-screen background window, which the manager creates only if absent.
				ViewGroup.LayoutParams iconParams1 = mWidgetContainer
						.getLayoutParams();
				iconParams1.width = DisplayManager.dipToPixel(60);
				iconParams1.height = DisplayManager.dipToPixel(73);
				mWidgetContainer.setLayoutParams(iconParams1);

				ViewGroup.LayoutParams iconParams2 = mIcon.getLayoutParams();
				iconParams2.width = DisplayManager.dipToPixel(60);
				iconParams2.height = DisplayManager.dipToPixel(73);
				mIcon.setImageResource(R.drawable.memory_clean_widget_rocket);
				mIcon.setLayoutParams(iconParams2);
				mWidgetContainer.setAlpha(1.0f);
				mHasSetRocket = true;
				WidgetWindowManager.getInstance().creatBackgroundWidow(
						SecurityApplication.getInstance());
			}
			// Move callbacks start only after the rocket has appeared, meaning after the 5dp
			// horizontal threshold.
			if (mHasSetRocket) {
				if (mListernr != null) {
					mListernr.onWidgetMoved(mXInScreen, mYInScreen);
				}
			}

		} else {
			// 如果正在对边缘进行回弹
			mNeedToReposition = false;
			mHasSetRocket = false;
			
			// The release callback is posted 50ms later on this view's message queue rather than
			// called inline.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mListernr != null) {
						mListernr.onWidgetReleased();
					}
				}
			}, 50);

			ViewGroup.LayoutParams iconParams1 = mWidgetContainer
					.getLayoutParams();
			// Restores the icon and alpha for the current percent before shrinking back to 36dp.
			initView(mPercent);
			iconParams1.width = DisplayManager.dipToPixel(36);
			iconParams1.height = DisplayManager.dipToPixel(36);
			mWidgetContainer.setLayoutParams(iconParams1);
			// 回弹到最近的屏幕边缘
			if (mXInScreen < mWindowWidth / 2) {
				mParams.x = 0;
			} else {
				mParams.x = mWindowWidth;

			}
			mIcon.setLayoutParams(iconParams1);
			// Keeps the vertical drop position; only x snaps to 0 or the full width, depending on
			// which half the finger was in.
			mParams.y = (int) (mYInScreen - mYInView);
		}

		// Errors such as the view no longer being attached are logged and not thrown.
		try {
			mWindowManager.updateViewLayout(MemoryCleanWidgetView.this,
					mParams);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 用于获取状态栏的高度。
	 * 
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means not yet resolved; if the reflective lookup fails the value stays 0, Y
		// coordinates go uncorrected and the lookup is retried on the next call.
		if (mStatusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				mStatusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mStatusBarHeight;
	}

	/**
	 * onWidgetMoved gets screen coordinates during a rocket drag, onWidgetReleased comes 50ms
	 * after a snap, and onWidgetTargeted comes on a drop inside the target zone.
	 */
	public interface IOnWidgetMoveListener {
		void onWidgetMoved(float x, float y);

		void onWidgetReleased();

		void onWidgetTargeted();
	}

}
