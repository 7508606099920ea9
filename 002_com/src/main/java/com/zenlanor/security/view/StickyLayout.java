package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header (first child) over a content view (second child). Dragging up
 * shrinks the header until it is gone; dragging down grows it back to its full height, but only
 * while the listener says the content is at its top (giveUpTouchEvent), so the content scrolls
 * first.
 */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean giveUpTouchEvent(MotionEvent event);
	}

	private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
	private final int mTouchSlop;
	private int mOriginalHeaderHeight = -1;
	private float mLastY;
	private float mDownY;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
		mGiveUpTouchEventListener = l;
	}

	private View getHeader() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		View header = getHeader();
		if (header == null) {
			return false;
		}
		if (mOriginalHeaderHeight < 0) {
			mOriginalHeaderHeight = header.getHeight();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (Math.abs(dy) <= mTouchSlop) {
				return false;
			}
			int height = header.getHeight();
			if (dy < 0 && height > 0) {
				return true;
			}
			if (dy > 0 && height < mOriginalHeaderHeight && mGiveUpTouchEventListener != null
					&& mGiveUpTouchEventListener.giveUpTouchEvent(event)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View header = getHeader();
		if (header == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int height = header.getHeight() + (int) (event.getY() - mLastY);
			mLastY = event.getY();
			setHeaderHeight(header, Math.max(0, Math.min(mOriginalHeaderHeight, height)));
			return true;
		default:
			return true;
		}
	}

	private void setHeaderHeight(View header, int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}
}
