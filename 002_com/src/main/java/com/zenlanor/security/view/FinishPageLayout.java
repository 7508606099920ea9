/*
 * A LinearLayout that hands touch decisions to an OnClickPageListener. Every event dispatched here
 * is first shown to the listener, and the listener decides whether the layout intercepts its
 * children's touches. It also runs a one-second linear Scroller animation. The positions go to an
 * OnScrollFinishListener each frame and are not applied as this view's own scroll.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class FinishPageLayout extends LinearLayout {

    private OnClickPageListener mListener;

    private Scroller mScroller;

    public interface OnScrollFinishListener {
        void onScroll(int x, int y);
    }


    private OnScrollFinishListener mOnScrollFinishListener;

    public FinishPageLayout(Context context) {
        this(context, null);
    }

    public FinishPageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinishPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new LinearInterpolator());
    }

    /**
     * 设定监听
     *
     * @param listener
     */
    public void setListener(OnClickPageListener listener) {
        this.mListener = listener;
    }

    public void setOnScrollFinishListener(OnScrollFinishListener onScrollFinishListener) {
        this.mOnScrollFinishListener = onScrollFinishListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            mListener.onDisPatch(ev);
        }
        // The listener only observes; normal dispatch still runs and its result is returned.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no listener set, nothing is intercepted and children get all touches.
        return mListener != null && mListener.onIntercept();
    }

    public interface OnClickPageListener {
        void onDisPatch(MotionEvent event);

        boolean onIntercept();
    }

    public void smoothScrollBy(int dx, int dy) {

        // Starts from the scroller's current position, so calls carry on from where the last one
        // left off: two completed calls with dx 100 end at x 200. The duration is fixed at 1000
        // ms.
        mScroller.startScroll(mScroller.getCurrX(), mScroller.getCurrY(), dx, dy, 1000);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs and once more at its end, so the
        // listener gets the final position. invalidate keeps computeScroll running each frame.
        if (mScroller.computeScrollOffset()) {
            if (mOnScrollFinishListener != null) {
                // The offsets are only reported; this layout never calls scrollTo, so the listener
                // must move whatever needs moving.
                mOnScrollFinishListener.onScroll(mScroller.getCurrX(), mScroller.getCurrY());
            }
            invalidate();
        }
        super.computeScroll();
    }
}
