package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Locale;

/**
 * 数字从 0 增长到目标值的文本 (两位小数)
 */
public class PercentTextView extends TextView {

	public PercentTextView(Context context) {
		super(context);
	}

	public PercentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void changeValue(float value, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, value);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.format(Locale.US, "%.2f", (Float) animation.getAnimatedValue()));
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}
}
