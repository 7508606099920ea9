/*
 * Builds and shows the settings pop-up menu and reports each tap to analytics. Each menu entry's
 * click leads to an activity launch, a store page, a dialog or a companion-app launch. showPopMenu
 * inflates a new PopupWindow each time and keeps it and its root view in fields that the click
 * handlers and popWindowDismiss then use. The helper supplies the anchor view and host activity,
 * and is told when the window shows, closes, and when both companion-app entries have been tapped.
 * Preference flags record which entries were tapped, so later menus style them differently.
 */
package com.zenlanor.security.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.AboutActivity;
import com.zenlanor.security.activity.FeedBackActivity;
import com.zenlanor.security.activity.SettingActivity;
import com.zenlanor.security.advertisement.DolphinAdsHelper;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.update.pkgupgrade.CommonPkgUpgrade;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.DialogUtil;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;

public class RightSettingControllerImpl implements RightSettingController,
		OnClickListener {

	private Context mContext;
	private PopupWindow mPopWindow;
	private View mView;
	/**
	 * Kept so popWindowDismiss can detach its callback and drop it once the window is no longer
	 * showing.
	 */
	private ColorDrawable mPopWindowBg;
	private RightSettingContollerHelper mHelper;
	/**
	 * Null when the two-argument constructor is used; the like-us and rate-us branches treat null
	 * as a live activity.
	 */
	private ActivityLifeCircleHelper mActivityLifeCircleHelper;
	/**
	 * Read once when the class loads. It decides Tracker events and the new-task launch flag for
	 * the life of the process.
	 */
	private static final boolean NEWTYPE_USER = AppUtil.isNewStyleUser();

	public RightSettingControllerImpl(Context context,
			RightSettingContollerHelper helper,
			ActivityLifeCircleHelper activityLifeCircleHelper) {
		mContext = context;
		mHelper = helper;
		mActivityLifeCircleHelper = activityLifeCircleHelper;
	}

	public RightSettingControllerImpl(Context context,
			RightSettingContollerHelper helper) {
		mContext = context;
		mHelper = helper;
	}

	@Override
	public void showPopMenu() {
		// Each call builds a fresh window and overwrites mPopWindow without dismissing any earlier
		// one.
		initPopMenu();
	}

	@Override
	public void dismissPopMenu() {
		popWindowDismiss();
	}

	private synchronized void initPopMenu() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window_setting, null);
		mPopWindow = new PopupWindow(view,
				(int) mContext.getResources().getDimension(
						R.dimen.setting_popup_width),
				LayoutParams.WRAP_CONTENT);
		mView = view;

		view.findViewById(R.id.setting_tv).setOnClickListener(this);
		view.findViewById(R.id.feedback_tv).setOnClickListener(this);
		view.findViewById(R.id.about_tv).setOnClickListener(this);
		view.findViewById(R.id.check_update_tv).setOnClickListener(this);
		view.findViewById(R.id.like_us_tv).setOnClickListener(this);
		view.findViewById(R.id.rate_us_tv).setOnClickListener(this);

		// The two companion-app entries stay visible only for new users or when the "show_matrix"
		// switch is on. Their click listeners are attached either way.
		if (SharedPreferenceUtil.isNewUser() || SwitchService.isSwitchOn("show_matrix")) {
			// do nothing
		} else {
			view.findViewById(R.id.antivirus_container).setVisibility(View.GONE);
			view.findViewById(R.id.app_lock_container).setVisibility(View.GONE);
		}
		view.findViewById(R.id.antivirus_container).setOnClickListener(this);
		view.findViewById(R.id.app_lock_container).setOnClickListener(this);

		TextView setting_tv = (TextView) view.findViewById(R.id.setting_tv);
		// The flag is set on the first tap of the settings entry. From then on the entry shows the
		// ic_setting icon.
		if (SharedPreferenceUtil.getClickSettingFlag()) {
			Drawable icon = mContext.getResources().getDrawable(
					R.drawable.ic_setting);
			setting_tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
					null);
		}

		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		// A transparent, non-null background. On older Android versions, outside touches and the
		// back key close a PopupWindow only when it has one.
		mPopWindowBg = new ColorDrawable(0);
		mPopWindow.setBackgroundDrawable(mPopWindowBg);
		mPopWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Runs on every dismissal, including outside touches, not just calls to
						// popWindowDismiss.
						mHelper.onPopWindowDismissed();

					}
				});

		mPopWindow.update();
		// Anchored to the helper's parent view at the top-right corner, shifted by the configured
		// x and y offsets.
		mPopWindow.showAtLocation(mHelper.getParent(), Gravity.TOP
				| Gravity.RIGHT,
				(int) mContext.getResources().getDimension(
						R.dimen.setting_popup_xoff), (int) mContext
						.getResources().getDimension(
								R.dimen.setting_popup_yoff));
		mHelper.onPopWindowShowed();
		
		// Runs after mView is set, so the companion entries can be styled in the shown window.
		setupMatrixsView();
	}
	
	private void setupMatrixsView() {
		setupMatrixSecurity();
		setupMatrixLocx();
	}
	
	/**
	 * If the companion app is installed, its reminder badge is hidden. Otherwise the label stays
	 * at half opacity until key_antivirus is set, then turns fully opaque with the clicked badge.
	 */
	private void setupMatrixSecurity() {
		boolean hasSecurityInstalled = AppUtil.isAppInstalled("com.zenlanor.security");
		boolean hasSecurityClicked = SharedPreferenceUtil.getKeyBoolean("key_antivirus", false);
		if (hasSecurityInstalled) {
			mView.findViewById(R.id.antivirus_remainder).setVisibility(View.GONE);
		} else {
			TextView securityTV = (TextView) mView.findViewById(R.id.cy_security_tv);
			ImageView securityRemainder = (ImageView) mView.findViewById(R.id.antivirus_remainder);
			if (hasSecurityClicked)  {
				ViewCompat.setAlpha(securityTV, 1.0f);
				securityRemainder.setImageResource(R.drawable.ic_remainder_clicked);
			} else {
				ViewCompat.setAlpha(securityTV, 0.5f);
			}
		}
	}
	
	/**
	 * Same scheme as setupMatrixSecurity, for the privacy-security package and the key_app_lock
	 * flag.
	 */
	private void setupMatrixLocx() {
		boolean hasSecurityInstalled = AppUtil.isAppInstalled("com.zenlanor.privacysecurity");
		boolean hasSecurityClicked = SharedPreferenceUtil.getKeyBoolean("key_app_lock", false);
		if (hasSecurityInstalled) {
			mView.findViewById(R.id.app_lock_remainder).setVisibility(View.GONE);
		} else {
			TextView securityTV = (TextView) mView.findViewById(R.id.app_lock_tv);
			ImageView securityRemainder = (ImageView) mView.findViewById(R.id.app_lock_remainder);
			if (hasSecurityClicked)  {
				ViewCompat.setAlpha(securityTV, 1.0f);
				securityRemainder.setImageResource(R.drawable.ic_remainder_clicked);
			} else {
				ViewCompat.setAlpha(securityTV, 0.5f);
			}
		}
	}
	
	/**
	 * Returns true only when a showing window was closed. The background is released only on a
	 * later call made while no window is showing.
	 */
	private boolean popWindowDismiss() {
		boolean isDismissed = false;
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			isDismissed = true;
		} else if (mPopWindowBg != null) {
			mPopWindowBg.setCallback(null);
			mPopWindowBg = null;
		}
		return isDismissed;
	}

	public interface RightSettingContollerHelper {
		public View getParent();

		public Activity getActivity();

		void onPopWindowShowed();

		void onPopWindowDismissed();
		
		void onAllMatrixsClicked();
	}

	@Override
	public void onClick(View v) {
		// Every menu entry first sends a Flurry "ui_action" event, then does its own work.
		switch (v.getId()) {
		case R.id.setting_tv:
			EAEngineFatory
					.getInstance()
					.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action",
							"action_setting_settings", null, 1);
			// On the first tap, the flag is saved and the icon is swapped on the tapped view
			// itself, which is the setting TextView.
			if (!SharedPreferenceUtil.getClickSettingFlag()) {
				SharedPreferenceUtil.updateClickSettingFlag(true);
				Drawable icon = mContext.getResources().getDrawable(
						R.drawable.ic_setting);
				TextView view = (TextView) v;
				view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
						null);
			}
			// Launch failures are caught and logged inside startActivity, so the menu is still
			// dismissed and the GA event still sent.
			startActivity(SettingActivity.class);
			popWindowDismiss();
			GoogleAnalyticsProxy.sendEvent("clean", "setting", null);
			if (NEWTYPE_USER) {
				Tracker.DefaultTracker.trackEvent(
						"menu_dialog", "click",
						"click_setting_btn");
			}
			break;
		case R.id.feedback_tv:
			EAEngineFatory
					.getInstance()
					.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action",
							"action_setting_feedback", null, 1);
			startActivity(FeedBackActivity.class);
			popWindowDismiss();
			GoogleAnalyticsProxy.sendEvent("clean", "feedback", null);
			if (NEWTYPE_USER) {
				Tracker.DefaultTracker.trackEvent(
						"menu_dialog",
						"click",
						"click_feedback_btn");
			}
			break;
		case R.id.about_tv:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action", "action_setting_about", null, 1);
			startActivity(AboutActivity.class);
			popWindowDismiss();
			GoogleAnalyticsProxy.sendEvent("clean", "aboutus", null);
			if (NEWTYPE_USER) {
				Tracker.DefaultTracker.trackEvent(
						"menu_dialog",
						"click",
						"click_about_btn");
			}
			break;
		case R.id.check_update_tv:
			EAEngineFatory
					.getInstance()
					.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action",
							"action_setting_update", null, 1);
			// Channel id 1001 takes the Google Play path. Every other channel tries Mobo, then
			// falls back to the in-app package upgrade.
			int channel_id = ManifestUtil.getChannelID(mContext);
			if (1001 == channel_id) {
				if (AppUtil.isGPAvailable(mContext)) {
					AppUtil.openGooglePlay(mContext,mContext.getPackageName());
				} else {
					Intent it = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.zenlanor.clean"));
					// Opens the Play page in any app that handles the URL; if none does, a toast
					// is shown instead.
					try {
						mContext.startActivity(it);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.about_not_has_browser, Toast.LENGTH_SHORT).show();
					}
				}
				
			} else {
				if (AppUtil.isMoboAvailable(mContext)) {
					AppUtil.openMoboGenine(mContext, "com.zenlanor.clean");
				} else {
					// Needs the helper's Activity rather than mContext.
					CommonPkgUpgrade.getInstance().updatePkg(
							mHelper.getActivity());
				}
			}
			popWindowDismiss();
			GoogleAnalyticsProxy.sendEvent("clean", "checkupgrade", null);
			if (NEWTYPE_USER) {
				Tracker.DefaultTracker.trackEvent(
						"menu_dialog",
						"click",
						"click_upgrade_btn");
			}
			break;
		case R.id.like_us_tv:
			EAEngineFatory
					.getInstance()
					.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action",
							"action_setting_like_us", null, 1);
			// The first tap saves the flag and swaps the icon on the tapped TextView, as for
			// settings.
			if (!SharedPreferenceUtil.getClickLikeUsFlag()) {
				SharedPreferenceUtil.updateClickLikeUsFlag(true);
				Drawable icon = mContext.getResources().getDrawable(
						R.drawable.ic_likeus);
				TextView view = (TextView) v;
				view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null,
						null);
			}
			// Facebook opens only for new-style users, when there is no lifecycle helper, or when
			// the activity reports it is live. This branch never dismisses the menu.
			if (NEWTYPE_USER || mActivityLifeCircleHelper == null
					|| mActivityLifeCircleHelper.checkActivityIsLive()) {
				AppUtil.openFacebook(mContext);
				GoogleAnalyticsProxy.sendEvent("clean", "likeus", null);
				if (NEWTYPE_USER) {
					Tracker.DefaultTracker.trackEvent(
							"menu_dialog",
							"click",
							"click_like_us_btn");
				}
			}
			break;
		case R.id.rate_us_tv:
			EAEngineFatory
					.getInstance()
					.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action",
							"action_setting_rate_us", null, 1);
			// The rate dialog needs the helper's activity. Dismissal and GA reporting happen only
			// inside this guard, so a dead activity leaves the menu open with only the Flurry
			// event sent.
			if (NEWTYPE_USER || mActivityLifeCircleHelper == null 
					|| mActivityLifeCircleHelper.checkActivityIsLive()) {
				DialogUtil.showLikeUsDialog(mHelper.getActivity());
				popWindowDismiss();
				GoogleAnalyticsProxy.sendEvent("clean", "rateus", null);
				if (NEWTYPE_USER) {
					Tracker.DefaultTracker.trackEvent(
							"menu_dialog",
							"click",
							"click_rate_us_btn");
				}
			}
			break;
		case R.id.antivirus_container:
			onAntivirusClicked();
			break;
		case R.id.app_lock_container:
			onAppLockClicked();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Launches the installed app's splash screen by explicit class name, or opens its market page
	 * with referrer parameters. It then checks the other entry's flag before saving its own. For
	 * example, if key_antivirus is already true, this tap completes the pair and
	 * onAllMatrixsClicked fires.
	 */
	private void onAppLockClicked() {
		boolean isLocxInstalled = AppUtil.isAppInstalled("com.zenlanor.privacysecurity");
		if (isLocxInstalled) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.zenlanor.privacysecurity",
						"com.zenlanor.privacysecurity.SplashActivity");
				mContext.startActivity(intent);
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		} else {
			DolphinAdsHelper.downloadAppWithUrl(mContext,
					"market://details?id=com.zenlanor.privacysecurity&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dmenu_dialog%26utm_campaign%3Dmenu_dialog");
		}
		popWindowDismiss();
		boolean hasSecurityClicked = SharedPreferenceUtil.getKeyBoolean("key_antivirus", false);
		if (hasSecurityClicked) {
			mHelper.onAllMatrixsClicked();
		}
		Tracker.DefaultTracker.trackEvent(
				"menu_dialog",
				"click",
				"click_app_lock_btn");
		// Written last, so the check above reads only the antivirus entry's state.
		SharedPreferenceUtil.putKeyBoolean("key_app_lock", true);
	}
	
	/**
	 * Mirror of onAppLockClicked. It launches the security app's main activity or its market page,
	 * and reports the pair as complete when key_app_lock was already set.
	 */
	private void onAntivirusClicked() {
		boolean isSecurityInstalled = AppUtil.isAppInstalled("com.zenlanor.security");
		if (isSecurityInstalled) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.zenlanor.security",
						"com.zenlanor.security.activity.MainActivity");
				mContext.startActivity(intent);
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		} else {
			DolphinAdsHelper.downloadAppWithUrl(mContext,
					"market://details?id=com.zenlanor.security&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dmenu_dialog%26utm_campaign%3Dmenu_dialog");
		}
		popWindowDismiss();
		boolean hasLocxClicked = SharedPreferenceUtil.getKeyBoolean("key_app_lock", false);
		if (hasLocxClicked) {
			mHelper.onAllMatrixsClicked();
		}
		Tracker.DefaultTracker.trackEvent(
				"menu_dialog",
				"click",
				"click_antivirus_btn");
		// Saved after the pair check, and read by setupMatrixSecurity the next time the menu is
		// built.
		SharedPreferenceUtil.putKeyBoolean("key_antivirus", true);
	}

	/**
	 * For new-style users, adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
	 * activity from a non-Activity context. Any exception is logged, not thrown, so the click
	 * handler goes on.
	 */
	private void startActivity(Class targetClass) {
		try {
			if (NEWTYPE_USER) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mContext, targetClass);
				mContext.startActivity(intent);
			} else {
				mContext.startActivity(new Intent(mContext, targetClass));
			}
		} catch (Exception e) {
		    Logger.e(e.toString());
		}
	}

}
