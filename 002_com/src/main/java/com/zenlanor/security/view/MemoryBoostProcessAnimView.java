/*
 * Draws a progress-ring drawable revealed through a pie-shaped clip that starts at 12 o'clock and
 * grows clockwise. startAnimation runs an entry sweep of the full circle over mDuration.
 * setPercent sets a target angle and shortens the duration, and once the entry sweep ends the
 * sector shrinks back to that percent. onDraw drives the motion by recomputing the angle from the
 * clock and invalidating while mIsStartAnim is set. At 80 percent or more the drawable is swapped
 * for a red variant.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.HardwareAccelerate;

public class MemoryBoostProcessAnimView extends ImageView {

    private final static float START_ANGLE = -90;
    private final static float END_ANGLE = 270;
    /**
     * Degrees of the visible sector, measured from START_ANGLE; 0 draws nothing and 360 draws the
     * whole ring.
     */
    private float mSweepAngle = 0.0f;
    private float mDuration = 6000;
    private float mLastAngle;
    private boolean mIsStartAnim;
    private boolean mIsEntryAnim = true;
    private Drawable mProcessDrawable;
    /**
     * 运行开始动画的时间
     */
    private long mStartAnimTime;
    private boolean mIsStartPercentAnim;
    private float mClipLeft;
    private float mClipTop;
    private int mWidth, mHeight;

    private boolean mIsShowDangerDrawable;
    public static final int SHOW_DANGER_DRAWABLE_PERCENT = 80;

    public MemoryBoostProcessAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProcessDrawable = getDrawable();
        HardwareAccelerate.disableHardwareAcce(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProcessDrawable != null) {
            if (mWidth == 0 || mHeight == 0) {
                mWidth = getWidth();
                mHeight = getHeight();
            }

            // These offsets center the drawable at its intrinsic size. They are computed once and
            // then kept while non-zero, so a later size change does not move the drawable.
            if (mClipLeft == 0 && mClipTop == 0) {
                mClipLeft = (mWidth - mProcessDrawable.getIntrinsicWidth()) / 2.0f;
                mClipTop = (mHeight - mProcessDrawable.getIntrinsicHeight()) / 2.0f;
            }
            // The radius is the drawable's intrinsic height.
            getSectorClip(canvas, mWidth / 2.0f, mHeight / 2.0f,
                    mProcessDrawable.getIntrinsicHeight(), START_ANGLE, START_ANGLE + mSweepAngle);
            canvas.save();
            canvas.translate(mClipLeft, mClipTop);
            if (mProcessDrawable != null && mSweepAngle > 0) {
                mProcessDrawable.draw(canvas);
            }
            canvas.restore();
            // Each frame schedules the next until initSweepAngle clears mIsStartAnim.
            if (mIsStartAnim) {
                initSweepAngle();
                invalidate();
            }
        }
    }

    private void getSectorClip(Canvas canvas, float center_X, float center_Y, float r,
            float startAngle, float endAngle) {
        HardwareAccelerate.disableHardwareAcce(this);
        Path path = new Path();
        path.moveTo(center_X, center_Y);
        path.lineTo(
                (float)(center_X + r * Math.cos(startAngle * Math.PI / 180)), 
                (float)(center_Y + r * Math.sin(startAngle * Math.PI / 180)));
        path.lineTo(
                (float)(center_X + r * Math.cos(endAngle * Math.PI / 180)), 
                (float)(center_Y + r * Math.sin(endAngle * Math.PI / 180)));
        path.close();
        RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r, center_Y + r);
        // The triangle from the center to both end points, plus the arc over the circle's bounds,
        // together outline the sector used as the clip.
        path.addArc(rectF, startAngle, (endAngle - startAngle));
        try {
            canvas.clipPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 计算动画过程中扫描角度的大小 */
    private void initSweepAngle() {
        if (mIsEntryAnim) {
            mSweepAngle = ((System.currentTimeMillis() - mStartAnimTime) / mDuration)
                    * (END_ANGLE - START_ANGLE);
            // The entry phase ends at a full circle. Without a pending percent the animation stops
            // there; otherwise the clock restarts for the shrink phase.
            if (mSweepAngle >= END_ANGLE - START_ANGLE) {
                mIsEntryAnim = false;
                mSweepAngle = END_ANGLE - START_ANGLE;
                if (!mIsStartPercentAnim) {
                    mIsStartAnim = false;
                } else {
                    mStartAnimTime = System.currentTimeMillis();
                    if (mIsShowDangerDrawable) {
                        showDangerDrawable();
                    }
                }
            }
        } else {
            if (mIsStartPercentAnim) {
                // The sector shrinks linearly from 360 toward mLastAngle + 90. With percent 25,
                // mLastAngle is 0 and mDuration is 4500, so the sector loses 270 degrees over 4500
                // ms and stops at 90.
                mSweepAngle = (END_ANGLE - START_ANGLE)
                        - ((System.currentTimeMillis() - mStartAnimTime) / mDuration)
                        * (END_ANGLE - mLastAngle);
                if (mSweepAngle <= mLastAngle - START_ANGLE) {
                    mIsStartAnim = false;
                    mSweepAngle = mLastAngle - START_ANGLE;
                }
            }
        }
    }

    public void startAnimation() {
        mIsStartAnim = true;
        mDuration = 6000;
        mStartAnimTime = System.currentTimeMillis();
        if (mIsShowDangerDrawable) {
            mIsShowDangerDrawable = false;
            showNormalDrawable();
        }
        invalidate();
    }

    public void setPercent(float percent) {
        if (percent >= SHOW_DANGER_DRAWABLE_PERCENT) {
            mIsShowDangerDrawable = true;
        }
        // Maps the percent to an absolute angle: 50 gives 90 degrees, the six o'clock point. Each
        // call also cuts mDuration by that percent of its current value, and repeated cuts
        // compound until startAnimation resets it to 6000.
        mLastAngle = (END_ANGLE - START_ANGLE) * percent * 0.01f + START_ANGLE;
        mDuration = mDuration - mDuration * percent * 0.01f;
        mIsStartPercentAnim = true;
        // When idle, this starts the animation itself: the entry sweep if it has not run yet,
        // otherwise the shrink, which always starts from a full circle.
        if (!mIsStartAnim) {
            if (mIsShowDangerDrawable) {
                showDangerDrawable();
            }
            mIsStartAnim = true;
            mStartAnimTime = System.currentTimeMillis();
            invalidate();
        }
    }

    private void showDangerDrawable() {
        setImageResource(R.drawable.memory_boost_percent_red_progress);
        Drawable drawable = getDrawable();
        mProcessDrawable = drawable;
    }

    private void showNormalDrawable() {
        setImageResource(R.drawable.memory_boost_percent_blue_progress);
        Drawable drawable = getDrawable();
        mProcessDrawable = drawable;
    }
}
