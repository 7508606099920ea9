/*
 * Drives the result screen shown after a junk clean or memory boost. show() reports scan timing
 * and category counts, fills in the cumulative and this-run size texts, and starts a chain of view
 * animations in which each stage starts the next from its onAnimationEnd callback. The last stage
 * counts the cumulative total up on the PercentTextView, then hands the this-run and cumulative
 * size strings to FinishPageController. Which totals and strings are used depends on whether the
 * Context is a MemoryBoostActivity. When NEWTYPE_USER is false and a lifecycle helper was
 * supplied, each stage first checks that the activity is still alive and ends the chain if it is
 * not.
 */
package com.zenlanor.security.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.activity.MemoryBoostActivity;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.junk.CleanedInfoManager;
import com.zenlanor.security.junk.JunkGroupModel;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.DialogUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.Utils;
import com.zenlanor.security.view.MyAlertDialog;
import com.zenlanor.security.view.PercentTextView;
import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EndLayoutControllerImpl implements EndLayoutController {
    /**
     * Read once when the class loads; when true, every activity-liveness check in the animation
     * chain is skipped.
     */
    private static final boolean NEWTYPE_USER = AppUtil.isNewStyleUser();

    /**
     * Values for Message.what that MsgHandler switches on.
     */
    private static final int MSG_SHOW_LIKE_US_DIALOG = 1174;
    private static final int MSG_MARKET_REDIRECT_TIMEOUT = 1175;

    private View mRootView;
    private PercentTextView tv_add_up_size;
    private TextView tv_add_up_unit;
    private TextView tv_this_time_size;
    private ImageView iv_people_arm;
    private Context mContext;
    /**
     * Header view hidden in startDrawListViewAnim; it is assigned at the end of show(), which
     * finishes before any animation callback can run on the UI thread.
     */
    private View mResultHeaderView;
    private EndLayoutControllerHelper mHelper;
    private ReportController mReportController;
    /**
     * Formatted this-run size passed to the finish page; it stays null when show() saw a total of
     * zero or less.
     */
    private String mThisTimeResultSize;
    private String mThisTimeResult;
    /**
     * Formatted cumulative size; it is set when the text-fade stage ends and is passed to the
     * finish page.
     */
    private String mTotalResult;
    /**
     * Dialog that MsgHandler dismisses and clears when it handles MSG_MARKET_REDIRECT_TIMEOUT.
     */
    private MyAlertDialog mOpenAdDlg = null;
    /**
     * Null when the three-argument constructor is used, in which case the liveness checks let
     * every animation stage run.
     */
    private ActivityLifeCircleHelper mActivityLifeCircleHelper;

    public EndLayoutControllerImpl(Context context, View rootView, EndLayoutControllerHelper helper) {
        mRootView = rootView;
        mContext = context;
        mHelper = helper;
    }

    public EndLayoutControllerImpl(Context context, View rootView, EndLayoutControllerHelper helper,
                                   ActivityLifeCircleHelper activityLifeCircleHelper) {
        mRootView = rootView;
        mContext = context;
        mHelper = helper;
        mActivityLifeCircleHelper = activityLifeCircleHelper;
    }

    @Override
    public void show() {
        // Empties the shared bitmap cache before the result view and its animations are set up.
        BitmapLoader.getInstance().clearCacheBitmap();
        // Reports the milliseconds since the helper's scan-end time; for example, a scan ending at
        // 1000 with the current time at 4500 reports 3500.
        reportScanEndLifeTime(System.currentTimeMillis() - mHelper.getScanEndTime());
        // Category counts are only reported when something was cleaned this run.
        if (mHelper.getTotalSize() > 0) {
            reportCategroy(); // 上报自动清理的大类信息
        }
        mRootView.setVisibility(View.VISIBLE);
        tv_add_up_size = (PercentTextView) mRootView.findViewById(R.id.tv_add_up_size);
        tv_add_up_unit = (TextView) mRootView.findViewById(R.id.tv_add_up_unit);
        String totalSizeFormat;
        // Boost screens show the stored lifetime boost total; other screens show the cleaned-file
        // total from CleanedInfoManager.
        if (mContext instanceof MemoryBoostActivity) {
            totalSizeFormat = SizeUtil.formatSize(SharedPreferenceUtil.getTotalBoostSize(), 2);
        } else {
            totalSizeFormat = SizeUtil.formatSize(CleanedInfoManager.getInstance().getTotalCleanedSize(), 2);
        }
        // The last two characters of the formatted text are treated as the unit, so a formatted
        // "12.34MB" gives unit "MB" and number "12.34".
        String unit = totalSizeFormat.substring(totalSizeFormat.length() - 2, totalSizeFormat.length());
        tv_add_up_unit.setText(unit);
        String size = totalSizeFormat.substring(0, totalSizeFormat.length() - 2);
        // Forces "0.00" when the displayed total is zero.
        if ((mContext instanceof MemoryBoostActivity ? SharedPreferenceUtil.getTotalBoostSize()
                : CleanedInfoManager.getInstance().getTotalCleanedSize()) == 0) {
            size = "0.00";
        }
        // Fixes the number view's width to the measured width of its final text before the
        // count-up animation starts.
        int textViewDp = (int) Utils.getTextViewDp(mContext, tv_add_up_size, size);
        ViewGroup.LayoutParams layoutParams = tv_add_up_size.getLayoutParams();
        layoutParams.width = textViewDp;
        tv_add_up_size.setLayoutParams(layoutParams);

        // Only starts the chain here; the stage callbacks run later, after the this-run text and
        // header below are set.
        showResultAnim(mHelper.getTotalSize(), mRootView);
        tv_this_time_size = (TextView) mRootView.findViewById(R.id.tv_this_time_size);
        // A positive this-run total gets the formatted result string; zero shows the no-need or
        // no-junk message for the screen type.
        if (mHelper.getTotalSize() > 0) {
            if (mContext instanceof MemoryBoostActivity) {
                mThisTimeResultSize = SizeUtil.formatSize(mHelper.getTotalSize(), 2);
                mThisTimeResult = mContext.getString(R.string.this_time_boost_result, mThisTimeResultSize);
                tv_this_time_size.setText(mThisTimeResult);
                mRootView.findViewById(R.id.memory_boost_result_hint).setVisibility(View.GONE);
            } else {
                mThisTimeResultSize = SizeUtil.formatSize(mHelper.getTotalSize(), 2);
                mThisTimeResult = mContext.getString(R.string.this_time_cleaned_result, mThisTimeResultSize);
                tv_this_time_size.setText(mThisTimeResult);
            }
        } else {
            if (mContext instanceof MemoryBoostActivity) {
                tv_this_time_size.setText(mContext.getString(R.string.memory_boost_no_need));
            } else {
                tv_this_time_size.setText(mContext.getString(R.string.gc_result_no_junk));
            }
        }
        mResultHeaderView = mRootView.findViewById(R.id.ll_head);
        Tracker.DefaultTracker.trackEvent("clean_result_page", "show", "");
    }

    @Override
    public void onDestroy() {
        // iv_people_arm is only set inside showResultAnim, so it is null if the screen was never
        // shown or the chain returned before that point.
        if (iv_people_arm != null) {
            iv_people_arm.clearAnimation();
        }
    }

    @Override
    public boolean closeDrawList() {
        return true;
    }

    /**
     * Maps each of five report keys to the helper's count for one junk category, turned into a
     * string, and passes the map to the report controller.
     */
    private void reportCategroy() {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("MEMORY_BOOST", "" + mHelper.getCategoryCount(JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST));
        reportMap.put("JUNK_FILES", "" + mHelper.getCategoryCount(JunkGroupModel.CATEGORY_TYPE_CACHE));
        reportMap.put("USELESS_APK", "" + mHelper.getCategoryCount(JunkGroupModel.CATEGORY_TYPE_APK));
        reportMap.put("UNISTALL_RESIDUAL", "" + mHelper.getCategoryCount(JunkGroupModel.CATEGORY_TYPE_RESIDUAL));
        reportMap.put("AD_JUNK", "" + mHelper.getCategoryCount(JunkGroupModel.CATEGORY_TYPE_ADV));
        getReportController().reportCategroy(reportMap);
    }

    private void reportScanEndLifeTime(long time) {
        getReportController().reportScanEndLifeTime(time);
    }

    /**
     * Runs five chained stages: the combined image scales out, the face image moves out, the face
     * moves back in, the arm rotates while the text block fades, and the cumulative total counts
     * up before the finish page opens. Returning from any stage ends the chain, and the finish
     * page is then never opened.
     */
    private void showResultAnim(final long totalSize, final View endViewGroup) {
        // With no helper, or for new-style users, the chain always starts.
        if (!NEWTYPE_USER) {
            if (mActivityLifeCircleHelper != null && !mActivityLifeCircleHelper.checkActivityIsLive()) {
                return;
            }
        }
        final ImageView iv_result_all = (ImageView) endViewGroup.findViewById(R.id.iv_result_all);
        final View bg2 = endViewGroup.findViewById(R.id.iv_circle_bg_2);
        final ImageView iv_result = (ImageView) endViewGroup.findViewById(R.id.iv_result_pic);
        final View bg1 = endViewGroup.findViewById(R.id.iv_layer_bg_1);
        // Kept in a field so onDestroy can clear its rotation.
        iv_people_arm = (ImageView) endViewGroup.findViewById(R.id.iv_people_arm);

        // 执行完缩放动画后再执行后续动画
        Animation scaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.scan_over_am_clean);
        iv_result_all.startAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Swaps the combined image for the separate background layers and the face image
                // that the next stages animate.
                iv_result_all.setVisibility(View.GONE);
                bg2.setVisibility(View.VISIBLE);
                bg1.setVisibility(View.VISIBLE);
                iv_result.setVisibility(View.VISIBLE);

                // 脸部动画
                if (!NEWTYPE_USER) {
                    if (mActivityLifeCircleHelper != null && !mActivityLifeCircleHelper.checkActivityIsLive()) {
                        return;
                    }
                }
                Animation moveAnim = AnimationUtils.loadAnimation(mContext, R.anim.move_out_anim);
                iv_result.startAnimation(moveAnim);
                moveAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        iv_result.clearAnimation();
                        // After moving out, the face shows the full-figure image and becomes
                        // clickable, sending one analytics event per tap.
                        iv_result.setImageResource(R.drawable.result_people_all);
                        iv_result.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 统计卡通形象被点击事件
                                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_cartoon", null, 1);
                            }
                        });

                        // 脸部重合
                        if (!NEWTYPE_USER) {
                            if (mActivityLifeCircleHelper != null && !mActivityLifeCircleHelper.checkActivityIsLive()) {
                                return;
                            }
                        }
                        // Moves the face image back in; the end of this movement triggers both the
                        // arm and the text stages.
                        Animation moveAnim = AnimationUtils.loadAnimation(mContext, R.anim.move_out_in);
                        iv_result.startAnimation(moveAnim);
                        moveAnim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // The body image plus the separately shown arm replaces the full
                                // figure, so the arm can be rotated on its own.
                                iv_result.setImageResource(R.drawable.result_people_body);
                                iv_people_arm.setVisibility(View.VISIBLE);
                                iv_people_arm.clearAnimation();

                                // 胳膊丁字尺
                                if (!NEWTYPE_USER) {
                                    if (mActivityLifeCircleHelper != null && !mActivityLifeCircleHelper.checkActivityIsLive()) {
                                        return;
                                    }
                                }
                                // The arm rotation has no listener; the text fade starts at the
                                // same moment and drives the rest of the chain.
                                Animation rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_arm_anim);
                                iv_people_arm.startAnimation(rotateAnim);

                                // 文字放大动画
                                if (!NEWTYPE_USER) {
                                    if (mActivityLifeCircleHelper != null && !mActivityLifeCircleHelper.checkActivityIsLive()) {
                                        return;
                                    }
                                }
                                Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.text_size_alpha);
                                endViewGroup.findViewById(R.id.ll_alpha_anim_view).startAnimation(alphaAnim);
                                alphaAnim.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation arg0) {
                                        // Formats the cumulative total again from the same source
                                        // as show() and strips the two-character unit; unlike
                                        // show(), a zero total is not replaced with "0.00" here.
                                        String totalSizeFormat;
                                        if (mContext instanceof MemoryBoostActivity) {
                                            totalSizeFormat = SizeUtil.formatSize(SharedPreferenceUtil.getTotalBoostSize(), 2);
                                        } else {
                                            totalSizeFormat = SizeUtil.formatSize(CleanedInfoManager.getInstance().getTotalCleanedSize(), 2);
                                        }
                                        String size = totalSizeFormat.substring(0, totalSizeFormat.length() - 2);
                                        // Stored before the count-up so startDrawListViewAnim can
                                        // pass it on.
                                        mTotalResult = totalSizeFormat;
                                        if (!NEWTYPE_USER) {
                                            if (mActivityLifeCircleHelper != null && !mActivityLifeCircleHelper.checkActivityIsLive()) {
                                                return;
                                            }
                                        }
                                        Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.text_size_alpha);
                                        tv_add_up_unit.startAnimation(alphaAnim);

                                        // 右上角展示垃圾大小
                                        /**
                                         * PercentTextView tv_add_up_size ---> 动画
                                         * TextView tv_this_time_size -----> 一开始就显示
                                         */
                                        if (size != null && size.contains("<")) {
                                            // A number containing '<' would make Float.parseFloat
                                            // throw NumberFormatException, so the text is set
                                            // directly and the finish page follows at once.
                                            tv_add_up_size.setText(size);
                                            startDrawListViewAnim(totalSize);
                                        } else {
                                            // Passes the parsed total to the PercentTextView's
                                            // animated change; the finish page opens only from
                                            // onAnimationEnd, not on cancel.
                                            tv_add_up_size.changeValue(Float.parseFloat(size), new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationCancel(Animator arg0) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator arg0) {
                                                    startDrawListViewAnim(totalSize);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator arg0) {
                                                }

                                                @Override
                                                public void onAnimationStart(Animator arg0) {
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Hides the header, then switches to the finish page with the this-run and cumulative strings.
     */
    private void startDrawListViewAnim(long totalSize) {
        if (mResultHeaderView != null) {
            mResultHeaderView.setVisibility(View.GONE);
        }
        FinishPageController.switchToFinishPage(mContext, mThisTimeResultSize, mTotalResult);
    }

    /**
     * Supplies the scan data show() needs: this run's total size, per-category counts keyed by
     * JunkGroupModel category constants, and a scan end time on the same clock as
     * System.currentTimeMillis().
     */
    public interface EndLayoutControllerHelper {
        long getTotalSize();

        int getCategoryCount(int type);

        long getScanEndTime();
    }

    /**
     * Creates a ReportControllerImpl on the first call and returns the same instance after that.
     */
    public ReportController getReportController() {
        if (mReportController == null) {
            mReportController = new ReportControllerImpl();
        }
        return mReportController;
    }

    /**
     * Holds the controller only through a WeakReference, so a queued message does not keep it
     * alive; messages that arrive after it is collected are ignored.
     */
    private static class MsgHandler extends Handler {

        private WeakReference<EndLayoutControllerImpl> mWeakReference;

        public MsgHandler(EndLayoutControllerImpl fragment) {
            mWeakReference = new WeakReference<EndLayoutControllerImpl>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EndLayoutControllerImpl endLayoutController = mWeakReference.get();
            if (endLayoutController != null) {
                switch (msg.what) {
                    case MSG_SHOW_LIKE_US_DIALOG:
                        if (!NEWTYPE_USER) {
                            if (!endLayoutController.mActivityLifeCircleHelper.checkActivityIsLive()) {
                                return;
                            }
                        }
                        DialogUtil.showLikeUsDialog(endLayoutController.mContext);
                        break;
                    case MSG_MARKET_REDIRECT_TIMEOUT:
                        if (!NEWTYPE_USER) {
                            if (!endLayoutController.mActivityLifeCircleHelper.checkActivityIsLive()) {
                                return;
                            }
                        }
                        // Any open ad dialog is dismissed and cleared before the redirect, even
                        // when the message carries no package.
                        if (endLayoutController.mOpenAdDlg != null) {
                            endLayoutController.mOpenAdDlg.dismiss();
                            endLayoutController.mOpenAdDlg = null;
                        }
                        // msg.obj must be a String; an empty string opens nothing.
                        if (msg.obj == null || !(msg.obj instanceof String)) {
                            return;
                        }
                        String pkg = (String) msg.obj;
                        if (!TextUtils.isEmpty(pkg)) {
                            // Google Play is opened when it is available; otherwise
                            // AppUtil.openMoboGenine is used with the same package.
                            if (AppUtil.isGPAvailable(endLayoutController.mContext)) {
                                AppUtil.openGooglePlay(endLayoutController.mContext, pkg);
                            } else {
                                AppUtil.openMoboGenine(endLayoutController.mContext, pkg);
                            }
                        }
                        break;
                    default:
                }
            }
        }
    }
}
