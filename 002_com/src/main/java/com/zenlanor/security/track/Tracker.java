/*
 * Holds the category, action and label strings for app events, plus DefaultTracker, a static entry
 * point that hands events and activity lifecycle calls to BelugaTracker. Before BelugaTracker is
 * initialized, events are stored in a queue and are sent only when trackPendingEvents is called
 * after init. Lifecycle calls made before init re-post themselves on the main thread every 8
 * seconds until init has happened. The local Priority maps onto BelugaTracker.Priority, and
 * BelugaTracker sends only Critical events, so Normal ones are accepted here but never reach the
 * SDK.
 */
package com.zenlanor.security.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Tracker {

    public static final String CATEGORY_TITLE_BAR = "title_bar";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_RECEIVED = "received";
    public static final String ACTION_CLICK = "click";
    public static final String LABEL_APP_ICON = "app_icon";
    public static final String LABEL_GAME_ICON = "game_icon";
    public static final String LABEL_RP_TOP_BANNER_LOCX = "rp_top_banner_locx";
    public static final String LABEL_RP_TOP_BANNER_CY_SECURITY = "rp_top_banner_cy_security";

    public static final String CATEGORY_MENU_DIALOG = "menu_dialog";
    public static final String ACTION_CLICK_BTN = "click_btn";
    public static final String LABEL_CLICK_LIKE_US_BTN = "click_like_us_btn";
    public static final String LABEL_CLICK_RATE_US_BTN = "click_rate_us_btn";
    public static final String LABEL_CLICK_UPGRADE_BTN = "click_upgrade_btn";
    public static final String LABEL_CLICK_FEEDBACK_BTN = "click_feedback_btn";
    public static final String LABEL_CLICK_ABOUT_BTN = "click_about_btn";

    public static final String CATEGORY_APP_MARKET = "app_market";
    /**
     * Holds the same string as ACTION_CLICK_BTN.
     */
    public static final String LABEL_CLICK_BTN = "click_btn";

    public static final String CATEGORY_HOME = "homepage";
    public static final String ACTION_CLICK_NO = "click_no";
    public static final String ACTION_CLICK_YES = "click_yes";

    public static final String LABEL_HOME_PAGE = "homepage";

    public static final String CATEGORY_BOOST_PAGE = "boost_page";
    public static final String LABEL_CLICK_BOOST_BTN = "click_boost_btn";
    public static final String LABEL_CLICK_STOP_BTN = "click_stop_btn";

    public static final String CATEGORY_BOOST_RESULT_PAGE = "boost_result_page";
    public static final String LABEL_BOOST_RESULT = "boost_result";
    public static final String LABEL_BOOST_PAGE = "boost_page";

    public static final String CATEGORY_CLEAN_PAGE = "clean_page";
    public static final String LABEL_CLICK_CLEAN_BTN = "click_clean_btn";
    public static final String LABEL_QUICK_CHARGING_GUIDE = "quick_charging_guide";
    public static final String CATEGORY_CLEAN_RESULT_PAGE = "clean_result_page";
    public static final String LABEL_CLEAN_RESULT = "clean_result";
    public static final String LABEL_CLEAN_PAGE = "clean_page";

    /**
     * Same string as LABEL_QUICK_CHARGING_GUIDE, here used as a category.
     */
    public static final String CATEGORY_QUICK_CHARGING_GUIDE = "quick_charging_guide";
    public static final String CATEGORY_SETTING_PAGE = "settings_page";

    public static final String CATEGORY_RESULT_PAGE = "result_page";
    public static final String LABEL_CLICK_ANTIVIRUS_BTN = "click_antivirus_btn";
    public static final String LABEL_CLICK_APP_LOCK_BTN = "click_app_lock_btn";

    public static final String CATEGORY_PRODUCT_MATRIX = "product_matrix";
    public static final String LABEL_CLICK_APP_MARKET_BTN = "click_app_market_btn";
    public static final String LABEL_CLICK_GAME_BOX_BTN = "click_game_box_btn";

    public static final String CATEGORY_CRASH = "crash_error";
    public static final String ACTION_CRASH_TYPE = "java_crash";

    public static final String CATEGORY_PUSH_NOTIFICATION = "push_notification";
    public static final String ACTION_NORMAL_LAUNCH = "normal_launch";
    public static final String ACTION_PROMOTION_LIST = "promotion_list";

    public static final String CATEGORY_LAUNCH = "launch";
    public static final String ACTION_FIRST_LAUNCH = "first_launch";
    public static final String ACTION_SHARE = "share";
    public static final String LABEL_CLICK_SETTING_BTN = "click_setting_btn";

    public static final String LABEL_SHOW_UP = "show_up";
    public static final String LABEL_CLICK_POSITION = "click_position_";

    /**
     * Converted to BelugaTracker.Priority in trackEvent, where null and Normal both become Normal.
     */
    public enum Priority {
        Critical, Normal
    }

    public static class DefaultTracker {

        /**
         * 8 * 1000 = 8000 ms wait before a lifecycle call retries while BelugaTracker is not yet
         * initialized.
         */
        public static final long BELUGA_ANALYTICS_START_DELAY = 8 * 1000;
        /**
         * Bound to the main looper, so retries run on the main thread whichever thread made the
         * first call.
         */
        private static Handler sHandler = new Handler(Looper.getMainLooper());
        /**
         * Holds events made before BelugaTracker is initialized; it is a concurrent queue so any
         * thread may add while another drains.
         */
        private static ConcurrentLinkedQueue<Event> sPendingEvents = new ConcurrentLinkedQueue<>();

        /**
         * Stores the arguments of one early trackEvent call so it can be replayed later.
         */
        private static class Event {

            String appId;
            String category;
            String action;
            String label;
            int value;
            Priority priority;

            public Event(String appId, String category, String action, String label, int value, Priority priority) {
                this.appId = appId;
                this.category = category;
                this.action = action;
                this.label = label;
                this.value = value;
                this.priority = priority;
            }

            public void track() {
                // Replays through trackEvent, which sends directly once BelugaTracker is
                // initialized and otherwise queues the event again.
                DefaultTracker.trackEvent(appId, category, action, label, value, priority);
            }
        }

        /**
         * Does nothing until BelugaTracker is initialized, leaving queued events in place; callers
         * must invoke it after init, since nothing else in this class drains the queue.
         */
        public static void trackPendingEvents() {
            if (BelugaTracker.initialized()) {
                // Events sent straight to BelugaTracker after init but before this runs can reach
                // the SDK ahead of older queued ones.
                while (!sPendingEvents.isEmpty()) {
                    Event event = sPendingEvents.poll();
                    event.track();
                }
            }
        }

        public static void trackEvent(String category, String action, String label, int value, Priority priority) {
            // A null appId reaches BelugaTracker.track, where an empty key selects the default SDK
            // instance.
            trackEvent(null, category, action, label, value, priority);
        }

        static void trackEvent(String appId, String category, String action, String label, int value, Priority priority) {
            if (BelugaTracker.initialized()) {
                // Only Critical maps to Critical; Normal and a null priority both become Normal,
                // which BelugaTracker drops.
                BelugaTracker.Priority beluga_priority = (Priority.Critical == priority) ? BelugaTracker.Priority.Critical : BelugaTracker.Priority.Normal;
                BelugaTracker.getInstance().trackEvent(appId, category, action, label, value, beluga_priority);
            } else {
                // Before init the event is kept with its original priority and is sent only by
                // trackPendingEvents.
                sPendingEvents.add(new Event(appId, category, action, label, value, priority));
            }
        }

        public static void trackEvent(String category, String action, String label) {
            // Defaults to value 1 and Critical priority, the one priority that BelugaTracker
            // forwards.
            trackEvent(category, action, label, 1, Priority.Critical);
        }

        public static void trackOnCreate(final Context context) {
            // If BelugaTracker is not initialized, this re-posts itself every 8 seconds with no
            // limit, and the Runnable holds the context until init happens.
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnCreate(context);
            } else {
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnCreate(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        public static void trackOnResume(final Context context) {
            // Retries on the same 8-second schedule as trackOnCreate, with each pending call
            // having its own Runnable.
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnResume(context);
            } else {
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnResume(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        public static void trackOnPause(final Context context) {
            // Same retry pattern; a pause issued before init reaches the SDK only after a retry
            // finds BelugaTracker initialized.
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnPause(context);
            } else {
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnPause(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }
    }

}
