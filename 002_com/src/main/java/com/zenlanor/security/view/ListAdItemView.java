/*
 * Builds one list row for a NativeAdsItem by inflating the ad_item_view layout into itself and
 * filling the icon, title and description from the item. Items of ads type 0 load their icon from
 * a URL through Picasso and hand the row to the item's native ad. Other types use a resource icon
 * and open the item's download URL on click. The item must be non-null, since every binding step
 * reads it.
 */
package com.zenlanor.security.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.advertisement.DolphinAdsHelper;
import com.zenlanor.security.advertisement.NativeAdsItem;
import com.squareup.picasso.Picasso;

public class ListAdItemView extends LinearLayout {
    private static final String TAG = ListAdItemView.class.getSimpleName();
    private Context mContext;
    private NativeAdsItem mNativeAdsItem;

    public ListAdItemView(Context context, NativeAdsItem inNativeAdsItem) {
        super(context);
        mContext = context;
        mNativeAdsItem = inNativeAdsItem;
        inflate(mContext, R.layout.ad_item_view, this);
        setupViews();
    }

    private void setupViews() {
        ImageView appIcon = (ImageView) findViewById(R.id.recommend_app_icon);
        if (mNativeAdsItem.getAdsType() == 0) {
            String icon = mNativeAdsItem.getIconUrl();
            // An empty icon URL falls back to loading the placeholder drawable itself.
            if (!TextUtils.isEmpty(icon)) {
                Picasso.with(mContext).load(mNativeAdsItem.getIconUrl())
                        .placeholder(R.drawable.big_icon_place_holder).into(appIcon);
            } else {
                Picasso.with(mContext).load(R.drawable.big_icon_place_holder).into(appIcon);
            }
        } else {
            Picasso.with(mContext).load(mNativeAdsItem.getIconResId()).into(appIcon);
        }

        TextView nameText = (TextView) findViewById(R.id.recommend_app_label);
        nameText.setText(mNativeAdsItem.getTitle());
        TextView detailText = (TextView) findViewById(R.id.recommend_app_detail);
        detailText.setText(mNativeAdsItem.getShortDescription());

        if (mNativeAdsItem.getAdsType() == 0) {
            // Type 0 rows set no click listener here; the row is passed to the native ad object
            // instead.
            mNativeAdsItem.getNativeAd().registerViewForInteraction(this);
        } else {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DolphinAdsHelper.downloadAppWithUrl(mContext, mNativeAdsItem.getDownloadUrl());
                }
            });
        }
    }
}
