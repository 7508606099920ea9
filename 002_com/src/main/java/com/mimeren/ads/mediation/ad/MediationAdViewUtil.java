package com.mimeren.ads.mediation.ad;

import android.content.Context;
import android.view.View;

/**
 * Hands a view to the SDK of the item's source, which then counts the impression and opens the
 * ad's target on a click (through the view's context, so the activity showing it sees the launch).
 */
public class MediationAdViewUtil {

    /**
     * Only Facebook ads take a view here; AdMob ads bind through their own native ad views.
     */
    public static void registerInteractionView(Context context, View view, MediationAdItem item, boolean wholeView) {
        if (item == null || view == null) {
            return;
        }
        if ("facebook".equals(item.getAdSource()) && item.getNativeAd() != null) {
            item.getNativeAd().registerViewForInteraction(view);
        }
    }
}
