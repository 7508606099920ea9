/*
 * Clips the drawing of its children to the layout's width and to its height plus an offset set by
 * clip(). A positive offset lets children paint below the bottom edge, and a negative one hides a
 * strip along the bottom.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipRelativeLayout extends RelativeLayout {
	
	private int yClip = 0;
	
	public ClipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
	}
	
	public ClipRelativeLayout(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}
	
	public ClipRelativeLayout(Context context) {
		super(context);
	}
	
	public void clip(int extraHeight) {
		// There is no invalidate here, so the new offset shows on the next draw; for example,
		// height 300 with clip(-100) leaves only the top 200 pixels.
		yClip = extraHeight;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		int height = this.getHeight();
		int width = this.getWidth();
		canvas.save();
		canvas.clipRect(0, 0, width, height + yClip);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
