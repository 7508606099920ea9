/*
 * Builds a layout animation in which list children fade out and slide one parent width to the
 * left, one child after another.
 */
package com.zenlanor.security.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimUtil {
	
	public static LayoutAnimationController buildListDisappearLayoutAnimation(Animation.AnimationListener aniListener) {  
		        // true makes the children share the set's decelerate interpolator set below.
		        AnimationSet aniSet = new AnimationSet(true);  
		        AlphaAnimation aplha = new AlphaAnimation(1.0f, 0.0f); 
				aplha.setDuration(600);
				aniSet.addAnimation(aplha);
		        
				TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,  
						TranslateAnimation.RELATIVE_TO_PARENT, -1.0F, TranslateAnimation.RELATIVE_TO_PARENT, 0.0F,  
						TranslateAnimation.RELATIVE_TO_PARENT, 0.0F);  
		        trans.setDuration(500);    
		        aniSet.addAnimation(trans);   
		        aniSet.setInterpolator(new DecelerateInterpolator());
		        // A delay of 0.3 staggers children by 30% of the set's duration, so each child
		        // starts after the previous one instead of all together.
		        LayoutAnimationController controller = new LayoutAnimationController(aniSet, 0.3f);
		        aniSet.setAnimationListener(aniListener);
		        return controller;  
	}

}
