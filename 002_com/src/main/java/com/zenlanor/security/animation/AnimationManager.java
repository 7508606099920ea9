package com.zenlanor.security.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * 列表的进场动画
 */
public class AnimationManager {

	/**
	 * @param type 1: items fade in; 2: items slide up while fading in
	 */
	public static LayoutAnimationController getLayoutAnimation(int type) {
		AnimationSet set = new AnimationSet(true);
		Animation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(300);
		set.addAnimation(alpha);
		if (type == 2) {
			Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translate.setDuration(300);
			set.addAnimation(translate);
		}
		return new LayoutAnimationController(set, 0.2f);
	}
}
