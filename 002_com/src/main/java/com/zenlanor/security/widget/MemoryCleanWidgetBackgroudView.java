/*
 * Draws the full-screen backdrop shown while the floating memory widget is dragged. It fades in as
 * the widget nears the horizontal center, and it plays a rocket launch when the widget reaches the
 * target. Construction inflates the layout, reads the display size and registers this view as the
 * move listener of the widget view held by WidgetWindowManager. The three listener callbacks then
 * drive everything: moves set the backdrop's alpha, a release removes the window, and a hit on the
 * target starts the clean and the animations. When the background fade ends, the window hands over
 * to a result window and removes itself.
 */
package com.zenlanor.security.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.SharedPreferenceUtil;

public class MemoryCleanWidgetBackgroudView extends RelativeLayout implements MemoryCleanWidgetView.IOnWidgetMoveListener {

    private static final String TAG = MemoryCleanWidgetBackgroudView.class.getSimpleName();
    private int mWindowWidth = 0;
    private int mWindowHeight = 0;
    private ImageView mRocketTarget;
    private ImageView mRocket;
    private ImageView mRocketAir;
    private ImageView mRocketBelowAir;
    private RelativeLayout mContainer;
    /**
     * Written by onCleanFinished and read by showMemoryCleanResult when the fade ends. It is
     * volatile so the write is seen by that read whatever thread each runs on.
     */
    private volatile long mMemoryCleanedSize = 0;
    private Context mContext;

    public MemoryCleanWidgetBackgroudView(Context context) {
        this(context, null);
    }

    public MemoryCleanWidgetBackgroudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoryCleanWidgetBackgroudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        init(context);
    }

    private void init(Context context) {

        View.inflate(context, R.layout.memory_clean_widget_activity_layout, this);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display size is read once: the width scales the drag alpha, and the height is how
        // far the rocket and exhaust fly up to leave the screen.
        mWindowWidth = wm.getDefaultDisplay().getWidth();
        mWindowHeight = wm.getDefaultDisplay().getHeight();
        // With no widget view there is nothing to follow, so the backdrop window removes itself at
        // once; setupViews still runs.
        if (WidgetWindowManager.getInstance().getWidgetView() != null) {
            WidgetWindowManager.getInstance().getWidgetView().setListener(this);
        } else {
            WidgetWindowManager.getInstance().removeBackgroudWindow(SecurityApplication.getInstance());
        }
        setupViews();
    }

    private void setupViews() {
        mContainer = (RelativeLayout) findViewById(R.id.container);
        // The backdrop starts invisible, and onWidgetMoved sets its alpha.
        mContainer.setAlpha(0f);

        mRocketTarget = (ImageView) findViewById(R.id.rocket_target);
        mRocket = (ImageView) findViewById(R.id.rocket);
        mRocketAir = (ImageView) findViewById(R.id.rocket_air);
        mRocketBelowAir = (ImageView) findViewById(R.id.rocket_below_air);
    }

    private void runAirAnimation() {
        mRocketAir.setImageResource(R.drawable.widget_rocket_air_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mRocketAir.getDrawable();
        // One-shot makes the frame sequence play once and stop on its last frame instead of
        // looping.
        animationDrawable.setOneShot(true);
        mRocketAir.setVisibility(View.VISIBLE);

        animationDrawable.start();
    }

    private void runBelowAirAppearAnimation() {
        mRocketBelowAir.setImageResource(R.drawable.widget_rocket_below_air_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mRocketBelowAir.getDrawable();
        animationDrawable.setOneShot(true);
        mRocketBelowAir.setVisibility(View.VISIBLE);

        animationDrawable.start();
    }

    private void runBelowAirDisappearAnimation() {
        // alphaBy(-1) fades from the current alpha to transparent, using the same 600 ms delay and
        // 1500 ms duration as the background fade.
        ViewCompat.animate(mRocketBelowAir).alphaBy(-1f).setStartDelay(600).setDuration(1500).start();
    }

    private void runBackgroundAlphaAnimation() {
        // The fade jumps to 0.9 first, whatever alpha the drag left, so it always runs from 0.9
        // down to 0.
        mContainer.setAlpha(0.9f);
        ViewCompat.animate(mContainer).alphaBy(-0.9f).setStartDelay(600).setDuration(1500)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The result window shows whatever size has been recorded by the time the
                        // fade ends. Only after that is the backdrop window removed.
                        showMemoryCleanResult();
                        WidgetWindowManager.getInstance().removeBackgroudWindow(SecurityApplication.getInstance());
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).start();
    }

    private void showMemoryCleanResult() {
            WidgetWindowManager.getInstance().setMemoryCleanedSize(mMemoryCleanedSize);
            WidgetWindowManager.getInstance().createResultWindow(mContext);
    }

    @Override
    public void onWidgetMoved(float x, float y) {
        // Alpha rises from 0 at either edge to 1 at the center, capped at 0.9. With width 1080
        // (half 540): x=270 gives 0.5, x=810 gives |1080-810|/540 = 0.5, and x=540 gives 1.0,
        // which is clamped to 0.9.
        float alpha;
        if (x > mWindowWidth / 2) {
            alpha = (Math.abs(mWindowWidth - x) * 1.0f) / ((mWindowWidth / 2));
        } else {
            alpha = (x * 1.0f) / (mWindowWidth / 2);
        }
        if (alpha >= 0.9f) {
            alpha = 0.9f;
        }
        mContainer.setAlpha(alpha);
    }

    @Override
    public void onWidgetReleased() {
        WidgetWindowManager.getInstance().removeBackgroudWindow(SecurityApplication.getInstance());
    }

    @Override
    public void onWidgetTargeted() {
        // Clearing this flag stops RefreshTask in the service from recreating the small window;
        // the service sets it back to true on each start.
        SharedPreferenceUtil.putKeyBoolean("key_is_show_icon", false);
        mRocketTarget.setVisibility(View.GONE);
        // The launch kills the checked background apps; their size is the result shown.
        final WidgetProcessHelper helper = new WidgetProcessHelper(mContext);
        // The callbacks chain: initData reaches onInitDatafinished, which starts clean, and its
        // end reaches onCleanFinished, which records the size.
        helper.setInitDataListener(new WidgetProcessHelper.InitDataListener() {
            @Override
            public void onInitDatafinished() {
                helper.clean();
            }

            @Override
            public void onCleanFinished() {
                mMemoryCleanedSize = helper.getCheckedSize();
            }
        });
        // initData is called only after the listener is set, so both callbacks reach it.
        helper.initData();
        runAirAnimation();
        runBelowAirAppearAnimation();
        runBelowAirDisappearAnimation();
        // After 600 ms the rocket rises by the display height over 1000 ms. When it starts, the
        // exhaust image follows it with the same distance and duration.
        ViewCompat.animate(mRocket).yBy(-mWindowHeight).setStartDelay(600).setDuration(1000)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                        ViewCompat.animate(mRocketAir).yBy(-mWindowHeight).setDuration(1000).start();
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).start();

        // The background fade runs alongside the launch and, at 1500 ms, outlasts the rocket's
        // 1000 ms flight.
        runBackgroundAlphaAnimation();
    }

}
