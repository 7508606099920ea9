/*
 * Shows one mediation native ad as a card and turns vertical swipes on it into callbacks. The
 * constructor inflates the layout and fills it from the ad item, so the item must be non-null when
 * the view is built. Title and call-to-action text are set at once, while the icon and banner load
 * asynchronously through Picasso. The card stays invisible unless both image URLs are present.
 * onTouchEvent compares the down and up positions and calls the OnMoveListener given to
 * setListener.
 */
package com.zenlanor.security.charging;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.mimeren.ads.mediation.ad.MediationAdItem;
import com.mimeren.ads.mediation.ad.MediationAdViewUtil;
import com.facebook.ads.AdChoicesView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class AdContainerView extends LinearLayout {
    /**
     * Minimum vertical travel, in pixels, between down and up for a swipe to count; a move of
     * exactly 100 triggers nothing.
     */
    private static final int OFFSET = 100;
    private final static String TAG = AdContainerView.class.getSimpleName();

    private Context mContext;
    private MediationAdItem mAdItem;
    private ImageView mAdIcon;
    private TextView mAdTitle;
    private TextView mAdCta;
    private ImageView mAdBanner;
    private OnMoveListener mListener;
    // Y position where the current touch went down
    private float mDownY;

    public void setListener(OnMoveListener listener) {
        mListener = listener;
    }

    public AdContainerView(Context context, MediationAdItem adItem) {
        super(context);
        mContext = context;
        mAdItem = adItem;
        inflate(mContext, R.layout.ad_container_layout, this);
        setupViews();
    }

    private void setupViews() {
        // Hidden by default; only fetchBitmapFromNetwork makes it visible, and only when both
        // image URLs are set.
        setVisibility(View.INVISIBLE);
        mAdBanner = (ImageView) findViewById(R.id.native_ad_banner);
        mAdIcon = (ImageView) findViewById(R.id.ad_icon);
        mAdTitle = (TextView) findViewById(R.id.ad_title);
        mAdCta = (TextView) findViewById(R.id.ad_cta);
        fetchBitmapFromNetwork(mAdItem.getIconUrl(), mAdItem.getBannerUrl());
        mAdTitle.setText(mAdItem.getTitle());
        mAdCta.setText(mAdItem.getCta());
        // Passes this whole card, rather than a single child view, as the interaction view for the
        // ad item.
        MediationAdViewUtil.registerInteractionView(mContext, this, mAdItem, true);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so child views keep receiving touches; a swipe is seen here only when
        // no child consumes it.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float y2 = event.getY();
                // Example: down at y=500 and up at y=350 gives 150 > 100, so onMoveUp fires; up at
                // y=560 gives only 60, so no callback fires. ACTION_UP reaches this method only if
                // the matching ACTION_DOWN was consumed, which here depends on what
                // super.onTouchEvent returns.
                if ((mDownY - y2) > OFFSET) {
                    if (mListener != null) {
                        mListener.onMoveUp();
                    }
                } else if ((y2 - mDownY) > OFFSET) {
                    if (mListener != null) {
                        mListener.onMoveDown();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void fetchBitmapFromNetwork(String iconUrl, String bannerUrl) {

        // Both URLs are required; if either is empty, nothing is loaded and the card stays
        // invisible.
        if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(bannerUrl)) {
            Picasso.with(mContext)
                    .load(iconUrl)
                    .into(mAdIcon, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });

            Picasso.with(mContext)
                    .load(bannerUrl)
                    .into(mAdBanner, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
            // Made visible before the images finish loading, since the Picasso callbacks do
            // nothing.
            setVisibility(View.VISIBLE);
            LinearLayout adChoiceContainer = (LinearLayout) findViewById(R.id.ad_choice_container);
            if (mAdItem.getAdSource().equals("facebook")) {
                adChoiceContainer.setVisibility(View.VISIBLE);
                // The child-count check keeps a second call from adding another AdChoices view.
                if (adChoiceContainer.getChildCount() == 0) {
                    AdChoicesView adChoicesView = new AdChoicesView(mContext, mAdItem.getNativeAd(), true);
                    adChoiceContainer.addView(adChoicesView);
                }
            } else {
                adChoiceContainer.setVisibility(View.GONE);
            }
        }
    }

    public interface OnMoveListener {
        void onMoveUp();

        void onMoveDown();
    }
}
