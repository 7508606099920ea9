package com.zenlanor.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that draws a header view pinned over its top, showing the group the
 * first visible row belongs to. The header is not a child of the list: it is measured, laid out
 * and drawn here, and taps on it go to the adapter (configureheaderCheckBox when the tap is on a
 * check box in the header, configureheaderBtn otherwise).
 * <p>
 * The adapter must implement PinnedHeaderAdapter, and the scroll listener calls
 * configureHeaderView(firstVisibleItem).
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface PinnedHeaderAdapter {
        /** Header hidden. */
        int PINNED_HEADER_GONE = 0;
        /** Header shown at the top. */
        int PINNED_HEADER_VISIBLE = 1;
        /** Header shown, moved up so that its bottom follows the first visible row's bottom. */
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * @param groupPosition the group of the first visible row
         * @param firstVisibleItemPosition the flat list position of the first visible row
         * @return PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP
         */
        int getPinnedHeaderState(int groupPosition, int firstVisibleItemPosition);

        /** Fills the header view for the group. */
        void configurePinnedHeader(View header, int groupPosition);

        /** True if the list shows a header of its own at this flat position: the pinned one hides. */
        boolean getIsHaveHeader(int position);

        /** A tap on a check box in the pinned header. */
        void configureheaderCheckBox();

        /** A tap elsewhere on the pinned header (usually expands or collapses the group). */
        void configureheaderBtn();
    }

    private View mHeaderView;
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    private final int mTouchSlop;
    /** A gesture that started on the visible header, not yet handed to the list. */
    private boolean mHeaderTouched;
    private float mDownX;
    private float mDownY;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        mHeaderViewVisible = false;
        if (mHeaderView != null) {
            // Fading edges would draw over the header.
            setFadingEdgeLength(0);
            if (mHeaderView.getLayoutParams() == null) {
                mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
    }

    public View getPinnedHeaderView() {
        return mHeaderView;
    }

    private PinnedHeaderAdapter getPinnedHeaderAdapter() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof PinnedHeaderAdapter) {
            return (PinnedHeaderAdapter) adapter;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            mHeaderView.layout(left, top, left + mHeaderViewWidth, top + mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Puts the header in the state the adapter gives for the first visible row; call it from the
     * scroll listener with firstVisibleItem.
     */
    public void configureHeaderView(int position) {
        PinnedHeaderAdapter adapter = getPinnedHeaderAdapter();
        ExpandableListAdapter listAdapter = getExpandableListAdapter();
        boolean wasVisible = mHeaderViewVisible;
        if (mHeaderView == null || adapter == null || listAdapter.getGroupCount() == 0) {
            mHeaderViewVisible = false;
        } else {
            long packed = getExpandableListPosition(position);
            int group = packed == PACKED_POSITION_VALUE_NULL ? -1 : getPackedPositionGroup(packed);
            if (group < 0 || adapter.getIsHaveHeader(position)) {
                // A list header or footer row, or a header the list shows itself.
                mHeaderViewVisible = false;
            } else {
                int state = adapter.getPinnedHeaderState(group, position);
                if (state == PinnedHeaderAdapter.PINNED_HEADER_VISIBLE
                        || state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
                    adapter.configurePinnedHeader(mHeaderView, group);
                    int y = 0;
                    if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
                        View first = getChildAt(0);
                        if (first != null) {
                            int bottom = first.getBottom() - getPaddingTop();
                            if (bottom < mHeaderViewHeight) {
                                y = bottom - mHeaderViewHeight;
                            }
                        }
                    }
                    layoutHeader(y);
                    mHeaderViewVisible = true;
                } else {
                    mHeaderViewVisible = false;
                }
            }
        }
        if (mHeaderViewVisible || wasVisible) {
            invalidate();
        }
    }

    /** Measures the header again (its content may have changed) and places it y pixels down. */
    private void layoutHeader(int y) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getHeaderHeightSpec());
        mHeaderViewWidth = mHeaderView.getMeasuredWidth();
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop() + y;
        mHeaderView.layout(left, top, left + mHeaderViewWidth, top + mHeaderViewHeight);
    }

    private int getHeaderHeightSpec() {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp != null && lp.height > 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mHeaderView != null) {
            int save = canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private boolean isOnHeader(float x, float y) {
        return mHeaderViewVisible && mHeaderView != null
                && x >= mHeaderView.getLeft() && x < mHeaderView.getRight()
                && y >= Math.max(mHeaderView.getTop(), getPaddingTop()) && y < mHeaderView.getBottom();
    }

    /**
     * A tap on the header goes to the adapter and not to the row under it. A drag that starts on
     * the header is handed to the list once it passes the touch slop, so the list still scrolls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHeaderTouched = isOnHeader(ev.getX(), ev.getY());
            if (mHeaderTouched) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            }
        } else if (mHeaderTouched) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - mDownX) > mTouchSlop
                            || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        // A drag: the list gets a down here and the rest of the gesture.
                        mHeaderTouched = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                        return super.dispatchTouchEvent(ev);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    mHeaderTouched = false;
                    if (isOnHeader(ev.getX(), ev.getY())) {
                        onHeaderClick(ev.getX(), ev.getY());
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    mHeaderTouched = false;
                    return true;
                default:
                    return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onHeaderClick(float x, float y) {
        PinnedHeaderAdapter adapter = getPinnedHeaderAdapter();
        if (adapter == null) {
            return;
        }
        View target = findViewAt(mHeaderView, (int) x - mHeaderView.getLeft(),
                (int) y - mHeaderView.getTop());
        playSoundEffect(android.view.SoundEffectConstants.CLICK);
        if (target instanceof CompoundButton) {
            adapter.configureheaderCheckBox();
        } else {
            adapter.configureheaderBtn();
        }
        // The header shows the new state (check box, arrow, group).
        configureHeaderView(getFirstVisiblePosition());
    }

    /** The deepest visible view of the header under (x, y), given in the view's own coordinates. */
    private static View findViewAt(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    return findViewAt(child, x - child.getLeft() + child.getScrollX(),
                            y - child.getTop() + child.getScrollY());
                }
            }
        }
        return view;
    }
}
