/*
 * Shows an about screen whose six list rows share the app, rate it, open a social page, open a
 * localization form, check for updates, or open the volunteer list. Taps are dispatched by list
 * position. The adapter builds its rows from two parallel resource arrays, so the row order, the
 * arrays and the position constants must all agree. The update row either opens the store or runs
 * the in-app flow: upgrade() syncs with the upgrade library behind a spinner dialog. On the
 * library callback, either the upgrade dialog or the no-update dialog is posted to the UI thread.
 * Accepting the upgrade calls install(), which opens the store, installs a cached APK, or starts a
 * download shown by showDownloadDialog().
 */
package com.zenlanor.security.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.client.UpAndAuLib.UlibDownloadListener;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryCallback;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.theme.ChristmasThemeManager;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.security.utils.ShareUtils;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.ToastUtil;
import com.zenlanor.security.utils.Utils;
import com.zenlanor.security.view.MyAlertDialog;
import com.zenlanor.security.view.PlayGuideWindow;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context mContext;
	private TextView mVersionText;
	private ListView mListView;
	/**
	 * Row labels in display order; index i pairs with itemIcons[i] and with the position constants
	 * below, so reordering one array alone mislabels or misroutes taps.
	 */
	private static final int[] itemNames = new int[] {
			R.string.share_this_app,
			R.string.rate_5_Star, R.string.like_us_on_Facebook,
			R.string.help_us_with_localization, R.string.check_for_updates,
			R.string.about_volunterrlist_text };
	/**
	 * Parallel to itemNames; the adapter indexes it with the itemNames loop bound, so it needs at
	 * least that many entries.
	 */
	private static final int[] itemIcons = new int[] {
			R.drawable.ic_about_share_app,
			R.drawable.ic_about_rate_five_star,
			R.drawable.ic_about_facebook,
			R.drawable.ic_about_localization,
			R.drawable.ic_about_updates,
			R.drawable.ic_contribution_wall };
	/**
	 * Positions matched in onItemClick; they equal row indices because the adapter adds rows in
	 * array order.
	 */
	private static final int ABOUT_SHARE = 0;
	private static final int RATE_5_STAR = 1;
	private static final int ABOUT_FACEBOOK = 2;
	private static final int ABOUT_LOCALIZATION = 3;
	private static final int ABOUT_UPDATES = 4;
	private static final int ABOUT_CONTRIBUTION_WALL = 5;
	/**
	 * Filled by the AboutAdapter constructor, which only appends, so building a second adapter
	 * would duplicate every row.
	 */
	private List<AboutBean> mDatas;
	private final String URL = "https://docs.google.com/forms/d/FORM_ID/viewform";
	private static final String CATEGORY = "about";
	private static final String ACTION_SHARE = "share";
	private static final String ACTION_RATE_US = "rateus";
	private static final String ACTION_FACEBOOK_LIKE = "facebooklike";
	private static final String ACTION_HELP_US = "helpus";
	private static final String ACTION_UPGRADE = "upgrade";
	private static final String ACTION_CONTRIBUTION = "contribution";

	private static final String ABOUT_FACEBOOK_URL="https://www.facebook.com/examplepage";
	public AboutActivity() {
		// Capacity is preset to the number of rows the adapter will add.
		mDatas = new ArrayList<AboutBean>(itemNames.length);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the adapter and for the library callbacks, which need a Context after onCreate
		// returns.
		mContext = this;
		setContentView(R.layout.activity_about);
		new ChristmasThemeManager.AboutManager()
		.setAboutBg((ImageView)findViewById(R.id.iv_log_flag));
		// Must run before initData, which uses the list and version views found here.
		initView();
		initData();
		GoogleAnalyticsProxy.sendEvent("Screen is started", "About", "None");
		GoogleAnalyticsProxy.sendScreen("about page");
	}

	private void initView() {
		this.showBackButton();
		this.showTitle(this.getString(R.string.about_title_text));
		mVersionText = (TextView) findViewById(R.id.tv_version);
		mListView = (ListView) findViewById(R.id.lv_about);
		mListView.setOnItemClickListener(this);
	}

	private void initData() {
		// Creating the adapter is what populates mDatas.
		mListView.setAdapter(new AboutAdapter());
		// The current version name is filled into the app_name_version format string.
		mVersionText.setText(this.getString(R.string.app_name_version,
				AppUtil.getAppVersionName()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mDatas, which mirrors itemNames, so the cases follow that array's
		// order.
		switch (position) {
		case ABOUT_SHARE:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_about_share", null, 1) ;
			ShareUtils.shareMsg(mContext, "Share", "Share",
					getString(R.string.share_src), null);
			GoogleAnalyticsProxy.sendEvent(CATEGORY, ACTION_SHARE, null);
			break;
		case RATE_5_STAR:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_about_rate", null, 1) ;
			// With the store available, the store app is opened directly. Otherwise the web store
			// page is tried, and a toast is shown when no activity can handle it and startActivity
			// throws.
			if (AppUtil.isGPAvailable(this)) {
				openGooglePlay(getPackageName());
				PlayGuideWindow window = new PlayGuideWindow(mContext);
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName()));
				try {
					startActivity(it);
					ToastUtil.show(this, R.string.rating);
				} catch (Exception e) {
					ToastUtil.show(this,
							R.string.about_not_has_browser);
				}
			}
			GoogleAnalyticsProxy.sendEvent(CATEGORY, ACTION_RATE_US, null);
			break;
		case ABOUT_FACEBOOK:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_about_like us", null, 1) ;
			AppUtil.openFacebook(this);
			GoogleAnalyticsProxy.sendEvent(CATEGORY, ACTION_FACEBOOK_LIKE, null);
			break;
		case ABOUT_LOCALIZATION:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_about_localize", null, 1) ;
			sendForLocalization();
			GoogleAnalyticsProxy.sendEvent(CATEGORY, ACTION_HELP_US, null);
			break;
		case ABOUT_UPDATES:
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_about_checkupdate", null, 1) ;
			// Only channel 1001 is sent to the store; every other channel uses the in-app upgrade
			// flow.
			if (ManifestUtil.getChannelID(mContext) == 1001) {
				if (AppUtil.isGPAvailable(mContext)) {
					openGooglePlay(mContext.getPackageName());
				} else {
					// This market: intent names no component, so any app that handles the scheme
					// may open it.
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setData(Uri.parse("market://details?id="
							+ mContext.getPackageName()));
					try {
						this.startActivity(it);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.about_not_has_browser,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				upgrade();
			}
			GoogleAnalyticsProxy.sendEvent(CATEGORY, ACTION_UPGRADE, null);
			break;
		case ABOUT_CONTRIBUTION_WALL:
		{
			Intent intent = new Intent();
			intent.setClass(this, VolunteerListActivity.class);
			this.startActivity(intent);
			GoogleAnalyticsProxy.sendEvent(CATEGORY, ACTION_CONTRIBUTION, null);
		}
			break;
		default:
			break;
		}
	}
	

	private void sendForLocalization() {
		// The network is checked first; offline, the user gets a toast and no intent is sent.
		if (!Utils.IsNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_unavailable),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
			// The form is opened only if at least one default activity resolves the intent; with
			// none, the tap does nothing.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					appIntent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				startActivity(appIntent);
			}
		}
	}

	/**
	 * Three-step fallback: the explicit store activity, then the https store page, then a toast
	 * when neither can start.
	 */
	private void openGooglePlay(String pkgName) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK starts the store in its own task.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setClassName("com.android.vending",
				"com.google.android.finsky.activities.MainActivity");
		it.setData(Uri.parse("market://details?id=" + pkgName));

		try {
			this.startActivity(it);

		} catch (Exception e) {

			Intent it1 = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ pkgName));
			try {
				this.startActivity(it1);

			} catch (Exception e1) {

				ToastUtil.show(this, R.string.about_not_has_browser);
			}
		}
	}

	/**
	 * Adapter over mDatas; each row view shows one AboutBean's icon and label.
	 */
	private class AboutAdapter extends BaseAdapter {

		public AboutAdapter() {
			// For six names, i runs 0 to 5, pairing each string resource with the icon at the same
			// index.
			for (int i = 0; i < itemNames.length; i++) {
				AboutBean scan = new AboutBean();
				scan.itemIcon = itemIcons[i];
				scan.itemName = getString(itemNames[i]);
				mDatas.add(scan);
			}
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public AboutBean getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, matching the position-based switch in onItemClick.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AboutBean item = getItem(position);
			// A recycled row is reused as is; a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_about_item, null);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.about_icon);
			TextView label = (TextView) convertView
					.findViewById(R.id.about_label);
			// Both views are set on every bind, so a reused row never keeps an earlier row's icon
			// or text.
			icon.setImageResource(item.itemIcon);
			label.setText(item.itemName);
			return convertView;
		}

	}

	/**
	 * Holder for one row: an icon resource id and an already resolved label string.
	 */
	private class AboutBean {
		public int itemIcon;
		public String itemName;
	}

	private void upgrade() {
		// Offline, only the settings prompt is shown and no sync starts.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			showNetSettingDialog();
		} else {
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
			final View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_upgrade_downloading, null);
			builder.setView(view);
			// While checking, the progress bar is hidden and a rotating image acts as the spinner.
			view.findViewById(R.id.dialog_content_progressbar).setVisibility(
					View.GONE);
			((TextView) view.findViewById(R.id.dialog_content_tv))
					.setText(R.string.upgrade_checking);
			ImageView iv = (ImageView) view.findViewById(R.id.dialog_content_progress);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.load_rotate);
			// A linear interpolator keeps the rotation at a steady speed.
			LinearInterpolator lir = new LinearInterpolator();  
			animation.setInterpolator(lir);
			iv.startAnimation(animation);
			builder.setIcon(R.drawable.ic_upgrade);
			builder.setTitle(getString(R.string.upgrade_dialog_title));
			// The dialog is created before sync starts so that the callback can dismiss it.
			final MyAlertDialog dialog = builder.create();
			// 检测是否需要更新
			final long id = UpgradeAndAuxiliaryLib.getInstance().sync(this,
					new UpgradeAndAuxiliaryCallback() {
						// Every UI action here is posted with runOnUiThread, so it runs on the
						// main thread whichever thread the library calls back on.
						@Override
						public void onCallback(final ULibResponse response) {
							dialog.dismiss();
							// A null response is reported as a network error.
							if (response == null) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext,
												R.string.upgrade_network_error,
												Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								// isUpdate() chooses between the upgrade dialog and the no-update
								// notice.
								if (response != null && response.isUpdate()) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showUpgradeDialog(response);
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showNoUpgradeDialog();
										}
									});
								}
							}
						}
					});
			// Cancel closes the dialog and stops the pending sync by the id that sync returned.
			builder.setNegativeButton(R.string.upgrade_enable_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							UpgradeAndAuxiliaryLib.getInstance().shutoff(id);
						}
					});

			// Not cancelable, so the dialog closes only through Cancel or the callback.
			builder.setCancelable(false);
			builder.reApply(dialog);
			dialog.show();
		}
	}
	
	/**
	 * Same layout as the checking dialog, but here the spinner image is hidden and the progress
	 * bar shows the download.
	 */
	private void showDownloadDialog(final ULibResponse response) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_upgrade_downloading, null);
        builder.setView(view);
        view.findViewById(R.id.dialog_content_progress).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.dialog_content_tv)).setText(R.string.upgrade_downloading_apk);
        builder.setIcon(R.drawable.ic_upgrade);
        builder.setTitle(R.string.upgrade_dialog_title);
        final Dialog dialog = builder.create();
        
        final ProgressBar pBar = (ProgressBar)view.findViewById(R.id.dialog_content_progressbar);
        // The returned id is what the cancel button passes to shutoff.
        final long id=UpgradeAndAuxiliaryLib.getInstance().download(this, response, new UlibDownloadListener() {
            
            @Override
            public void onPublish(long current, long total) {
                // Both byte counts are narrowed to int, so the bar's scale is exact only up to
                // Integer.MAX_VALUE bytes.
                pBar.setMax((int)total);
                pBar.setProgress((int)current);
                
            }
            
            @Override
            public void onFinish(String path) {
                dialog.dismiss();
                // A null or empty path means the download failed: the user gets a toast. A
                // non-empty path goes straight to the installer.
                if(!TextUtils.isEmpty(path)){
                    AppUtil.installPkg(path);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext,  R.string.upgrade_network_error,Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Cancel dismisses the dialog and stops the download through its id.
        builder.setNegativeButton(R.string.upgrade_enable_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UpgradeAndAuxiliaryLib.getInstance().shutoff(id);
             }
        });
        builder.reApply((MyAlertDialog) dialog);
        dialog.setCancelable(false);
        dialog.show();
    }
	
	private void showNetSettingDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        // Shown when upgrade() finds no network; the positive button opens the system network
        // settings.
        builder.setMessage(R.string.upgrade_net_not_connected);
        builder.setPositiveButton(R.string.upgrade_net_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The application context is used to open the settings screen, after this dialog
                // has been dismissed.
                AppUtil.startNetworkSettting(getApplicationContext());
            }
        });
        builder.setNegativeButton(R.string.upgrade_enable_cancel,null);
        builder.create().show();
    }
	
	private void showUpgradeDialog(final ULibResponse response) {
		// The callback posts this dialog later, so it is skipped if the activity is finishing or
		// the network has dropped by then.
		if(isFinishing()||!NetworkUtil.isNetworkAvailable(this)){ 
			return;
		}
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
		builder.setTitle(R.string.upgrade_enable_title);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_upgrade_notify, null);
		builder.setView(view);
		final CheckBox cb = ((CheckBox) view.findViewById(R.id.dialog_content_cb));
		// The inverse of the checkbox is stored against the current version code: checked saves
		// false.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferenceUtil.setUpgradeAlert(ManifestUtil.getVersionCode(AboutActivity.this), !isChecked);
			}
		});
		// Tapping this text toggles the checkbox, which fires the listener above and saves the
		// choice.
		view.findViewById(R.id.dialog_content_tv4).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
			}
		});
        TextView tv1 = (TextView)view.findViewById(R.id.dialog_content_tv1);
        // Label text is the version tag, the version value, a colon, then the offered version
        // name.
        tv1.setText(getResources().getString(R.string.upgrade_enable_versiontag)+getResources().getString(R.string.upgrade_enable_versionvalue)+":"+ response.getmVersionName());
        TextView tv2 = (TextView)view.findViewById(R.id.dialog_content_tv2);
        tv2.setText(SizeUtil.formatFileSize(response.getmSize()));
        TextView tv3 = (TextView)view.findViewById(R.id.dialog_content_tv3);
        tv3.setText(response.getmDescription());
        
        builder.setNegativeButton(R.string.upgrade_enable_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On Cancel, a forced update ends the app process instead of just closing the
                // dialog.
                if (response.isForceUpdate()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        builder.setPositiveButton(R.string.upgrade_enable_upgrade, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                install(response);
            }
        });
		// Per-version display counter: stored values 0, 1 and 2 keep the checkbox row hidden and
		// are saved as 1, 2 and 3. On the fourth showing the value is 3, so the row is shown and
		// the count stops rising.
		long versionCode = ManifestUtil.getVersionCode(this);
		int time = SharedPreferenceUtil.getAlertUpgradeIngoredTime(versionCode);
		if(time>2){
			view.findViewById(R.id.dialog_content_lllayout).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.dialog_content_lllayout).setVisibility(View.GONE);
			time++;
			SharedPreferenceUtil.setAlertUpgradeIgnored(versionCode, time);
		}
        // Not cancelable, so one of the two buttons has to be chosen.
        builder.setCancelable(false);
        builder.create().show();
	}
	
	private void showNoUpgradeDialog(){
	    MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(R.string.upgrade_enable_title);
        builder.setMessage(R.string.upgrade_no_necessary);
        // Unlike the other dialogs, this notice can be closed with Back.
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok,null);
        builder.create().show();
	}
	
	private void install(final ULibResponse response){
        // With the store available, the update goes through the store. Otherwise an APK already
        // cached for this response is installed, and only when none is found does a download
        // start.
        if(AppUtil.isGPAvailable(this)){
            AppUtil.openGooglePlay(this, getPackageName());
        }else{
            String cachePath = UpgradeAndAuxiliaryLib.getInstance().findApkCache(this, response);
            if(TextUtils.isEmpty(cachePath)){
            	// The download dialog is posted to the UI thread before it is shown.
            	runOnUiThread(new Runnable() {
    				@Override
					public void run() {
    					showDownloadDialog(response);
					}
    			});
            	
            }else{
            	AppUtil.installPkg(cachePath);
            }
        }
    }
}
