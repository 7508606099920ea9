package com.zenlanor.security.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: the whole circle in the round colour, and over it an arc for progress / max in the
 * progress colour, drawn clockwise from the top. showProgressAnim runs the arc up to a value.
 */
public class RoundProgressBar extends View {

    private static final long ANIM_DURATION = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;
    private float mRoundWidth = 10;
    private int mRoundColor = 0xFFE0E0E0;
    private int mRoundProgressColor = 0xFF1E88E5;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setRoundWidth(float width) {
        mRoundWidth = width;
        invalidate();
    }

    public void setRoundColor(int color) {
        mRoundColor = color;
        invalidate();
    }

    public void setRoundProgressColor(int color) {
        mRoundProgressColor = color;
        invalidate();
    }

    public void showProgressAnim(int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRoundWidth / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(mRoundProgressColor);
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
