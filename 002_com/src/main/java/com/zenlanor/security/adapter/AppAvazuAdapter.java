/*
 * Binds a list of ad entries to rows that show an icon, title and description. getView fills each
 * row and asks AsyncImageLoader for the icon. It uses a returned bitmap at once; otherwise the row
 * shows a default image until the load callback delivers one. Every bitmap and drawable shown is
 * also added to two lists, so recycle() can recycle the bitmaps and detach the drawables'
 * callbacks when the screen is done with the adapter. The context must be an Activity, because the
 * load callback casts it to check isFinishing.
 */
package com.zenlanor.security.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.monetization.AsyncImageLoader;
import com.zenlanor.security.monetization.AvazuAdsEntity;
import com.zenlanor.security.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppAvazuAdapter extends BaseAdapter {

    /**
     * 推荐列表的数据
     */
    private List<AvazuAdsEntity> mDatas;

    /**
     * 上下文对象
     */
    private Context mContext;

    /**
     * These lists collect every bitmap and drawable handed to a row, across all getView calls and
     * load callbacks, so recycle() can release them.
     */
    private List<Bitmap> mBitmapList;

    private List<Drawable> mDrawableList;
    
    private AsyncImageLoader mLoader;

    public AppAvazuAdapter(List<AvazuAdsEntity> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        this.mBitmapList = new ArrayList<Bitmap>();
        this.mDrawableList = new ArrayList<Drawable>();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public AvazuAdsEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.list_item_recommand_adapter, null);
        }
        final AvazuAdsEntity app = mDatas.get(position);
        if (app != null) {
            final ImageView iv_app_icon = (ImageView) convertView
                    .findViewById(R.id.recommend_app_icon);
            TextView app_label = (TextView) convertView
                    .findViewById(R.id.recommend_app_label);
            TextView app_detail = (TextView) convertView
                    .findViewById(R.id.recommend_app_detail);
            app_label.setText("" + app.getTitle());
            // The cut is written back into the entity, so it persists. A later pass sees 73
            // characters, cuts again at 70 and yields the same text, so binding the same row again
            // is stable.
            if(app.getDescription().length() > 70){
                app.setDescription(app.getDescription().substring(0, 70)+"...");
            }
            app_detail.setText("" + app.getDescription());
            
            // The tag records which icon URL this possibly reused row now shows. The callback
            // compares against it, so a late download does not land in a row that was rebound to
            // another entry.
            iv_app_icon.setTag(app.getIcon());
            mLoader = new AsyncImageLoader();
            
            // The cache file name is the last URL segment, e.g. "x/y/a.png" gives "a.png", stored
            // under the recommend folder of the sdcard tmp dir.
            String [] strs = app.getIcon().split("/");
            String imageName = strs[strs.length - 1];
            
            Bitmap icon = mLoader.loadDrawable(app.getIcon(), FileUtil.getSdcardTmpDir() + File.separator + "recommend" + File.separator, 
            imageName, new AsyncImageLoader.ImageCallback() {
                
                @Override
                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    if (mContext != null && !((Activity) mContext).isFinishing()) {
                        Drawable icon = null;
                        if (imageDrawable != null) {
                            mBitmapList.add(imageDrawable);
                            icon = new BitmapDrawable(imageDrawable);
                        } else {
                            icon = mContext.getResources().getDrawable(R.drawable.ic_default);
                        }
                        mDrawableList.add(icon);
                        if (app.getIcon().equals(iv_app_icon.getTag())) {
                            iv_app_icon.setImageDrawable(icon);
                        }
                    }
                }
            });
            
            Drawable drawable;
            // A null or already recycled bitmap falls back to ic_default; otherwise the bitmap is
            // tracked for recycle().
            if (icon == null || icon.isRecycled()) {
                drawable = mContext.getResources().getDrawable(R.drawable.ic_default);
            } else {
                mBitmapList.add(icon);
                drawable = new BitmapDrawable(icon);
            }
            mDrawableList.add(drawable);
            iv_app_icon.setImageDrawable(drawable);
        }
        return convertView;
    }

    public void recycle() {
        if(mLoader != null) {
            mLoader.clear();
        }
        if (mBitmapList != null) {
            for (Bitmap bitmap : mBitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        // Bitmaps leave their list after recycling, while drawables only lose their callbacks and
        // stay in mDrawableList.
        mBitmapList.clear();
        if (mDrawableList != null) {
            for (Drawable drawable : mDrawableList) {
                if (drawable != null) {
                    drawable.setCallback(null);
                }
            }
        }
    }

}
