/*
 * Fills a horizontal row with snowflake images sized to the screen width and, once startAnimation
 * runs, makes random ones fall. A Timer fires every second and posts to the main looper, which
 * picks five to eight children and starts a linear fall to the screen height for each one not
 * already visible. The animation listener uses visibility as the falling flag and moves the view
 * back to the top at the end; stopAnimation cancels the timer.
 */
package com.zenlanor.security.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.DensityUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SnowViewGroup extends LinearLayout {
	private Timer myTimer;
	private TimerTask mTimerTask;

	private Context context;
	private static final int SnowType_Small = 0;
	private static final int SnowType_Middle = 1;
	private static final int SnowType_Large = 2;

	/**
	 * Durations match the tags set in createSnowView: tag 0 falls in 8000 ms, tag 1 in 6500 ms,
	 * tag 2 in 5000 ms.
	 */
	private static final int largeDuartion = 5000;
	private static final int middleDuartion = 6500;
	private static final int smallDuartion = 8000;

	private static final int minCount = 5;
	private static final int maxCount = 8;

	static Integer[] points = { R.drawable.snow_01, R.drawable.snow_02,
			R.drawable.snow_03 };

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SnowViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SnowViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SnowViewGroup(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		this.setOrientation(HORIZONTAL);
		createSnowView();
	}

	private void createSnowView() {
		int screenWidth = DensityUtil.getScreenWidth(context);
		int snowWidth = DensityUtil.dip2px(context, 30);

		// One view per 30 dp column, rounded down: if the screen is 1080 px wide and 30 dp is 90
		// px, this gives 12 views. Drawable and tag cycle through 0, 1, 2, so the tag tells
		// startAnimation which duration to use.
		int count = screenWidth / snowWidth;
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(context);
			view.setLayoutParams(new ViewGroup.LayoutParams(snowWidth,
					LayoutParams.WRAP_CONTENT));
			int position = points[i % points.length];
			view.setTag(i % points.length);
			view.setImageResource(position);
			// Starts hidden; INVISIBLE doubles as the not-falling state checked in startAnimate.
			view.setVisibility(View.INVISIBLE);
			addView(view);
		}
	}

	private static int getRandom(int min, int max) {
		Random rand = new Random();
		// Inclusive at both ends: getRandom(5, 8) returns 5, 6, 7 or 8. A new Random is built on
		// every call.
		return rand.nextInt(max - min + 1) + min;
	}

	public void startAnimation() {
		myTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the view work is posted to the
				// main looper.
				new Handler(context.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						int snowCount = getRandom(minCount, maxCount);
						for (int i = 0; i < snowCount; i++) {
							// An index can repeat within one tick. There must be at least one
							// child, since getRandom(0, -1) would call nextInt(0), which throws.
							int index = getRandom(0, getChildCount() - 1);
							ImageView animated = (ImageView) getChildAt(index);
							Integer type = (Integer) animated.getTag();
							int randomDuartion = 0;
							switch (type) {
							case SnowType_Small:
								randomDuartion = smallDuartion;
								break;
							case SnowType_Middle:
								randomDuartion = middleDuartion;
								break;
							case SnowType_Large:
								randomDuartion = largeDuartion;
								break;
							default:
								break;
							}
							startAnimate(randomDuartion, animated);
						}
					}
				});

			}
		};
		myTimer.schedule(mTimerTask, 0, 1000);
	}

	private boolean checkSnowAnimationIsShow(ImageView imageView) {
		return imageView.getVisibility() == VISIBLE;
	}

	private void startAnimate(int duration, final ImageView imageView) {
		// if random get the animated view has running,don't animate
		if (!checkSnowAnimationIsShow(imageView)) {
			ViewPropertyAnimator
					.animate(imageView)
					.y(DensityUtil.getScreenHeight(context))
					.setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {
							imageView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							imageView.setVisibility(View.INVISIBLE);
							// Resetting y to 0 returns the flake to the top, so its next pick
							// starts a new fall from there.
							ViewHelper.setY(imageView, 0);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {

						}
					}).alphaBy(0.4f).setInterpolator(new LinearInterpolator())
					.setDuration(duration).start();
		}
	}

	public void stopAnimation() {
		if (myTimer != null) {
			myTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}
}
