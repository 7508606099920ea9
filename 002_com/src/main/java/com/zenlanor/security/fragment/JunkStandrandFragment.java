/*
 * Runs a junk scan, shows live progress and per-category status while it runs, then lists the junk
 * found so the user can pick items and delete them, and finally swaps to an end layout. Control
 * flows from onActivityCreated through initView, initButton and initData to a start message. That
 * message creates a JunkStandardScan whose callbacks (mJunkEvent) feed onFoundItem and the status
 * list until a finish event calls onScanEnd, which builds the ListDataAdapter. Deletes run either
 * all at once through startClean or per item through a dialog, a worker thread and a posted
 * removal message, which leads to removeItemAnimation and onDismiss. Counters such as
 * curTotalSize, currentCheckedSize, progress and mBtnState are shared by these paths, and most UI
 * updates are funnelled through the MsgHandler queue.
 */
package com.zenlanor.security.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.adapter.JunkScanningAdapter;
import com.zenlanor.security.adapter.ListDataAdapter;
import com.zenlanor.security.advertisement.AdsManager;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.animation.AnimationManager;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.controller.ActivityLifeCircleHelper;
import com.zenlanor.security.controller.ColorGradualAnimController;
import com.zenlanor.security.controller.ColorGradualAnimControllerImpl;
import com.zenlanor.security.controller.EndLayoutController;
import com.zenlanor.security.controller.EndLayoutControllerImpl;
import com.zenlanor.security.controller.IgnoreListController;
import com.zenlanor.security.controller.IgnoreListControllerImpl;
import com.zenlanor.security.controller.ItemLongClickController;
import com.zenlanor.security.controller.ReportController;
import com.zenlanor.security.controller.ReportControllerImpl;
import com.zenlanor.security.controller.RightSettingController;
import com.zenlanor.security.controller.RightSettingControllerImpl;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.junk.CleanedInfoManager;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.JunkGroupModel;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.cleantask.EmptyFolderCleanTask;
import com.zenlanor.security.junk.cleantask.PathCleanTask;
import com.zenlanor.security.junk.cleantask.SdCacheCleanTask;
import com.zenlanor.security.junk.cleantask.ThumbnailCleanTask;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.scanengine.JunkStandardClean;
import com.zenlanor.security.junk.scanengine.JunkStandardScan;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.model.ViewTag;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.theme.ChristmasThemeManager;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.AnimUtil;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.ColorGradual;
import com.zenlanor.security.utils.DensityUtil;
import com.zenlanor.security.utils.DialogUtil;
import com.zenlanor.security.utils.HardwareAccelerate;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.view.DrawSizeTextView;
import com.zenlanor.security.view.PinnedHeaderExpandableListView;
import com.zenlanor.security.view.TransAnimImageButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

/**
 * A fragment that is its own listener for size-unit changes, list child and group clicks and
 * activity life checks. Most of its work is done in MsgHandler cases and in the scan callback
 * object near the end of the class.
 */
