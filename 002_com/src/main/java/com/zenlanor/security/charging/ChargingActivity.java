/*
 * Shows a full-screen charging screen while the device charges, drawn in a WindowManager overlay
 * window rather than in the activity's own content view. onCreate inflates the overlay, fills the
 * clock, the charging-stage and time-left views, requests one native ad through the mediation
 * factory, and registers receivers for battery changes and minute ticks. Battery broadcasts
 * refresh the time-left text and close the screen once the device is discharging, and a completed
 * swipe in the drag layout closes it too. removeAllViews detaches the overlay and nulls mMainView,
 * which every view method checks first. startActivity is overridden so that launches made while
 * the keyguard is locked are saved in ChargingManager static fields instead of being started.
 */
package com.zenlanor.security.charging;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.DeviceUtil;
import com.zenlanor.security.utils.DisplayManager;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.view.ChargingDragLayout;
import com.zenlanor.security.widget.WidgetWindowManager;
import com.mimeren.ads.mediation.ad.MediationAdItem;
import com.mimeren.ads.mediation.request.AdBeanInfo;
import com.mimeren.ads.mediation.request.AdRequestFactory;
import com.mimeren.ads.mediation.request.RequestListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mobvista.msdk.out.MvNativeHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Implements the ad container's move callbacks (onMoveUp, onMoveDown) and the drag layout's unlock
 * callback (unLockSuccess).
 */
public class ChargingActivity extends Activity implements AdContainerView.OnMoveListener, ChargingDragLayout.OnSuccessListen {
    public static final String TAG = ChargingManager.class.getSimpleName();
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only when it
     * still points at this instance, so an older instance being destroyed does not wipe a newer
     * one.
     */
    public static Activity sActivity;

    /**
     * Indexed by Time.weekDay, where 0 is Sunday.
     */
    private static final String[] WEEKDAY = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Percent at or below this dims both later stages in setupBatteryStatus.
     */
    private static final int BATTERY_SPEED_THRESHOLD = 60;
    /**
     * Percent above BATTERY_SPEED_THRESHOLD and at or below this dims only the trickle stage;
     * above 85 nothing is dimmed.
     */
    private static final int BATTERY_CONTINUOUS_THRESHOLD = 85;
    /**
     * Minutes per missing percent used for the estimate, so 30 percent left gives 60 minutes.
     */
    private static final int PERCENT_CHARGE_TIME = 2; // 2 minute

    private Context mContext;
    private PowerManager.WakeLock mWakeLock;
    private ViewGroup mMainView;
    private TextView mTVChargeTimeLeft;
    private TextView mTVPercent;
    private RelativeLayout mAdLayot;
    private AdContainerView mAdContainerView;

    private AnimationDrawable mAppWallAnim;
    private AnimationDrawable mBatteryAnim;
    private RelativeLayout mStatusContainer;
    private ImageView mChargingBattery;

    /**
     * Read from the launching intent's "extra_remain" extra (0 if absent) and used only by
     * setupBatteryStatus; battery broadcasts never update it.
     */
    private int mPercent = 0;
    /**
     * Guards onMoveUp and onMoveDown so each relative animation runs once per direction and the
     * two stay paired.
     */
    private boolean mScrolledUp = false;
    private boolean mSettingsShown = false;
    /**
     * Stays 0 until the posted runnable in setupViews reads the measured height.
     */
    private int mStatusContainerHeight = 0;
    /**
     * Extra gap added to the status container height when sliding the ad area.
     */
    private int mOffset = DisplayManager.dipToPixel(20);
    private GradientView gradientView;
    private MediationAdItem mAdItem;

    private View mAdView;
    private MvNativeHandler mNativeHandler;

