/*
 * Hides the soft keyboard once per touch gesture: the owner forwards each touch event with its
 * window token, the first ACTION_DOWN hides it and sets hidenSoftInput, and ACTION_UP clears the
 * flag.
 */
package com.zenlanor.security.utils;

import android.app.Service;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.zenlanor.security.SecurityApplication;

public class AutoHidenKeyboardPlug {
	private InputMethodManager imm = (InputMethodManager) SecurityApplication
			.getInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
	private boolean hidenSoftInput;

	public void onDispatchTouchEvent(MotionEvent ev, IBinder windowToken) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!hidenSoftInput) {
				imm.hideSoftInputFromWindow(windowToken, 0);
				hidenSoftInput = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			hidenSoftInput = false;
			break;

		default:
			break;
		}
		return;
	}

}
