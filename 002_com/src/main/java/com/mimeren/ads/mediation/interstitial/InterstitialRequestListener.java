/*
 * Callbacks for the chain: one loaded ad or the final failure, plus close and click events.
 */
package com.mimeren.ads.mediation.interstitial;

import com.mimeren.ads.mediation.ad.MediationAdItem;

public interface InterstitialRequestListener {
    void onSuccess(MediationAdItem data);
    void onFailed(String msg);
    void onAdShow(MediationAdItem data);
    void onClicked(MediationAdItem data);
}
