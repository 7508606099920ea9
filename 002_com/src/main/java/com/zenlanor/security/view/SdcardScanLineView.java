package com.zenlanor.security.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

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
		this.srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Size is re-read on every draw, so layout changes take effect immediately.
		viewWidth = getWidth();
		viewHeight = getHeight();
		paint.setFilterBitmap(true);
		// In mode 0 the destination rectangle has zero height.
		if (scanMode == 0) {
			canvas.drawBitmap(bitmap, srcRect, new RectF(0, scanOffset, viewWidth, scanOffset), paint);
		}else if (viewHeight-scanOffset > viewHeight/5) {
			canvas.drawBitmap(bitmap, srcRect, new RectF(0, scanOffset, viewWidth, scanOffset+viewHeight/5), paint);
		}else{
			canvas.drawBitmap(bitmap, srcRect, new RectF(0, scanOffset, viewWidth, viewHeight), paint);
		}
		canvas.restore();
	}
}