    public final String FACEBOOK_AD_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    public final String MOBVISTA_APP_UNIT_ID = "YOUR_MOBVISTA_APP_UNIT_ID";
    public final String MOBVISTA_AD_UNIT_ID = "YOUR_MOBVISTA_AD_UNIT_ID";
    public final String ADMOB_UNIT_ID = "YOUR_ADMOB_UNIT_ID";
    public final String MOBO_POWER_ID = "YOUR_MOBO_POWER_ID";
    public final String YEMOBI_ID = "YOUR_YEMOBI_ID";
    public final String ACTION_MVCLASS = "com.mobvista.msdk.shell.MVActivity";
    private final String TYPE_ADMOB = "admob";

    private ImageView mAppWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // These flags act on the activity's own window, letting it appear over the lock screen and
        // wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mContext = this;
        // initView must run before setupViews, because every lookup in setupViews goes through
        // mMainView.
        initView();
        // Read before setupViews because setupBatteryStatus, called from it, dims stages based on
        // mPercent.
        mPercent = getIntent().getIntExtra("extra_remain", 0);
        setupViews();
        // Created here but only acquired in onResume and released after three seconds or in
        // onPause.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
        // Clears any launch details saved by a previous session before new ads can store fresh
        // ones.
        resetAdInfo();
        requestChargingAds();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // fills the time-left view without an explicit call.
        registerBatteryReceiver();
        registerTimeReceiver();
    }

    private void initView() {
        // Taken from the application context, so the overlay is not tied to this activity's window
        // and must be removed explicitly.
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // Overlay type chosen by API level: 25 and up uses system alert, 19 to 24 uses toast,
        // older releases use system error.
        if (Build.VERSION.SDK_INT >= 25) {  //android7.1.1
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 25) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // Translucent bars, fullscreen and no layout limits let the overlay cover the whole screen
        // including behind the system bars.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        // 不传入父类
        mMainView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_new_charing, null);
        // The added view outlives the activity unless removeAllViews runs, which is why both the
        // discharging path and unLockSuccess call it before finish.
        mWindowManager.addView(mMainView, params);
    }

    private void resetAdInfo() {
        // Nulls every launch field that startActivity stores while the keyguard is locked.
        ChargingManager.sUri = null;
        ChargingManager.sAction = null;
        ChargingManager.sCategories = null;
        ChargingManager.sBundle = null;
        ChargingManager.sComponentName = null;
    }

    private void setupViews() {
        // Removes the floating widget window and stores key_is_show_icon false; onDestroy writes
        // it back to true.
        WidgetWindowManager.getInstance().removeSmallWindow(SecurityApplication.getInstance());
        SharedPreferenceUtil.putKeyBoolean("key_is_show_icon" ,false);
        mTVChargeTimeLeft = (TextView) mMainView.findViewById(R.id.charging_time_left_tv);
        // ALPHA is an instance field declared further down; field initializers run before
        // onCreate, so it already holds 0.9 here.
        mTVChargeTimeLeft.setAlpha(ALPHA);
        mMainView.findViewById(R.id.charging_time_prefix).setAlpha(ALPHA);
        setupSystemTimeView();
        setupBatteryStatus();

        gradientView = (GradientView) mMainView.findViewById(R.id.gradientView);
        RelativeLayout.LayoutParams gradientViewParam = (RelativeLayout.LayoutParams) gradientView.getLayoutParams();
        // Bottom margin equals the virtual key bar height so the gradient view sits above the
        // navigation keys; the cast holds because mContext is this activity.
        gradientViewParam.setMargins(0, 0, 0, DeviceUtil.getVirtualKeyHeight((Activity) mContext));
        gradientView.setLayoutParams(gradientViewParam);

        mMainView.findViewById(R.id.iv_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupSettingsView();
            }
        });

        ((ChargingDragLayout) mMainView.findViewById(R.id.cdl_finish)).setSuccessListen(this);
        mAdLayot = (RelativeLayout) mMainView.findViewById(R.id.ad_ll);
        mChargingBattery = (ImageView) mMainView.findViewById(R.id.charging_running);
        mStatusContainer = (RelativeLayout) mMainView.findViewById(R.id.status_container);
        // Height is only known after layout, so it is read in a posted runnable; until then
        // onMoveUp slides by mOffset alone.
        mStatusContainer.post(new Runnable() {
            @Override
            public void run() {
                mStatusContainerHeight = mStatusContainer.getHeight();
            }
        });

        mAppWall = (ImageView) mMainView.findViewById(R.id.charging_app_wall);
        // The app wall icon is shown and tracked only when this remote switch is on; otherwise it
        // is GONE, which onResume checks before starting its animation.
        if (SwitchService.isSwitchOn("PC_lockscreen_APPmarket")) {
            Tracker.DefaultTracker.trackEvent("lockscreen-app-market", "show", "-");
            mAppWall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startAppWall();
                }
            });
        }else{
            // Hidden icons keep no click listener, so startAppWall is unreachable while the switch
            // is off.
            mAppWall.setVisibility(View.GONE);
        }
    }

    private void startAppWall() {
        try {
            // Loads the Mobvista activity class by name; if loading or starting fails the
            // exception is only logged, but the click is still tracked below.
            Class<?> mobClass = Class.forName(ACTION_MVCLASS);
            Intent intent = new Intent(this, mobClass);
            intent.putExtra("unit_id", MOBVISTA_APP_UNIT_ID);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("wall_title_background_id", R.drawable.app_wall_top_banner);
            // Goes through the startActivity override, whose class-name check passes this intent
            // straight to super even while the keyguard is locked.
            this.startActivity(intent);

        } catch (Exception e) {
            Logger.e(e.toString());
        }
        Tracker.DefaultTracker.trackEvent("lockscreen-app-market", "click", "-");
    }

    private void refreshChargeTimeLeftView(int percent) {
        if (mMainView != null){
            // Example: 35 percent leaves 65, giving 130 minutes, shown as "2h 10min"; 75 percent
            // leaves 25, shown as "50min"; 70 percent gives exactly 60 and stays "60min".
            int chargePercentLeft = 100 - percent;
            // A full battery shows the completed text, hides the prefix and dims the status
            // container to ALPHA.
            if (chargePercentLeft == 0){
                mMainView.findViewById(R.id.charging_time_prefix).setVisibility(View.GONE);
                mTVChargeTimeLeft.setText(getString(R.string.charge_status_completed));
                mStatusContainer.setAlpha(ALPHA);
            }
            else if (chargePercentLeft >= 80){
                mMainView.findViewById(R.id.charging_time_prefix).setVisibility(View.GONE);
                mTVChargeTimeLeft.setText(getString(R.string.charge_status_charging));
            }else {
                mMainView.findViewById(R.id.charging_time_prefix).setVisibility(View.VISIBLE);
                int chargeTimeLeft = PERCENT_CHARGE_TIME * chargePercentLeft;
                String strTime;
                if (chargeTimeLeft > 60){
                    int timeHour = chargeTimeLeft /60;
                    int timeMinute = chargeTimeLeft - (timeHour * 60);
                    strTime = timeHour + "h " + timeMinute + "min";
                    mTVChargeTimeLeft.setText(strTime);
                }else{
                    strTime = chargeTimeLeft + "min";
                    mTVChargeTimeLeft.setText(strTime);
                }
            }
        }
    }

    /**
     * Each call toggles the small settings label between visible and invisible and tracks that in
     * mSettingsShown.
     */
    private void setupSettingsView() {
        if (mMainView != null) {
            final TextView tvSettings = (TextView) mMainView.findViewById(R.id.tv_settings);
            if (!mSettingsShown) {
                tvSettings.setVisibility(View.VISIBLE);
                mSettingsShown = true;
            } else {
                tvSettings.setVisibility(View.INVISIBLE);
                mSettingsShown = false;
            }
            // The listener is replaced on every toggle; tapping the label opens the settings page
            // and resets the label state.
            tvSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMainView != null) {
                        mMainView.findViewById(R.id.settings_page).setVisibility(View.VISIBLE);
                        tvSettings.setVisibility(View.INVISIBLE);
                        mSettingsShown = false;
                    }
                }
            });
            // Rebinds the settings page back button and the toggle on every icon tap, replacing
            // the previous listeners.
            setupSettingsPageView();
        }
    }

    private void setupSettingsPageView() {
        if (mMainView != null) {
            mMainView.findViewById(R.id.settings_page_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMainView != null) {
                        mMainView.findViewById(R.id.settings_page).setVisibility(View.GONE);
                        // Closing the settings page tracks an app market show again when the
                        // switch is on, matching the event sent in setupViews.
                        if (SwitchService.isSwitchOn("PC_lockscreen_APPmarket")) {
                            Tracker.DefaultTracker.trackEvent("lockscreen-app-market", "show", "-");
                        }
                    }
                }
            });
            // Binds the quick-charging toggle each time the settings page listeners are set up.
            setupToggleBtnView();
        }
    }

    /**
     * Requests a single ad (mAdsNumber 1) for placement "6001", passing one unit id per network to
     * the mediation factory.
     */
    private void requestChargingAds() {
        AdBeanInfo adBeanInfo = new AdBeanInfo();
        adBeanInfo.mAdId = "6001";
        adBeanInfo.mFacebookId = FACEBOOK_AD_ID;
        adBeanInfo.mMobvistaId = MOBVISTA_AD_UNIT_ID;
        adBeanInfo.mAdmobId = ADMOB_UNIT_ID;
        adBeanInfo.powerSdkId = MOBO_POWER_ID;
        adBeanInfo.mAdsNumber = 1;
        AdRequestFactory adRequestFactory = new AdRequestFactory(new RequestListener() {
            @Override
            public void onSuccess(final List<MediationAdItem> adItems) {
                // A null or empty result is ignored, and onFailed does nothing, so the ad area
                // keeps whatever visibility the layout gives it.
                if (adItems == null || adItems.size() == 0) {
                    return;
                }
                // Assigned on the callback thread; all view work is posted to the UI thread below.
                mAdItem = adItems.get(0);
                ChargingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // AdMob items are rendered with the native AdMob layouts; any other source
                        // goes to AdContainerView.
                        if (adSoureceIsAdmob()){
                            initMediationAd();
                        }else{
                            setupChargingAdView();
                        }
                    }
                });
                // Tracked as soon as an item arrives, before the posted view work runs and whether
                // or not it adds a view.
                Tracker.DefaultTracker.trackEvent("lockscreen", "ad_show", "lockscreen_banner");
            }

            @Override
            public void onFailed(final String error) {
            }
        }, this, adBeanInfo);
        adRequestFactory.load();
    }

    private boolean adSoureceIsAdmob() {
        // Decides by substring, so any source string containing "admob" takes the AdMob path.
        return mAdItem.getAdSource().contains(TYPE_ADMOB);
    }

    private void initMediationAd(){
        NativeContentAd nativeContentAd = mAdItem.getNativeContentAd();
        NativeAppInstallAd nativeAppInstalled = mAdItem.getNativeAppInstalled();
        // An app install ad wins when both kinds are present; with neither, nothing is added and
        // mAdView stays unset.
        if(nativeAppInstalled != null) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.admob_install_ad_layout, null);
            parseAppInstallAdView(nativeAppInstalled, adView);
            mAdLayot.addView(adView);
            mAdLayot.setVisibility(View.VISIBLE);
            // Kept so the current ad view can be reached later; for AdMob it is the native ad view
            // itself.
            mAdView = adView;
        }else if(nativeContentAd != null) {
            NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.admob_content_ad_layout, null);
            parseContentAdView(nativeContentAd, adView);
            mAdLayot.addView(adView);
            mAdLayot.setVisibility(View.VISIBLE);
            mAdView = adView;
        }
    }

    /**
     * Registers each asset view with the AdMob view, fills text and images, and binds the ad last
     * with setNativeAd so the registered views belong to it.
     */
    private void parseAppInstallAdView(NativeAppInstallAd nativeAppInstalled, NativeAppInstallAdView installAdView){
        // Set the ad assets.
        installAdView.setHeadlineView(installAdView.findViewById(R.id.appinstall_headline));
        installAdView.setImageView(installAdView.findViewById(R.id.appinstall_image));
        installAdView.setBodyView(installAdView.findViewById(R.id.appinstall_body));
        installAdView.setCallToActionView(installAdView.findViewById(R.id.appinstall_call_to_action));
        installAdView.setIconView(installAdView.findViewById(R.id.appinstall_app_icon));
        installAdView.setPriceView(installAdView.findViewById(R.id.appinstall_price));
        installAdView.setStarRatingView(installAdView.findViewById(R.id.appinstall_stars));
        installAdView.setStoreView(installAdView.findViewById(R.id.appinstall_store));

        // Headlines longer than 15 characters are cut, so a 20-character headline becomes its
        // first 15 characters plus "...".
        String headline = nativeAppInstalled.getHeadline().toString();
        if(headline != null && headline.length() > 15) {
            headline = headline.substring(0, 15) + "...";
        }

        ((TextView) installAdView.getHeadlineView()).setText(headline);

        ((TextView) installAdView.getBodyView()).setText(nativeAppInstalled.getBody());
        ((TextView)installAdView.getBodyView()).setVisibility(View.GONE);

        ((Button) installAdView.getCallToActionView()).setText(nativeAppInstalled.getCallToAction());
        ((ImageView) installAdView.getIconView()).setImageDrawable(
                nativeAppInstalled.getIcon().getDrawable());

        // Only the first image is shown; an empty list leaves the layout's image view untouched.
        List<NativeAd.Image> images = nativeAppInstalled.getImages();
        if (images.size() > 0) {
            ((ImageView) installAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // These assets aren't guaranteed to be in every ad, so it's important to
        // check before trying to display them.
        if (nativeAppInstalled.getPrice() == null) {
            // Optional assets are set INVISIBLE rather than GONE, so the layout keeps their space
            // and does not shift.
            installAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            installAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) installAdView.getPriceView()).setText(nativeAppInstalled.getPrice());
        }

        if (nativeAppInstalled.getStore() == null) {
            installAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            installAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) installAdView.getStoreView()).setText(nativeAppInstalled.getStore());
        }

        // Rating is applied before the view is made visible, so it never shows an old value.
        if (nativeAppInstalled.getStarRating() == null) {
            installAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) installAdView.getStarRatingView())
                    .setRating(nativeAppInstalled.getStarRating().floatValue());
            installAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Binds the ad only after every asset view is registered and filled.
        installAdView.setNativeAd(nativeAppInstalled);
    }

    /**
     * Same pattern as parseAppInstallAdView, but with logo and advertiser views and no headline
     * truncation.
     */
    private void parseContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView){
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView)adView.getBodyView()).setVisibility(View.GONE);

        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // The logo is optional; without one the view is hidden but keeps its space.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Non-AdMob items are drawn by AdContainerView, which reports drags back through onMoveUp and
     * onMoveDown.
     */
    private void setupChargingAdView() {
        mAdContainerView = new AdContainerView(mContext, mAdItem);
        mAdLayot.addView(mAdContainerView);
        mAdLayot.setVisibility(View.VISIBLE);
        mAdContainerView.setListener(this);
        mAdView = mAdContainerView;
    }

    /**
     * Runs once at creation from mPercent; for example 70 percent dims only the trickle icon, line
     * and text, while 50 percent also dims the continuous stage.
     */
    private void setupBatteryStatus() {
        if (mMainView != null) {
            // Dim the charging stages that have not been reached yet
            if (mPercent <= BATTERY_SPEED_THRESHOLD) {
                mMainView.findViewById(R.id.horizontal_line_1).setAlpha(0.5f);
                mMainView.findViewById(R.id.iv_status_continuous).setAlpha(0.5f);
                mMainView.findViewById(R.id.iv_status_trickle).setAlpha(0.5f);
                mMainView.findViewById(R.id.horizontal_line_2).setAlpha(0.5f);
                mMainView.findViewById(R.id.tv_status_continuous).setAlpha(0.5f);
                mMainView.findViewById(R.id.tv_status_trickle).setAlpha(0.5f);
            } else if (mPercent > BATTERY_SPEED_THRESHOLD && mPercent <= BATTERY_CONTINUOUS_THRESHOLD) {
                mMainView.findViewById(R.id.iv_status_trickle).setAlpha(0.5f);
                mMainView.findViewById(R.id.horizontal_line_2).setAlpha(0.5f);
                mMainView.findViewById(R.id.tv_status_trickle).setAlpha(0.5f);
            }
        }
    }

    /**
     * Binds a click listener to the quick-charging toggle inside the settings page.
     */
    private void setupToggleBtnView() {
        if (mMainView != null) {
            ToggleButton toggleButton = (ToggleButton) mMainView.findViewById(R.id.charging_toggle_btn);
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click stores false, whatever state the toggle shows after the click.
                    SharedPreferenceUtil.putKeyBoolean("key_quick_charging_enabled", false);
                }
            });
        }
    }

    /**
     * Fires when the ad container is dragged up; ignored if the screen is already in the
     * scrolled-up state.
     */
    @Override
    public void onMoveUp() {
        if (!mScrolledUp) {
            // Ad area moves by the status container height plus mOffset, so a 300 px container
            // with a 40 px offset moves it 340 px.
            int offset = mStatusContainerHeight + mOffset;
            // Relative scale by -0.9 takes a full-size container to 0.1 while it fades out.
            ViewCompat.animate(mStatusContainer).scaleXBy(-0.9f).scaleYBy(-0.9f).alphaBy(-1.0f).setDuration(500).start();
            ViewCompat.animate(mAdLayot).yBy(-offset).setDuration(500).start();
            mScrolledUp = true;
        }
    }

    /**
     * Fires when the ad container is dragged down; ignored unless onMoveUp ran first.
     */
    @Override
    public void onMoveDown() {
        if (mScrolledUp) {
            int offset = mStatusContainerHeight + mOffset;
            // Scale is added back relatively, while alpha is set absolutely to 1, restoring full
            // opacity.
            ViewCompat.animate(mStatusContainer).scaleXBy(0.9f).scaleYBy(0.9f).alpha(1.0f).setDuration(500).start();
            // Uses the same offset as onMoveUp so the ad area returns to where it started.
            ViewCompat.animate(mAdLayot).yBy(offset).setDuration(500).start();
            mScrolledUp = false;
        }
    }

    /**
     * Called at creation and on every minute tick to redraw the clock and date.
     */
    private void setupSystemTimeView() {
        if (mMainView != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String date = sdf.format(new Date());
            Time mTime = new Time();
            mTime.setToNow();

            // Time.month is zero-based
            int month = mTime.month + 1;
            int day = mTime.monthDay;
            int weekday = mTime.weekDay;
            int hour = mTime.hour;
            int minute = mTime.minute;
            String week = WEEKDAY[weekday];

            String strHour;
            // Only minutes are zero-padded; hours use Time's 0 to 23 value unpadded, so 9:05 shows
            // as "9:05" and 14:30 as "14:30".
            if (minute < 10){
                strHour = hour + ":0" + minute;
            }else{
                strHour = hour + ":" + minute;
            }
            ((TextView) mMainView.findViewById(R.id.date_hour)).setText(strHour);

            // Example output: "Tue, 3/7", with month and day unpadded.
            String strDate = week + ", " + month + "/" + day;
            ((TextView) mMainView.findViewById(R.id.date_date)).setText(strDate);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume to wake the screen; the posted runnable releases it after 3
        // seconds, and ON_AFTER_RELEASE keeps the screen on a little longer.
        mWakeLock.acquire();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWakeLock.isHeld()){
                    mWakeLock.release();
                }
            }
        },3000);

        // The app wall animation runs only when the icon is visible, meaning the remote switch was
        // on.
        if (mAppWall != null && mAppWall.getVisibility() == View.VISIBLE) {
            mAppWall.setBackgroundResource(R.drawable.char_icon_animlist);
            mAppWallAnim = (AnimationDrawable) mAppWall.getBackground();
            mAppWallAnim.start();
        }
        // The battery animation is restarted on each resume by resetting the background drawable.
        if (mChargingBattery != null){
            mChargingBattery.setBackgroundResource(R.drawable.charg_battery_animlist);
            mBatteryAnim = (AnimationDrawable) mChargingBattery.getBackground();
            mBatteryAnim.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases early if the activity leaves the foreground before the 3-second timer fires.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Closes the screen when the device reports discharging; any other status, including full or
     * not charging, refreshes the time-left text.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    // The overlay is removed before finish because it lives outside the activity
                    // window and would otherwise stay on screen.
                    removeAllViews();
                    ChargingActivity.this.finish();
                } else {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    // Percentage from level and scale, for example level 45 and scale 100 give 45.
                    int currentBatteryPercentage = level * 100 / scale;
                    refreshChargeTimeLeftView(currentBatteryPercentage);
                }
            }
        }
    };

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            ComponentName component = intent.getComponent();
            if (component != null) {
                String componentName = component.getClassName();
                if (!TextUtils.isEmpty(componentName) && componentName.contains(ACTION_MVCLASS)) {
                    super.startActivity(intent);
                    return;
                }
            }
            // inKeyguardRestrictedInputMode is true while the lock screen is showing, which
            // decides between starting now and saving the intent.
            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
            Tracker.DefaultTracker.trackEvent("lockscreen", "ad_clicks", "lockscreen_banner");
            if (!inKeyguardRestrictedInputMode) {
                super.startActivity(intent);
            } else {
                // Saved as separate pieces (data, categories, action, component, extras) in
                // ChargingManager static fields; resetAdInfo clears them at the next onCreate.
                ChargingManager.sUri = intent.getData();
                ChargingManager.sCategories = intent.getCategories();
                ChargingManager.sAction = intent.getAction();
                ChargingManager.sComponentName = intent.getComponent();
                ChargingManager.sBundle = intent.getExtras();
            }
        }
    }

    /**
     * Registers with the activity context, so onDestroy must unregister it.
     */
    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);
    }

    /**
     * Alpha used for the time-left text, its prefix and the completed status container.
     */
    private final float ALPHA = 0.9f;
    private WindowManager mWindowManager;
    /**
     * Layout parameters for the overlay window, filled in initView.
     */
    private WindowManager.LayoutParams params;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Safe to repeat after an earlier removal, because removeAllViews skips when mMainView is
        // already null.
        removeAllViews();
        if (sActivity == this) {
            sActivity = null;
        }
        // Restores the flag that setupViews cleared when the screen opened.
        SharedPreferenceUtil.putKeyBoolean("key_is_show_icon" ,true);
        if(mNativeHandler != null) {
            mNativeHandler.release();
        }
        if (mBatteryReceiver != null) {
            // Unregistering is wrapped in a try, since unregisterReceiver throws
            // IllegalArgumentException for a receiver that is not registered.
            try {
                unregisterReceiver(mBatteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same guarded unregister for the minute-tick receiver.
        if (mTimeBroadcastReceiver != null){
            try {
                unregisterReceiver(mTimeBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerTimeReceiver(){
        IntentFilter timeIntentFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code, as
        // this one is.
        timeIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeBroadcastReceiver, timeIntentFilter);
    }

    private BroadcastReceiver mTimeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the clock and date on each tick.
            setupSystemTimeView();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void unLockSuccess() {
        removeAllViews();
        finish();
        Tracker.DefaultTracker.trackEvent("lockscreen", "swipe", "open_lockscreen");
    }

    /**
     * 关闭锁屏界面
     */
    public void removeAllViews() {
        // mMainView is nulled only after a successful removal; if removeView throws because the
        // view is not attached, the reference is kept and the error is printed.
        if (mWindowManager != null && mMainView != null) {
            try {
                mWindowManager.removeView(mMainView);
                mMainView = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
