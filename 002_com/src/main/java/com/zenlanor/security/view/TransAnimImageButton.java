package com.zenlanor.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 带平移动画的图片按钮; stopAnim 停止并清除动画
 */
public class TransAnimImageButton extends ImageButton {

	public TransAnimImageButton(Context context) {
		super(context);
	}

	public TransAnimImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void stopAnim() {
		clearAnimation();
	}
}
