/*
 * Lists the apps with running processes, lets the user tick some, kills the ticked ones and shows
 * memory use as an animated percentage. onCreate builds the views, then initData scans on a worker
 * thread. The worker posts the list to TaskHandler on the main looper and then fills in each
 * entry's memory size. The adapter reads mList as user-app entries followed by system-app entries,
 * and splits it using the static counters ProcessScanner.sUserAppsCount and sSysAppsCount. Every
 * removal from mList must decrement the matching counter, or the group counts and index mapping
 * stop agreeing with the list.
 */
package com.zenlanor.security.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.ScanEng.ScanengDatabase;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.advertisement.AdsManager;
import com.zenlanor.security.advertisement.DolphinAdsHelper;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.controller.EndLayoutController;
import com.zenlanor.security.controller.EndLayoutControllerImpl;
import com.zenlanor.security.controller.RightSettingController;
import com.zenlanor.security.controller.RightSettingControllerImpl;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.process.AppModel;
import com.zenlanor.security.process.IniManager;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.process.ProcessKiller;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.process.ProcessScanner;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.DensityUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.ToastUtil;
import com.zenlanor.security.view.MemoryBoostProcessAnimView;
import com.zenlanor.security.view.MyAlertDialog;
import com.zenlanor.security.view.PinnedHeaderExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for the screen's clicks, for scrolls (to move the pinned group header) and for group
 * header clicks (to expand or collapse a group).
 */
public class MemoryBoostActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {
    private static final String TAG = MemoryBoostActivity.class.getSimpleName();

    /**
     * Values of Message.what for TaskHandler. The handler runs on the main looper, so each case
     * may touch views, even when the worker thread sent the message.
     */
    private static final int MSG_ID_LOAD_FINISH = 100;
    private static final int MSG_ID_UPDATE_PERCENT = 102;
    private static final int MSG_ID_NOTIFY_ADAPTER = 103;
    private static final int MSG_ID_UPDATE_BUTTON = 104;
    private static final int MSG_ID_UPDATE_COUNT = 105;
    private static final int MSG_ID_SORT = 106;
    private static final int MSG_ID_UPDATE_BOOST_BTN_BG = 107;
    private static final int MSG_ID_START_PERCENT_ANIM = 108;

    /**
     * When onActivityResult gets this request code with RESULT_OK, it resets the percent animation
     * and scans again.
     */
    public static final int REQUEST_CODE = 100;

    private Context mContext;
    private PinnedHeaderExpandableListView mListView;
    private MemoryAdapter mAdapter;

    /**
     * Rows in adapter order. MSG_ID_LOAD_FINISH fills it, and outAnimationListener and the
     * whitelist dialog remove from it. The worker thread in initData sets sizes on these same
     * model objects after they have been added.
     */
    private List<ProcessModel> mList = new ArrayList<ProcessModel>();

    private TextView mMemoryTv;
    private TextView mPercentTv;
    private Button mBoostBtn;
    /**
     * Bound to the main looper so the scan thread can post results that update views. The handler
     * holds the activity only weakly.
     */
    private TaskHandler mHandler = new TaskHandler(Looper.getMainLooper(), this);
    private MemoryBoostProcessAnimView mProcessAnimView;
    /**
     * Value currently shown by the percent animation. It moves toward mTotalPercent in steps of
     * mEveryinCreadePercent.
     */
    private int mCurrentPercent = 0;
    // 内存使用状态条
    private ImageView mMemoryBoostStateLine;
    private ActivityManager mActivityMgr;

    /**
     * Created on first use by getEndLayoutController. onDestroy releases it.
     */
    private EndLayoutController mEndLayoutController = null;
    /**
     * Set by switchToEndLayout. The end layout helper's getTotalSize reads it when called, so it
     * returns the latest cleaned size.
     */
    private Long mTotalBoostSize = 0L;
    /**
     * Set when a clean starts. onBackPressed then returns RESULT_OK with the boost_result extra.
     */
    private boolean mHasBoosted = false;

    /**
     * Step of the percent animation. It is computed only while zero, and onActivityResult does not
     * reset it, so a later animation reuses the first step.
     */
    private int mEveryinCreadePercent = 0;
    private AnimationDrawable mAppWallIconAnimation;
    /**
     * The self-rescheduling percent animation. While it is non-null, increasePercent only moves
     * the target.
     */
    private Runnable mPercentRunnable = null;

