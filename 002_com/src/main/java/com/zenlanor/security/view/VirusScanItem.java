/*
 * A relative layout that inflates its own row, an icon and a label, and exposes them as public
 * fields for callers to fill. Its animation listener makes the item visible when an animation
 * using that listener starts, so the item can stay hidden until its entry animation begins.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;

public class VirusScanItem extends RelativeLayout {
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public final void onAnimationEnd(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {
		}

		@Override
		public final void onAnimationStart(Animation animation) {
			VirusScanItem.this.setVisibility(View.VISIBLE);
		}
	};
	public ImageView icon;
	public TextView label;

	public VirusScanItem(Context context) {
		this(context, null);
	}

	public VirusScanItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VirusScanItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with this view as root adds the row's views as children before the lookups
		// below.
		inflate(getContext(), R.layout.virus_scan_item_layout, this);
		this.icon = (ImageView) findViewById(R.id.item_app_logo);
		this.label = (TextView) findViewById(R.id.item_app_label);
	}

	@Override
	protected void onFinishInflate() {
		// The lookup runs again once XML inflation finishes, so the fields point at the views
		// present at that point.
		this.icon = (ImageView) findViewById(R.id.item_app_logo);
		this.label = (TextView) findViewById(R.id.item_app_label);
	}
}
