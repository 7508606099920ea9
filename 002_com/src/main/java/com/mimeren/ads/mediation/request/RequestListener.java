package com.mimeren.ads.mediation.request;

import com.mimeren.ads.mediation.ad.MediationAdItem;

import java.util.List;

/**
 * onFailed arrives only after the last source fails. Either may come off the UI thread.
 */
public interface RequestListener {
    void onSuccess(List<MediationAdItem> adItems);
    void onFailed(String msg);
}
