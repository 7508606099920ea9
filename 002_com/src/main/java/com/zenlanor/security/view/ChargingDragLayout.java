/*
 * A swipe-to-unlock container. A ViewDragHelper lets the user drag the first child to the right
 * only. On release the child either snaps back or scrolls off the right edge step by step, after
 * which an OnSuccessListen is notified. Sizes come from the display, not from measure. The first
 * child is laid out full screen on every layout pass until an unlock finishes; after that, layout
 * no longer moves it.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ChargingDragLayout extends ViewGroup {

    private Context mContext;

    /**
     * Display width and height, read once in the constructor and used for child layout, the drag
     * range and the unlock threshold.
     */
    private int mWidth, mHeight;

    private ViewDragHelper mViewDragHelper;
    private OnSuccessListen mSuccessListen;

    private View mMain;

    /**
     * The dragged child's current left offset; the drag callback updates it and each release
     * resets it to 0.
     */
    private int mLeftChange;

    /**
     * mSize is the number of pixels moved per animation frame; mScrollSize adds up the distance
     * scrolled during the off-screen animation.
     */
    private int mSize = 20, mScrollSize;

    /**
     * Release velocity, in pixels per second, above which a fling unlocks whatever the distance.
     */
    private int mXvel = 1000;

    /**
     * Cleared when the unlock animation ends, so later layout passes do not pull the child back
     * into place.
     */
    private boolean mIsLayout = true;

    private ViewDragHelper.Callback mCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be captured; drags that start on other children are
            // ignored.
            return child == mMain;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Negative positions clamp to 0, so the child cannot move left of its start; no
            // right-hand limit is set here.
            if (left <= 0) {
                return 0;
            } else {
                return left;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            mLeftChange = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == mMain) {
                viewReleased(xvel);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero horizontal range lets ViewDragHelper intercept drags even when the child
            // itself handles touches.
            return mWidth;
        }
    };

    public ChargingDragLayout(Context context) {
        this(context, null);
    }

    public ChargingDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initData();
    }

    private void initData() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
        mViewDragHelper = ViewDragHelper.create(this, mCallback);
    }

    private void viewReleased(float xvel) {
        // Unlocks on a fling faster than 1000 px/s or a release at least halfway across; on a 1080
        // px screen that means a left of 540 or more.
        if (xvel > mXvel || mLeftChange >= mWidth / 2) {
            final int releasedLeft = mLeftChange;
            post(new Runnable() {
                @Override
                public void run() {
                    // Each frame scrolls the content 20 px further right through scrollBy(-mSize)
                    // and reposts until the total covers the remaining width. Released at 600 on
                    // 1080, that takes 480 / 20 = 24 frames.
                    mScrollSize = mScrollSize + mSize;
                    mMain.scrollBy(-mSize, 0);
                    // releasedLeft is captured because mLeftChange is reset to 0 right after the
                    // post.
                    if (mScrollSize >= mWidth - releasedLeft) {
                        mIsLayout = false;
                        mScrollSize = 0;
                        if (mSuccessListen != null) {
                            mSuccessListen.unLockSuccess();
                        }
                        removeCallbacks(this);
                    } else {
                        post(this);
                    }
                }
            });
        } else {
            // A short drag snaps straight back to the origin with no animation.
            mMain.layout(0, 0, mWidth, mHeight);
        }
        mLeftChange = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mMain is set only here, so the layout must be inflated from XML with at least one child;
        // until then it is null.
        mMain = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured with the parent's specs, but onLayout ignores those sizes and uses
        // the display size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mIsLayout) {
            mMain.layout(0, 0, mWidth, mHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true claims the whole gesture, so ViewDragHelper sees every event after DOWN.
        return true;
    }

    public void setSuccessListen(OnSuccessListen successListen) {
        this.mSuccessListen = successListen;
    }

    public interface OnSuccessListen {
        void unLockSuccess();
    }
}
