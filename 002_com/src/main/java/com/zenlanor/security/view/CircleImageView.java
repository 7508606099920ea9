/*
 * Draws one filled circle at a fixed partial opacity, centred horizontally in the view and
 * vertically at the view's top offset plus half its height.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleImageView extends View {
	private Paint paint = new Paint();
	private float radius = 0;
	private float targetRadius = 0;
	/**
	 * Alpha is on the 0 to 255 scale, so 102 is 40 percent opacity, applied to the paint before
	 * each draw.
	 */
	private int alpha = 102;

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAlpha(alpha);
		canvas.drawCircle(getWidth() / 2, getTop() + getHeight() / 2, radius, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each measure pass sets targetRadius to 195, whatever size was measured.
		this.targetRadius = 195f;
	}
}
