package com.zenlanor.security.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenlanor.clean.R;

/**
 * The guide shown over Google Play after the app's page is opened for rating: a long toast
 * window that tells the user to tap the fifth star. It shows itself when created.
 */
public class PlayGuideWindow {

	public PlayGuideWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.play_guide_window, null);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
