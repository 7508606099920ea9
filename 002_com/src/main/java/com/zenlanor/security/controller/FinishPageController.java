/*
 * Turns the calling activity into a result page by replacing its content view with
 * result_page_layout and then filling it in: the title, the two result strings, top and bottom
 * banner ads, rows of list ads, and click handlers for back, the app wall, the web entry and the
 * settings menu. The static mActivityType is set first, from whether the context is a
 * MemoryBoostActivity, and every later step reads it to choose the title and which ad list to use.
 * Ads come from one list that is read by slot: index 0 is the top banner, 1–4 the top list, 5 the
 * bottom banner and 6–8 the bottom list. When that list is too short, items from the uninstalled
 * matrix app list are shown instead.
 */
package com.zenlanor.security.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.MemoryBoostActivity;
import com.zenlanor.security.advertisement.AdsManager;
import com.zenlanor.security.advertisement.DolphinAdsHelper;
import com.zenlanor.security.advertisement.NativeAdsItem;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.view.ListAdItemView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FinishPageController {

	/**
	 * Shared static state, written only by initActivityType and read by setTitle, setResult and
	 * the ad setters, so it must be set before any of them run.
	 */
	public static ActivityType mActivityType = null;
	private static final int TOP_LIST_ADS_NUMBER = 4;
	private static final int BOTTOM_LIST_ADS_NUMBER = 3;
	private static final int TOP_BANNER_ADS_NUMBER = 1;
	private static final int BOTTOM_BANNER_ADS_NUMBER = 1;

	/**
	 * Does nothing unless the context is an Activity; setContentView must run first because every
	 * later findViewById looks inside result_page_layout.
	 */
	public static void switchToFinishPage(final Context context, final String thisTimeResult, final String totalResult) {
		if (context instanceof Activity) {

			final Activity activity = (Activity) context;
			activity.setContentView(R.layout.result_page_layout);

			// Must run before setTitle and the ad setters, which all branch on mActivityType.
			initActivityType(activity);

			setTitle(activity);

			setResult(activity, thisTimeResult, totalResult);

			setTopBannerAd(activity);

			setBottomBannerAd(activity);

			setListAds(activity);

			setBackToHome(activity);

			// Runs after both banners and the list rows have been filled, so the alpha animation
			// plays over the finished ads container.
			showAdsContainer(activity);

			setMobvistaAppWall(activity);

			setH5Entry(activity);

			setSettings(activity);
		}
	}

	/**
	 * check the activity is Boost or Clean
	 * 
	 * @param context
	 */
	private static void initActivityType(Context context) {
		// Any activity that is not a MemoryBoostActivity, including unrelated ones, is treated as
		// CLEAN.
		if (context instanceof MemoryBoostActivity) {
			mActivityType = ActivityType.BOOST;
		} else {
			mActivityType = ActivityType.CLEAN;
		}
	}

	/**
	 * set title for result page
	 * 
	 * @param activity
	 */
	private static void setTitle(final Activity activity) {

		(activity.findViewById(R.id.title_back_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		if (ActivityType.BOOST == mActivityType) {
			((TextView) (activity.findViewById(R.id.titleTextView))).setText("Speed Boost");
		} else {
			((TextView) (activity.findViewById(R.id.titleTextView))).setText("Junk Clean");
		}

	}

	/**
	 * set result of boost and clean
	 * 
	 * @param activity
	 */
	private static void setResult(Activity activity, String thisTimeResult, String totalResult) {
		// set clean result

		((TextView) activity.findViewById(R.id.tv_this_time_size)).setText(thisTimeResult);
		if (ActivityType.BOOST == mActivityType) {
		}
		// This view and the total result are set the same way for both activity types.
		activity.findViewById(R.id.ll_alpha_anim_view).setVisibility(View.VISIBLE);
		((TextView) (activity.findViewById(R.id.tv_add_up_size))).setText(totalResult);

	}

	/**
	 * animation of the ads container
	 * 
	 * @param activity
	 */
	private static void showAdsContainer(Activity activity) {
		Animation alphaAnim = AnimationUtils.loadAnimation(activity, R.anim.text_size_alpha);
		activity.findViewById(R.id.ads_container).startAnimation(alphaAnim);
	}

	/**
	 * set top banner ads
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	private static void setTopBannerAd(final Activity activity) {
		List<NativeAdsItem> list = null;
		if (ActivityType.BOOST == mActivityType) {
			list = AdsManager.getBoostPageAdsList();
		} else {
			list = AdsManager.getCleanPageAdsList();
		}

		// A null or empty ad list falls back to the first uninstalled app; if there is none
		// either, the top banner views keep whatever the layout gives them.
		if (list == null || list.size() <= 0) {
			List<NativeAdsItem> uninstalledApps = DolphinAdsHelper.getUninstalledMatrixAppList();
			if (uninstalledApps != null && uninstalledApps.size() > 0) {
				final NativeAdsItem ad = uninstalledApps.get(0);
				// The fallback loads bundled resource ids rather than URLs, so no placeholder
				// drawable is set.
				Picasso.with(activity).load(ad.getBannerResId()).into((ImageView) activity.findViewById(R.id.top_banner_ad_banner));
				Picasso.with(activity).load(ad.getIconResId()).into((ImageView) activity.findViewById(R.id.top_banner_ads_icon));
				((TextView) activity.findViewById(R.id.top_banner_ads_install)).setText("INSTALL");
				((TextView) activity.findViewById(R.id.top_banner_ads_title)).setText(ad.getTitle());
				// For fallback items the app handles the click itself and starts a download from
				// the item's URL.
				activity.findViewById(R.id.top_banner_container).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DolphinAdsHelper.downloadAppWithUrl(activity, ad.getDownloadUrl());
					}
				});
			}
		} else {
			// Index 0 is the slot reserved for the top banner.
			NativeAdsItem ad = list.get(0);

			Picasso.with(activity).load(ad.getImageUrl()).placeholder(R.drawable.banner_place_holder)
					.into((ImageView) activity.findViewById(R.id.top_banner_ad_banner));
			Picasso.with(activity).load(ad.getIconUrl()).placeholder(R.drawable.small_icon_place_holder)
					.into((ImageView) activity.findViewById(R.id.top_banner_ads_icon));
			((TextView) activity.findViewById(R.id.top_banner_ads_install)).setText(ad.getCTAText());
			((TextView) activity.findViewById(R.id.top_banner_ads_title)).setText(ad.getTitle());
			// Click handling for real ads is left to the native ad object, so no OnClickListener
			// is set here.
			ad.getNativeAd().registerViewForInteraction(activity.findViewById(R.id.top_banner_container));
		}
	}

	/**
	 * set bottom banner ads
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	private static void setBottomBannerAd(final Activity activity) {
		List<NativeAdsItem> list = null;
		if (ActivityType.BOOST == mActivityType) {
			list = AdsManager.getBoostPageAdsList();
		} else {
			list = AdsManager.getCleanPageAdsList();
		}
		// Slot 5 only exists when the list has at least 6 items (1 + 4); with exactly 5 items this
		// branch takes the fallback.
		if (list == null || list.size() <= TOP_BANNER_ADS_NUMBER + TOP_LIST_ADS_NUMBER) {
			List<NativeAdsItem> uninstalledApps = DolphinAdsHelper.getUninstalledMatrixAppList();
			int appsNumber = uninstalledApps == null ? 0 : uninstalledApps.size();
			// Needs at least 3 uninstalled apps and takes the last one, so with 3 apps it shows
			// index 2, which is not the index 0 used by the top banner; otherwise the bottom
			// banner container is hidden.
			if (uninstalledApps != null && appsNumber >= 3) {
				final NativeAdsItem ad = uninstalledApps.get(appsNumber - 1);
				Picasso.with(activity).load(ad.getBannerResId()).into((ImageView) activity.findViewById(R.id.bottom_banner_ad_banner));
				Picasso.with(activity).load(ad.getIconResId()).into((ImageView) activity.findViewById(R.id.bottom_banner_ads_icon));
				((TextView) activity.findViewById(R.id.bottom_banner_ads_install)).setText("INSTALL");
				((TextView) activity.findViewById(R.id.bottom_banner_ads_title)).setText(ad.getTitle());
				activity.findViewById(R.id.bottom_banner_container).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						DolphinAdsHelper.downloadAppWithUrl(activity, ad.getDownloadUrl());
					}
				});
			} else {
				activity.findViewById(R.id.bottom_banner_container).setVisibility(View.GONE);
			}
		} else {
			// 6 for bottom banner
			NativeAdsItem ad = list.get(TOP_BANNER_ADS_NUMBER + TOP_LIST_ADS_NUMBER);

			Picasso.with(activity).load(ad.getImageUrl()).placeholder(R.drawable.banner_place_holder)
					.into((ImageView) activity.findViewById(R.id.bottom_banner_ad_banner));

			Picasso.with(activity).load(ad.getIconUrl()).placeholder(R.drawable.small_icon_place_holder)
					.into((ImageView) activity.findViewById(R.id.bottom_banner_ads_icon));

			((TextView) activity.findViewById(R.id.bottom_banner_ads_install)).setText(ad.getCTAText());
			((TextView) activity.findViewById(R.id.bottom_banner_ads_title)).setText(ad.getTitle());

			ad.getNativeAd().registerViewForInteraction(activity.findViewById(R.id.bottom_banner_container));
		}

	}

	/**
	 * set top and bottom list ads
	 * 
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	private static void setListAds(Activity activity) {
		List<NativeAdsItem> list = null;
		if (ActivityType.BOOST == mActivityType) {
			list = AdsManager.getBoostPageAdsList();
		} else {
			list = AdsManager.getCleanPageAdsList();
		}
		LinearLayout topParent = (LinearLayout) activity.findViewById(R.id.top_list_ads_container);
		LinearLayout bottomParent = (LinearLayout) activity.findViewById(R.id.bottom_list_ads_container);
		// All 9 slots (1 + 4 + 1 + 3) must be filled to use real ads; with 8 or fewer, both list
		// containers switch to the fallback, even though the top list alone would have enough
		// items.
		if (list == null || list.size() < TOP_BANNER_ADS_NUMBER + TOP_LIST_ADS_NUMBER + BOTTOM_BANNER_ADS_NUMBER + BOTTOM_LIST_ADS_NUMBER) {
			// other wise for dolphin matrix app
			List<NativeAdsItem> uninstalledApps = DolphinAdsHelper.getUninstalledMatrixAppList();
			int appsNumber = uninstalledApps.size();
			if (TOP_BANNER_ADS_NUMBER + BOTTOM_BANNER_ADS_NUMBER < appsNumber) {
				// The fallback skips the first app (top banner) and the last (bottom banner). For
				// example, 5 apps give i = 0..2, which adds indices 1, 2 and 3 to the top
				// container only; with 2 or fewer apps nothing is added.
				for (int i = 0; i < appsNumber - TOP_BANNER_ADS_NUMBER - BOTTOM_BANNER_ADS_NUMBER; i++) {
					NativeAdsItem ad = uninstalledApps.get(i + 1);
					ListAdItemView adView = new ListAdItemView(activity, ad);
					topParent.addView(adView);
				}
			}
		} else {
			// Fills the top container from indices 1 to 4, just after the top banner slot.
			for (int i = 0; i < TOP_LIST_ADS_NUMBER; i++) {
				NativeAdsItem ad = list.get(i + TOP_BANNER_ADS_NUMBER);
				ListAdItemView adView = new ListAdItemView(activity, ad);
				topParent.addView(adView);
			}
			for (int i = 0; i < BOTTOM_LIST_ADS_NUMBER; i++) {
				// Starts at index 6 because index 5 is held by the bottom banner, so the bottom
				// container gets indices 6, 7 and 8.
				NativeAdsItem ad = list.get(i + TOP_BANNER_ADS_NUMBER + TOP_LIST_ADS_NUMBER + BOTTOM_BANNER_ADS_NUMBER);
				ListAdItemView adView = new ListAdItemView(activity, ad);
				bottomParent.addView(adView);
			}
		}

	}

	/**
	 * set back to home button
	 * 
	 * @param activity
	 */
	private static void setBackToHome(final Activity activity) {
		activity.findViewById(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Behaves the same as the title bar back button.
				activity.onBackPressed();
			}
		});
	}

	/**
	 * set app wall entry
	 * 
	 * @param activity
	 */
	private static void setMobvistaAppWall(final Activity activity) {
		TextView tv = (TextView) activity.findViewById(R.id.tv_app_wall);
		// The app wall icon appears only after the entry has been clicked once, because the click
		// handler below stores that flag.
		if (SharedPreferenceUtil.hasAppMarketClicked()) {
			Drawable icon = activity.getResources().getDrawable(R.drawable.ic_app_wall);
			tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The app wall is opened before the clicked flag is stored, so the icon appears
				// the next time the page is built.
				AdsManager.openMobVistaAppWall(activity);
				SharedPreferenceUtil.setAppMarketHasClicked(true);
			}
		});
	}

	/**
	 * set h5entry
	 * 
	 * @param activity
	 */
	private static void setH5Entry(final Activity activity) {
		activity.findViewById(R.id.h5entry_container).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppUtil.openBrower(activity, AppUtil.getMobvistaH5entryUrl());
			}
		});
	}

	/**
	 * set settings
	 * 
	 * @param activity
	 */
	private static void setSettings(final Activity activity) {
		activity.findViewById(R.id.title_right_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new controller is built on every click, so no menu state is kept between
				// clicks.
				getRightSettingController(activity).showPopMenu();
			}
		});
	}

	/**
	 * The helper anchors the popup to the title bar's right button and fades the shadow view in
	 * and out as the popup is shown and dismissed; an analytics event is sent only on show.
	 */
	private static RightSettingController getRightSettingController(Activity activity) {
		final Activity mActivity = activity;
		final View popupMenuShadow = activity.findViewById(R.id.popup_menu_shadow_view);
		RightSettingController rightSettingController = new RightSettingControllerImpl(activity, new RightSettingControllerImpl.RightSettingContollerHelper() {

			@Override
			public Activity getActivity() {
				return mActivity;
			}

			@Override
			public void onPopWindowShowed() {
				// If the layout has no shadow view, showing the popup changes no view and sends no
				// analytics event.
				if (popupMenuShadow != null) {
					popupMenuShadow.setVisibility(View.VISIBLE);
					popupMenuShadow.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
					GoogleAnalyticsProxy.sendEvent("clean", "popupshow", null);
				}
			}

			@Override
			public void onPopWindowDismissed() {
				if (popupMenuShadow != null) {
					popupMenuShadow.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
					popupMenuShadow.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAllMatrixsClicked() {
				// The result page has no menu icon to update.
			}

			@Override
			public View getParent() {
				return mActivity.findViewById(R.id.title_right_btn);
			}
		});
		return rightSettingController;
	}

	/**
	 * Selects the Boost or Clean variant of the title and the ad list.
	 */
	private static enum ActivityType {
		CLEAN, BOOST
	}
}
