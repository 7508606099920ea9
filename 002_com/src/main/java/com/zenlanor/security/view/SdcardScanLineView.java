/*
 * Animates a scan-line bitmap sliding down the view. Each draw stretches the bitmap across the
 * full width into a band that starts at scanOffset, then advances the offset and invalidates, so
 * drawing repeats every frame. scanMode switches from 0 to 1 when the view is attached to a
 * window, and after that the band has a real height.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenlanor.clean.R;

public class SdcardScanLineView extends View {
	private Bitmap bitmap;
	private Rect srcRect = new Rect();
	private Paint paint = new Paint();
	private Path path = new Path();
	private float scanOffset = 0;
	private int scanMode = 0;
	private int viewWidth;
	private int viewHeight;

	public SdcardScanLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SdcardScanLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sdcard_scan_line);
		this.srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scanMode = 1;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		viewWidth = getWidth();
		viewHeight = getHeight();
		paint.setFilterBitmap(true);
		// In mode 0, before the view is attached, the destination rectangle has zero height.
		if (scanMode == 0) {
			canvas.drawBitmap(bitmap, srcRect, new RectF(0, scanOffset, viewWidth, scanOffset), paint);
		}else if (viewHeight-scanOffset > viewHeight/5) {
			canvas.drawBitmap(bitmap, srcRect, new RectF(0, scanOffset, viewWidth, scanOffset+viewHeight/5), paint);
		}else{
			canvas.drawBitmap(bitmap, srcRect, new RectF(0, scanOffset, viewWidth, viewHeight), paint);
		}
		canvas.restore();
		// The line moves down a fiftieth of the height each frame, then starts again from the top.
		scanOffset = scanOffset < viewHeight ? scanOffset + viewHeight / 50f : 0;
		// Invalidating from onDraw schedules the next frame, which keeps the animation running
		// without a timer.
		invalidate();
	}
}
