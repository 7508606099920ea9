/*
 * Builds and shows the app's dialogs through MyAlertDialog.Builder: a rate-us prompt, one detail
 * dialog for each junk type, and a prompt for adding an item to the ignore list. The detail
 * dialogs share one pattern: a title from the junk item, the caller's listener on the negative
 * button labelled clean up, a positive cancel button with no listener, and a message of formatted
 * size and location strings passed through SpannableUtil.DlgMsgformat into an inflated layout. The
 * ignore-list prompt relies on junkGroupModel2JunkBase to pick which junk item of a group supplies
 * its title and icon. No fields are kept; each call builds its dialog only from its arguments.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.junk.CleanedInfoManager;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.JunkGroupModel;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailScanTask;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.view.ClipAnimationView;
import com.zenlanor.security.view.MyAlertDialog;
import com.zenlanor.security.view.PlayGuideWindow;

import java.io.File;

public class DialogUtil {

	/**
	 * The total cleaned size from CleanedInfoManager goes into the dialog text; the negative
	 * button is the rate action and the positive button only logs and dismisses.
	 */
	public static void showLikeUsDialog(final Context context) {
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(context);
		detailDlg.setTitle(R.string.dialog_like_us).setIcon(R.drawable.ic_like)
				.setNegativeButton(context.getString(R.string.dialog_rate_five_stars), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click is stored and logged before any store is opened, so it is
						// recorded even when no store or browser can be started.
						SharedPreferenceUtil.updateClickLikeUs(true);
						EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action",
								"action_rate us_rate", null, 1);
						if (ManifestUtil.getChannelID(context) == 2001) {// mobo渠道
							String pkgName = context.getPackageName();
							if (AppUtil.isMoboAvailable(context)) {
								AppUtil.openMoboGenine(context, pkgName);
							} else {
								Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
								try {
									// startActivity throws when no activity handles the link; the
									// exception is caught and a toast is shown instead of a crash.
									context.startActivity(it);
								} catch (Exception e) {
									Toast.makeText(context, R.string.about_not_has_browser, Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// On other channels Google Play is opened directly when available,
							// followed by the rating toast and a new PlayGuideWindow; otherwise
							// the web details page is opened.
							if (AppUtil.isGPAvailable(context)) {
								AppUtil.openGooglePlay(context, context.getPackageName());
								ToastUtil.show(context, R.string.rating);
								new PlayGuideWindow(context);

							} else {
								Intent it = new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
								try {
									context.startActivity(it);
									// The rating toast appears only after startActivity returns,
									// so a failed launch shows the browser-missing toast instead.
									ToastUtil.show(context, R.string.rating);
								} catch (Exception e) {
									ToastUtil.show(context, R.string.about_not_has_browser);
								}
							}
						}
					}
				});
		// "Not now" only logs the decline event and dismisses.
		detailDlg.setPositiveButton(R.string.dialog_not_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action",
						"action_rate us_no", null, 1);
				dialog.dismiss();
			}
		});
		// Bold text and a selector color mark the rate button, which is the negative one, as the
		// main choice.
		detailDlg.setNegativeBtnFakeBold(true);
		detailDlg.setNegativeButtonTextColor(context.getResources().getColorStateList(R.color.dialog_five_star_btn_text_selector));

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate_five_stars, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_rate_us_content);

		String formatSize = SizeUtil.formatSize(CleanedInfoManager.getInstance().getTotalCleanedSize(), 2);
		tv_content.setText(context.getString(R.string.setting_like_us_dialog_des, formatSize));
		detailDlg.setView(view);
		MyAlertDialog dialog = detailDlg.create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.share_dialog_anim);
		dialog.show();
		final ClipAnimationView animationView = (ClipAnimationView) view.findViewById(R.id.iv_rating_star);
		// The star animation starts one second after show(), posted on the star view so it runs on
		// the UI thread.
		animationView.postDelayed(new Runnable() {
			@Override
			public void run() {
				animationView.startAnimation();
			}
		}, 1000);

	}

	/**
	 * Shows the size of one system cache item; despite its name, cancelListener is attached to the
	 * clean-up button, while the cancel button gets no listener.
	 */
	public static void showSysCacheDialog(Context context, SystemCacheJunk junk, DialogInterface.OnClickListener cancelListener) {
		final Context mContext = context;
		String message = "";
		message += String.format(mContext.getString(R.string.gc_list_sys_cache_details_size, SizeUtil.formatSize(junk.getSize(), 2)));
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(mContext);
		detailDlg.setTitle(junk.getLable()).setNegativeButton(mContext.getString(R.string.clean_up), cancelListener);
		detailDlg.setPositiveButton(R.string.cancel, null);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_apk_detail, null);
		((TextView) view.findViewById(R.id.content)).setText(SpannableUtil.DlgMsgformat(message));
		detailDlg.setView(view).showIsOutsideCancelable(true);

	}

	/**
	 * A null item shows nothing; otherwise the description is rendered as HTML when present, and
	 * the size and path lines are separated by a blank line.
	 */
	public static void showSDCacheDialog(Context context, final SdcardCacheJunk.CacheItem junk, DialogInterface.OnClickListener listener) {
		final Context mContext = context;
		if (junk != null) {
			MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(mContext);
			detailDlg.setTitle(junk.name).setNegativeButton(mContext.getString(R.string.clean_up), listener);
			detailDlg.setPositiveButton(R.string.cancel, null);
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_app_cache_detail, null);
			TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
			// TextUtils.isEmpty treats null and "" alike, so either hides the whole description
			// row instead of showing a blank one.
			if (!TextUtils.isEmpty(junk.desc)) {
				view.findViewById(R.id.ll_des).setVisibility(View.VISIBLE);
				tv_des.setText(Html.fromHtml(junk.desc));
			} else {
				view.findViewById(R.id.ll_des).setVisibility(View.GONE);
			}
			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			String size_des = String
					.format(mContext.getString(R.string.gc_list_sys_cache_details_size, SizeUtil.formatSize(junk.getSize(), 2))
							+ "\n\n");
			tv_size.setText(SpannableUtil.DlgMsgformat(size_des
					+ mContext.getString(R.string.gc_list_apk_details_location_name, junk.path)));
			detailDlg.setView(view).showIsOutsideCancelable(true);
		}

	}

	public static void showResidualDialog(Context context, final ResidualJunk junk, DialogInterface.OnClickListener listener) {
		final Context mContext = context;
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(mContext);
		detailDlg.setTitle(junk.getLable()).setNegativeButton(mContext.getString(R.string.clean_up), listener);
		detailDlg.setPositiveButton(R.string.cancel, null);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_app_cache_detail, null);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
		// The description row is shown only when the label is non-empty, though its text is always
		// set from the residual description template with the label filled in.
		if (!TextUtils.isEmpty(junk.getLable())) {
			view.findViewById(R.id.ll_des).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.ll_des).setVisibility(View.GONE);
		}
		String des = mContext.getString(R.string.gc_list_redisual_details_des, junk.getLable());
		tv_des.setText(Html.fromHtml(des));
		TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
		// The leading newline plus the blank line after the size put space above and below the
		// size line in this layout.
		String size_des = "\n"
				+ String.format(mContext.getString(R.string.gc_list_sys_cache_details_size, SizeUtil.formatSize(junk.getSize(), 2))
						+ "\n\n");
		tv_size.setText(SpannableUtil.DlgMsgformat(size_des
				+ mContext.getString(R.string.gc_list_apk_details_location_name, junk.getPath())));
		detailDlg.setView(view).showIsOutsideCancelable(true);
	}

	public static void showApkDialog(Context context, final ApkJunk apkModel, DialogInterface.OnClickListener listener) {
		final Context mContext = context;
		String version = apkModel.getVersionName();

		// A null version name falls back to the unknown-version string, so the version line is
		// always present.
		if (version == null) {
			version = mContext.getString(R.string.unknown_app_version);
		}

		String message = "";
		message += String.format(mContext.getString(R.string.gc_list_apk_details_size, SizeUtil.formatSize(apkModel.getSize(), 2))
				+ "\n");
		message += String.format(mContext.getString(R.string.gc_list_apk_details_version, version) + "\n");
		// Shows the directory holding the APK, not its full path: "/sdcard/Download/a.apk" becomes
		// "/sdcard/Download". The path must contain File.separatorChar, since a lastIndexOf result
		// of -1 would make substring throw.
		message += mContext.getString(R.string.gc_list_apk_details_location_name,
				apkModel.getPath().substring(0, apkModel.getPath().lastIndexOf(File.separatorChar)));
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(mContext);
		detailDlg.setTitle(apkModel.getLable()).setNegativeButton(mContext.getString(R.string.clean_up), listener);
		detailDlg.setPositiveButton(R.string.cancel, null);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_apk_detail, null);
		((TextView) view.findViewById(R.id.content)).setText(SpannableUtil.DlgMsgformat(message));
		detailDlg.setView(view).showIsOutsideCancelable(true);

	}

	public static void showAdvDialog(Context context, final AdvFolderJunk advModel, DialogInterface.OnClickListener listener) {

		String message = "";
		message += String.format(context.getString(R.string.gc_list_apk_details_size, SizeUtil.formatSize(advModel.getSize(), 2))
				+ "\n");
		message += context.getString(R.string.gc_list_apk_details_location_name, advModel.getPath());
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(context);
		// Titled with the folder's description rather than a label; the message holds its size and
		// full folder path.
		detailDlg.setTitle(advModel.getDes()).setNegativeButton(context.getString(R.string.clean_up), listener);
		detailDlg.setPositiveButton(R.string.cancel, null);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_apk_detail, null);
		((TextView) view.findViewById(R.id.content)).setText(SpannableUtil.DlgMsgformat(message));
		detailDlg.setView(view).showIsOutsideCancelable(true);

	}

	public static void showThumbnailDialog(Context context, final ThumbnailJunk junk, DialogInterface.OnClickListener listener) {

		String titleLable = context.getString(R.string.gallery_thumbnails);
		// The location is a fixed path under ThumbnailScanTask.DCIM_DIRECTORY, and the size comes
		// from getAllThumbSize rather than getSize.
		String path = ThumbnailScanTask.DCIM_DIRECTORY + "/.thumbnails/";
		long size = junk.getAllThumbSize();
		String message = "";
		message += String.format(context.getString(R.string.gc_list_apk_details_size, SizeUtil.formatSize(size, 2)) + "\n");
		message += context.getString(R.string.gc_list_apk_details_location_name, path);
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(context);
		detailDlg.setTitle(titleLable).setNegativeButton(context.getString(R.string.clean_up), listener);
		detailDlg.setPositiveButton(R.string.cancel, null);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_apk_detail, null);
		((TextView) view.findViewById(R.id.content)).setText(SpannableUtil.DlgMsgformat(message));
		detailDlg.setView(view).showIsOutsideCancelable(true);

	}

	public static void showEmptyFolderDialog(Context context, final EmptyFoldersJunk junk, DialogInterface.OnClickListener listener) {

		String titleLable = context.getString(R.string.empty_folder);

		String message = "";
		message += String.format(context.getString(R.string.gc_list_apk_details_size, SizeUtil.formatSize(junk.getSize(), 2)) + "\n");
		// The count line shows how many empty paths the item holds, converted to text before
		// formatting.
		message += String.format(
				context.getString(R.string.gc_list_emptyfolder_subdirs, String.valueOf(junk.getEmptyPaths().size())) + "\n");
		message += String.format(context.getString(R.string.gc_list_empty_details_location_name));
		// Paths are joined with newlines and no trailing newline; for ["/a", "/b"] the message
		// ends with "/a\n/b". An empty list leaves the message ending at the location heading,
		// with a count of 0.
		for (int i = 0; i < junk.getEmptyPaths().size(); i++) {
			String path = junk.getEmptyPaths().get(i);
			if (i != junk.getEmptyPaths().size() - 1) {
				message += path + "\n";
			} else {
				message += path;
			}
		}
		MyAlertDialog.Builder detailDlg = new MyAlertDialog.Builder(context);
		detailDlg.setTitle(titleLable).setNegativeButton(context.getString(R.string.clean_up), listener);
		detailDlg.setPositiveButton(R.string.cancel, null);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_empty_detail, null);
		((TextView) view.findViewById(R.id.content)).setText(SpannableUtil.DlgMsgformat(message));
		detailDlg.setView(view).showIsOutsideCancelable(true);

	}

	/**
	 * 添加到免清理提示弹窗
	 * 
	 * @param child
	 *            ：如果是系统缓存，child:SdcardCacheJunk.CacheItem
	 */
	public static void showAddIgnoreListToast(final Context context, JunkGroupModel junkGroupModel, final Object child,
			final View.OnClickListener addIgnoreListener) {
		// Despite the name, this shows a dialog, not a toast; a null group shows nothing, and the
		// title and icon come either from the group's process model or from its junk item.
		Log.i("DialogUtil", "showAddIgnoreListToast------junkGroupModel:" + junkGroupModel);
		if (junkGroupModel != null) {
			MyAlertDialog.Builder dialogBuilder = new MyAlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_ignore_list, null);

			dialogBuilder.setView(view);
			dialogBuilder.setCustomPanelColor(Color.TRANSPARENT);

			ImageView titleIconView = (ImageView) view.findViewById(R.id.dialog_icon_img);
			TextView titleView = (TextView) view.findViewById(R.id.dialog_title_tv);
			TextView addIgnoreListTv = (TextView) view.findViewById(R.id.add_ignore_list_tv);
			TextPaint tp = addIgnoreListTv.getPaint();
			// Bolds the add-to-ignore-list text through its paint rather than its typeface.
			tp.setFakeBoldText(true);
			// Memory-boost groups take title and icon from their ProcessModel; a null model leaves
			// both as inflated, yet the dialog is still shown.
			if (junkGroupModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST) {
				ProcessModel processModel = junkGroupModel.getMemoryProcessModel();
				if (processModel != null) {
					titleView.setText(processModel.getLabel());
					PackageInfo pkgInfo = null;
					// A failed package lookup is printed and leaves pkgInfo null, so no icon is
					// loaded but the dialog still appears.
					try {
						pkgInfo = context.getPackageManager().getPackageInfo(processModel.getPkgName(), 256);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (pkgInfo != null) {
						BitmapLoader.getInstance().loadDrawable(titleIconView, pkgInfo.packageName,
								BitmapLoader.TaskType.INSTALLED_APK);
					}
				}
			} else { // 垃圾项
				JunkBase junkBase = junkGroupModel2JunkBase(junkGroupModel);
				// When no junk item can be found the method returns before create(), so no dialog
				// appears at all.
				if (junkBase == null) {
					return;
				} else if (junkBase instanceof AdvFolderJunk) {
					titleIconView.setImageResource(R.drawable.icon_group_general);
					titleView.setText(((AdvFolderJunk) junkBase).getDes());
				} else if (junkBase instanceof ApkJunk) {
					ApkJunk apkJunk = (ApkJunk) junkBase;
					// An APK picks its icon source by install state: installed ones load by
					// package name, uninstalled ones from the file path.
					if (!apkJunk.isInstalled()) {
						// A broken APK uses the fixed bad-APK icon instead of loading one from
						// the file.
						if (apkJunk.getStatus() == ApkJunk.APK_STATUS_BROKEN) {
							titleIconView.setImageResource(R.drawable.icon_bad_apk);
						} else {
							BitmapLoader.getInstance().loadDrawable(titleIconView, apkJunk.getPath(),
									BitmapLoader.TaskType.UNINSTLLED_APK);
						}
					} else {
						BitmapLoader.getInstance().loadDrawable(titleIconView, apkJunk.getPkgName(),
								BitmapLoader.TaskType.INSTALLED_APK);
					}
					titleView.setText(apkJunk.getLable());
				} else if (junkBase instanceof SdcardCacheJunk) {
					SdcardCacheJunk sdcardCacheJunk = (SdcardCacheJunk) junkBase;
					BitmapLoader.getInstance().loadDrawable(titleIconView, sdcardCacheJunk.getPkgName(),
							BitmapLoader.TaskType.INSTALLED_APK);
					titleView.setText(sdcardCacheJunk.getLable());
				} else if (junkBase instanceof EmptyFoldersJunk) {
					titleIconView.setImageResource(R.drawable.icon_header_empty_folder);
					titleView.setText(R.string.empty_folder);
				} else if (junkBase instanceof ResidualJunk) {
					titleIconView.setImageResource(R.drawable.icon_group_general);
					titleView.setText(((ResidualJunk) junkBase).getLable());
				} else if (junkBase instanceof ThumbnailJunk) {
					titleView.setText(context.getString(R.string.gallery_thumbnails));
					titleIconView.setImageResource(R.drawable.icon_header_thumbnails);
				}
			}
			// For a cache item child its name is appended to the title set above, so title "Title"
			// and name "Data" give "Title Data".
			if (child != null && child instanceof SdcardCacheJunk.CacheItem) {
				SdcardCacheJunk.CacheItem cache = (SdcardCacheJunk.CacheItem) child;
				titleView.setText(titleView.getText() + " " + cache.name);

			}

			// The dialog is created and shown before the click listener is attached, since the
			// listener needs this final dialog reference to dismiss it.
			final MyAlertDialog dialog = dialogBuilder.create();
			dialog.show();

			addIgnoreListTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses first, then forwards the same clicked view to the caller's
					// listener.
					dialog.dismiss();
					addIgnoreListener.onClick(v);
				}
			});
		}
	}

	/**
	 * 将垃圾项包装类转换为垃圾项响应基类
	 * 
	 * @param junkGroupModel
	 * @return
	 */
	public static JunkBase junkGroupModel2JunkBase(JunkGroupModel junkGroupModel) {
		// Returns null for a null group; otherwise the first non-null item in the order adv, apk,
		// cache, empty folders, thumbnails, residual. Example: a group holding both an apk and a
		// residual item returns the apk, and a group holding none returns null.
		JunkBase base = null;
		if (junkGroupModel == null) {
			return base;
		} else {
			base = junkGroupModel.getAdvModel();
			ApkJunk apkJunk = junkGroupModel.getApkModel();
			SdcardCacheJunk sdcardCacheJunk = junkGroupModel.getCacheModel();
			EmptyFoldersJunk emptyFolderJunk = junkGroupModel.getEmptyFolderList();
			ThumbnailJunk thumbnailJunk = junkGroupModel.getThumbnailList();
			ResidualJunk residualJunk = junkGroupModel.getResidualModel();

			if (base == null) {
				if (apkJunk != null) {
					base = apkJunk;
				} else if (sdcardCacheJunk != null) {
					base = sdcardCacheJunk;
				} else if (emptyFolderJunk != null) {
					base = emptyFolderJunk;
				} else if (thumbnailJunk != null) {
					base = thumbnailJunk;
				} else if (residualJunk != null) {
					base = residualJunk;
				}
			}
		}
		return base;
	}

}
