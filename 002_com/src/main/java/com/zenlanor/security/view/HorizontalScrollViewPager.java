/*
 * Turns a horizontal scroll view into a pager. The first child is treated as a container whose
 * children are pages, and their left edges are recorded as scroll targets. On a touch down the x
 * position is stored. On release or cancel, a drag wider than a quarter of the view width moves
 * one page in the drag's direction; a shorter drag snaps back to the current page. currentPage
 * indexes pageOffsets, so the two must stay in step.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class HorizontalScrollViewPager extends HorizontalScrollView {
	private int pageCount = 0;
	private ViewGroup content = null;
	private int downX = 0;
	private int currentPage = 0;
	private ArrayList<Integer> pageOffsets = new ArrayList<>();
	
	public HorizontalScrollViewPager(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		setHorizontalScrollBarEnabled(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the first child is read, and its children are the pages.
		content = (ViewGroup) getChildAt(0);
		if (content != null) {
			pageCount = content.getChildCount();
			// onMeasure runs repeatedly; rebuild the offsets instead of appending duplicates
			pageOffsets.clear();
			for (int i = 0; i < pageCount; i++){
				if (content.getChildAt(i).getWidth() > 0){
					pageOffsets.add(Integer.valueOf(content.getChildAt(i).getLeft()));
				}
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (content != null) {
			// The offsets are rebuilt after layout, when child left edges are final; zero-width
			// children are skipped, so the list can hold fewer entries than pageCount.
			pageOffsets.clear();
			for (int i = 0; i < pageCount; i++){
				if (content.getChildAt(i).getWidth() > 0){
					pageOffsets.add(Integer.valueOf(content.getChildAt(i).getLeft()));
				}
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Recording the down x here as well lets the swipe distance be measured even when a
			// child first got the down event.
			this.downX = (int) event.getX();
		}
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = (int) event.getX();
		// ACTION_DOWN falls through to default, so the scroll view still handles the event itself.
		default:
			return super.onTouchEvent(event);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// In a 400-pixel-wide view, a release 150 pixels right of the down point exceeds 100,
			// and the positive delta moves back one page.
			if (Math.abs(event.getX() - downX) > this.getWidth()/4){
				if (event.getX() - downX > 0){
					if (currentPage > 0){
						--currentPage;
						smoothScrollTo(pageOffsets.get(currentPage).intValue(), 0);
					}
				}else{
					if (currentPage < pageCount -1){
						++currentPage;
						smoothScrollTo(pageOffsets.get(currentPage).intValue(), 0);
					}
				}
			}else{
				smoothScrollTo(pageOffsets.get(currentPage).intValue(), 0);
			}
			// The up or cancel event is consumed without calling super, so the scroll view's own
			// fling handling does not run after the snap.
			return true;
		}
	}
}
