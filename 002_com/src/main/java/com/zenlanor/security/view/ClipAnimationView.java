/*
 * Draws an optional drawable from the layout attributes over the image, clipped so only part of it
 * shows. In horizontal mode the visible part is a strip from the left edge, mCurWidth wide; in
 * vertical mode it is a band rising from the bottom, sized by a 0-100 percent. onDraw records the
 * view size on every draw, and setWidth, setValue, startAnimation and setPercent change the reveal
 * state and invalidate, so the next draw applies it.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenlanor.clean.R;
import com.nineoldandroids.animation.ValueAnimator;

public class ClipAnimationView extends ImageView {
    private final static String HORIZONTAL = "horizontal";
    private final static String VERTICAL = "vertical";

    private int mCurWidth = 0;
    private int mCurHeight = 0;
    private int mTotalHeight;
    private int mTotalWidth;
    private int mCurPercent;
    private Drawable mWave;
    private String mType = HORIZONTAL;

    public ClipAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute 0 is the drawable and attribute 1 the mode string; a missing mode leaves mType
        // null, which onDraw treats as horizontal.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClipAnimationView);
        try {
        	assert ta != null;
        	mWave = ta.getDrawable(0);
        	mType = ta.getString(1);
        	if (mWave != null) {
        		int height = mWave.getBounds().height();
				int width = mWave.getBounds().width();
				Log.i("Clip", "height=" + height + "   width=" + width);
        	}
        } finally {
        	// Recycled in finally so the TypedArray is returned even if reading an attribute
        	// throws.
        	ta.recycle();
        }
    }

    public ClipAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipAnimationView(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTotalWidth = getWidth();
        mTotalHeight = getHeight();
        if (mWave != null) {
        	canvas.save();
        	if (mType == null || mType.equals(HORIZONTAL)) {
        		canvas.clipRect(0, 0, mCurWidth, mTotalHeight);
        	} else if (mType.equals(VERTICAL)) {
        		// The arithmetic is integer before the float conversion: with mCurPercent 30 and a
        		// height of 200, y is 140, so only the bottom 60 pixels of the drawable show. The
        		// percent is not clamped.
        		float y = (100 - mCurPercent) * mTotalHeight / 100;
            	canvas.clipRect(0, y, mTotalWidth, mTotalHeight);
        	}
        	mWave.draw(canvas);
            canvas.restore();
        }
    }

    public void startAnimation() {
    	// The animated value runs up to mTotalWidth, which stays 0 until onDraw has run once.
    	ValueAnimator va = ValueAnimator.ofInt(mTotalWidth);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				int i = (Integer) va.getAnimatedValue();
				setWidth(i);
			}
			
		});
		va.setInterpolator(new LinearInterpolator());
		if (va != null) {
			va.setDuration(1000);
			va.start();
		}
    }
    
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
    }
    
    public void setPercent(int percent) {
		mCurPercent = percent;
		invalidate();
	}

    public void setWidth(int i) {
    	// Only the upper bound is clamped, so a negative width leaves an empty clip and hides the
    	// drawable; setValue behaves the same.
    	if (i > mTotalWidth) {
    		i = mTotalWidth;
    	} 
		mCurWidth = i;
		invalidate();
	}
    
    public int getCurWidth() {
    	return mCurWidth;
    }
    
    public int getCurHeight() {
    	return mCurHeight;
    }
    
    public int getTotalHeight() {
    	return mTotalHeight;
    }
    
    public int getTotalWidth() {
    	return mTotalWidth;
    }

	public void setValue(int value) {
		if (value > mTotalWidth) {
    		value = mTotalWidth;
    	} 
		mCurWidth = value;
		invalidate();
	}
	
	public int getValue() {
		return mCurWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mWave != null) {
			// Stretches the drawable over the whole view, so the clip rectangles in onDraw map
			// directly onto it.
			mWave.setBounds(0, 0, w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
