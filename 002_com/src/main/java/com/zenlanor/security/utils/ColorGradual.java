/*
 * Animates a View's background between three status colors. The owner sets the view with
 * setChangeColorView and then calls gradual with a level. A changed level picks a target color,
 * and changeColor fades to it over one second, painting the view on every frame. When the fade
 * ends, the reached color is kept and the bound RefreshColorCallBack, if any, receives the level.
 */
package com.zenlanor.security.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class ColorGradual {

    /**
     * Starts at 0, which matches no level constant, so the first gradual call animates;
     * setCurrColorLevel changes it without animating, making a later gradual with that same level
     * a no-op.
     */
    private int mCurrColorLevel;

    private View mView;

    public static final int SAFE_GREEN = 1;
    public static final int WARNING_ORGRANGE = 2;
    public static final int DANGEROUS = 4;
    
    private static final int SAFE_GREEN_COLOR = 0xFF5CA12F;
    private static final int WARNING_ORGRANGE_COLOR = 0xFFEC731B;
    private static final int DANGEROUS_COLOR = 0xFFED4023;

    /**
     * Updated only when an animation ends, so a gradual call during a running fade starts from the
     * last finished color, not from what is on screen.
     */
    private int currentBgColor = 0xFF305DF1;

    private RefreshColorCallBack mColorCallBack;

    public ColorGradual() {
        mCurrColorLevel = 0;
        mColorCallBack = null;
    }

    public void bindCallBack(RefreshColorCallBack ccb) {
        mColorCallBack = ccb;
    }

    public void setCurrColorLevel(int currColorLevel) {
        this.mCurrColorLevel = currColorLevel;
    }

    public int getCurrColorLevel() {
        return this.mCurrColorLevel;
    }

    /**
     * 需要根据不同的格级 动态修改这个view的背景颜色
     */
    public void setChangeColorView(View v) {
        this.mView = v;
    }

    public void gradual(int level) {
        if (level != mCurrColorLevel) {
            mCurrColorLevel = level;
            int toColor = 0;
            switch (level) {
            case SAFE_GREEN:
                toColor = SAFE_GREEN_COLOR;
                break;
            case WARNING_ORGRANGE:
                toColor = WARNING_ORGRANGE_COLOR;
                break;
            case DANGEROUS:
                toColor = DANGEROUS_COLOR;
                break;
            // An unknown level leaves toColor at 0, so the view fades to fully transparent.
            default:
                break;
            }
            changeColor(toColor);
        }
    }

    protected void changeColor(final int toColor) {
        ValueAnimator anim = ValueAnimator.ofInt(currentBgColor, toColor);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int colorValue = (Integer) animator.getAnimatedValue();
                mView.setBackgroundColor(colorValue);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                currentBgColor = toColor;
                if (mColorCallBack != null) {
                    mColorCallBack.onChangeEnd(mCurrColorLevel);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        anim.setDuration(1000);
        // ArgbEvaluator blends each channel separately. For example, from 0xFF305DF1 to 0xFF5CA12F
        // at fraction 0.5 it gives red 48+22=70, green 93+34=127 and blue 241-97=144, which is
        // 0xFF467F90.
        anim.setEvaluator(new ArgbEvaluator());
        anim.start();
    }

    public interface RefreshColorCallBack {
        public void onChangeEnd(int currColorLevel);
    }

}
