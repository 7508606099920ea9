/*
 * Binds a list of app-wall ad entries to rows that show an icon, a name and a shortened
 * description. For each entry whose click id is not "0", getView reports the ad as shown to CyAds
 * (unless the id is "-1") and asks an AsyncImageLoader for the icon, saved under the SD card temp
 * "recommend" folder. Every bitmap and drawable put on a row is kept in two lists, so that recycle
 * can later recycle the bitmaps and detach the drawable callbacks.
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
import com.zenlanor.monetization.cyads.CyAds;
import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.security.monetization.AsyncImageLoader;
import com.zenlanor.security.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppRecommandAdapter extends BaseAdapter{
	private Context mContext;
	private List<NativeAppWallAdsEntity> mDatas;
	private List<Bitmap> mBitmapList;
	private List<Drawable> mDrawableList;
	
	private AsyncImageLoader mLoader;
	
	public AppRecommandAdapter(List<NativeAppWallAdsEntity> datas, Context context) {
		super();
		this.mDatas = datas;
		this.mContext = context;
		
		this.mBitmapList = new ArrayList<Bitmap>();
		this.mDrawableList = new ArrayList<Drawable>();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getItem and getView are not asked for any
		// position.
		return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0 ;
	}

	@Override
	public NativeAppWallAdsEntity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A row is inflated only when none is passed in for reuse; a reused row has its text
			// and icon rewritten below.
			convertView  = View.inflate(mContext, R.layout.list_item_recommand_adapter, null);  
		}
		
		
		final NativeAppWallAdsEntity  app = mDatas.get(position);
		if(app != null){
			final ImageView iv_app_icon = (ImageView) convertView.findViewById(R.id.recommend_app_icon);
			// The tag holds the entity this row is bound to, so a late icon for an earlier entry is ignored.
			iv_app_icon.setTag(app);
			TextView app_label = (TextView) convertView.findViewById(R.id.recommend_app_label);
			TextView app_detail = (TextView) convertView.findViewById(R.id.recommend_app_detail);
			
			app_label.setText("" + app.getName());
			
			// The cut is written back into the entity, and it gives the same text on every later
			// bind: 70 characters plus "..." makes 73, and cutting that again yields the same
			// string.
			if(app.getDesc().length() > 70){
				app.setDesc(app.getDesc().substring(0, 70) + "...");
			}
		  
			app_detail.setText("" + app.getDesc());
			
			Drawable appIcon;
			
			// The show report is skipped for click ids "0" and "-1" and is sent again on each
			// bind; any exception is printed so the row still renders.
			if(!app.getClickId().equalsIgnoreCase("0")){
				if(!app.getClickId().equalsIgnoreCase("-1")){
					
					try {
						CyAds.getInstance().handleNativeAdsShow(app);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			if(!app.getClickId().equalsIgnoreCase("0")){
				mLoader = new AsyncImageLoader();
				String[] strs = app.getIcon().split("/");
				String imageName = strs[strs.length - 1];
				Bitmap icon = mLoader.loadDrawable(app.getIcon(), FileUtil.getSdcardTmpDir() + File.separator + "recommend" + File.separator, imageName,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap icon , String imageUrl) {
								Drawable appIcon;
								// The cast needs the context to be an Activity; the icon is
								// dropped if that activity is finishing or the row now shows
								// another entry.
								if(mContext != null && !((Activity) mContext).isFinishing() && iv_app_icon.getTag() == app){
									if(icon != null){
										mBitmapList.add(icon);
										appIcon = new BitmapDrawable(icon);
									}else{
										appIcon = mContext.getResources().getDrawable(R.drawable.ic_default);
									}
									
									mDrawableList.add(appIcon);
									
									iv_app_icon.setImageDrawable(appIcon);
								}
							}
						});
				
				// A missing or recycled bitmap shows ic_default until the callback sets the loaded
				// icon.
				if(icon != null && !icon.isRecycled()){
					mBitmapList.add(icon);
					
					appIcon = new BitmapDrawable(icon);
				}else{
					appIcon = mContext.getResources().getDrawable(R.drawable.ic_default);
				}
			}else{
				
				// For click id "0", getTtype is used as a drawable resource id.
				appIcon = mContext.getResources().getDrawable(app.getTtype());
				
			}
			
			mDrawableList.add(appIcon);
			iv_app_icon.setImageDrawable(appIcon);
			
			
		}
		
		return convertView; 
	}

	public void recycle(){
		// Only the loader created by the most recent getView is cleared.
		if(mLoader != null){
			mLoader.clear();
		}
		
		if(mBitmapList != null){
			for(Bitmap b:mBitmapList){
				if(b != null && !b.isRecycled()){
					b.recycle();
				}
			}
		}
		
		mBitmapList.clear();

		if(mDrawableList != null){
			for(Drawable d:mDrawableList){
				if(d != null){
					d.setCallback(null);
				}
			}
		}
		
	}
}