public class JunkStandrandFragment extends BaseFragment implements
		DrawSizeTextView.onChangeUnitListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		ActivityLifeCircleHelper {


	// 扫描过程暂停
	private boolean mPause = false;


	// 底部按钮的状态
	private enum BTN_STATE {
		/**
		 * CANCEL is set while scanning, CLEAN after the scan ends or after a single-item removal,
		 * CLEANING during a delete, and FINISH once the end layout shows. The bottom button's
		 * click handler acts only on CANCEL and CLEAN, so clicks in the other two states do
		 * nothing.
		 */
		CANCEL, CLEAN, FINISH, CLEANING
	}

	private TextView mBottomStatusTv;
	private View mTobeClear;
	private DrawSizeTextView mShadowSize;
	/**
	 * Starts as CANCEL, so until onScanEnd runs, onDestroyView treats the scan as unfinished and
	 * stops it. IsStaticState also reads this field to choose between animated and direct size
	 * display.
	 */
	private BTN_STATE mBtnState = BTN_STATE.CANCEL;

	private ImageButton mRefreshBtn;

	// 垃圾扫描
	private PinnedHeaderExpandableListView mListView;
	private TextView mPathTv;
	private View mScanContent;

	private View mView;
	private Context mContext;
	private LinearLayout mPopupMenuContainer;
	private View mPopupMenuShadow;
	private ImageView mAppWallIcon;
	private AnimationDrawable mAppWallIconAnimation;
	private View rootView;

	/** 程序项目中假设存在五个 */
	private List<JunkScanningAdapter.ScanStatus> mScanStatus;

	/**
	 * Set to true by startClean. While it is true, group and child clicks return early, so no
	 * per-item dialog can open during a bulk clean.
	 */
	private boolean isCleaning = false;

	/**
	 * Scan-end timestamp in milliseconds, set only when the scan result list is non-empty. The end
	 * layout controller reads it through getScanEndTime, so on the empty-result path it stays 0.
	 */
	private long stat_scan_end_lifetime;

	// 六合一UI 自定义标题
	private TextView mTVTitle;
	private ImageButton mIBTitle;
	private LinearLayout mCleanScoreContainer;
	private TextView mTVScore;
	private View mVerticalSplitLine;

	// 老用户还是新用户
	private static final boolean NEWSTYLE_USER = AppUtil.isNewStyleUser();

	/**
	 * 300000 ms, which is five minutes.
	 */
	public static final long JUNK_INTERVAL_TIME = 300000L;

	/** 是否已经执行过清理 */
	private boolean mHasCleaned;
	/** 结束页面显示的清理大小 */
	private long mTotalSize;

	/**
	 * Group and child position of the system cache row whose app settings page was opened.
	 * SystemCacheObserver reads them to know which row to remove.
	 */
	private int curSysGroupPostion;
	private int curSysChildPostion;

	private IgnoreListController mIgnoreListController;
	private ReportController mReportController;
	private ColorGradualAnimController mColorGradualAnimController;

	private boolean mIsDestroyAds = true;

	/**
	 * Built during field initialisation, so getIgnoreListController runs while the fragment is
	 * still being constructed. The callbacks read mAdapter only when invoked. This listener is
	 * attached in onScanEnd after the adapter exists, so those reads happen once there is data.
	 */
	private ItemLongClickController mOnItemLongClickListener = new ItemLongClickController(
			getIgnoreListController(),
			new ItemLongClickController.ItemDeleteListener() {
				@Override
				public void startItemDeleteAnim(int groupPosition, int childPosition,
						JunkBase junkBase) {
					// A long-press delete goes through the same posted removal message as dialog
					// deletes, so the size bookkeeping and the row animation stay in one place.
					startCacheItemDelteAnim(groupPosition, childPosition, junkBase);
				}

				@Override
				public JunkGroupModel getGroupModel(int groupPosition) {
					return (JunkGroupModel) mAdapter.getGroup(groupPosition);
				}

				@Override
				public Object getChild(int groupPosition, int childPosition) {
					return mAdapter.getChild(groupPosition, childPosition);
				}

				@Override
				public int getChildCount(int groupPosition) {
					return mAdapter.getChildrenCount(groupPosition);
				}

				@Override
				public Context getContext() {
					return getApplicationContext();
				}
			});

	/**
	 * Bridge the ListDataAdapter uses to reach back into the fragment: a checkbox change
	 * recomputes the checked size, and category toggles expand or collapse groups on the list
	 * view.
	 */
	private ListDataAdapter.ListDataAdapterController mListDataAdapterController = new ListDataAdapter.ListDataAdapterController() {
		@Override
		public void onCheckedSizeChanged() {
			updateCheckedSize();
		}

		@Override
		public View getHeaderView() {
			return mListView.getPinnedHeaderView();
		}

		@Override
		public void expandGroup(int groupPosition) {
			mListView.expandGroup(groupPosition);
		}

		@Override
		public void collapseGroup(int groupPosition) {
			mListView.collapseGroup(groupPosition);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends one screen-view analytics hit each time the fragment is created.
		GoogleAnalyticsProxy.sendScreen("clean page");
	}
	
	/**
	 * The base class inflates the layout chosen by getLayoutId. After that this method only looks
	 * up views and wires the app wall icon. Listeners for the list and buttons are attached later
	 * in initView and initButton, once the activity exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = getActivity();

		HardwareAccelerate.enableWindowHardwareAcce(getActivity());

		mView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Any exception while looking up or setting the initial unit text is swallowed, so view
		// creation carries on.
		try {
			tv_unit = (TextView) mView.findViewById(R.id.tv_unit);
			tv_unit.setText("KB", TextView.BufferType.SPANNABLE);
		} catch (Exception e) {

		}
		mRefreshBtn = (ImageButton) mView.findViewById(R.id.title_refresh_btn);
		mShadowSize = (DrawSizeTextView) mView.findViewById(R.id.dv_size);
		// Shows whatever curTotalSize holds right away. On a new instance that is 0.
		mShadowSize.DirectSetSize(curTotalSize);

		mListView = (PinnedHeaderExpandableListView) mView
				.findViewById(R.id.clean_list_lv);

		mPathTv = (TextView) mView.findViewById(R.id.tv_scan_path);

		mScanContent = mView.findViewById(R.id.ll_scan_content_area);

		mBottomStatusTv = (TextView) mView.findViewById(R.id.tv_bottom_status_text);
		mTobeClear = mView.findViewById(R.id.tv_to_be_clear);

		iv_bg = (ImageView) mView.findViewById(R.id.iv_bg);
		new ChristmasThemeManager.ScanningManager().setScanningBg(iv_bg);

		mProgressBar = (ProgressBar) mView
				.findViewById(R.id.junk_standard_scan_progress);

		mPopupMenuShadow = mView.findViewById(R.id.popup_menu_shadow_view);
		rootView = mView.findViewById(R.id.ll_root);
		mAppWallIcon = (ImageView) mView.findViewById(R.id.app_wall_icon);
		// The app wall icon is looked up with a null check, so layouts without it skip the
		// listener.
		if (mAppWallIcon != null) {
			mAppWallIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click stops the open animation and stores two clicked flags.
					// initAppWallIcon reads one of them in onResume and from then on shows the
					// static icon instead of the animation.
					AdsManager.openMobVistaAppWall(mContext);
					if (mAppWallIconAnimation != null) {
						mAppWallIconAnimation.stop();
						mAppWallIcon
								.setImageResource(R.drawable.ic_app_wall);
					}
					SharedPreferenceUtil.setAppMarketHasClicked(true);
					SharedPreferenceUtil.putKeyBoolean("key_has_clicked_app_wall", true);
					// analysis app wall click。
					if (!NEWSTYLE_USER) {
						Tracker.DefaultTracker.trackEvent(
								"app_market",
								"click",
								"click_app_market_btn");
					} else {
						Tracker.DefaultTracker
								.trackEvent(
										"app_market",
										"click",
										"clean_page");
					}
				}
			});
		}
		mPopupMenuContainer = (LinearLayout) mView
				.findViewById(R.id.popup_menu_container);

		// Only the new-style layout has these custom title and score views. For old-style users
		// these fields stay null, so every later use is guarded by NEWSTYLE_USER.
		if (!NEWSTYLE_USER) {
		} else {
			mTVTitle = (TextView) mView.findViewById(R.id.titleTextView);
			mIBTitle = (ImageButton) mView.findViewById(R.id.title_back_btn);
			mCleanScoreContainer = (LinearLayout) mView
					.findViewById(R.id.clean_score);
			mTVScore = (TextView) mView.findViewById(R.id.tv_score);
			mVerticalSplitLine = mView
					.findViewById(R.id.vertical_split_line);
		}

		Tracker.DefaultTracker.trackEvent("homepage",
				"show", "");

		return mView;
	}

	/**
	 * Sends launch analytics, then reports the channel ID at most once per channel while a network
	 * is available, recording a submitted flag after sending. initView, initButton and initData
	 * run in that order, so the adapter, progress bar and button state are ready before any scan
	 * message is handled.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StatService.onEvent(getApplicationContext(), "app_launch_start",
				"pass", 1);
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
				.sendEventAnalysics("ui_action",
						"app_launch_start", null, 1);
		EAEngineFatory
				.getInstance()
				.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
				.sendEventAnalysics("ui_action",
						"service",
						"service_report", 1);

		int channelID = ManifestUtil.getChannelID(getActivity());
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())
				&& !SharedPreferenceUtil
						.getChannelIDSubMitFlag(String.valueOf(channelID))) {
			EAEngineFatory
					.getInstance()
					.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
					.sendEventAnalysics("ui_action",
							"ChannelID:"
									+ channelID, null, 1);
			SharedPreferenceUtil.putChannelIDIsSubMit(String
					.valueOf(channelID));
		}
		initView();
		initButton();
		initData();
	}

	private void initData() {
		// In CLEAN_STATE_CLEANING no scan runs. The end layout is shown with size 0 after 2 s.
		if (JunkStandardClean.getCleanState() == JunkStandardClean.CLEAN_STATE_CLEANING) {
			fakeAnimationToEndLayout();
		} else {
			// Any queued start message is removed first, so only one start request is pending even
			// if this runs again.
			mMsgHander.removeMessages(MSG_HANDLER_START_SCAN);
			mMsgHander.sendEmptyMessage(MSG_HANDLER_START_SCAN);
		}

	}

	/**
	 * The Thread object is used only as a Runnable. postDelayed runs its run() on the handler's
	 * thread after 2000 ms and never starts a separate thread.
	 */
	private void fakeAnimationToEndLayout() {
		mMsgHander.postDelayed(new Thread() {
			@Override
			public void run() {
				switchToEndLayout(0);
			}
		}, 2000);
	}

	/**
	 * Data from an earlier scan is recycled before a new scan fills the shared data manager. The
	 * fake progress animation starts 1 s after the scan so the bar moves even before items are
	 * found.
	 */
	private void startAllTask() {
		// 如果存在中间状态
		if (JunkStandardDataManager.getInstance() != null) {
			JunkStandardDataManager.getInstance().recycleSelf();
		}
		// 启动扫描
		mScan = new JunkStandardScan(mJunkEvent);
		mScan.startScan();
		mMsgHander.sendEmptyMessageDelayed(MSG_HANDLER_FAKE_PROGRESS_ANIM_START, 1000);
	}

	/**
	 * 初始化扫描列表、进度条及标题栏
	 * */
	private void initView() {
		// The scanning adapter is created once and its status list is kept in mScanStatus. The
		// scan callbacks mark entries of that list as finished by index.
		if (mScanningAdapter == null) {
			mScanningAdapter = new JunkScanningAdapter();
			mScanStatus = mScanningAdapter.getScanStatus();
		}
		mShadowSize.setOnChangeUnitListener(this);
		mListView.setAdapter(mScanningAdapter); // 临时显示扫描列表
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.junk_pinned_header, mListView, false);
		mListView.setPinnedHeaderView(headerView);
		// On every scroll, the pinned header is updated for the first visible item so it shows the
		// current group's header.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view instanceof PinnedHeaderExpandableListView) {
					if (view != null) {
						((PinnedHeaderExpandableListView) view)
								.configureHeaderView(firstVisibleItem);
					}
				}
			}
		});
		// 底下的进度条
		mProgressBar.setMax(PROG_BAR_TOTAL);
		mProgressBar.setProgress(0);

		setButtonStatus(BTN_STATE.CANCEL);

		mListView.setOnChildClickListener(this);
		mListView.setOnGroupClickListener(this);

		mPopupMenuContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRightSettingController().showPopMenu();
			}
		});

		if (NEWSTYLE_USER) {
			mTVTitle.setText(getString(R.string.junk_clean_title));
			mIBTitle.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.title_icon_back));
			mIBTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}

			});
		} else {
			showTitle(getString(R.string.garbage_clean));
			showBackButton();
		}

		// mLeftButton belongs to the base class. It is made unclickable whichever title style is
		// used.
		mLeftButton.setClickable(false);

	}

	/**
	 * The bottom text view is the single action button. Its meaning depends on mBtnState, which
	 * setButtonStatus keeps in step with the scan and clean phases.
	 */
	private void initButton() {
		mBottomStatusTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mBtnState) {
				case CANCEL:
					GoogleAnalyticsProxy.sendEvent("clean", "cancel", null);
					// mPause records that the user stopped the scan. The CLEAN branch and the
					// scan-end report read it later. Here the stop is only requested and the
					// button state is left unchanged.
					mPause = true;
					if (mScan != null) {
						mScan.notifyStop();
						if (NEWSTYLE_USER) {
							Tracker.DefaultTracker
									.trackEvent(
											"clean_page",
											"click",
											"click_stop_btn");
						} else {
							Tracker.DefaultTracker
									.trackEvent(
											"homepage",
											"click",
											"click_stop_btn");
						}
					}
					EAEngineFatory.getInstance()
							.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
							.sendEventAnalysics(
									"ui_action",
									"action_scanstop",
									null, 1);
					break;
				case CLEAN:
					GoogleAnalyticsProxy.sendEvent("clean", "clean", null);
					// The analytics event tells apart a clean started after a user stop from one
					// started after a full scan.
					if (mPause) {
						EAEngineFatory
								.getInstance()
								.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
								.sendEventAnalysics(
										"ui_action",
										"action_scanstop_clean",
										null, 1);
					} else {
						EAEngineFatory
								.getInstance()
								.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
								.sendEventAnalysics(
										"ui_action",
										"action_scanend_clean",
										null, 1);
					}

					// startClean checks for an empty selection itself and only shows a toast in
					// that case. The analytics below are sent either way.
					startClean();
					// analysis click clean button。
					if (NEWSTYLE_USER) {
						Tracker.DefaultTracker
								.trackEvent(
										"clean_page",
										"click",
										"click_clean_btn");
					} else {
						Tracker.DefaultTracker
								.trackEvent(
										"homepage",
										"click",
										"click_clean_btn");
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {

		// Returning false lets ExpandableListView expand or collapse the group itself. Returning
		// true consumes the click.
		boolean res = false;
		if (mAdapter == null || isCleaning) {
			return res;
		}
		JunkGroupModel junkModel = (JunkGroupModel) mAdapter
				.getGroup(groupPosition);
		if (junkModel == null) {
			return res;
		}

		// Category headers: the adapter shows or hides the whole category, and the hidden flag is
		// flipped only after the adapter call, which reads the old value.
		if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {

			if (junkModel.isCategoryHidden()) {
				mAdapter.expandCategory(junkModel.getCategoryType(),
						groupPosition);
				ImageView statusImg = (ImageView) v
						.findViewById(R.id.header_expand_status_img);
				if (statusImg != null) {
					statusImg.setImageResource(R.drawable.header_expand_img);
				}
			} else {
				mAdapter.collapseCategory(junkModel.getCategoryType());
				ImageView statusImg = (ImageView) v
						.findViewById(R.id.header_expand_status_img);
				if (statusImg != null) {
					statusImg.setImageResource(R.drawable.header_collapse_img);
				}
			}
			junkModel.setCategoryHidden(!junkModel.isCategoryHidden());

		} else if (junkModel.getType() == JunkGroupModel.TYPE_SYSTEM_CACHE) {
			junkModel.setGroupExpand(!junkModel.isGroupExpand());
			// 交给列表自身处理展开和收起
			return res;

		} else if (junkModel.getType() == JunkGroupModel.TYPE_SD_CACHE) {
			junkModel.setGroupExpand(!junkModel.isGroupExpand());
			return res;
		} else {
			// Every other group type opens a confirmation dialog for its single item. The click is
			// then consumed so the list does not try to expand it.
			if (junkModel.getType() == JunkGroupModel.TYPE_EMPTYFOLDERS) {
				showEmptyFolderDialog(junkModel.getEmptyFolderList(), groupPosition);
			} else {
				if (junkModel.getType() == JunkGroupModel.TYPE_THUMBNAILS) {
					showThumbnailDialog(junkModel.getThumbnailList(), groupPosition);
				} else {
					if (junkModel.getAdvModel() != null) {
						showAdvDialog(junkModel.getAdvModel(), groupPosition);
					} else if (junkModel.getApkModel() != null) {
						showApkDialog(junkModel.getApkModel(), groupPosition);
					} else if (junkModel.getResidualModel() != null) {
						showResidualDialog(junkModel.getResidualModel(),
								groupPosition);
					}
				}

			}
		}

		res = true;
		return res;
	}

	/**
	 * Only SD cache items and system cache entries open a dialog. Whenever the adapter exists and
	 * no bulk clean is running, the click is consumed, even for other child types.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			final int groupPosition, final int childPosition, long id) {
		if (mAdapter == null || isCleaning) {
			return false;
		}
		Object object = mAdapter.getChild(groupPosition, childPosition);

		if (object instanceof SdcardCacheJunk.CacheItem) {
			final SdcardCacheJunk.CacheItem cache = (SdcardCacheJunk.CacheItem) object;
			showSDCacheDialog(cache,groupPosition,childPosition);
		} else if (object instanceof SystemCacheJunk) {
			final SystemCacheJunk cache = (SystemCacheJunk) object;
			showSysCacheDialog(cache,groupPosition,childPosition);
		}

		return true;
	}

	/**
	 * DrawSizeTextView calls this when the displayed unit changes, for example from KB to MB, so
	 * the separate unit label matches the number.
	 */
	@Override
	public void onChangeUnit(String unit) {
		tv_unit.setText(unit, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Returns early when the fragment is detached. Each call first makes the button clickable
	 * again and resets its background, then applies the state's own text, colour or background.
	 */
	private void setButtonStatus(BTN_STATE state) {
		if (getActivity() == null) {
			return;
		}
		mBottomStatusTv.setClickable(true);
		mBottomStatusTv.setBackgroundResource(R.drawable.common_title_back_bg_selector);
		switch (state) {
		case CANCEL:
			mBtnState = state;
			if (mBottomStatusTv != null) {
				mBottomStatusTv.setBackgroundResource(R.drawable.button_stop_selector);
			}
			break;
		case CLEAN:
			mBtnState = state;

			if (isAdded() && mBottomStatusTv != null) {
				mBottomStatusTv.setTextColor(getActivity().getResources().getColor(R.color.white));
				mBottomStatusTv.setText(getString(R.string.sys_cache_one_tap_boost));
			}
			break;
		case FINISH:
			mBtnState = state;
			if (mBottomStatusTv != null) {
				mBottomStatusTv.setText(getString(R.string.finish));
			}

			break;
		case CLEANING:
			mBtnState = state;
			if (mBottomStatusTv != null) {
				mBottomStatusTv.setText(getString(R.string.btn_cleaning));
				// Clicks are disabled while a delete runs. The removal handler sets the state back
				// to CLEAN, which makes the button clickable again.
				mBottomStatusTv.setClickable(false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 更新选中项的大小，并刷新列表
	 */
	private void updateCheckedSize() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		currentCheckedSize = mAdapter.getAllCheckedItemSize();
		mMsgHander.sendEmptyMessage(MSG_CHANGED_FILE_SELECTED);

	}


	protected void startClean() {

		// The size is read before the checked groups are removed from the adapter. It is the
		// amount handed to CleanedInfoManager.
		mCleanedSize = mAdapter.getAllCheckedItemSize();
		if (mCleanedSize == 0) {
			Toast.makeText(mContext,
					getString(R.string.please_checked_clear_item),
					Toast.LENGTH_LONG).show();
		} else {
			setButtonStatus(BTN_STATE.CLEANING);
			isCleaning = true;
			// 清除
			mAdapter.removeAllCheckedGroup();
			// 添加消失的动画
			mListView.clearAnimation();
			mListView.setLayoutAnimation(AnimUtil
					.buildListDisappearLayoutAnimation(outAnimationListener));
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.startLayoutAnimation();
				}
			}, 100);

			// The real file deletion runs in JunkStandardClean, which reports through the same
			// mJunkEvent callbacks as the scan. mHasCleaned makes onBackPressed return RESULT_OK.
			JunkStandardClean mClean = new JunkStandardClean(mJunkEvent);
			mClean.startClean();
			CleanedInfoManager.getInstance().addCleanedSize(mCleanedSize);
			mHasCleaned = true;
		}
	}

	/** 垃圾扫描结束后的界面处理 */
	private void onScanEnd() {
		// Returns early if the activity is gone or finishing, because the rest touches views and
		// resources.
		if (null == getActivity() || getActivity().isFinishing()) {
			return;
		}
		setButtonStatus(BTN_STATE.CLEAN);
		// 单次扫描只会走一次
		if (null == mAdapter) {
			mAdapter = new ListDataAdapter(getApplicationContext(),
					JunkGroupModel.convertToJunkModelList(mScan.getDataManager()), mScan);
			mAdapter.setListDataAdapterController(mListDataAdapterController);
			mMsgHander.sendEmptyMessage(MSG_HANDLER_SHOW_ALL_SCAN_SIZE);
		}

		// The running scan total is shown directly first. It is then replaced by the adapter's
		// total, which is what the end logic and score use.
		if (mShadowSize != null) {
			mShadowSize.DirectSetSize(curTotalSize);
		}

		// 更新控件中 选中的大小信息
		curTotalSize = mAdapter.getAllScanSize();
		updateCheckedSize();
		startEndAnimation();

		// An empty result skips the list and goes straight to the end layout with a size of 0.
		if (mAdapter.getGroupCount() == 0 || curTotalSize == 0) {
			switchToEndLayout(0);
		} else {
			mListView.setAdapter(mAdapter);
			mListView.setLayoutAnimation(AnimationManager
					.getLayoutAnimation(2));
			mListView.startLayoutAnimation();
			mListView.setOnItemLongClickListener(mOnItemLongClickListener);
	
			// When the adapter asks for it, the memory category starts collapsed. The code treats
			// group 0 as that category's header, marks it hidden, and sets the pinned header's
			// arrow to the collapsed image.
			if (mAdapter.isCollapseMemoryCategory()) {// 收起可删垃圾
				mAdapter.collapseCategory(JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST);
				final JunkGroupModel junkModel = (JunkGroupModel) mAdapter.getGroup(0);
				if (junkModel != null) {
					junkModel.setCategoryHidden(true);
				}
				View headerView = mListView.getPinnedHeaderView();//第一个位置
				ImageView expandStatusView = null;
				if (headerView != null) {
					expandStatusView = (ImageView) headerView
							.findViewById(R.id.header_expand_status_img);
				}
				if (expandStatusView != null) {
					expandStatusView
							.setImageResource(R.drawable.header_collapse_img);
				}
			}
	
			stat_scan_end_lifetime = System.currentTimeMillis();
			if (NEWSTYLE_USER) {
				mCleanScoreContainer.setVisibility(View.VISIBLE);
				mVerticalSplitLine.setVisibility(View.VISIBLE);
				setCleanResultScore();
			}
		}

	}

	/**
	 * Picks a random score band from the total size, using mSum = 1024^3 bytes (1 GiB). Each band
	 * uses nextInt(max) % (max - min + 1) + min. For the first band, nextInt(80) returning 25
	 * gives 25 % 11 = 3 and a score of 73, so that band spans 70 to 80.
	 */
	private void setCleanResultScore() {
		long mSum = 1024 * 1024 * 1024;
		Random random = new Random();
		int max = 80;
		int min = 70;
		int score;
		if(curTotalSize < mSum){
			score = random.nextInt(max)%(max-min+1) + min;
			mTVScore.setText(String.valueOf(score));
		}else if(curTotalSize < mSum*1024 && curTotalSize > mSum){
			max = 70;
			min = 60;
			score = random.nextInt(max)%(max-min+1) + min;
			mTVScore.setText(String.valueOf(score));
		}else if(curTotalSize < mSum*1024*1024 && curTotalSize > mSum*1024){
			max = 60;
			min = 50;
			score = random.nextInt(max)%(max-min+1) + min;
			mTVScore.setText(String.valueOf(score));
		}else if(curTotalSize < mSum*mSum && curTotalSize > mSum*1024*1024){
			max = 50;
			min = 40;
			score = random.nextInt(max)%(max-min+1) + min;
			mTVScore.setText(String.valueOf(score));
		}else if(curTotalSize > mSum*mSum){
			max = 40;
			min = 30;
			score = random.nextInt(max)%(max-min+1) + min;
			mTVScore.setText(String.valueOf(score));
		}
	}

	/**
	 * Over 500 ms, the scan header shrinks from its current height to 100 dp while the number and
	 * unit text shrink from 60 to 16. At the same time the "to be cleared" label fades in.
	 */
	private void startEndAnimation() {
		int startHeight = mScanContent.getHeight();
		int endHeight = DensityUtil.dip2px(mContext, 100);

		int startUnitSize = 60;
		int startNumSize = 60;
		int endUnitSize = 16;

		ObjectAnimator oa = ObjectAnimator.ofFloat(mScanContent,
				"translationX", new float[] { 0, -40 }).setDuration(400);
		oa.setStartDelay(300);
		ValueAnimator anim_num = ValueAnimator.ofInt(startNumSize, endUnitSize);
		anim_num.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int size = (Integer) valueAnimator.getAnimatedValue();
				mShadowSize.setTextSize(size);
			}
		});

		ValueAnimator anim_unit = ValueAnimator.ofInt(startUnitSize, endUnitSize);
		anim_unit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int size = (Integer) valueAnimator.getAnimatedValue();
				tv_unit.setTextSize(size);
			}
		});

		ValueAnimator anim_area = ValueAnimator.ofInt(startHeight, endHeight);
		anim_area.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int height = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams lp = mScanContent.getLayoutParams();
				lp.height = height;
				mScanContent.setLayoutParams(lp);
			}
		});

		anim_area.setDuration(500);
		anim_unit.setDuration(500);
		anim_num.setDuration(500);

		AnimatorSet as = new AnimatorSet();
		as.playTogether(anim_num, anim_unit, anim_area);
		as.start();

		TranslateAnimation ta = new TranslateAnimation(0, -1, 0, 0);
		ta.setDuration(400);
		ta.setFillAfter(true);
		ta.setStartOffset(300);

		mTobeClear.setVisibility(View.VISIBLE);
		AnimationSet loadAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.scan_over_alpha);
		mTobeClear.startAnimation(loadAnimation);

		// After 300 ms, this message fills the progress bar to 100% and swaps the scanning path
		// text for the selected-size text.
		mMsgHander.sendEmptyMessageDelayed(MSG_FILE_SELECTED, 300);

	}

	/**
	 * True once the scan has ended (CLEAN or FINISH). The size handler then sets the number
	 * directly instead of animating it.
	 */
	protected boolean IsStaticState() {
		if (mBtnState == BTN_STATE.CLEAN || mBtnState == BTN_STATE.FINISH) {
			return true;
		}
		return false;
	}

	private void updateTotalSizeText() {
		// Posted rather than done inline, so callers on any thread update the size view on the
		// handler's thread.
		mMsgHander.sendEmptyMessage(MSG_HANDLER_UPDATE_SIZE);
	}

	/**
	 * 扫描到进程时，更新路径信息
	 */
	private void updateScanPath(ProcessModel model) {
		String path = model.getLabel();
		if (path != null) {
			Message msg = Message.obtain();
			msg.obj = path;
			msg.what = MSG_HANDLER_UPDATE_PATH;
			mMsgHander.sendMessageDelayed(msg, 100);

		}
	}

	/**
	 * 扫描过程中，更新路径信息
	 */
	private void updateScanPath(JunkBase junk) {
		// Prefers the path, then the file name, then the label. A junk item with none of the three
		// posts nothing.
		String path = null;
		if (junk.getPath() != null) {
			path = junk.getPath();
		} else if (junk.getFileName() != null) {
			path = junk.getFileName();
		} else if (junk.getLable() != null) {
			path = junk.getLable();
		}

		if (path != null) {
			Message msg = Message.obtain();
			msg.obj = path;
			msg.what = MSG_HANDLER_UPDATE_PATH;
			mMsgHander.sendMessageDelayed(msg, 100);

		}
	}

	private void onFoundItem(Object obj) {
		// Each found item advances the bar by 100 of 10000, capped at 90%. For example, from 4000
		// after the fake start, 50 items reach the 9000 cap, and only the scan-end message fills
		// the rest.
		progress += 100;
		if(progress>=PROG_BAR_TOTAL*0.9){
			progress = (int) (PROG_BAR_TOTAL*0.9);
			mProgressBar.setProgress(progress);
		}else{
			mProgressBar.setProgress(progress);
		}
		// 累加扫描大小
		if (obj != null) {
			// 更新路径信息
			if (obj instanceof ProcessModel) {
				ProcessModel model = (ProcessModel) obj;
				if (model.isChecked()) {
					currentCheckedSize += model.getSize();
				}
				curTotalSize += model.getSize();
				updateScanPath(model);
			} else {
				JunkBase junk = (JunkBase) obj;
				updateScanPath(junk);
				if (junk.isChecked()) {
					currentCheckedSize += junk.getSize();
				}
				curTotalSize += junk.getSize();
			}

			mMsgHander.sendEmptyMessage(MSG_HANDLER_UPDATE_SIZE);

		}
	}

	@Override
	public void onDestroyView() {
		// 有需要把内存缓存里的路径数据写入数据库中
		if (mBtnState == BTN_STATE.CANCEL) {

			// 如果是用户点击逃出的，认为没有扫描完，那么不判定为 扫描结束
			if (null != mScan) {
				mScan.notifyStop();
			}

			if (PathDatabase.sInstance != null) {
				PathDatabase.getInst().pathDBClose();
			}
		}
		// 防止内存泄露，在destroy 中增加
		if (JunkStandardDataManager.getInstance() != null) {
			JunkStandardDataManager.getInstance().recycleSelf();
		}
		if (mArrowBtn != null) {
			mArrowBtn.stopAnim();
			mArrowBtn = null;
		}
		
		if (mShadowSize != null) {
			mShadowSize.recycle();
		}
		
		if (mEndLayoutController != null) {
			mEndLayoutController.onDestroy();
		}
		getRightSettingController().dismissPopMenu();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mShadowSize != null) {
			mShadowSize.recycle();
		}
		super.onDestroy();
		BitmapLoader.getInstance().clearCacheBitmap();
		// Removing all callbacks and messages stops the fake progress loops, the delayed scan
		// retries and the delayed end-layout Runnable from running after destruction.
		mMsgHander.removeCallbacksAndMessages(null);
	}


	/**
	 * Receives the package manager's size stats for one app after the user returns from its
	 * settings page. If the cache now reported is smaller than the size recorded at scan time, the
	 * row saved by goToSysCleanItem is removed. For example, recorded 5 MB and now 0 removes it,
	 * while equal sizes keep it.
	 */
	private class SystemCacheObserver extends IPackageStatsObserver.Stub {

		private SystemCacheJunk junk;

		public SystemCacheObserver(SystemCacheJunk junk) {
			this.junk = junk;
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			long cache = pStats.cacheSize;
			if (junk.getSize() > cache) {
				// Only posts a message, so the removal runs on the handler's thread even though
				// this callback comes from the package manager.
				startCacheItemDelteAnim(curSysGroupPostion, curSysChildPostion,
						junk);
			}

		}

	}


	/**
	 * 加载结束页面，并停止扫描动画
	 * */
	protected void switchToEndLayout(long totalSize) {
		// Stored for the end layout controller, which reads it through getTotalSize. A bulk clean
		// passes the checked size, while empty results and the cleaning-state shortcut pass 0.
		mTotalSize = totalSize;
		setButtonStatus(BTN_STATE.FINISH);

		initRefreshBtn();
		// 垃圾清理 清理完成之后，背景保持蓝色...
		mRoot.setBackgroundColor(getActivity().getResources().getColor(R.color.app_backgroud_main_blue_color));

		final View listenerView = mView
				.findViewById(R.id.clean_main_rl);
		listenerView.setVisibility(View.GONE);
		// 显示右上角的设置按钮
		initRightSettingButton();
		// The scan list area is hidden and the end layout is shown in its place. The controller is
		// created on first use and bound to this view.
		View endViewGroup = mView
				.findViewById(R.id.clean_main_cache_end_layout);
		endViewGroup.setVisibility(View.VISIBLE);
		getEndLayoutController(endViewGroup).show();

		// Old-style users do not get the score block on the end page.
		if (!NEWSTYLE_USER) {
			View mRaseScoreContainer = endViewGroup.findViewById(R.id.clean_reslt_score);
			mRaseScoreContainer.setVisibility(View.GONE);
		}

		// analysis 清理结果页面出现次数
		if (NEWSTYLE_USER) {
			Tracker.DefaultTracker.trackEvent(
					"clean_result_page",
					"show", "");
		}
	}

	private void initRefreshBtn() {
		mRefreshBtn.setVisibility(View.GONE);
	}

	private void initRightSettingButton() {
		showRightButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EAEngineFatory
						.getInstance()
						.getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
						.sendEventAnalysics(
								"ui_action",
								"action_setting",
								null, 1);
				getRightSettingController().showPopMenu();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the app settings page triggers a fresh cache-size query for the app
		// the user opened.
		if (requestCode == REQUEST_CODE_CLEAN) {
			parseSystemCache(currentSysJunk);
		}
	}


	@Override
	public int getLayoutId() {
		return !NEWSTYLE_USER ? R.layout.activity_gc_main_layout : R.layout.activity_gc_main_layout_new_user;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onBackPressed() {
		// Marks the result for the caller only after a clean. Back is consumed only when the end
		// layout controller closes an open draw list, otherwise the host handles it.
		if (mHasCleaned) {
			Intent intent = new Intent();
			intent.putExtra("clean_result", true);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}
		return mEndLayoutController != null
				&& mEndLayoutController.closeDrawList() ? true : false;
	}

	/**
	 * 开始执行动画删除
	 */
	private void startCacheItemDelteAnim(int groupPosition, int childPosition,
			JunkBase junkBase) {
		// arg1 is the group, arg2 the child, and -1 in arg2 means the whole group. The junk object
		// carries the size to subtract. Worker threads call this too, because it only posts to the
		// handler.
		Message msg = Message.obtain();
		msg.what = MSG_HANDLER_REMOVE_CACHE_ITEM;
		msg.arg1 = groupPosition;
		msg.arg2 = childPosition;
		msg.obj = junkBase;
		mMsgHander.sendMessage(msg);
	}

	/**
	 * Created lazily, because the long-click controller asks for it during field initialisation.
	 */
	private IgnoreListController getIgnoreListController() {
		if (mIgnoreListController == null) {
			mIgnoreListController = new IgnoreListControllerImpl();
		}
		return mIgnoreListController;
	}

	/**
	 * Created on first use with a helper that shows or hides the dimming shadow around the popup,
	 * and that swaps the popup button icon once every entry has been clicked.
	 */
	private RightSettingController getRightSettingController() {
		if (mRightSettingController == null) {
			mRightSettingController = new RightSettingControllerImpl(
					getApplicationContext(),
					new RightSettingControllerImpl.RightSettingContollerHelper() {
						@Override
						public Activity getActivity() {
							return JunkStandrandFragment.this.getActivity();
						}

						@Override
						public void onPopWindowShowed() {

							if (mPopupMenuShadow != null) {
								mPopupMenuShadow.setVisibility(View.VISIBLE);
								mPopupMenuShadow
										.startAnimation(AnimationUtils
												.loadAnimation(getActivity(),
														android.R.anim.fade_in));
								GoogleAnalyticsProxy.sendEvent("clean",
										"popupshow", null);
							}
						}

						@Override
						public void onPopWindowDismissed() {
							if (mPopupMenuShadow != null) {
								mPopupMenuShadow
										.startAnimation(AnimationUtils
												.loadAnimation(getActivity(),
														android.R.anim.fade_out));
								mPopupMenuShadow.setVisibility(View.GONE);
							}
						}

						@Override
						public void onAllMatrixsClicked() {
							Drawable icon = mContext.getResources().getDrawable(R.drawable.ic_more);
							((TextView) findViewById(R.id.tv_popup_menu))
									.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
						}

						@Override
						public View getParent() {
							return mPopupMenuContainer;
						}
					}, this);
		}
		return mRightSettingController;
	}

	

	/**
	 * The first call fixes the root view. Later calls return the same controller and ignore their
	 * argument.
	 */
	private EndLayoutController getEndLayoutController(View rootView) {
		if (mEndLayoutController == null) {
			mEndLayoutController = new EndLayoutControllerImpl(
					getApplicationContext(),
					rootView,
					new EndLayoutControllerImpl.EndLayoutControllerHelper() {

						@Override
						public long getScanEndTime() {
							return stat_scan_end_lifetime;
						}

						@Override
						public long getTotalSize() {
							return mTotalSize;
						}

						@Override
						public int getCategoryCount(int categoryType) {
							return mAdapter.getCategoryCount(categoryType);
						}

					}, this);
		}
		return mEndLayoutController;
	}

	public ReportController getReportController() {
		if (mReportController == null) {
			mReportController = new ReportControllerImpl();
		}
		return mReportController;
	}

	/**
	 * Created lazily on ll_root. The size handler calls gradual with the current total so the
	 * background colour follows the amount of junk.
	 */
	private ColorGradualAnimController getColorGradualAnimController() {
		if (mColorGradualAnimController == null) {
			mColorGradualAnimController = new ColorGradualAnimControllerImpl(
					rootView, new ColorGradual.RefreshColorCallBack() {
						@Override
						public void onChangeEnd(int level) {

						}
					});
		}
		return mColorGradualAnimController;
	}

	@Override
	public boolean checkActivityIsLive() {
		return super.checkActivityIsLive();
	}

	// 更新appwall的背景
	private void initAppWallIcon() {
		if (mAppWallIcon != null) {
			boolean hasClicked = SharedPreferenceUtil.getKeyBoolean("key_has_clicked_app_wall", false);
			if (!hasClicked) {
				mAppWallIcon.setBackgroundResource(R.drawable.app_wall_entrance_open_animation);
				mAppWallIconAnimation = (AnimationDrawable) mAppWallIcon.getBackground();
				mAppWallIconAnimation.start();
			} else {
				mAppWallIcon.setImageResource(R.drawable.ic_app_wall);
			}
		}
	}

	// 更新popupmenu btn的背景
	private void initPopupMenuBtn() {
		boolean hasClickAntiVirus = SharedPreferenceUtil.getKeyBoolean("key_antivirus", false);
		boolean hasClickApplock = SharedPreferenceUtil.getKeyBoolean("key_app_lock", false);
		if (hasClickAntiVirus && hasClickApplock) {
			Drawable icon = mContext.getResources().getDrawable(R.drawable.ic_more);
			((TextView) findViewById(R.id.tv_popup_menu))
					.setCompoundDrawablesWithIntrinsicBounds(icon, null,
							null, null);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Icons are rechecked on each resume, because the clicked flags can change while the user is
	 * on another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initAppWallIcon();
		initPopupMenuBtn();
	}

	/**
	 * ListView的数据适配器
	 */
	private ListDataAdapter mAdapter;
	/**
	 * Running byte total of everything found. It grows during the scan, is replaced by the
	 * adapter's total at scan end, and shrinks as single items are deleted.
	 */
	protected long curTotalSize;
	/**
	 * 扫描引擎
	 */
	private JunkStandardScan mScan;

	/**
	 * process bar progress
	 */
	private ProgressBar mProgressBar;

	/**
	 * 跳转到系统设置中查看系统cache的cache
	 */
	private SystemCacheJunk currentSysJunk;

	/** 跳转到系统中，请求的特定Code。 */
	private static final int REQUEST_CODE_CLEAN = 0;

	private TransAnimImageButton mArrowBtn;

	/** 进度条最大总空间计数 */
	private static final int PROG_BAR_TOTAL = 10000;
	/**
	 * 1024 bytes.
	 */
	public static final long filterSize = 1024;

	/**
	 * 保存当前选中的可删除的临时文件文件大小
	 */
	private long currentCheckedSize = 0;
	/** 临时字段，保存已经清理的大小 */
	private long mCleanedSize = 0;

	/**
	 * 列表显示垃圾分类
	 */
	private static final int MEMORY_BOOST = 0;
	/**
	 * These values index mScanStatus. For new-style users, the scan callback lowers every index
	 * except MEMORY_BOOST by one.
	 */
	private static final int JUNK_FILES = 1;
	private static final int USELESS_APK = 2;
	private static final int UNISTALL_RESIDUAL = 3;
	private static final int AD_JUNK = 4;

	/**
	 * End Layout 界面的控制层
	 */
	private EndLayoutController mEndLayoutController = null;

	// handle
	private static final int MSG_HANDLER_UPDATE_SIZE = 1126;
	private static final int MSG_HANDLER_REMOVE_CACHE_ITEM = 1155;
	public static final int MSG_HANDLER_REMOVE_SYS_ITEM = 1178;
	private static final int MSG_HANDLER_SCAN_END = 1129;
	private static final int MSG_HANDLER_SHOW_COUNT = 1130;
	private static final int MSG_HANDLER_UPDATE_PATH = 1131;
	private static final int MSG_HANDLER_SHOW_ALL_SCAN_SIZE = 1132;
	private static final int MSG_HANDLER_START_SCAN = 1166;// 开始扫描

	private static final int MSG_FILE_SELECTED = 1167;
	private static final int MSG_CHANGED_FILE_SELECTED = 1176;

	private static final int MSG_HANDLER_FAKE_PROGRESS_ANIM_START = 1172;
	private static final int MSG_HANDLER_FAKE_PROGRESS_ANIM_OVER = 1173;

	/**
	 * The handler is created during field initialisation and bound to the constructing thread's
	 * looper. Every posted UI update in this class runs there.
	 */
	private MsgHandler mMsgHander = new MsgHandler(this);

	/**
	 * Progress on the 0 to 10000 scale. It is shared by the fake start, found items and the fake
	 * finish, so all three add to the same value.
	 */
	private int progress = 0;

	/**
	 * 扫描开始的时间
	 */
	private long startScanTime = 0;

	/**
	 * Popmenu 设置的管理
	 */
	private RightSettingController mRightSettingController;

	private TextView tv_unit;
	/** 扫描过程中显示各项扫描状态的列表适配器 */
	private JunkScanningAdapter mScanningAdapter;
	private ImageView iv_bg;

	/**
	 * Static, holding only a weak reference, so queued messages do not keep a destroyed fragment
	 * alive. Messages that arrive after the fragment is collected are dropped.
	 */
	private static class MsgHandler extends Handler {

		private WeakReference<JunkStandrandFragment> mWeakReference;

		public MsgHandler(JunkStandrandFragment fragment) {
			mWeakReference = new WeakReference<JunkStandrandFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			JunkStandrandFragment junkStandrandFragment = mWeakReference.get();
			if (junkStandrandFragment != null) {
				switch (msg.what) {
				// The number animates while scanning and is set directly once the state is static.
				// The background colour is updated from the same total either way.
				case MSG_HANDLER_UPDATE_SIZE:
					if (!junkStandrandFragment.IsStaticState()) {
						junkStandrandFragment.mShadowSize
								.setSize(junkStandrandFragment.curTotalSize);
					} else {
						junkStandrandFragment.mShadowSize
								.DirectSetSize(junkStandrandFragment.curTotalSize);
					}
					junkStandrandFragment.getColorGradualAnimController()
							.gradual(junkStandrandFragment.curTotalSize);
					break;
				// The reported scan time runs from startScanTime to now, together with whether the
				// user stopped the scan, and the total size is reported too, before the UI
				// switches to results.
				case MSG_HANDLER_SCAN_END:
					// 扫描结束
					if (null != junkStandrandFragment.getActivity()
							&& !junkStandrandFragment.getActivity()
									.isFinishing()) {
						long scanEndTime = System.currentTimeMillis();
						junkStandrandFragment.getReportController()
								.reportScanResut(
										scanEndTime
												- junkStandrandFragment.startScanTime,
										junkStandrandFragment.mPause);
						junkStandrandFragment.getReportController().reportResult(junkStandrandFragment.curTotalSize);
						junkStandrandFragment.onScanEnd();
					}
					break;
				// Redraws the status list after a category finishes. arg1 carries the index, but
				// only the whole list is refreshed.
				case MSG_HANDLER_SHOW_COUNT:
					if (junkStandrandFragment.mScanningAdapter != null) {
						junkStandrandFragment.mScanningAdapter
								.notifyDataSetChanged();
					}
					break;
				case MSG_HANDLER_UPDATE_PATH:
					// getString needs an attached fragment, so the path text is updated only while
					// the fragment is added.
					if (junkStandrandFragment.isAdded()) {
						junkStandrandFragment.mPathTv
								.setText(junkStandrandFragment.getString(R.string.gc_main_scanning,
										String.valueOf(msg.obj)));
					} else if (null != junkStandrandFragment.getActivity()
							&& junkStandrandFragment.getActivity()
									.isFinishing()) {
					}

					break;
				case MSG_HANDLER_SHOW_ALL_SCAN_SIZE:
					junkStandrandFragment.curTotalSize = junkStandrandFragment.mAdapter
							.getAllScanSize();
					junkStandrandFragment.updateTotalSizeText();
					break;
				// A List payload is summed through the data manager, any other payload is taken as
				// one JunkBase. The size goes to the cleaned counter, is subtracted from the
				// total, and the button returns to CLEAN before the row animation starts.
				case MSG_HANDLER_REMOVE_CACHE_ITEM:
					if (msg.obj != null) {
						long deleteSize = 0;
						if (msg.obj instanceof List) {
							junkStandrandFragment.mScan.getDataManager();
							List modelList = (List) msg.obj;
							deleteSize = JunkStandardDataManager
									.getTotalSize(modelList);
						} else {
							deleteSize = ((JunkBase) msg.obj).getSize();
						}
						CleanedInfoManager.getInstance().addCleanedSize(
								deleteSize, SecurityApplication.getInstance());
						junkStandrandFragment.curTotalSize -= deleteSize;
						junkStandrandFragment.setButtonStatus(BTN_STATE.CLEAN);
						junkStandrandFragment.updateTotalSizeText();
					}
					// A group removal (arg2 of -1) and a child removal both end up in
					// removeItemAnimation with the same positions.
					if (msg.arg2 == -1) {
						junkStandrandFragment.onRemoveGroupItem(msg);
					} else {
						junkStandrandFragment.onRemoveChildItem(msg);
					}
					break;
				case MSG_HANDLER_START_SCAN:
					// The start time is reset on each retry, so the measured scan time counts from
					// the attempt that actually starts the scan.
					junkStandrandFragment.startScanTime = System
							.currentTimeMillis();
					// The scan waits for the root view to be laid out. While its width is 0, it
					// retries every 200 ms and stops retrying only if the activity is finishing.
					if (junkStandrandFragment.mView == null
							|| junkStandrandFragment.mView.getWidth() == 0) {
						if (null != junkStandrandFragment.getActivity()
								&& junkStandrandFragment.getActivity()
										.isFinishing()) {

						} else {
							junkStandrandFragment.mMsgHander
									.sendEmptyMessageDelayed(
											MSG_HANDLER_START_SCAN, 200);
						}
					} else {
						junkStandrandFragment.startAllTask();
					}
					break;
				// Starts the fast finishing animation at once, hides the scanning background, and
				// shows the checked size, formatted to two decimals, in both the path line and the
				// button.
				case MSG_FILE_SELECTED:
					junkStandrandFragment.mMsgHander.sendEmptyMessageDelayed(
							MSG_HANDLER_FAKE_PROGRESS_ANIM_OVER, 0);
					junkStandrandFragment.iv_bg.setVisibility(View.GONE);
					if (junkStandrandFragment.isAdded()) {
						junkStandrandFragment.mPathTv
								.setText(junkStandrandFragment.getString(
										R.string.gc_files_selected,
										SizeUtil.formatSize(
												junkStandrandFragment.currentCheckedSize, 2)));
						junkStandrandFragment.mBottomStatusTv
								.setText(junkStandrandFragment.getString(R.string.sys_cache_one_tap_boost) + " " + SizeUtil.formatSize(
										junkStandrandFragment.currentCheckedSize, 2));
					}
					break;
				case MSG_CHANGED_FILE_SELECTED:
					if (junkStandrandFragment.isAdded()) {
						junkStandrandFragment.mPathTv
						.setText(junkStandrandFragment.getString(
								R.string.gc_files_selected,
								SizeUtil.formatSize(
										junkStandrandFragment.currentCheckedSize, 2)));
						junkStandrandFragment.mBottomStatusTv
						.setText(junkStandrandFragment.getString(R.string.sys_cache_one_tap_boost) + " " + SizeUtil.formatSize(
								junkStandrandFragment.currentCheckedSize, 2));
					}
					break;
				case MSG_HANDLER_FAKE_PROGRESS_ANIM_START:
					// 扫描开始时的假进度，最多推进到 40%
					junkStandrandFragment.progress += 1000;
					// With a start of 0, the steps go 1000, 2000, 3000, then 4000 meets the cap
					// and the loop stops. Found items can push the value past the cap sooner.
					if(junkStandrandFragment.progress >= PROG_BAR_TOTAL * 4 / 10){
						junkStandrandFragment.progress = PROG_BAR_TOTAL * 4 / 10;
						junkStandrandFragment.mProgressBar
								.setProgress(junkStandrandFragment.progress);
					}else{
						junkStandrandFragment.mProgressBar
								.setProgress(junkStandrandFragment.progress);
						junkStandrandFragment.mMsgHander.sendEmptyMessageDelayed(
								MSG_HANDLER_FAKE_PROGRESS_ANIM_START, 100);
					}
					break;
				case MSG_HANDLER_FAKE_PROGRESS_ANIM_OVER:
					// Adds 1000 every 10 ms until 10000. From the 9000 cap, one step fills the
					// bar.
					junkStandrandFragment.progress += 1000;
					if(junkStandrandFragment.progress >= PROG_BAR_TOTAL){
						junkStandrandFragment.progress = PROG_BAR_TOTAL;
						junkStandrandFragment.mProgressBar
								.setProgress(junkStandrandFragment.progress);
					}else{
						junkStandrandFragment.mProgressBar
								.setProgress(junkStandrandFragment.progress);
						junkStandrandFragment.mMsgHander.sendEmptyMessageDelayed(
								MSG_HANDLER_FAKE_PROGRESS_ANIM_OVER, 10);
					}
					break;
				default:
					break;
				}
			}
		}

	}


	/**
	 * Turns scan engine events into UI work. Finish events mark the matching status slot and post
	 * a redraw after 100 ms, and found-item events feed onFoundItem.
	 */
	private JunkStandardScan.JunkEventCommandInterface mJunkEvent = new JunkStandardScan.JunkEventCommandInterface() {
		@Override
		public void callbackMessage(int what, int arg1, int arg2,
				Object message) {
			// 更新数据
			int index = 0;
			switch (what) {
			case JunkStandardScan.MSG_HANDLER_FINISH_APK_SCAN:
				// 无用安装包
				index = USELESS_APK;
				// For new-style users the status list has one entry fewer, so every index except
				// MEMORY_BOOST is shifted down by one. USELESS_APK, for example, becomes 1 for new
				// users.
				if(NEWSTYLE_USER){
					index -= 1;
				}
				mScanStatus.get(index).mStatus = JunkScanningAdapter.SCAN_STATUS_FINISH;
				Message resiMsg = Message.obtain();
				resiMsg.what = MSG_HANDLER_SHOW_COUNT;
				resiMsg.arg1 = index;
				mMsgHander.sendMessageDelayed(resiMsg, 100);
				break;
			case JunkStandardScan.MSG_HANDLER_FINISH_CACHE_SCAN:
				// 系统缓存 完成。
				index = JUNK_FILES;
				if(NEWSTYLE_USER){
					index -= 1;
				}
				mScanStatus.get(index).mStatus = JunkScanningAdapter.SCAN_STATUS_FINISH;
				Message cacheMsg = Message.obtain();
				cacheMsg.what = MSG_HANDLER_SHOW_COUNT;
				cacheMsg.arg1 = index;
				mMsgHander.sendMessageDelayed(cacheMsg, 100);
				break;

			case JunkStandardScan.MSG_HANDLER_FINISH_RESIDUAL:
				// 卸载残留
				index = UNISTALL_RESIDUAL;
				if(NEWSTYLE_USER){
					index -= 1;
				}
				mScanStatus.get(index).mStatus = JunkScanningAdapter.SCAN_STATUS_FINISH;
				Message msg1 = Message.obtain();
				msg1.what = MSG_HANDLER_SHOW_COUNT;
				msg1.arg1 = index;
				mMsgHander.sendMessageDelayed(msg1, 100);
				break;
			case JunkStandardScan.MSG_HANDLER_MEMORY_DATA_LOAD_FINISH:
				index = MEMORY_BOOST;
				mScanStatus.get(index).mStatus = JunkScanningAdapter.SCAN_STATUS_FINISH;
				Message firstMsg = Message.obtain();
				firstMsg.what = MSG_HANDLER_SHOW_COUNT;
				firstMsg.arg1 = index;
				mMsgHander.sendMessageDelayed(firstMsg, 100);
				break;
			case JunkStandardScan.MSG_HANDLER_FINISH_SCAN:
				// 垃圾扫描结束
				mMsgHander.sendEmptyMessageDelayed(MSG_HANDLER_SCAN_END, 10);
				break;

			case JunkStandardScan.MSG_HANDLER_FINISH_ADV_SCAN:
				// 广告垃圾
				index = AD_JUNK;
				if(NEWSTYLE_USER){
					index -= 1;
				}
				mScanStatus.get(index).mStatus = JunkScanningAdapter.SCAN_STATUS_FINISH;
				Message runMsg = Message.obtain();
				runMsg.what = MSG_HANDLER_SHOW_COUNT;
				runMsg.arg1 = index;
				mMsgHander.sendMessageDelayed(runMsg, 100);
				break;

			// 输出数据项
			case JunkStandardScan.MSG_HANDLER_FOUND_APK_ITEM:
				onFoundItem(message);
				break;
			case JunkStandardScan.MSG_HANDLER_FOUND_RESIDUAL_ITEM:
				onFoundItem(message);
				break;
			case JunkStandardScan.MSG_HANDLER_FOUND_ADV_FOLDER_ITEM:
				onFoundItem(message);
				break;
			case JunkStandardScan.MSG_HANDLER_FOUND_SYS_CACHE_ITEM:
				JunkBase junk = (JunkBase) message;
				onFoundItem(message);
				if (junk.getSize() > filterSize) {
				}
				break;
			case JunkStandardScan.MSG_HANDLER_FOUND_SD_CACHE_ITEM:
				onFoundItem(message);
				break;
			case JunkStandardScan.MSG_HANDLER_MEMORY_DATA_ITEM_FOUND:
				onFoundItem(message);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs when the bulk-clean disappear animation ends. The end page shows the value
	 * currentCheckedSize holds at that moment.
	 */
	Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			switchToEndLayout(currentCheckedSize);
		}
	};

	/**
	 * remove 所有的selected 项目 动画播放完成后，清除data， 更新ui
	 */
	protected void onRemoveGroupItem(Message msg) {

		// Reached with arg2 of -1, so the group row itself is animated away.
		removeItemAnimation(msg.arg1, msg.arg2);

	}

	/**
	 * 移除一个选中的child
	 */
	protected void onRemoveChildItem(Message msg) {
		removeItemAnimation(msg.arg1, msg.arg2);
	}

	/**
	 * 删除一个项的动画,支持删除整组、指定项
	 * 
	 * @param groupPosition
	 *            指定组位置
	 * @param childPosition
	 *            childPosition为-1:删除整组 childPosition不为-1:删除指定项
	 */
	public void removeItemAnimation(final int groupPosition,
			final int childPosition) {

		// Only rows on screen are searched. A row matches when its ViewTag has both the same group
		// and the same child position, and a child position of -1 matches a group row.
		final AbsListView listView = mListView;
		final int viewWidth = listView.getWidth();
		final int childCount = listView.getChildCount();
		LinearLayout movingView = null;
		for (int i = 0; i < childCount; i++) {
			View child = listView.getChildAt(i);
			if (child instanceof LinearLayout) {
				LinearLayout swipeChild = (LinearLayout) child;
				ViewTag tag = (ViewTag) swipeChild.getTag();
				if (tag.groupPosition == groupPosition
						&& tag.childPosition == childPosition) {
					movingView = swipeChild;
					break;
				}
			}
		}
		if (movingView != null) {
			final long animationTime = (long) listView
					.getContext()
					.getResources()
					.getInteger(android.R.integer.config_shortAnimTime);
			final View mainLayout = (View) movingView
					.findViewById(R.id.main_layout);

			// Two steps: the row slides left by the list's width while fading out over the
			// platform short animation time, then its height shrinks to 1 px.
			ViewPropertyAnimator.animate(mainLayout)
					.translationX(-viewWidth).alpha(0)
					.setDuration(animationTime)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							final ViewGroup.LayoutParams lp = mainLayout
									.getLayoutParams();
							final int originalHeight = mainLayout
									.getHeight();
							ValueAnimator animator = ValueAnimator.ofInt(
									originalHeight, 1).setDuration(
									animationTime);
							animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(
										ValueAnimator valueAnimator) {
									lp.height = (Integer) valueAnimator
											.getAnimatedValue();
									mainLayout.setLayoutParams(lp);
								}
							});
							animator.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(
										Animator animation) {
									// The data is removed only after the collapse ends. The row's
									// alpha, translation and height are then restored, because the
									// list reuses the view for other items.
									onDismiss(groupPosition, childPosition);
									ViewHelper.setAlpha(mainLayout, 1f);
									ViewHelper.setTranslationX(mainLayout,
											0);
									ViewGroup.LayoutParams lp = mainLayout
											.getLayoutParams();
									lp.height = originalHeight;
									mainLayout.setLayoutParams(lp);
								}
							});
							animator.start();
						}
					});

		}
	}

	/**
	 * 删除动画结束后，移除对应的数据并刷新界面
	 */
	private void onDismiss(int groupPosition, int childPosition) {
		// A child position of -1 removes the whole group, any other value removes that one child.
		if (childPosition == -1) {
			mAdapter.removeGroup(groupPosition);
		} else {
			mAdapter.removeChild(groupPosition, childPosition);
		}


		// When the last group is gone, the end layout shows with 0. Otherwise the checked size is
		// recomputed and the selected text rewritten.
		if (mAdapter.getGroupCount() == 0) {
			switchToEndLayout(0);
		} else {
			mAdapter.notifyDataSetChanged();
			// 选中的值更新。
			currentCheckedSize = mAdapter.getAllCheckedItemSize();
			mMsgHander.sendEmptyMessage(MSG_CHANGED_FILE_SELECTED);

		}

	}


	/**
	 * 查询应用当前的缓存大小，缓存变小时移除对应的列表项
	 */
	public void parseSystemCache(SystemCacheJunk junk) {
		if (null != junk) {
			String packname = junk.getPackageName();
			try {
				// getPackageSizeInfo is looked up and invoked by reflection with a new
				// SystemCacheObserver. Any exception is only printed, and then no observer
				// callback follows.
				Method method = PackageManager.class.getDeclaredMethod(
						"getPackageSizeInfo", String.class,
						IPackageStatsObserver.class);
				method.invoke(getApplicationContext().getPackageManager(),
						packname, new SystemCacheObserver(junk));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void showSysCacheDialog(final SystemCacheJunk junk, final int groupPosition,
			final int childPosition) {
		if (getActivity() == null || junk == null) {
			return;
		}
		// Confirming the dialog opens the app's system settings page and does not delete anything
		// here.
		DialogUtil.showSysCacheDialog(getApplicationContext(), junk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToSysCleanItem(junk, groupPosition, childPosition);
			}
		});
		
	}
	
	private void showSDCacheDialog(final SdcardCacheJunk.CacheItem junk, final int groupPosition,
			final int childPosition) {

		if (!checkActivityIsLive()) {
			return;
		}
		if (junk == null) {
			return;
		}
		// Confirming the dialog deletes this SD cache item on a worker thread.
		DialogUtil.showSDCacheDialog(getApplicationContext(), junk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSdCacheItem(junk, groupPosition, childPosition);
			}
		});
		
	}
	
	

	/**
	 * 跳转到系统中清理系统缓存
	 */
	protected void goToSysCleanItem(final SystemCacheJunk junk,
			final int groupPosition, final int childPosition) {
		// From API 9, the app details settings page is opened with a package: URI. Older versions
		// use a view intent that carries the package name in a pkg extra.
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + junk.getPackageName()));
		} else {
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addCategory("android.intent.category.VOICE_LAUNCH");
			intent.putExtra("pkg", junk.getPackageName());
		}
		// The item and its positions are kept so onActivityResult and SystemCacheObserver can find
		// the row when the user returns.
		currentSysJunk = junk;
		curSysGroupPostion = groupPosition;
		curSysChildPostion = childPosition;
		startActivityForResult(intent, REQUEST_CODE_CLEAN);
	}

	/**
	 * 清除SD卡缓存
	 */
	protected void deleteSdCacheItem(final SdcardCacheJunk.CacheItem junk,
			final int groupPosition, final int childPosition) {
		// The button shows CLEANING until the posted removal message sets it back to CLEAN.
		setButtonStatus(BTN_STATE.CLEANING);
		final SdCacheCleanTask task = new SdCacheCleanTask();
		Thread th = new Thread() {
			@Override
			public void run() {
				// The file work runs off the handler thread, and only the removal message is
				// posted back.
				task.cleanCacheItem(junk);
				startCacheItemDelteAnim(groupPosition, childPosition, junk);
			}
		};
		th.start();
	}

	/**
	 * Confirming the dialog removes the residual files of this group.
	 */
	private void showResidualDialog(final ResidualJunk junk, final int groupPosition) {
		if (!checkActivityIsLive()) {
			return;
		}
		if (junk == null) {
			return;
		}
		DialogUtil.showResidualDialog(getApplicationContext(), junk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteResidual(junk, groupPosition);
			}
		});

		
	}
	
	
	/**
	 * 清除残留数据
	 */
	protected void deleteResidual(final ResidualJunk junk, final int groupPosition) {
		// Residual files are removed by path on a worker thread, then the whole group row is
		// removed, so the child position is -1.
		setButtonStatus(BTN_STATE.CLEANING);

		final PathCleanTask<ResidualJunk> cleanTask = new PathCleanTask<ResidualJunk>();
		Thread th = new Thread() {
			@Override
			public void run() {
				cleanTask.cleanPath(junk);
				int childPosition = -1;
				startCacheItemDelteAnim(groupPosition, childPosition, junk);
			}
		};
		th.start();
	}

	/**
	 * Confirming the dialog deletes the package file of this group.
	 */
	private void showApkDialog(final ApkJunk apkModel, final int groupPosition) {
		if (null == apkModel) {
			return;
		}

		if (!checkActivityIsLive()) {
			return;
		}
		DialogUtil.showApkDialog(getApplicationContext(), apkModel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteApk(apkModel, groupPosition);
			}
		});
		
	}
	
	

	/**
	 * 清除安装包
	 */
	protected void deleteApk(final ApkJunk apkModel, final int groupPosition) {
		// Same flow as the residual delete: a path clean on a worker thread, then a group removal
		// with a child position of -1.
		setButtonStatus(BTN_STATE.CLEANING);
		final PathCleanTask<ApkJunk> apkCleanPath = new PathCleanTask<ApkJunk>();
		Thread th = new Thread() {
			@Override
			public void run() {
				apkCleanPath.cleanPath(apkModel);
				int childPosition = -1;
				startCacheItemDelteAnim(groupPosition, childPosition, apkModel);
			}
		};
		th.start();
	}

	/**
	 * Confirming the dialog deletes the ad folder of this group.
	 */
	private void showAdvDialog(final AdvFolderJunk advModel, final int groupPosition) {
		if (null == advModel) {
			return;
		}
		if (!checkActivityIsLive()) {
			return;
		}
		DialogUtil.showAdvDialog(getApplicationContext(), advModel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAdv(advModel, groupPosition);
			}
		});
		
	}

	/**
	 * 删除广告
	 */
	protected void deleteAdv(final AdvFolderJunk junk, final int groupPosition) {
		// The ad folder is removed by path on a worker thread, then its group row is removed.
		setButtonStatus(BTN_STATE.CLEANING);

		final PathCleanTask<AdvFolderJunk> cleanTask = new PathCleanTask<AdvFolderJunk>();
		Thread th = new Thread() {
			@Override
			public void run() {
				cleanTask.cleanPath(junk);
				int childPosition = -1;
				startCacheItemDelteAnim(groupPosition, childPosition, junk);
			}
		};
		th.start();
	}

	/**
	 * Confirming the dialog deletes every thumbnail in this group.
	 */
	private void showThumbnailDialog(final ThumbnailJunk model,final int groupPostion) {
		if (null == model) {
			return;
		}
		
		if(!checkActivityIsLive()){
			return;
		}
		
		
		DialogUtil.showThumbnailDialog(getApplicationContext(), model, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteThumbnails(model, groupPostion);
			}
		});
	}

	/**
	 * 清除缩略图数据
	 */
	protected void deleteThumbnails(final ThumbnailJunk junk, final int groupPosition) {
		setButtonStatus(BTN_STATE.CLEANING);

		final ThumbnailCleanTask task = new ThumbnailCleanTask();
		// Uses the scan's thumbnail queue, so the scan must still be present. Only a clean
		// callback with CLEAN_ALL_FINISH triggers removing the group.
		task.setCleanQueue(mScan.getDataManager().getThumbnailCleanQueue());
		// The dialog's delete removes every thumbnail, checked or not.
		task.setCleanCfgMask(task.getCleanCfgMask() & ~ThumbnailCleanTask.CTRL_CLEAN_CHECKED_STATUS);
		task.bindCallback(new IScanCallBack() {
			@Override
			public void callbackMessage(int what, int arg1, int arg2,
					Object message) {

			}

			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2,
					Object message) {
				if (what == ThumbnailCleanTask.CLEAN_ALL_FINISH) {
					int childPosition = -1;
					startCacheItemDelteAnim(groupPosition, childPosition, junk);
				}
			}
		});
		Thread th = new Thread() {
			@Override
			public void run() {
				// scan(null) runs the clean task on this worker thread. Progress comes back only
				// through the bound callback.
				task.scan(null);
			}
		};
		th.start();
	}

	/**
	 * Confirming the dialog deletes the empty folders of this group.
	 */
	private void showEmptyFolderDialog(final EmptyFoldersJunk junk, final int groupPosition) {
		if (null == junk) {
			return;
		}
		
		if(!checkActivityIsLive()){
			return;
		}
		DialogUtil.showEmptyFolderDialog(getApplicationContext(), junk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteEmptyFolder(junk, groupPosition);
			}
		});
		
		
	}

	/**
	 * 删除空目录
	 */
	protected void deleteEmptyFolder(final EmptyFoldersJunk junk, final int groupPosition) {
		setButtonStatus(BTN_STATE.CLEANING);

		final EmptyFolderCleanTask task = new EmptyFolderCleanTask();
		// The folders to delete come from the scan's data manager, so the scan object must still
		// exist.
		task.setCleanQueue(mScan.getDataManager().getEmptyFolderCleanQueue());
		int mask = task.getCleanCfgMask();
		     // The CTRL_CLEAN_CHECKED_STATUS bit of the clean mask is cleared before the task runs.
		     mask = mask & ~EmptyFolderCleanTask.CTRL_CLEAN_CHECKED_STATUS;
		task.setCleanCfgMask(mask);
		task.bindCallback(new IScanCallBack() {
			@Override
			public void callbackMessage(int what, int arg1, int arg2,
					Object message) {

			}

			@Override
			public void cleanScanCallBack(int what, int arg1, int arg2,
					Object message) {
				// The group is removed only when the clean callback reports CLEAN_ALL_FINISH. Other
				// callbacks leave the list as it is.
				if (what == EmptyFolderCleanTask.CLEAN_ALL_FINISH) {
					int childPosition = -1;
					startCacheItemDelteAnim(groupPosition, childPosition, junk);
				}
			}
		});
		Thread th = new Thread() {
			@Override
			public void run() {
				// The task runs off the handler thread, and the group row goes away only through
				// the callback's CLEAN_ALL_FINISH branch.
				task.scan(null);
			}
		};
		th.start();

	}

}
