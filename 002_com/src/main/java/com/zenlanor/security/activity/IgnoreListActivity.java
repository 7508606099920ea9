/*
 * Shows a stored ignore list on an expandable list with a pinned group header, in one of two modes
 * picked by the IS_MEMORY_IGNORE_LIST intent extra: the memory list from MemoryWhiteListDb or the
 * junk list from JunkWhiteListDb. onCreate loads rows into mList, sorts them into mGroupModelList,
 * and ListDataAdapter renders from those two fields. Tapping an item's remove button deletes it
 * from the database on a background thread and updates the in-memory groups at once. In memory
 * mode a title button opens AddWhiteListActivity, and a successful result reloads the data and
 * view.
 */
package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.databases.whiteList.JunkWhiteListDb;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.junk.IgnoreListGroupModel;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk.CacheItem;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.view.PinnedHeaderExpandableListView;
import com.zenlanor.security.view.PinnedHeaderExpandableListView.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListActivity  extends Activity {
	
	
	/**
	 * Request code for AddWhiteListActivity; onActivityResult reloads the list only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int REQUEST_ADD_WHITE = 100; 
	
	/**
	 * Picks the database, the title, the empty-state text, the add button, and how getChild and
	 * getChildView read and draw rows.
	 */
	private boolean mIsMemoryIgnoreList = false;
	private ListDataAdapter mAdapter;
	/**
	 * Rows as read from the database; in memory mode getChild indexes this list directly instead
	 * of going through a group.
	 */
	private ArrayList<JunkBase> mList;
	/**
	 * Groups the adapter shows, one per junk type that has at least one row; removeItem drops a
	 * group when its last child is removed.
	 */
	private List<IgnoreListGroupModel> mGroupModelList;
	private PinnedHeaderExpandableListView mIgnoreListView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIsMemoryIgnoreList = getIntent().getBooleanExtra("IS_MEMORY_IGNORE_LIST", false);
		
		setContentView(R.layout.activity_ignore_list);
		
		findViewById(R.id.ll_title_left).setOnClickListener(mOnClickListener);
		
		TextView tv = (TextView) findViewById(R.id.titleTextView);
		if(mIsMemoryIgnoreList)
		{
			tv.setText(R.string.memory_ignore_list_title);
		}
		else
		{
			tv.setText(R.string.ignore_list_title);
		}
		
		// Must be assigned before initData, because initJunkIgnoreListData sets the adapter on
		// this view.
		mIgnoreListView = (PinnedHeaderExpandableListView)findViewById(R.id.ignore_listview);
		initData();
		initView();
		GoogleAnalyticsProxy.sendScreen("ignorelist page");
	}
	
	private void initView() {
		// A null or empty group list shows the empty layout; otherwise every group is expanded so
		// all ignored items are visible at once.
		if(mGroupModelList==null || mGroupModelList.size() == 0)
		{
			showEmptyLayout();
		}
		else
		{
			hideEmptyLayout();
			expandAllGroup();
			mIgnoreListView.invalidate();
		}
		
		if(mIsMemoryIgnoreList)
		{
			ImageButton btn = (ImageButton) findViewById(R.id.title_right_btn);
			btn.setVisibility(View.VISIBLE);
			btn.setImageResource(R.drawable.ic_add);
			btn.setBackgroundResource(R.drawable.common_title_back_bg_selector);
			btn.setOnClickListener(mOnClickListener);
		}
		// Inflated with the list as parent but not attached, so it gets layout params from the
		// list and is used only as the floating pinned header.
		View view = LayoutInflater.from(this).inflate(R.layout.ignore_list_group_item,mIgnoreListView,false);
		mIgnoreListView.setPinnedHeaderView(view);
		mIgnoreListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Each scroll hands the first visible flat position to the list, which asks the
				// adapter for the header state and redraws the pinned header.
				if((view instanceof PinnedHeaderExpandableListView) && view != null){
					((PinnedHeaderExpandableListView)view).configureHeaderView(firstVisibleItem);
				}
			}
		});
		
	}

	
	private void initData() {
		initJunkIgnoreListData();
	}
	
	/**
	 * Reads the whole table on the calling thread, closes the database, then builds one
	 * IgnoreListGroupModel per non-empty junk type; rows of any type not tested below are left out
	 * of every group.
	 */
	private void initJunkIgnoreListData()
	{
		if(mIsMemoryIgnoreList)
		{
			MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(this);
			mList = db.getIngoreListInDb();
			db.closeDb();
		}
		else
		{
			JunkWhiteListDb db = JunkWhiteListDb.getInstance(this);
			mList = db.getIngoreListInDb();
			db.closeDb();
		}
		
		mAdapter = new ListDataAdapter();
		mIgnoreListView.setAdapter(mAdapter);
		mGroupModelList = new ArrayList<IgnoreListGroupModel>();
		if(mList != null && !mIsMemoryIgnoreList)
		{
			List<JunkBase> cacheList = new ArrayList<JunkBase>();
			List<JunkBase> advList = new ArrayList<JunkBase>();
			List<JunkBase> residualList = new ArrayList<JunkBase>();
			List<JunkBase> apkList = new ArrayList<JunkBase>();
			List<JunkBase> emptyFolderList = new ArrayList<JunkBase>();
			List<JunkBase> thumbnailsList = new ArrayList<JunkBase>();
			
			// Each row goes to the first type it matches, checked in this order.
			for(JunkBase base : mList)
			{
				if(base instanceof SdcardCacheJunk)
				{
					cacheList.add(base);
				}
				else if(base instanceof AdvFolderJunk)
				{
					advList.add(base);
				}
				else if(base instanceof ResidualJunk)
				{
					residualList.add(base);
				}
				else if(base instanceof ApkJunk)
				{
					apkList.add(base);
				}
				else if(base instanceof EmptyFoldersJunk){
					emptyFolderList.add(base);
				}
				else if(base instanceof ThumbnailJunk){
					thumbnailsList.add(base);
				}
			}
			
			// Groups are added in the order cache, apk, residual, ad, empty folder, thumbnails,
			// which is the display order and differs from the order of the type tests.
			if(cacheList != null && cacheList.size() >0)
			{
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(cacheList);
				model.setTitle(getString(R.string.cache));
				mGroupModelList.add(model);
			}
			
			if(apkList != null && apkList.size() >0)
			{
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(apkList);
				model.setTitle(getString(R.string.useless_apk_title));
				mGroupModelList.add(model);
			}
			
			if(residualList != null && residualList.size() >0)
			{
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(residualList);
				model.setTitle(getString(R.string.unistall_residual));
				mGroupModelList.add(model);
			}
			
			if(advList != null && advList.size() >0)
			{
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(advList);
				model.setTitle(getString(R.string.ad_junk));
				mGroupModelList.add(model);
			}
			
			if(emptyFolderList != null && emptyFolderList.size()>0){
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(emptyFolderList);
				model.setTitle(getString(R.string.empty_folder));
				mGroupModelList.add(model);
			}
			
			if(thumbnailsList != null && thumbnailsList.size()>0){
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(thumbnailsList);
				model.setTitle(getString(R.string.gallery_thumbnails));
				mGroupModelList.add(model);
			}
			
		}
		else if(mList != null && mIsMemoryIgnoreList)
		{
			// Memory mode uses a single group titled for the memory list, so group position 0 is
			// the only one.
			if(mList.size() > 0)
			{
				IgnoreListGroupModel model = new IgnoreListGroupModel();
				model.setChildList(mList);
				model.setTitle(getString(R.string.memory_ignore_list_view_title));
				mGroupModelList.add(model);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is forced to true because the add button only exists in memory mode; the reload
		// runs initView again, which also sets up the pinned header and scroll listener again.
		if (REQUEST_ADD_WHITE == requestCode && resultCode == RESULT_OK) {
			this.mIsMemoryIgnoreList = true;
			
			initData();
			initView();
		}
		
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(R.id.ll_title_left == v.getId())
			{
				onBackPressed();
			}
			else if(R.id.title_right_btn == v.getId())
			{
				Intent intent = new Intent();
				intent.setClass(IgnoreListActivity.this, AddWhiteListActivity.class);
				IgnoreListActivity.this.startActivityForResult(intent, REQUEST_ADD_WHITE);
			}
		}
	};
	

	
	/**
	 * Adapter over mGroupModelList that also acts as the pinned header source; mHeaderPosition
	 * remembers which group the pinned header last showed so configureheaderBtn can toggle it.
	 */
	private class ListDataAdapter extends BaseExpandableListAdapter implements PinnedHeaderAdapter
	{
		private int mHeaderPosition;
		
		@Override
		public int getGroupCount() {
			return mGroupModelList == null ? 0 : mGroupModelList
					.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			IgnoreListGroupModel model = mGroupModelList.get(groupPosition);
			return model != null ? model.getChildCount() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupModelList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// In memory mode the group position is ignored and childPosition indexes mList,
			// matching the single group built from mList.
			if(mIsMemoryIgnoreList)
			{
				List<JunkBase> datas = mList;
				JunkBase base = null;
				// An empty or null list yields null rather than throwing.
				if (datas == null || datas.size() == 0) {
				} else {
					base = datas.get(childPosition);
				}
				return base;
			}
			else
			{
				List<JunkBase> datas = getChildListByGroupPosition(groupPosition);
				JunkBase base = null;
				if (datas == null || datas.size() == 0) {
				} else {
					base = datas.get(childPosition);
				}
				return base;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, so they shift after removeItem; hasStableIds returns false
			// to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(IgnoreListActivity.this).inflate(
						R.layout.ignore_list_group_item, null);
			}
			
			IgnoreListGroupModel model = mGroupModelList.get(groupPosition);
			
			TextView groupTitleTv = (TextView) convertView.findViewById(R.id.group_title_tv);
			TextView childCountTv = (TextView) convertView.findViewById(R.id.child_count_tv);
			
			if(model != null)
			{
				groupTitleTv.setText(model.getTitle());
				// The count is the group's current child count, so it drops after each removal
				// once notifyDataSetChanged rebinds.
				childCountTv.setText(model.getChildCount() + "");
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater flater = LayoutInflater.from(IgnoreListActivity.this);
				convertView = flater.inflate(R.layout.ignore_list_child_item,
						null);
			}
			ImageView iconImg = (ImageView) convertView
					.findViewById(R.id.ignore_item_image);
			TextView lableTv = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			TextView btn = (TextView) convertView.findViewById(R.id.item_remove_btn);

			final JunkBase base = (JunkBase) getChild(groupPosition, childPosition);

			// Memory rows are ProcessModel entries; the label comes from the model and the icon is
			// loaded only when the package manager still finds the package.
			if(mIsMemoryIgnoreList)
			{
				ProcessModel model = (ProcessModel) getChild(0, childPosition);
				if(model != null)
				{
					PackageInfo packageInfo = null;
					lableTv.setText(model.getLabel());
					try {
						// getPackageInfo throws when the package is not installed; the catch
						// leaves packageInfo null so the icon load is skipped.
						packageInfo = getPackageManager().getPackageInfo(model.getPkgName(),PackageManager.GET_GIDS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (packageInfo != null) {
						BitmapLoader.getInstance().loadDrawable(iconImg,
								packageInfo.packageName,
								BitmapLoader.TaskType.INSTALLED_APK);
					}
				}
			}
			else
			{
				if(base instanceof SdcardCacheJunk)
				{
					// A cache entry is labelled with the name of its first CacheItem; with no
					// items the label keeps whatever a recycled view last held.
					List<CacheItem> caches = ((SdcardCacheJunk) base).getCacheList();
					if(caches != null && caches.size() > 0)
					{
						CacheItem cacheItem = caches.get(0);
						lableTv.setText(cacheItem.name);
					}

					BitmapLoader.getInstance().loadDrawable(iconImg,
							((SdcardCacheJunk) base).getPkgName(),
							BitmapLoader.TaskType.INSTALLED_APK);
					
				}
				else if(base instanceof AdvFolderJunk)
				{
					iconImg.setImageResource(R.drawable.icon_group_general);
					lableTv.setText(((AdvFolderJunk) base).getDes());
				}
				else if(base instanceof ResidualJunk)
				{
					iconImg.setImageResource(R.drawable.icon_group_general);
					lableTv.setText(base.getLable());
				}
				else if(base instanceof ApkJunk)
				{
					ApkJunk apkJunk = (ApkJunk) base;
					// Uninstalled apks load their icon from the file path, installed ones from the
					// package name. A broken apk uses a fixed icon without loading.
					if (!apkJunk.isInstalled()) {
						if(apkJunk.getStatus() == ApkJunk.APK_STATUS_BROKEN){
							iconImg.setImageResource(R.drawable.icon_bad_apk);
						}else{
							BitmapLoader.getInstance().loadDrawable(iconImg,
									apkJunk.getPath(),
									BitmapLoader.TaskType.UNINSTLLED_APK);
						}
						
					} else {
						BitmapLoader.getInstance().loadDrawable(iconImg,
								apkJunk.getPkgName(),
								BitmapLoader.TaskType.INSTALLED_APK);
					}
					lableTv.setText(apkJunk.getLable());
				}
				else if (base instanceof EmptyFoldersJunk){
					iconImg.setImageResource(R.drawable.icon_header_empty_folder);
					lableTv.setText(R.string.empty_folder);
				}
				else if(base instanceof ThumbnailJunk){
					lableTv.setText(getString(R.string.gallery_thumbnails));
					iconImg.setImageResource(R.drawable.icon_header_thumbnails);
				}
			}

			final int childPos = childPosition;
			final int groupPos = groupPosition;

			// The listener is rebuilt on every bind, so after notifyDataSetChanged it holds the
			// positions current at that bind and the row object it was drawn from.
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeItem(groupPos, childPos, base);
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public int getPinnedHeaderState(int groupPosition, int childPosition) {
			// States: GONE for a negative position or no groups, PUSHED_UP when the row is the
			// last child of a group so the next header can push it away, VISIBLE otherwise,
			// including positions past the group count.
			Log.i("dev_user","getPinnedHeaderState------groupPosition:" + groupPosition + ",mGroupModeList.size:" + mGroupModelList.size());
			if (groupPosition < 0 || mGroupModelList.size() == 0) {
	            return PINNED_HEADER_GONE;
	        }
			
	        if (groupPosition < mGroupModelList.size()) {
	        	IgnoreListGroupModel group = mGroupModelList.get(groupPosition);
	            if(group == null){
	                return PINNED_HEADER_GONE;
	            }else if(getGroupCount() == 0){
	                return PINNED_HEADER_GONE;
	            }else if(isHeaderPushUp(groupPosition, childPosition)){
	                return PINNED_HEADER_PUSHED_UP;
	            }else{
	                return PINNED_HEADER_VISIBLE;
	            }
	        }
	        return PINNED_HEADER_VISIBLE;
	    }
		
		@Override
		public void configurePinnedHeader(View view, int position) {
			 // Out-of-range positions leave the header as it is; a valid one is stored in
			 // mHeaderPosition and the header is filled with that group's title and child count.
			 if(position < 0 || position >= mGroupModelList.size()){
		            return;
		        }
		        mHeaderPosition = position;
		        IgnoreListGroupModel group = mGroupModelList.get(position);
		        TextView groupTitleTv = (TextView)view.findViewById(R.id.group_title_tv);
				TextView childCountTv = (TextView)view.findViewById(R.id.child_count_tv);
				if(group != null){
					groupTitleTv.setText(group.getTitle());
					childCountTv.setText(group.getChildCount() + "");
				}
		}
		
		@Override
		public boolean getIsHaveHeader(int position) {
			return false;
		}
		
		 @Override
		    public void configureheaderCheckBox() {
		        
		    }

		/**
		 * Toggles the group behind the pinned header and writes the new state into the model,
		 * because isHeaderPushUp reads isExpand to count rows.
		 */
		@Override
	    public void configureheaderBtn() {
	        if(mHeaderPosition >= 0 && mHeaderPosition <mGroupModelList.size()){
	        	IgnoreListGroupModel group = mGroupModelList.get(mHeaderPosition);
	            if(group != null){
	                if(group.isExpand()){
	                    mIgnoreListView.collapseGroup(mHeaderPosition);

	                    group.setIsExpand(false);
	                }else{
	                    mIgnoreListView.expandGroup(mHeaderPosition);

	                    group.setIsExpand(true);
	                }
	            }
	            
	        }
		    
	    }
		
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside mGroupModelList.
	 */
	private List<JunkBase> getChildListByGroupPosition(int groupPosition)
	{
		IgnoreListGroupModel model = mGroupModelList.get(groupPosition);
		return model.getChildList();
	}
	
	/**
	 * The database delete is started first and runs on its own thread; the in-memory list is
	 * updated right away without waiting for it.
	 */
	private void removeItem(int groupPosition,int childPosition,JunkBase base)
	{
		IgnoreListGroupModel model = mGroupModelList.get(groupPosition);
		removeJunkBaseFromDb(base);
		
		if(model != null)
		{
			List<JunkBase> list = model.getChildList();
			
			// Removal is by index; the bounds check skips a position that no longer exists in the
			// list.
			if(list!=null && list.size() > childPosition)
			{
				list.remove(childPosition);
				
				// Removing an emptied group shifts every later group down one position;
				// notifyDataSetChanged rebinds the rows so their remove buttons capture the new
				// positions.
				if(list == null || list.size() == 0)
				{
					mGroupModelList.remove(groupPosition);
				}
				
				mAdapter.notifyDataSetChanged();
			}
		}
		
		// Once the last group is gone the empty layout is shown; nothing here hides it again.
		if(mGroupModelList == null || mGroupModelList.size() == 0)
		{
			showEmptyLayout();
		}
	}
	
	/**
	 * Uses the application context because the thread can outlive the activity; memory mode casts
	 * the row to ProcessModel, the type that table stores.
	 */
	private void removeJunkBaseFromDb(final JunkBase base)
	{
		new Thread()
		{
			public void run() {
				if(mIsMemoryIgnoreList)
				{
					MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(getApplicationContext());
					db.delete((ProcessModel)base);
					db.closeDb();
				}
				else
				{
					JunkWhiteListDb db = JunkWhiteListDb.getInstance(getApplicationContext());
					db.delete(base);
					db.closeDb();
				}
			};
		}.start();
	
	}
	
	/**
	 * Only expands the views; the models' isExpand flags are left as they are.
	 */
	private void expandAllGroup() {
		if(mGroupModelList != null)
		for (int i = 0; i < mGroupModelList.size(); i++) {
			mIgnoreListView.expandGroup(i);
		}
	}
	
	private void showEmptyLayout() {
		View view = findViewById(R.id.empty_ignore_list_layout);
		view.setVisibility(View.VISIBLE);
		
		// In junk mode the empty layout keeps the text set in its layout file.
		if(mIsMemoryIgnoreList)
		{
			TextView tv = (TextView) findViewById(R.id.empty_ignore_list_content_tv);
			tv.setText(R.string.memory_ignore_list_empty_content);
		}
		
	}
	private void hideEmptyLayout()
	{
		View view = findViewById(R.id.empty_ignore_list_layout);
		view.setVisibility(View.GONE);
	}
	
	// True when the given row is the last row of a group, so the next header pushes the pinned one up.
	private boolean isHeaderPushUp(int mHeaderPosition,int visibalePosition){
        int totalCount = 0;
        for(int i= 0;i < mGroupModelList.size();i++){
        	IgnoreListGroupModel  model = mGroupModelList.get(i);
            if(model != null){
                if(model.isExpand()){
                    totalCount += model.getChildCount();
                }
                // A collapsed group adds nothing, so its own header position equals i + totalCount
                // and also counts as a push-up row.
                if((i + totalCount) == visibalePosition){
                    return true;
                }
            }
        }
        return false;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// EA_ENGINE_FLURRY is started and stopped with the activity's start/stop,
		// EA_ENGINE_BAIDU with resume/pause, so each start has a matching stop.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStop(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Started in onResume and stopped in onPause, pairing the calls across every resume/pause
		// cycle.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU).onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU).onStop(this);
	}
}
