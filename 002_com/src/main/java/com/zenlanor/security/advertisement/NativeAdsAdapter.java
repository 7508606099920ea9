/*
 * Binds NativeAdsItem entries to reusable list rows that show an icon, a title and a short
 * description. Type 1 items are local catalog entries whose icon comes from a drawable resource.
 * Type 0 items wrap a Facebook native ad: Picasso fetches the icon from a URL, and the row is
 * registered with the ad. Drawables set on rows are tracked so recycle() can release them when the
 * screen is finished.
 */
package com.zenlanor.security.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.monetization.AsyncImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes to the caller's list appear on the next refresh.
     */
    private List<NativeAdsItem> mDatas;
    private Context mContext;
    private AsyncImageLoader mLoader;
    private List<Bitmap> mBitmapList;
    private List<Drawable> mDrawableList;
    public NativeAdsAdapter(List<NativeAdsItem> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        mBitmapList = new ArrayList<Bitmap>();
        mDrawableList = new ArrayList<Drawable>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.size();
        } else {
            return 0;
        }

    }

    @Override
    public NativeAdsItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field set below overwrites what an earlier item left in it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_item_recommand_adapter, null);
        }
        ImageView iv_app_icon = (ImageView) convertView.findViewById(R.id.recommend_app_icon);
        TextView app_label = (TextView) convertView.findViewById(R.id.recommend_app_label);
        TextView app_detail = (TextView) convertView.findViewById(R.id.recommend_app_detail);

        NativeAdsItem nativeAdsItem = mDatas.get(position);
        if (nativeAdsItem != null) {
            mDrawableList.remove(iv_app_icon.getDrawable());
            if (1 == nativeAdsItem.getAdsType()) {
                Drawable appIcon = mContext.getResources().getDrawable(nativeAdsItem.getIconResId());
                // Each bind replaces the row's previous drawable in this list. recycle() detaches the
                // drawables' callbacks.
                mDrawableList.add(appIcon);
                iv_app_icon.setImageDrawable(appIcon);
                app_label.setText(nativeAdsItem.getTitle());

                // Descriptions over 70 characters are cut to 70 plus "..." and written back into
                // the item; a 100-character text becomes 73, and a later bind cuts it again to the
                // same 73-character string.
                if (nativeAdsItem.getShortDescription().length() > 70) {
                    nativeAdsItem.setShortDescription(nativeAdsItem.getShortDescription().substring(0, 70) + "...");
                }

                app_detail.setText(nativeAdsItem.getShortDescription());
            } else if (nativeAdsItem.getAdsType() == 0) {
                app_label.setText(nativeAdsItem.getTitle());
                if (nativeAdsItem.getShortDescription().length() > 70) {
                    nativeAdsItem.setShortDescription(nativeAdsItem.getShortDescription().substring(0, 70) + "...");
                }
                app_detail.setText(nativeAdsItem.getShortDescription());
                // Picasso loads the remote icon asynchronously into this row's ImageView.
                Picasso.with(mContext).load(nativeAdsItem.getIconUrl()).into(iv_app_icon);
                // Lets the Facebook SDK count impressions and handle clicks on the whole row.
                nativeAdsItem.getNativeAd().registerViewForInteraction(convertView);
            }
        }

        return convertView;
    }

    /**
     * Teardown step: bitmaps are recycled only if not already recycled, and both tracking lists
     * are emptied, so a second call finds nothing left to release.
     */
    public void recycle() {
        if (mLoader != null) {
            mLoader.clear();
        }
        if (mBitmapList != null) {
            for (Bitmap bitmap: mBitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        mBitmapList.clear();

        if (mDrawableList != null) {
            for (Drawable drawable : mDrawableList) {
                if (drawable != null) {
                    drawable.setCallback(null);
                }
            }
            mDrawableList.clear();
        }

    }


}