    private ImageView mAppWallIcon;
    private RightSettingController mRightSettingController;
    private LinearLayout mPopupMenuContainer;
    /**
     * Target percent the runnable animates toward. It is updated on every increasePercent call,
     * even while the animation is running.
     */
    private int mTotalPercent;
    /**
     * Blank footer as tall as the boost button plus 16 dp. It is added in the first pre-draw, once
     * the button has a measured height.
     */
    protected TextView mFooterTextView;
    private View mHeaderView;
    private View mPopupMenuShadow;
    /**
     * Measured in the pre-draw listener. Both stay 0 until the button has been laid out.
     */
    private int mBoostBtnWidth;
    private int mBoostBtnHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData calls notifyDataSetChanged on the
        // adapter that initView creates.
        setContentView(R.layout.activity_memory_boost);
        mContext = this;
        initView();
        initData();
        AdsManager.requestBoostAds();
    }

    private void initAppWallIcon() {
        if (!SharedPreferenceUtil.hasAppMarketClicked()) {
        }
    }

    /**
     * Shows the ic_more icon on the popup menu text only when both the key_app_lock and
     * key_antivirus preferences are true. Otherwise the icon from the layout stays.
     */
    private void initPopupMenuBtn() {
        boolean isAppLockOn = SharedPreferenceUtil.getKeyBoolean(
                "key_app_lock", false);
        boolean isHarassmentOn = SharedPreferenceUtil.getKeyBoolean(
                "key_antivirus", false);
        if (isAppLockOn && isHarassmentOn) {
            Drawable drawableLeft=mContext.getResources().getDrawable(R.drawable.ic_more);
            TextView menu = (TextView) findViewById(R.id.tv_popup_menu);
            menu.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until the app wall icon has been clicked once, its background plays the opening frame
        // animation on every resume. After that a static icon is shown.
        if (!SharedPreferenceUtil.getKeyBoolean("key_has_clicked_app_wall", false)) {
            mAppWallIcon.setBackgroundResource(R.drawable.app_wall_entrance_open_animation);
            mAppWallIconAnimation = (AnimationDrawable) mAppWallIcon
                    .getBackground();
            mAppWallIconAnimation.start();
        } else {
            mAppWallIcon.setImageResource(R.drawable.ic_app_wall);
        }

        initAppWallIcon();
        initPopupMenuBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with RESULT_OK clears the percent state so the next scan animates from
        // scratch. refreshPercent(0) leaves the text unchanged, because it only writes positive
        // values.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            refreshPercent(0);

            mCurrentPercent = 0;
            // Nulling the runnable lets the next increasePercent create and post a fresh one.
            mPercentRunnable = null;

            resetBoostBtnBg();

            // initData clears mList and the counters before rescanning, so rows from the earlier
            // scan do not remain.
            initData();
        }
    }

    private void resetBoostBtnBg() {
        if (mBoostBtn != null) {
            mBoostBtn.setBackgroundResource(R.drawable.button_gray_selector);
        }
    }

    private void initView() {
        // The list shares its header layout with the group rows. The pinned header is inflated
        // here and refreshed through configurePinnedHeader.
        mListView = (PinnedHeaderExpandableListView) findViewById(R.id.memory_boost_lv);
        mHeaderView =  getLayoutInflater().inflate(
                R.layout.activity_uselessapk_showlist_header_layout, mListView, false);
        mListView.setPinnedHeaderView(mHeaderView);
        mListView.setOnScrollListener(this);
        mListView.setOnGroupClickListener(this);

        // The adapter is not attached yet. The pre-draw listener attaches it after adding the
        // footer, which older ListView versions require to happen before setAdapter.
        mAdapter = new MemoryAdapter();

        mMemoryTv = (TextView) findViewById(R.id.memory_boost_memory_tv);
        mBoostBtn = (Button) findViewById(R.id.memory_boost_clean_btn);
        mBoostBtn.setOnClickListener(this);
        ViewTreeObserver vto1 = mBoostBtn.getViewTreeObserver();
        // Runs before each draw. It reads the button size until both values are non-zero. The
        // footer and adapter are set up only once, because mFooterTextView is then non-null.
        // Returning true lets the frame draw.
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mBoostBtnHeight == 0 || mBoostBtnWidth == 0) {
                    mBoostBtnWidth = mBoostBtn.getWidth();
                    mBoostBtnHeight = mBoostBtn.getHeight();
                    if (mFooterTextView == null) {
                        mFooterTextView = new TextView(SecurityApplication
                                .getInstance());
                        mFooterTextView.setBackgroundColor(getResources()
                                .getColor(R.color.white));
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                mBoostBtnHeight + DensityUtil.dip2px(MemoryBoostActivity.this, 16.0F));
                        mFooterTextView.setLayoutParams(params);
                        mListView.addFooterView(mFooterTextView);
                        mListView.setAdapter(mAdapter);
                        // A new adapter starts with every group collapsed, also when the scan
                        // finished and expanded them before this first frame.
                        expandAllGroup();
                    }

                }
                return true;
            }

        });

        findViewById(R.id.title_back_btn).setOnClickListener(this);

        mProcessAnimView = (MemoryBoostProcessAnimView) findViewById(R.id.memory_boost_percent_process_iv);
        mMemoryBoostStateLine = (ImageView) findViewById(R.id.memory_boost_state_line);

        // Finds the percent text view, which refreshPercent and the animation runnable use.
        initPercent();

        // Both messages are queued, so they run after onCreate returns. MSG_ID_UPDATE_BUTTON
        // changes the text only if the list is visible at that time.
        mHandler.sendEmptyMessage(MSG_ID_UPDATE_BUTTON);
        mHandler.sendEmptyMessage(MSG_ID_START_PERCENT_ANIM);

        mAppWallIcon = (ImageView) findViewById(R.id.app_wall_icon);
        mAppWallIcon.setOnClickListener(this);
        mPopupMenuShadow = findViewById(R.id.popup_menu_shadow_view);
        mPopupMenuContainer = (LinearLayout) findViewById(R.id.popup_menu_container);
        // The settings controller is created on the first tap, then its popup menu is shown.
        mPopupMenuContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getRightSettingController();
                mRightSettingController.showPopMenu();
            }
        });

    }

    private void initData() {
        // Clearing and notifying first empties the shown list while the new scan runs.
        mList.clear();
        mAdapter.notifyDataSetChanged();

        // 注意：每次执行之前，都要重新实例化SysAppsCount和UserAppsCount
        ProcessScanner.sSysAppsCount = 0;
        // getGroupCount reads both counters. With an empty list it reports 0 groups whatever they
        // hold.
        ProcessScanner.sUserAppsCount = 0;

        // Fetched before the thread starts, because the thread reads it for every process size.
        mActivityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The whole list is posted first, so rows appear at once. Then each process's memory is
        // read one at a time, with a refresh after each size. The final button update comes only
        // once every size is known, so the button shows the full checked total.
        new Thread() {
            @Override
            public void run() {
                List<ProcessModel> tempList = ProcessScanner
                        .getRunningList(MemoryBoostActivity.this);
                // The handler adds msg.obj to mList on the main thread. The worker keeps changing
                // the same models afterward, by setting their sizes only.
                Message msg = Message.obtain();
                msg.what = MSG_ID_LOAD_FINISH;
                msg.obj = tempList;
                mHandler.sendMessage(msg);
                for (ProcessModel model : tempList) {
                    model.setSize(ProcessHelper.getProcessMemory(
                            mActivityMgr, model));
                    // Many of these can queue up. The handler removes pending duplicates when it
                    // handles one, so fast scans cause fewer redraws.
                    mHandler.sendEmptyMessage(MSG_ID_NOTIFY_ADAPTER);
                }
                // getCheckedSize sums sizes, so it is sent after the loop, when every size has
                // been set.
                mHandler.sendEmptyMessage(MSG_ID_UPDATE_BUTTON);
            }

        }.start();
        DolphinAdsHelper.initInstalledList();
    }

    private void initPercent() {
        mPercentTv = (TextView) findViewById(R.id.memory_percent_tv);
        // Writes nothing visible, because refreshPercent ignores values that are not positive.
        refreshPercent(0);
    }

    /**
     * Animates the shown percent toward totalPercent, one step every 50 ms. The step is a tenth of
     * the first gap by integer division but at least 1, and it is computed only while it is zero. Example: going
     * from 0 to 73 uses a step of 7 and shows 7, 14, ... 70, then clamps to 73. Later calls only
     * move the target, because the runnable is created once until onActivityResult clears it.
     */
    private void increasePercent(int totalPercent) {
        mTotalPercent = totalPercent;
        // A target below the shown value is applied at once, with no animation. For example, shown
        // 73 and new target 60 shows 60 directly.
        if (mCurrentPercent > mTotalPercent) {
            mCurrentPercent = mTotalPercent;
            refreshPercent(mCurrentPercent);
            return;
        }
        if (mPercentRunnable == null) {
            mPercentRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops rescheduling once the shown value equals a positive target.
                    if (mCurrentPercent == mTotalPercent
                            && mTotalPercent > 0.0f) {
                        return;
                    }
                    if (mEveryinCreadePercent == 0) {
                        // Integer division example: from 12 to 55 gives (55 - 12) / 10 = 4. A gap
                        // under 10 gives 0, so the step is raised to 1.
                        mEveryinCreadePercent = Math.max(1, (mTotalPercent - mCurrentPercent) / 10);
                    }
                    mCurrentPercent = mCurrentPercent + mEveryinCreadePercent;
                    if (mCurrentPercent > mTotalPercent) {
                        mCurrentPercent = mTotalPercent;
                    }

                    refreshPercent(mCurrentPercent);
                    // Reschedules through the field rather than this, so clearing the field in
                    // onActivityResult changes what runs next.
                    mHandler.postDelayed(mPercentRunnable, 50);
                }

            };
            mHandler.post(mPercentRunnable);
        }

    }

    /**
     * Does nothing once the activity is finishing, or for zero and negative values, which leaves
     * the previous text in place.
     */
    private void refreshPercent(int percentage) {
        if (isFinishing()) {
            return;
        }
        if (percentage > 0) {
            String dis = percentage + " %";
            // The size span covers only " %". For 73 the text is "73 %" and indexM is 2, so the
            // span covers characters 2 to 4 and the digits keep the TextView's own size.
            int indexM = dis.indexOf(" %");
            SpannableStringBuilder ssb = new SpannableStringBuilder(dis);
            ssb.setSpan(
                    new AbsoluteSizeSpan(
                            (int) getResources()
                                    .getDimension(
                                            R.dimen.memory_boost_percent_text_size)),
                    indexM, dis.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mPercentTv.setText(ssb);
        }
    }

    /**
     * Switches the state line image at 80 percent. For example, 79 keeps the normal image and 80
     * shows the danger image.
     */
    private void resetStateLine(float percentage) {
        if (percentage >= 80) {
            if (mMemoryBoostStateLine != null) {
                mMemoryBoostStateLine
                        .setImageResource(R.drawable.display_frame_danger_light);
            }
        } else {
            if (mMemoryBoostStateLine != null) {
                mMemoryBoostStateLine
                        .setImageResource(R.drawable.display_frame_normal_light);
            }
        }

    }

    /**
     * Sums the sizes of ticked entries. An entry whose size the worker thread has not filled in
     * yet adds whatever size its model holds.
     */
    private long getCheckedSize() {
        long ret = 0;
        for (ProcessModel model : mList) {
            if (model.isChecked()) {
                ret += model.getSize();
            }
        }
        return ret;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity alive.
     * Once the activity has been collected, messages are ignored.
     */
    private static class TaskHandler extends Handler {
        private WeakReference<Activity> mWr = null;

        public TaskHandler(Looper looper, Activity act) {
            super(looper);
            mWr = new WeakReference<Activity>(act);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            MemoryBoostActivity activity = (MemoryBoostActivity) mWr.get();
            if (activity != null) {
                switch (msg.what) {
                    // Adds the scan result and either shows the list, expanded and animated in, or
                    // shows the empty layout with a finish button. In both cases the memory
                    // percent is computed next.
                    case MSG_ID_LOAD_FINISH:
                        activity.mList.addAll((List<ProcessModel>) msg.obj);
                        activity.mAdapter.notifyDataSetChanged();
                        if (activity.mList.size() > 0) {
                            activity.mListView.setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.memory_boost_nothing_ll)
                                    .setVisibility(View.GONE);
                            // Notifying does not expand groups, so they are expanded here. If the
                            // adapter is not attached yet, this returns early and the pre-draw
                            // listener expands them instead.
                            activity.expandAllGroup();
                            // The boost button becomes visible when the row animation ends,
                            // through inAnimationListener.
                            activity.mListView.setLayoutAnimation(activity
                                    .buildListShowLayoutAnimation());
                            activity.mListView.startLayoutAnimation();
                        } else {
                            activity.findViewById(R.id.memory_boost_nothing_ll)
                                    .setVisibility(View.VISIBLE);
                            activity.mListView.setVisibility(View.GONE);
                            activity.mBoostBtn.setText(activity
                                    .getString(R.string.finish));
                            activity.mBoostBtn.setVisibility(View.VISIBLE);
                        }
                        // The percent is computed only after the scan result arrives, and it
                        // subtracts ProcessScanner.sIgnoreAppMem from the used memory.
                        sendEmptyMessage(MSG_ID_UPDATE_PERCENT);
                        break;
                    case MSG_ID_UPDATE_PERCENT:
                        final long mIgnoreAppMemory = ProcessScanner.sIgnoreAppMem;
                        final long totalMemory = ProcessHelper.getTotalMem();
                        final long availMemory = ProcessHelper.getMemoryInfo().availMem;
                        // 系统正常占用内存
                        final long usedMem = totalMemory - availMemory
                                - mIgnoreAppMemory;
                        // Nothing is shown if the subtraction goes negative.
                        if (usedMem >= 0) {
                            // The multiplication happens in long before dividing. For example,
                            // total 4000 MB, available 1500 MB and ignored 300 MB give used 2200
                            // MB and 2200 * 100 / 4000 = 55.
                            int percentage = (int) (usedMem * 100 / totalMemory);
                            final String memoryTvText = SizeUtil.formatSize(
                                    usedMem, 2)
                                    + " / "
                                    + SizeUtil.formatSize(totalMemory, 2);
                            activity.mMemoryTv.setText(memoryTvText);

                            // The ring view gets the final value at once, while increasePercent
                            // animates the text toward it.
                            activity.mProcessAnimView.setPercent(percentage);
                            activity.increasePercent(percentage);
                            activity.resetStateLine(percentage);
                        }
                        break;
                    case MSG_ID_NOTIFY_ADAPTER:
                        // Drops the other queued refreshes, so a burst of messages from the scan
                        // thread gives one refresh here.
                        removeMessages(MSG_ID_NOTIFY_ADAPTER);
                        // An empty list means every row was removed or nothing was found, so the
                        // empty layout and finish button replace the list.
                        if (activity.mList.size() == 0) {
                            try {
                                activity.findViewById(R.id.memory_boost_nothing_ll)
                                        .setVisibility(View.VISIBLE);
                                activity.mListView.setVisibility(View.GONE);

                                activity.mBoostBtn.setText(activity
                                        .getString(R.string.finish));
                                activity.mBoostBtn.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }
                        } else {
                            activity.mAdapter.notifyDataSetChanged();
                        }
                        // Expanding after every refresh opens a group that has just appeared, for
                        // example when the list goes from one group to two.
                        activity.expandAllGroup();
                        break;
                    case MSG_ID_UPDATE_BUTTON:
                        // Shows the checked size on the button only while the list is visible.
                        // When the empty layout shows, the button keeps its finish text.
                        if (activity.mListView.getVisibility() == View.VISIBLE) {
                            activity.mBoostBtn.setText(activity.getString(
                                    R.string.memory_boost_one_tap_boost,
                                    SizeUtil.formatSize(
                                            activity.getCheckedSize(), 2)));
                            if (activity.getCheckedSize() > 0) {
                                if (activity.mBoostBtn != null) {
                                }
                            } else {
                                if (activity.mBoostBtn != null) {
                                }
                            }
                        }
                        break;
                    // Turns the button blue only when something is ticked. resetBoostBtnBg
                    // switches it back to gray.
                    case MSG_ID_UPDATE_BOOST_BTN_BG:
                        if (activity.mBoostBtn != null
                                && activity.getCheckedSize() > 0) {
                            activity.mBoostBtn
                                    .setBackgroundResource(R.drawable.button_blue_selector);
                        }
                        break;
                    case MSG_ID_SORT:
                        // Re-sorts mList in place. The order must keep user apps before system
                        // apps, because getChild relies on it.
                        ProcessScanner.processSort(activity, activity.mList);
                        activity.mAdapter.notifyDataSetChanged();
                        break;
                    case MSG_ID_START_PERCENT_ANIM:
                        activity.mProcessAnimView.startAnimation();
                        break;
                }
            }
        }
    }

    /**
     * Kind of group that the pinned header currently shows. updateListTitle sets it and
     * configureheaderBtn reads it to pick the group to toggle.
     */
    private boolean mListHeaderViewIsUserAppType;

    /**
     * Each row fades in while sliding from half the parent width to its place over 300 ms. Rows
     * start 0.3 × 300 = 90 ms apart.
     */
    private LayoutAnimationController buildListShowLayoutAnimation() {
        AnimationSet aniSet = new AnimationSet(true);
        AlphaAnimation aplha = new AlphaAnimation(0.0f, 1.0f);
        aplha.setDuration(300);
        aniSet.addAnimation(aplha);

        TranslateAnimation transAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.5f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        transAnim.setDuration(300);
        aniSet.addAnimation(transAnim);

        aniSet.setInterpolator(new DecelerateInterpolator());

        LayoutAnimationController controller = new LayoutAnimationController(
                aniSet, 0.3f);
        // The listener sits on the AnimationSet shared by all rows. Showing the button again on
        // each end has no further effect after the first.
        aniSet.setAnimationListener(inAnimationListener);
        return controller;
    }

    Animation.AnimationListener inAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mBoostBtn.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Checked size recorded when a clean starts. The layout animation's end listener uses it to
     * show the end layout.
     */
    private long mTotalMemoryCleanSize = 0;

    /**
     * The reverse of the show animation: each row fades out while sliding one full parent width to
     * the left, 90 ms after the one before.
     */
    private LayoutAnimationController buildListDisappearLayoutAnimation() {
        AnimationSet aniSet = new AnimationSet(true);
        AlphaAnimation aplha = new AlphaAnimation(1.0f, 0.0f);
        aplha.setDuration(300);
        aniSet.addAnimation(aplha);

        TranslateAnimation transAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        transAnim.setDuration(300);
        aniSet.addAnimation(transAnim);

        aniSet.setInterpolator(new DecelerateInterpolator());

        LayoutAnimationController controller = new LayoutAnimationController(
                aniSet, 0.3f);
        aniSet.setAnimationListener(outAnimationListener);
        return controller;
    }

    Animation.AnimationListener outAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        // This listener sits on the AnimationSet shared by every row, so it can fire once per
        // animated row. After the first call removes the checked entries, getCheckedSize is 0 and
        // later calls return early. The group counts go down with each removed entry.
        @Override
        public void onAnimationEnd(Animation animation) {
            long checkedSize = getCheckedSize();
            if (0 == checkedSize) {
                return;
            }
            int size = mList.size();
            // Walks backward so a removal does not shift the indices still to be visited. For
            // example, with [A ticked, B, C ticked], C goes at i=2, B is skipped and A goes at
            // i=0.
            for (int i = size - 1; i >= 0; i--) {
                if (!mList.get(i).isChecked()) {
                    continue;
                }
                // The counter decrement keeps getGroupCount and getChild consistent with the
                // shorter list.
                if (mList.remove(i).isSystem()) {
                    ProcessScanner.sSysAppsCount--;
                } else {
                    ProcessScanner.sUserAppsCount--;
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Group 0 is the user-app group unless there are no user apps. Any other group is the system
     * group. This matches getGroupView and getChildrenCount.
     */
    private void updateListTitle(View listheaderView, int groupPosition) {
        ImageView listImage = (ImageView) listheaderView
                .findViewById(R.id.iv_showlist_header);
        TextView listTitle = (TextView) listheaderView
                .findViewById(R.id.tv_showlist_header);
        TextView listItemCount = (TextView) listheaderView
                .findViewById(R.id.tv_list_count);
        // group特指GroupView的position位置
        if ((groupPosition != 0 && ProcessScanner.sUserAppsCount > 0)
                || (groupPosition == 0 && ProcessScanner.sUserAppsCount == 0)) {
            listTitle.setText(getString(R.string.system_app));
            listItemCount.setText("" + ProcessScanner.sSysAppsCount);
            listImage.setImageResource(R.drawable.memory_boost_user_app_ic);
            mListHeaderViewIsUserAppType = false;
        } else {
            listTitle.setText(getString(R.string.user_app));
            listItemCount.setText("" + ProcessScanner.sUserAppsCount);
            listImage.setImageResource(R.drawable.memory_boost_user_app_ic);
            mListHeaderViewIsUserAppType = true;

        }
    }

    @Override
    public void onClick(View v) {
        // The boost button has two roles: clean when the list is visible, and leave the screen
        // when the empty layout shows.
        switch (v.getId()) {
            case R.id.title_back_btn:
                onBackPressed();
                break;
            case R.id.app_wall_icon:
                AdsManager.openMobVistaAppWall(this);
                // The first-click time is stored only on the first click, because the flag is set
                // right after.
                if (!SharedPreferenceUtil.getKeyBoolean(
                        "key_has_clicked_app_wall", false)) {
                    SharedPreferenceUtil.putKeyLong(
                            "key_last_clicked_time",
                            System.currentTimeMillis());
                }
                SharedPreferenceUtil.putKeyBoolean("key_has_clicked_app_wall", true);
                if (mAppWallIconAnimation != null) {
                    mAppWallIconAnimation.stop();
                    mAppWallIcon.setImageResource(R.drawable.ic_app_wall);
                }

                break;
            case R.id.memory_boost_clean_btn:

                if (mListView.getVisibility() == View.VISIBLE) {
                    long checkedSize = getCheckedSize();
                    // With nothing ticked the button does nothing.
                    if (0 == checkedSize) {
                        break;
                    }

                    // Stops any row animation still running before the disappear animation
                    // replaces it.
                    mListView.clearAnimation();
                    mListView
                            .setLayoutAnimation(buildListDisappearLayoutAnimation());
                    mListView.startLayoutAnimation();

                    // The kill thread starts when the disappear animation starts, and the end
                    // layout is shown with the checked size when the animation ends.
                    mTotalMemoryCleanSize = checkedSize;
                    // This listener is on the list itself, so it fires once for the whole layout
                    // animation, not once per row.
                    mListView.setLayoutAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The copy and the checked size are taken on the UI thread before the
                            // worker starts, so the worker never reads mList.
                            final List<ProcessModel> snapshot = new ArrayList<ProcessModel>(mList);
                            final long snapshotCheckedSize = getCheckedSize();
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int size = snapshot.size();
                                    long checkedSize = snapshotCheckedSize;
                                    if (0 == checkedSize) {
                                        return;
                                    }
                                    // Keyed by package name, so two ticked entries with the same
                                    // package give one entry. The backward loop lets the lower
                                    // index win.
                                    HashMap<String, AppModel> ignoreListMap = new HashMap<String, AppModel>();
                                    try {
                                        List<ProcessModel> list = new ArrayList<ProcessModel>();
                                        // Works on a copy because outAnimationListener can remove rows from
                                        // mList on the UI thread while this loop runs.
                                        list.addAll(snapshot);
                                        // Kills each ticked process in the copy and records it for
                                        // the ignore list, with its package name and measured
                                        // size.
                                        for (int i = size - 1; i >= 0; i--) {
                                            if (list.get(i).isChecked()) {
                                                ProcessKiller.kill(getApplicationContext(), list.get(i));
                                                AppModel app = new AppModel();
                                                app.setPkgName(list.get(i).getPkgName());
                                                app.setSize(list.get(i).getSize());
                                                ignoreListMap.put(list.get(i).getPkgName(), app);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, e.toString());
                                    }
                                    ProcessScanner.setIgnoreList(ignoreListMap);

                                }
                            });
                            thread.start();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The end layout is shown with the size recorded at the click, even
                            // though outAnimationListener has already removed the rows.
                            if (0 != mTotalMemoryCleanSize) {
                                switchToEndLayout(mTotalMemoryCleanSize);
                            }
                        }
                    });
                    EAEngineFatory
                            .getInstance()
                            .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                            .sendEventAnalysics("ui_action",
                                    "memboost_one_key_clean", null, 1);
                    // Makes onBackPressed report the boost to the caller.
                    mHasBoosted = true;
                    Tracker.DefaultTracker.trackEvent("boost_page", "click", "click_boost_btn");
                } else {
                    // Reached when the empty layout is showing, where the button reads finish.
                    onBackPressed();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
                break;
        }
    }


    /**
     * Shows at most two groups over the one flat mList. The user group covers indices 0 to
     * sUserAppsCount - 1 and the system group covers the rest. It also supplies the pinned
     * header's state and content.
     */
    private class MemoryAdapter extends BaseExpandableListAdapter implements
            PinnedHeaderExpandableListView.PinnedHeaderAdapter {

        @Override
        public void configureheaderCheckBox() {
        }

        /**
         * Toggles the group that the pinned header stands for. With one group that is always 0.
         * With two groups, a user header means group 0 and a system header means group 1.
         */
        @Override
        public void configureheaderBtn() {
            if (mAdapter.getGroupCount() == 1) {
                // group特指GroupView的position位置
                expandOrCollapseGroup(mListView, 0);
            } else if (mListHeaderViewIsUserAppType) {
                expandOrCollapseGroup(mListView, 0);
            } else {
                expandOrCollapseGroup(mListView, 1);
            }

        }

        @Override
        public boolean getIsHaveHeader(int position) {
            // No row asks for its own header, so the pinned view alone shows group titles.
            return false;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group 1 is offset by the user count. For example, with 3 user and 5 system apps,
            // group 1 child 2 maps to mList index 5.
            if (groupPosition == 0) {
                return mList.get(childPosition);
            } else if (groupPosition == 1) {
                return mList.get(childPosition + ProcessScanner.sUserAppsCount);
            } else {
                return null;
            }

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            int child = 0;
            if (groupPosition == 0) {
                child = childPosition;
            } else if (groupPosition == 1) {
                child = childPosition + ProcessScanner.sUserAppsCount;
            }
            // Guards against the counters and mList disagreeing. In that case the row is returned
            // unbound, possibly as null.
            if (isOutOfBounds(child)) {
                return convertView;
            }

            if (convertView == null) {
                convertView = LayoutInflater.from(
                        MemoryBoostActivity.this.getApplicationContext())
                        .inflate(R.layout.list_item_memory_boost, null);
            }

            ProcessModel pm = mList.get(child);

            TextView nameTv = (TextView) convertView
                    .findViewById(R.id.memory_boost_process_name_tv);
            nameTv.setText(pm.getLabel());
            TextView sizeTv = (TextView) convertView
                    .findViewById(R.id.memory_boost_process_size_tv);
            sizeTv.setText(SizeUtil.formatSize(pm.getSize(), 1));
            ImageView iconIv = (ImageView) convertView
                    .findViewById(R.id.memory_boost_process_icon_iv);
            CheckBox cb = (CheckBox) convertView
                    .findViewById(R.id.memory_boost_process_cb);
            cb.setChecked(pm.isChecked());

            View viewRight = (View) convertView
                    .findViewById(R.id.list_item_check);
            View viewLeft = (View) convertView
                    .findViewById(R.id.list_item_content);

            // The tags hold the mList index, not the child position, so the click listener and the
            // dialog can index mList directly.
            viewRight.setOnClickListener(clickListener);
            viewLeft.setOnClickListener(clickListener);
            viewRight.setTag(child);
            viewLeft.setTag(child);
            PackageInfo pkgInfo = null;
            // The icon is loaded only when the package manager finds the package. A failed lookup
            // is only logged.
            try {
                pkgInfo = getPackageManager().getPackageInfo(pm.getPkgName(),
                        PackageManager.GET_GIDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pkgInfo != null) {
                BitmapLoader.getInstance().loadDrawable(iconIv, pkgInfo.packageName,
                        BitmapLoader.TaskType.INSTALLED_APK);
            }
            // The background follows the ticked state so ticked and unticked rows look different.
            if (cb.isChecked()) {
                convertView
                        .setBackgroundResource(R.drawable.list_item_comm_bg_black);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.list_item_pressed_bg_black);
            }
            return convertView;
        }

        private boolean isOutOfBounds(int position) {
            return position < 0 || position >= mList.size();
        }

        /**
         * Handles the two tap areas of a row. The right area toggles the tick and the left area
         * opens the whitelist dialog. The bounds checks cover rows bound before the list shrank.
         */
        protected View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                if (view.getId() == R.id.list_item_check) {
                    if (position >= 0 && position < mList.size()) {
                        ProcessModel pm = mList.get(position);
                        pm.setChecked(!pm.isChecked());
                        // The database is opened for each toggle and closed once the single write
                        // is done.
                        ScanengDatabase database = ScanengDatabase.getInstance(MemoryBoostActivity.this.mContext);
                        if (pm.isChecked()) {
                            // Checking a row removes the package from the "white_apps" table, and
                            // unchecking adds it with type PROCESS_SYS_UNCHECKED for system apps
                            // and PROCESS_USER_UNCHECKED otherwise. The checked state itself is
                            // kept only on the model.
                            database.deleteByPkgName("white_apps", pm.getPkgName());
                        } else {
                            AppModel app = new AppModel();
                            app.setPkgName(pm.getPkgName());
                            if (AppUtil.isSystemApp(app.getPkgName())) {
                                app.setAppType(IniManager.PROCESS_SYS_UNCHECKED);
                            } else {
                                app.setAppType(IniManager.PROCESS_USER_UNCHECKED);
                            }
                            database.insertToWhiteList(app);
                        }
                        database.closeDb();
                        // Refreshes the row background and the button's checked-size text.
                        mHandler.sendEmptyMessage(MSG_ID_NOTIFY_ADAPTER);
                        mHandler.sendEmptyMessage(MSG_ID_UPDATE_BUTTON);
                    }
                } else if (view.getId() == R.id.list_item_content) {
                    if (position >= 0 && position < mList.size()) {
                        ProcessModel pm = mList.get(position);
                        showAddWhiteListDlg(pm.getLabel(), pm.getPkgName(), position);
                    }
                }
            }
        };

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 0 counts user apps when there are any. Every other case counts system apps, so
            // a lone system group also works at position 0.
            if (groupPosition == 0 && ProcessScanner.sUserAppsCount > 0) {
                return ProcessScanner.sUserAppsCount;
            }
            return ProcessScanner.sSysAppsCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group view reads the counters directly, so no group object is needed.
            return null;
        }

        @Override
        public int getGroupCount() {
            // One group when the list holds only one kind, two when it is larger than a non-zero
            // system count, and 0 otherwise. For example, 8 entries with 5 system and 3 user give
            // 2. 3 entries with 0 system and 3 user give 1. 5 entries with 0 system and 3 user
            // give 0.
            if (mList != null && mList.size() > 0) {
                if ((mList.size() == ProcessScanner.sSysAppsCount && ProcessScanner.sSysAppsCount > 0)
                        || (mList.size() == ProcessScanner.sUserAppsCount && ProcessScanner.sUserAppsCount > 0))
                    return 1;
                else if ((mList.size() > ProcessScanner.sSysAppsCount && ProcessScanner.sSysAppsCount > 0))
                    return 2;
            }
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(MemoryBoostActivity.this.getApplicationContext())
                        .inflate(R.layout.activity_uselessapk_showlist_header_layout,
                                null);
            }

            ImageView listImage = (ImageView) convertView
                    .findViewById(R.id.iv_showlist_header);
            TextView listTitle = (TextView) convertView
                    .findViewById(R.id.tv_showlist_header);
            TextView listItemCount = (TextView) convertView
                    .findViewById(R.id.tv_list_count);
            // Same user or system rule as updateListTitle, so group rows and the pinned header
            // agree.
            if (groupPosition == 0 && ProcessScanner.sUserAppsCount > 0) {
                listTitle.setText(getString(R.string.user_app));
                listItemCount.setText("" + ProcessScanner.sUserAppsCount);
                listImage
                        .setImageResource(R.drawable.memory_boost_user_app_ic);
            } else if ((groupPosition == 0 && ProcessScanner.sUserAppsCount == 0) || groupPosition > 0) {
                listTitle.setText(getString(R.string.system_app));
                listItemCount.setText("" + ProcessScanner.sSysAppsCount);
                listImage.setImageResource(R.drawable.memory_boost_user_app_ic);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change when rows are removed, so they are not
            // reported as stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getPinnedHeaderState(int groupPosition,
                                        int firstVisibleItemPosition) {
            // The header is pushed up once the first visible item reaches the relevant count minus
            // one, and hidden when that count is zero. For example, with 4 user apps and group 1,
            // first visible positions from 3 upward push it up.
            if (groupPosition == 1) {
                if (firstVisibleItemPosition >= (ProcessScanner.sUserAppsCount - 1) && ProcessScanner.sUserAppsCount != 0) {
                    return PINNED_HEADER_PUSHED_UP;
                } else if (ProcessScanner.sUserAppsCount == 0) {
                    if (firstVisibleItemPosition >= (ProcessScanner.sSysAppsCount - 1) && ProcessScanner.sSysAppsCount != 0) {
                        return PINNED_HEADER_PUSHED_UP;
                    } else if (ProcessScanner.sSysAppsCount == 0) {
                        return PINNED_HEADER_GONE;
                    }
                }
            } else if (groupPosition == 2) {
                if (firstVisibleItemPosition >= (ProcessScanner.sSysAppsCount - 1) && ProcessScanner.sSysAppsCount != 0) {
                    return PINNED_HEADER_PUSHED_UP;
                } else if (ProcessScanner.sSysAppsCount == 0) {
                    return PINNED_HEADER_GONE;
                }
            }
            return PINNED_HEADER_VISIBLE;
        }

        @Override
        public void configurePinnedHeader(View headerView, int group) {
            // Besides filling the header, this records its kind for configureheaderBtn.
            updateListTitle(headerView, group);

        }
    }

    /**
     * 添加到白名单
     */
    private void showAddWhiteListDlg(final String appName, final String pkgName,
                                     final int index) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setIcon(R.drawable.dlg_title_icon_whitelist);
        builder.setTitle(R.string.root_uninstall_system_app_tip_title);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_add_white_list, null);
        TextView nameTv = (TextView) view
                .findViewById(R.id.add_white_list_app_name_tv);
        ImageView iconIv = (ImageView) view
                .findViewById(R.id.add_white_list_app_icon_iv);
        nameTv.setText(getString(R.string.add_white_list_dlg_btn_text) + " "
                + appName);
        BitmapLoader.getInstance().loadDrawable(iconIv, pkgName, BitmapLoader.TaskType.INSTALLED_APK);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setPositiveButtonTextColor(getResources().getColorStateList(
                R.color.dialog_blue_btn_text_selector));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The size check keeps remove from throwing if the list shrank while the
                        // dialog was open.
                        if (mList != null && mList.size() > index) {
                            if (mList.remove(index).isSystem()) {
                                ProcessScanner.sSysAppsCount--;
                            } else {
                                ProcessScanner.sUserAppsCount--;
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty package name closes the dialog after the row removal and writes
                        // nothing to the whitelist.
                        if (TextUtils.isEmpty(pkgName)) {
                            dialog.dismiss();
                            return;
                        }
                        // Entries added from this dialog go to the memory whitelist, the list the
                        // memory ignore list shows and the scan leaves out.
                        ProcessModel app = new ProcessModel();
                        app.setPkgName(pkgName);
                        app.setLabel(appName);
                        MemoryWhiteListDb database = MemoryWhiteListDb.getInstance(MemoryBoostActivity.this.mContext);
                        database.insertDb(app);
                        database.closeDb();
                        ToastUtil.show(MemoryBoostActivity.this,
                                getString(R.string.add_white_list_succ, appName));
                        // The count was decremented together with the removal above, so the
                        // adapter refreshes with the decremented count.
                        mHandler.sendEmptyMessage(MSG_ID_NOTIFY_ADAPTER);
                        mHandler.sendEmptyMessage(MSG_ID_UPDATE_BUTTON);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    public void onBackPressed() {
        // The transition and the result are set before super, which finishes the activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (mHasBoosted) {
            Intent intent = new Intent();
            intent.putExtra("boost_result", true);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Passes the first visible position to the list so it can place and fill its pinned
        // header.
        if (view instanceof PinnedHeaderExpandableListView) {
            if (null != view) {
                ((PinnedHeaderExpandableListView) view)
                        .configureHeaderView(firstVisibleItem);
            }
        }
    }

    private Parcelable state = null;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Saves the list state each time scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            state = mListView.onSaveInstanceState();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        expandOrCollapseGroup(parent, groupPosition);
        // Returning true stops the list's own toggle, which would otherwise undo the toggle just
        // made.
        return true;
    }

    /**
     * 展开或者收起GroupView
     */
    private void expandOrCollapseGroup(final ExpandableListView listView,
                                       int groupPosition) {
        if (null == listView) {
            return;
        }
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (null == adapter) {
            return;
        }

        // A position past the end is clamped to the last group. For example, the header asking for
        // group 1 when there is only one group toggles group 0.
        if (groupPosition >= adapter.getGroupCount()) {
            if (groupPosition > 0) {
                groupPosition = adapter.getGroupCount() - 1;
            }
        }
        if (groupPosition >= 0 && groupPosition < adapter.getGroupCount()) {
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
            } else {
                listView.expandGroup(groupPosition);
            }
        }
    }

    /**
     * 展开listView的所有GroupView
     */
    private void expandAllGroup() {
        // Does nothing until the adapter is attached, which happens in the first pre-draw.
        if (null == mListView) {
            return;
        }
        ExpandableListAdapter adapter = mListView.getExpandableListAdapter();
        if (null == adapter) {
            return;
        }
        // Expands groups that are already open again, with no visible change.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    private void switchToEndLayout(long totalClean) {
        mTotalBoostSize = totalClean;
        // Adds this clean to the persisted running total before the end layout is shown.
        long totalBoostSize = SharedPreferenceUtil.getTotalBoostSize();
        SharedPreferenceUtil.setTotalBoostSize(totalBoostSize + totalClean);
        // Hides the percent area, the memory text and the list, then shows the end layout in their
        // place.
        findViewById(R.id.memory_boost_percent_layout).setVisibility(View.GONE);
        findViewById(R.id.memory_boost_memory_tv).setVisibility(View.GONE);
        findViewById(R.id.memory_boost_list_layout).setVisibility(View.GONE);
        View endViewGroup = findViewById(R.id.clean_main_cache_end_layout);
        endViewGroup.setVisibility(View.VISIBLE);

        EndLayoutController endLayoutController = getEndLayoutController(endViewGroup);
        endLayoutController.show();
        // 清理结果页被显示
        Tracker.DefaultTracker.trackEvent("boost_result_page", "show", "");
    }

    /**
     * Colors the first occurrence of subString and returns null for an empty or null text.
     * subString must occur in dis, or setSpan gets a negative start.
     */
    private SpannableStringBuilder getSpannableStringBuilder(String dis, String subString, int color) {
        if (null == dis || dis.length() == 0) {
            return null;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(dis);
        int indexKb = dis.indexOf(subString);
        ssb.setSpan(
                new ForegroundColorSpan(color),
                indexKb, indexKb + subString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );
        return ssb;
    }


    private EndLayoutController getEndLayoutController(View viewGroup) {
        // Built once with the first end view passed in. Later calls return the same controller
        // whatever view they pass.
        if (mEndLayoutController == null) {
            mEndLayoutController = new EndLayoutControllerImpl(
                    mContext,
                    viewGroup,
                    new EndLayoutControllerImpl.EndLayoutControllerHelper() {
                        @Override
                        public long getTotalSize() {
                            return mTotalBoostSize;
                        }

                        @Override
                        public int getCategoryCount(int category) {
                            return 10;
                        }

                        @Override
                        public long getScanEndTime() {
                            return 0;
                        }
                    });
        }

        return mEndLayoutController;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the end layout controller release what it holds, if it was ever created.
        if (mEndLayoutController != null) {
            mEndLayoutController.onDestroy();
        }
    }

    private RightSettingController getRightSettingController() {
        // Built on first use. Its callbacks fade the shadow view in and out with the popup, log
        // the popup being shown and reset the menu icon.
        if (mRightSettingController == null) {
            mRightSettingController = new RightSettingControllerImpl(
                    mContext, new RightSettingControllerImpl.RightSettingContollerHelper() {

                @Override
                public void onPopWindowDismissed() {
                    if (mPopupMenuShadow != null) {
                        mPopupMenuShadow
                                .startAnimation(AnimationUtils.loadAnimation(
                                        getActivity(), android.R.anim.fade_out));
                        mPopupMenuShadow.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPopWindowShowed() {
                    if (mPopupMenuShadow != null) {
                        mPopupMenuShadow.setVisibility(View.VISIBLE);

                        mPopupMenuShadow.startAnimation(AnimationUtils
                                .loadAnimation(getActivity(),
                                        android.R.anim.fade_in));
                        GoogleAnalyticsProxy.sendEvent("clean", "popupshow", null);
                    }
                }

                @Override
                public Activity getActivity() {
                    // mContext is this activity, set in onCreate, so the cast holds.
                    return (Activity) mContext;
                }

                @Override
                public View getParent() {
                    return mPopupMenuContainer;
                }

                @Override
                public void onAllMatrixsClicked() {
                    Drawable drawableLeft=mContext.getResources().getDrawable(R.drawable.ic_more);
                    TextView menu = (TextView) findViewById(R.id.tv_popup_menu);
                    menu.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                }

            });
        }
        return mRightSettingController;

    }

}
