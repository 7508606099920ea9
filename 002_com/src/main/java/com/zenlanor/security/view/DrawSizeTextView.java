/*
 * Shows a byte count as text, either set at once with DirectSetSize or eased toward a target with
 * setSize. setSize records the target and starts a self-reposting Runnable that, about every 100
 * ms, moves the shown value an eighth of the remaining gap and reformats it. DirectSetSize and
 * recycle cancel that Runnable, and the view's lock keeps the target and the Runnable's reads
 * consistent.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenlanor.security.utils.SizeUtil;

public class DrawSizeTextView extends TextView {

	private String mText;
	private long mCurrentSize;
	private long mTotalSize;
	private onChangeUnitListener mChangeUnitListener;

	public interface onChangeUnitListener {
		public void onChangeUnit(String unit);
	}

	public DrawSizeTextView(Context context) {
		super(context);
	}

	public DrawSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawSizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String formatSize(long bytes, String pattern) {
		String unit = "KB";
		float size;
		// This only picks the unit for the listener. Below 1024 bytes it stays KB; 5,242,880 bytes
		// gives 5120 KB, then 5 MB, so the listener receives MB. The returned text comes from
		// SizeUtil applied to the raw byte count.
		if (bytes < 1024L) {
			size = bytes;
		} else {
			size = (float) (bytes / 1024.0);
			if (size >= 1024.0F) {
				size = size / 1024.0F;
				unit = "MB";
			}
			if (size >= 1024.0F) {
				size = size / 1024.0F;
				unit = "GB";
			} 
		}
		if (mChangeUnitListener != null){
			mChangeUnitListener.onChangeUnit(unit);
		}
		return SizeUtil.formatSize4Special(bytes);
	}
	
	// add and recycle
	private boolean mbAddSize;
	private long mLastRecalcTime;

	public synchronized void setSize(long bytes) {
		// Negative input zeroes the target and returns without starting a Runnable.
		if (bytes < 0) {
			mTotalSize = 0;
			return;
		}
		// Sets the direction for recalcSize's clamp; an unchanged target keeps the previous
		// direction.
		if (mTotalSize > bytes) {
			mbAddSize = false; // recycleSize
		} else if (mTotalSize < bytes) {
			mbAddSize = true; // addSize
		}
		mTotalSize = bytes;
		if (mRunnable == null) {
			mRunnable = new Runnable() {
				@Override
				public void run() {
					synchronized (DrawSizeTextView.this) {
						// Keeps reposting while the shown and target sizes differ or the target is
						// not positive. Once they match, clearing mRunnable lets the next setSize
						// start a new one.
						if (mCurrentSize != mTotalSize || !(mTotalSize > 0)) {
							updateSizeView();
							postDelayed(mRunnable, 100);
						} else {
							mRunnable = null;
						}
					}
				}
			};
			post(mRunnable);
		}
	}

	protected void updateSizeView() {
		recalcSize();
		calcSizeStr();
		setText(mText);
	}
	
	// recalcSize
	private void recalcSize() {
		if (System.currentTimeMillis() - mLastRecalcTime > 100) {
			mLastRecalcTime = System.currentTimeMillis();
			// Moves in integer steps of one eighth of the gap: from 0 toward 8000 the value goes
			// 1000, then 1875. Because of the 100 ms guard, a tick that arrives early changes
			// nothing.
			long plus = (mTotalSize - mCurrentSize) / 8;
			mCurrentSize += plus;
			if (mbAddSize) {
				if (mCurrentSize > mTotalSize) {
					mCurrentSize = mTotalSize;
				}
			} else {
				if (mCurrentSize < mTotalSize) {
					mCurrentSize = mTotalSize;
				}
			}
		}
	}

	// Update 'setSize' Runnable
	private Runnable mRunnable = null;

	private void calcSizeStr() {
		mText = formatSize(mCurrentSize, "#0.0");
	}

	public void setOnChangeUnitListener(
			onChangeUnitListener changeUnitListener) {
		mChangeUnitListener = changeUnitListener;
	}

	public synchronized void DirectSetSize(long bytes) {
		recycleRunnable();
		if (bytes <= 0) {
			mCurrentSize = 0;
			mTotalSize = 0;
		} else {
			mCurrentSize = bytes;
			mTotalSize = bytes;
		}
		calcSizeStr();
		setText(mText, BufferType.SPANNABLE);
	}

	private void recycleRunnable() {
		if (mRunnable != null) {
			removeCallbacks(mRunnable);
			mRunnable = null;
		}
	}

	public void recycle() {
		recycleRunnable();
	}
}
