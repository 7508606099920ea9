/*
 * Shows a home screen with animated storage and memory gauges and entry points to cleaning,
 * boosting, an app wall, a quick-charging guide and a popup menu. onCreate binds and styles the
 * views, then setStorageInfo and setMemoryInfo read sizes, start each RoundProgressBar's own
 * animation and run Timer-driven count-ups of the percentage text. Each Timer tick posts a
 * Runnable to a TextView, so the counters and views change on the UI thread, and the Timer cancels
 * itself once its target is reached. Clean and boost open sub-screens for a result, and
 * onActivityResult re-runs only the matching refresh when that screen reports success. Stored
 * preference flags decide whether the app wall icon animates, whether the charging guide appears
 * and which icon the menu button shows.
 */
package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.advertisement.AdsManager;
import com.zenlanor.security.advertisement.DuChargingGuideDialog;
import com.zenlanor.security.controller.RightSettingController;
import com.zenlanor.security.controller.RightSettingControllerImpl;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.DisplayManager;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.Utils;
import com.zenlanor.security.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class MainPageActivity extends Activity implements View.OnClickListener,
        DuChargingGuideDialog.OnDialogClickListener {

    @SuppressWarnings("unused")
    public static final String TAG = MainPageActivity.class.getSimpleName();
    /**
     * Request codes tell onActivityResult which sub-screen returned, so the two values must stay
     * distinct.
     */
    private static final int CLEAN_REQUEST_CODE = 1;
    private static final int BOOST_REQUEST_CODE = 2;

    private Context mContext;
    private RoundProgressBar mStorageProgressBar;
    private RoundProgressBar mMemoryProgressBar;
    private TextView mStorageUsedPercent;
    private TextView mSDCardAvaliablePercent;
    private TextView mStorageSizeInfo;
    private View mCleanContainer;
    private View mBoostContainer;
    private ImageView mAppWallIcon;
    private ImageView mQuickCharging;
    private TextView mMemorySizeInfo;
    private TextView mMemoryUsedPercent;
    private TextView mStorageInfoTitle;
    private TextView mMemoryInfoTitle;
    private RightSettingController mRightSettingController;
    private View mPopupMenuShadow;
    private LinearLayout mPopupMenu;

    private AnimationDrawable mAppWallIconAnimation;

    /**
     * Count-up counters, raised by one per timer tick and reset to zero at the start of each
     * refresh. They are only touched inside Runnables posted to views, so they are read and
     * written on the UI thread.
     */
    private int mAvaliableStoragePercent = 0;
    private int mUsedStoragePercent = 0;
    private int mUsedMemoryPercent = 0;
    /**
     * Sizes from the latest refresh, kept so the final "used / total" text can be built when a
     * count-up finishes.
     */
    private long mMemoryTotalSize = 0l;
    private long mMemoryAvaliableSize = 0l;
    private long mSDCardTotalSize = 0l;
    private long mSDCardAvaliableSize = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        mContext = this;
        getWindow().getDecorView();
        setupViews();
        // setupViews must run first, because both refreshes use the bound text views and the bars
        // configured there.
        setStorageInfo();
        setMemoryInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initAppWallIcon();
        initPopupMenuBtn();
        // Until the app wall icon has been clicked once, each resume sets the animated drawable as
        // the background and restarts it. After a click, any animation started by this instance is
        // stopped and the static icon is shown as the image.
        if (!SharedPreferenceUtil.getKeyBoolean("key_has_clicked_app_wall", false)) {
            mAppWallIcon.setBackgroundResource(R.drawable.app_wall_entrance_open_animation);
            // The cast relies on that drawable resource being an animation list; getBackground
            // returns the drawable set on the line above.
            mAppWallIconAnimation = (AnimationDrawable) mAppWallIcon.getBackground();
            mAppWallIconAnimation.start();
        } else {
            if (mAppWallIconAnimation != null) {
                mAppWallIconAnimation.stop();
            }
            mAppWallIcon.setImageResource(R.drawable.ic_app_wall);
        }

        Tracker.DefaultTracker.trackEvent("homepage", "show", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or one without data, leaves both gauges as they are. A missing extra
        // reads as false, which also skips the refresh.
        if (data != null && Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case CLEAN_REQUEST_CODE:
                boolean hasCleaned = data.getBooleanExtra("clean_result", false);
                if (hasCleaned) {
                    setStorageInfo();
                }
                break;
            case BOOST_REQUEST_CODE:
                boolean hasBoosted = data.getBooleanExtra("boost_result", false);
                if (hasBoosted) {
                    setMemoryInfo();
                }
            }
        }
    }

    /**
     * Called by the charging guide dialog that onClick registers this activity with. It hides the
     * guide entry; initQuickChargingGuide can show it again when a later storage refresh finishes.
     */
    @Override
    public void onDialogClicked() {
        if (mQuickCharging != null && mQuickCharging.getVisibility() == View.VISIBLE) {
            mQuickCharging.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        mStorageProgressBar = (RoundProgressBar) findViewById(R.id.storage_progress_bar);
        mMemoryProgressBar = (RoundProgressBar) findViewById(R.id.memory_progress_bar);
        mCleanContainer = findViewById(R.id.clean_container);
        mBoostContainer = findViewById(R.id.boost_container);
        mCleanContainer.setOnClickListener(this);
        mBoostContainer.setOnClickListener(this);
        mSDCardAvaliablePercent = (TextView) findViewById(R.id.storage_available_space);
        mStorageUsedPercent = (TextView) findViewById(R.id.storage_used_percent);
        mStorageSizeInfo = (TextView) findViewById(R.id.storage_size_info);
        mMemoryUsedPercent = (TextView) findViewById(R.id.memory_used_percent);
        mMemorySizeInfo = (TextView) findViewById(R.id.memory_size_info);
        mStorageInfoTitle = (TextView) findViewById(R.id.storage_info_title);
        mMemoryInfoTitle = (TextView) findViewById(R.id.memory_info_title);
        // Size texts and their titles stay hidden until the matching count-up reaches its target.
        // At that point the timer code fills them in and makes them visible.
        mMemorySizeInfo.setVisibility(View.INVISIBLE);
        mStorageSizeInfo.setVisibility(View.INVISIBLE);
        mStorageInfoTitle.setVisibility(View.INVISIBLE);
        mMemoryInfoTitle.setVisibility(View.INVISIBLE);
        mAppWallIcon = (ImageView) findViewById(R.id.app_wall_icon);
        mAppWallIcon.setOnClickListener(this);
        mPopupMenuShadow = findViewById(R.id.popup_menu_shadow_view);
        mPopupMenu = (LinearLayout) findViewById(R.id.popup_menu_container);
        mPopupMenu.setOnClickListener(this);
        mQuickCharging = (ImageView) findViewById(R.id.home_quick_charging_guide);
        mQuickCharging.setOnClickListener(this);

        // A maximum of 100 lets the whole-number percentages computed later be passed straight to
        // the bars.
        setTotalProgress();
        setRoundColor();
        initProgressBar();
    }

    /**
     * The guide appears only when quick charging is off and this is not the first launch. It is
     * called when the available-storage count-up ends, so it runs after each storage refresh and
     * sends its tracking event every time it shows.
     */
    private void initQuickChargingGuide() {
        if (!SharedPreferenceUtil.getKeyBoolean("key_quick_charging_enabled", false)
                && !SharedPreferenceUtil.isFirstLaunch()) {
            mQuickCharging.setVisibility(View.VISIBLE);
            Tracker.DefaultTracker.trackEvent("homepage", "show",
                    "quick_charging_guide");
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
        case R.id.popup_menu_container:
            getRightSettingController().showPopMenu();
            Tracker.DefaultTracker.trackEvent("menu_dialog", "show", "");
            break;
        case R.id.app_wall_icon:
            AdsManager.openMobVistaAppWall(this);
            // The flag is read before it is set to true below, so only the first click stores a
            // timestamp and later clicks keep that first time.
            if (!SharedPreferenceUtil.getKeyBoolean("key_has_clicked_app_wall", false)) {
                SharedPreferenceUtil.putKeyLong("key_last_clicked_time", System.currentTimeMillis());
            }
            SharedPreferenceUtil.putKeyBoolean("key_has_clicked_app_wall", true);
            // The animation is non-null only if onResume started it in this instance. Otherwise
            // the icon's image is left as it is.
            if (mAppWallIconAnimation != null) {
                mAppWallIconAnimation.stop();
                mAppWallIcon.setImageResource(R.drawable.ic_app_wall);
            }
            SharedPreferenceUtil.setAppMarketHasClicked(true);
            Tracker.DefaultTracker.trackEvent("app_market", "click",
                    "homepage");
            break;
        case R.id.home_quick_charging_guide:
            DuChargingGuideDialog dialog = new DuChargingGuideDialog(mContext);
            dialog.show();
            // The listener is attached after show(). Its callback, onDialogClicked, hides the
            // guide entry.
            dialog.setListener(MainPageActivity.this);
            Tracker.DefaultTracker.trackEvent("homepage", "click",
                    "quick_charging_guide");
            break;
        case R.id.clean_container:
            Intent cleanIntent = new Intent();
            cleanIntent.setClass(mContext, FragmentLoaderActivity.class);
            // Storage is refreshed only if this screen returns RESULT_OK with "clean_result" set
            // to true.
            startActivityForResult(cleanIntent, CLEAN_REQUEST_CODE);
            Tracker.DefaultTracker
            .trackEvent("homepage", "click",
                    "click_clean_btn");
            break;
        case R.id.boost_container:
            Intent boostIntent = new Intent();
            boostIntent.setClass(mContext, MemoryBoostActivity.class);
            startActivityForResult(boostIntent, BOOST_REQUEST_CODE);
            Tracker.DefaultTracker
            .trackEvent("homepage", "click",
                    "click_boost_btn");
            break;
        default:
            break;
        }
    }

    private void setStorageInfo() {
        mSDCardTotalSize = Utils.getSDCardTotalStorageSize();
        mSDCardAvaliableSize = Utils.getSDCardAvaliableStorageSize();
        // A total of zero leaves the storage gauge and its texts untouched, because the percentage
        // is never computed.
        if (0 != mSDCardTotalSize) {
            mAvaliableStoragePercent = 0;
            mUsedStoragePercent = 0;
            // Multiplying as a long before dividing avoids int overflow on byte counts, and the
            // result is truncated. Example: 12,345 available of 32,000 gives 1,234,500 / 32,000 =
            // 38.
            final int avaliableSDCardPercent = (int) (mSDCardAvaliableSize * 100l / mSDCardTotalSize);
            final Timer timer1 = new Timer();
            // The Timer ticks every 30 ms from the start on its own thread, and post() moves each
            // step onto the UI thread. Reaching 38 takes about 39 ticks, or roughly 1.2 seconds.
            timer1.schedule(new TimerTask() {

                @Override
                public void run() {
                    mSDCardAvaliablePercent.post(new Runnable() {

                        @Override
                        public void run() {
                            int percent = 0;
                            // The post-increment shows the value before it is raised. Each refresh
                            // counts up again from zero.
                            if (mAvaliableStoragePercent < avaliableSDCardPercent) {
                                percent = mAvaliableStoragePercent++;
                            } else {
                                percent = mAvaliableStoragePercent;
                                timer1.cancel();

                                initQuickChargingGuide();
                            }

                            mSDCardAvaliablePercent.setText(String.valueOf(percent));
                        }
                    });
                }
            }, 0, 30);
            // The bar runs its own animation to the available percentage, separately from the text
            // count-up.
            mStorageProgressBar.showProgressAnim(avaliableSDCardPercent);

            // Used is the complement of the truncated available value, so 38 gives 62 and the two
            // displayed numbers always add up to 100.
            final int usedPercent = 100 - avaliableSDCardPercent;
            final Timer timer2 = new Timer();
            timer2.schedule(new TimerTask() {

                @Override
                public void run() {
                    mStorageUsedPercent.post(new Runnable() {

                        @Override
                        public void run() {

                            int percent = 0;
                            if (mUsedStoragePercent < usedPercent) {
                                percent = mUsedStoragePercent++;
                            } else {
                                percent = mUsedStoragePercent;
                                timer2.cancel();

                                // Built only on the final tick, from the sizes kept in the fields.
                                // It shows used space (total minus available) over total, both
                                // formatted by SizeUtil.formatSize.
                                String storageInfo = SizeUtil.formatSize(mSDCardTotalSize
                                        - mSDCardAvaliableSize, 2)
                                        + " / "
                                        + SizeUtil.formatSize(mSDCardTotalSize, 2);
                                mStorageSizeInfo.setText(storageInfo);
                                mStorageSizeInfo.setVisibility(View.VISIBLE);
                                mStorageInfoTitle.setVisibility(View.VISIBLE);
                            }
                            mStorageUsedPercent.setText(Integer.toString(percent));
                        }
                    });
                }
            }, 0, 30);
        }
    }

    private void setMemoryInfo() {
        mMemoryTotalSize = ProcessHelper.getTotalMem();
        // Used memory is derived from availMem. Example: a total of 4,000 with 1,500 available
        // gives 1,500 * 100 / 4,000 = 37 available, so 63 is used.
        mMemoryAvaliableSize = ProcessHelper.getMemoryInfo().availMem;
        final int usedMemoryPercent = 100
                - (int) (mMemoryAvaliableSize * 100l / mMemoryTotalSize);
        // Resetting the counter lets a repeat refresh after a boost count up from zero again.
        mUsedMemoryPercent = 0;

        final Timer timer3 = new Timer();
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                mMemoryUsedPercent.post(new Runnable() {

                    @Override
                    public void run() {
                        int percent = 0;
                        if (mUsedMemoryPercent < usedMemoryPercent) {
                            percent = mUsedMemoryPercent++;
                        } else {
                            percent = mUsedMemoryPercent;
                            timer3.cancel();

                            String storageInfo = SizeUtil.formatSize(
                                    mMemoryTotalSize - mMemoryAvaliableSize, 2)
                                    + " / " + SizeUtil.formatSize(mMemoryTotalSize, 2);
                            mMemorySizeInfo.setText(storageInfo);
                            mMemorySizeInfo.setVisibility(View.VISIBLE);
                            mMemoryInfoTitle.setVisibility(View.VISIBLE);
                        }
                        mMemoryUsedPercent.setText(Integer.toString(percent));
                    }
                });
            }
        }, 0, 30);

        // The bar is given the available share (37 in the example above), matching the storage
        // bar, which also shows available space, while the text counts up to the used share.
        mMemoryProgressBar.showProgressAnim(100 - usedMemoryPercent);
    }

    /**
     * The storage ring is drawn 20 dip wide and the memory ring 10 dip wide.
     */
    private void initProgressBar() {
        initStorageProgressBar();
        initMemoryProgressBar();
    }

    private void initStorageProgressBar() {
        setStorageProgressBarRoundWidth(DisplayManager.dipToPixel(20));
        setStorageProgressBarRoundColor();
    }

    private void initMemoryProgressBar() {
        setMemoryProgressBarRoundWidth(DisplayManager.dipToPixel(10));
        setMemoryProgressBarRoundColor();
    }

    private void setStorageProgressBarRoundWidth(float width) {
        if (mStorageProgressBar != null) {
            mStorageProgressBar.setRoundWidth(width);
        }
    }

    private void setStorageProgressBarRoundColor() {

        if (mStorageProgressBar != null) {
            mStorageProgressBar.setRoundProgressColor(getResources().getColor(
                    R.color.storage_progressbar_fill_color));
        }
    }

    private void setMemoryProgressBarRoundWidth(float width) {
        if (mMemoryProgressBar != null) {
            mMemoryProgressBar.setRoundWidth(width);
        }
    }

    private void setMemoryProgressBarRoundColor() {

        if (mMemoryProgressBar != null) {
            mMemoryProgressBar.setRoundProgressColor(getResources().getColor(
                    R.color.memory_progressbar_fill_color));
        }
    }

    private void setTotalProgress() {
        if (mStorageProgressBar != null) {
            mStorageProgressBar.setMax(100);
        }

        if (mMemoryProgressBar != null) {
            mMemoryProgressBar.setMax(100);
        }
    }

    private void setRoundColor() {
        if (mStorageProgressBar != null) {
            mStorageProgressBar.setRoundColor(getResources().getColor(R.color.progressbar_color));
        }

        if (mMemoryProgressBar != null) {
            mMemoryProgressBar.setRoundColor(getResources().getColor(R.color.progressbar_color));
        }
    }

    /**
     * The controller is created lazily on the first menu click and reused afterwards. Its helper
     * lets the controller anchor to mPopupMenu, show and hide the shadow overlay, and swap the
     * menu icon.
     */
    private RightSettingController getRightSettingController() {
        if (mRightSettingController == null) {
            mRightSettingController = new RightSettingControllerImpl(mContext,
                    new RightSettingControllerImpl.RightSettingContollerHelper() {

                        @Override
                        public Activity getActivity() {
                            // mContext is set to this activity in onCreate, so the cast holds.
                            return (Activity) mContext;
                        }

                        @Override
                        public void onPopWindowShowed() {
                            if (mPopupMenuShadow != null) {
                                mPopupMenuShadow.setVisibility(View.VISIBLE);
                                mPopupMenuShadow.startAnimation(AnimationUtils.loadAnimation(
                                        getActivity(), android.R.anim.fade_in));

                                // The analytics event is sent only when the shadow view exists,
                                // since it sits inside the null check.
                                GoogleAnalyticsProxy.sendEvent("clean", "popupshow", null);
                            }
                        }

                        @Override
                        public void onPopWindowDismissed() {
                            if (mPopupMenuShadow != null) {
                                mPopupMenuShadow.startAnimation(AnimationUtils.loadAnimation(
                                        getActivity(), android.R.anim.fade_out));
                                mPopupMenuShadow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAllMatrixsClicked() {
                            // Sets the same left icon, ic_more, that initPopupMenuBtn applies when
                            // both feature flags are on.
                            Drawable icon = mContext.getResources().getDrawable(
                                    R.drawable.ic_more);
                            ((TextView) findViewById(R.id.tv_popup_menu))
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            icon, null, null, null);
                        }

                        @Override
                        public View getParent() {
                            return mPopupMenu;
                        }
                    });
        }
        return mRightSettingController;
    }

    private void initAppWallIcon() {
        if (!SharedPreferenceUtil.hasAppMarketClicked()) {
        }
    }

    /**
     * Runs on every resume. When both the app lock and antivirus flags are true, the menu label's
     * left drawable becomes ic_more; otherwise the drawable from the layout is kept.
     */
    private void initPopupMenuBtn() {
        if (SharedPreferenceUtil.getKeyBoolean("key_app_lock", false)
                && SharedPreferenceUtil.getKeyBoolean("key_antivirus", false)) {
            Drawable icon = mContext.getResources().getDrawable(R.drawable.ic_more);
            ((TextView) findViewById(R.id.tv_popup_menu)).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

}
