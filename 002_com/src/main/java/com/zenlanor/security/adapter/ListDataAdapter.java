/*
 * Binds a scanned junk list to a pinned-header expandable list. Each JunkGroupModel in the list is
 * either a category header row or an item row belonging to one category, and rows flagged hidden
 * are skipped whenever positions are counted. getGroup and removeGroup map a visible position to a
 * model by counting only unhidden rows, so every position the adapter receives refers to the rows
 * currently shown. Checkbox clicks flip the checked state on the junk models, report it to
 * JunkStandardDataManager and notify the optional controller to refresh the checked size.
 * configurePinnedHeader records the category model and position that configureheaderCheckBox and
 * configureheaderBtn later act on, so those two rely on it having run first, while the remove
 * methods edit the shared list in place and subtract the removed bytes from the matching category
 * header's size.
 */
package com.zenlanor.security.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.junk.JunkGroupModel;
import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.scanengine.JunkStandardScan;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.model.ViewTag;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.view.PinnedHeaderExpandableListView;

import java.util.Iterator;
import java.util.List;

/**
 * Implements the pinned-header callbacks alongside the expandable-list adapter, so the same row
 * models drive both the list rows and the floating header.
 */
public class ListDataAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter{

	/**
	 * Shared with the caller and edited in place by the remove methods; holds header rows and item
	 * rows in the order they are displayed.
	 */
	private List<JunkGroupModel> mJunkList;
	private Context mContext;
	private ListDataAdapterController mController;
	/**
	 * Source of the data manager whose per-category lists are rechecked when a whole category is
	 * toggled, and which is passed in when deciding whether a category counts as checked.
	 */
	private JunkStandardScan mScan;
	/**
	 * Category header model last shown in the pinned header by configurePinnedHeader; while it is
	 * null the header checkbox and button callbacks do nothing.
	 */
	private JunkGroupModel mPinnedHeaderModel;
	/**
	 * Visible group position that was passed to configurePinnedHeader together with
	 * mPinnedHeaderModel; configureheaderCheckBox reads the category checked state at this
	 * position.
	 */
	private int mPendingHeaderGroup;

	/**
	 * Keeps the given list itself rather than a copy, so the caller sees the removals and hidden
	 * flags this adapter applies.
	 */
	public ListDataAdapter(Context context, List<JunkGroupModel> list, JunkStandardScan scan) {
		super();
		this.mJunkList = list;
		this.mContext = context;
		this.mScan = scan;
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		for (JunkGroupModel model : mJunkList) {
			if(!model.isHidden()){
				count ++;
			}
		}
		return count;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This assumes the position is a visible row, because getGroup yields null past the end; a
		// group with a null child list counts as having zero children.
		JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);
		return junkModel.getChildList() != null ? junkModel.getChildList().size() : 0;
	}

	public int getCategoryCount(int categoryId) {
		// Counts item rows (type other than TYPE_CATEGORY) of a category, hidden ones included, so a
		// collapsed category still counts as non-empty.
		int count = 0;
		for (JunkGroupModel model : mJunkList) {
			if (model.getType() != JunkGroupModel.TYPE_CATEGORY
					&& model.getCategoryType() == categoryId) {
				count++;
			}
		}
		return count;
	}
	
	public boolean isCollapseMemoryCategory(){
		// True as soon as any of the ADV, APK, RESIDUAL or CACHE categories still holds an item row.
		boolean delete = true;
		if(getCategoryCount(JunkGroupModel.CATEGORY_TYPE_ADV) == 0
				&& getCategoryCount(JunkGroupModel.CATEGORY_TYPE_APK) == 0
				&& getCategoryCount(JunkGroupModel.CATEGORY_TYPE_RESIDUAL) == 0
				&& getCategoryCount(JunkGroupModel.CATEGORY_TYPE_CACHE) == 0){
			delete = false;
		}
		return delete;
	}

	@Override
	public Object getGroup(int groupPosition) {
		int index = 0;
		Object obj = null;
		for(JunkGroupModel model : mJunkList){
			if(!model.isHidden()){
				if (index++ == groupPosition) {
					obj = model;
					break;
				}
			}
		}
		return obj;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);
		// Delegates the child index to the group model, so the group must exist at this position.
		return junkModel.getChild(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds reports false, so a row's id changes whenever
		// rows before it are hidden, shown or removed.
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
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused when given, so the fields set below overwrite whatever an
		// earlier child left there.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_junk_data_child_item, null);
		}
		View frontView = convertView.findViewById(R.id.main_layout);
		ImageView iv = (ImageView) convertView.findViewById(R.id.cache_type_icon);
		// The type icon starts hidden on every bind and is not made visible here, though images
		// are still assigned to it below.
		iv.setVisibility(View.GONE);
		TextView labelTv = (TextView) convertView.findViewById(R.id.cache_type_label);
		TextView sizeTv = (TextView) convertView.findViewById(R.id.cache_type_size);
		CheckBox cb_checked = (CheckBox) convertView.findViewById(R.id.cb_sdcard_check);

		Object obj = getChild(groupPosition, childPosition);
		if (obj != null) {		
			// When a child object exists, this choice is replaced by the parity-based background
			// further down.
			if (isLastChild) {
				frontView.setBackgroundResource(R.drawable.listview_item_selector);
			} else {
				frontView.setBackgroundResource(R.drawable.junk_list_child_selector);
			}

			// SD card cache entries get an active checkbox bound to their own checked flag; system
			// cache entries hide the checkbox with INVISIBLE, which keeps its space, and load
			// their app icon by package name.
			if (obj instanceof SdcardCacheJunk.CacheItem) {
				final SdcardCacheJunk.CacheItem cache = (SdcardCacheJunk.CacheItem) obj;
				cb_checked.setVisibility(View.VISIBLE);
				labelTv.setText(cache.name);
				sizeTv.setText(SizeUtil.formatSize(cache.size, 2));
				labelTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
				iv.setImageResource(R.drawable.gc_icon_child_cache);
				cb_checked.setChecked(cache.isChecked);
				handlerChildCheck(cb_checked, (SdcardCacheJunk.CacheItem) obj);
			} else if (obj instanceof SystemCacheJunk) {
				SystemCacheJunk sysCache = (SystemCacheJunk) obj;
				cb_checked.setVisibility(View.INVISIBLE);
				// A null or empty label falls back to the unknown-version string.
				if(TextUtils.isEmpty(sysCache.getLable())){
					labelTv.setText(R.string.unknown_app_version);
				}else{
					labelTv.setText(sysCache.getLable());
				}
				labelTv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
				sizeTv.setText(SizeUtil.formatSize(sysCache.getSize(), 2));
				BitmapLoader.getInstance().loadDrawable(iv, sysCache.getPackageName(), BitmapLoader.TaskType.INSTALLED_APK);
			}
			
			// Backgrounds alternate by child position, and the pattern flips on odd groups so
			// neighbouring groups start on different shades. For example, group 0 child 0 gets the
			// item selector while group 1 child 0 gets the child selector.
			if(groupPosition % 2 == 0){
				if(childPosition % 2 == 0){//偶数位
					frontView.setBackgroundResource(R.drawable.listview_item_selector);
				}else{//奇数位
					frontView.setBackgroundResource(R.drawable.junk_list_child_selector);
				}
			}else{
				if(childPosition % 2 == 0){//偶数位
					frontView.setBackgroundResource(R.drawable.junk_list_child_selector);
				}else{//奇数位
					frontView.setBackgroundResource(R.drawable.listview_item_selector);
				}
			}

			// The tag records the row's group and child so code reading the view can find its
			// model; it is set only when a child object exists.
			ViewTag vt = new ViewTag();
			vt.groupPosition = groupPosition;
			vt.childPosition = childPosition;
			convertView.setTag(vt);
		}
		return convertView;
	}
	
	/**
	 * Installs a new click listener on each bind, replacing the one from any earlier child that
	 * used this recycled checkbox, so the listener always toggles the item now shown. The flag is
	 * flipped first, then the controller is told to refresh the checked size, and only then is the
	 * data manager given the new state.
	 */
	private void handlerChildCheck(CheckBox cb_checked, final SdcardCacheJunk.CacheItem item) {
		cb_checked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.isChecked = !item.isChecked; 
				if (mController != null) {
					mController.onCheckedSizeChanged();
				}
				
				JunkStandardDataManager.checkedItem(item, item.isChecked);
			}
		});
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Each group layout holds both a category header part and an item part; for a found model,
		// one of them is made visible below depending on the row type.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_junk_data_group_item, null);
		}
		View headerLayout = convertView.findViewById(R.id.header_layout);
		ImageView headerImageView = (ImageView) headerLayout.findViewById(R.id.head_junk_sort_icon);
		TextView headerNameView = (TextView) headerLayout.findViewById(R.id.head_junk_sort_label);
		CheckBox head_junk_title_cb = (CheckBox) headerLayout.findViewById(R.id.head_junk_title_cb);
		TextView headerSizeView = (TextView) headerLayout.findViewById(R.id.head_junk_sort_status);

		View mainLayout = convertView.findViewById(R.id.main_layout);
		ImageView junk_sort_icon = (ImageView) convertView.findViewById(R.id.junk_sort_icon);
		TextView junk_sort_label = (TextView) convertView.findViewById(R.id.junk_sort_label);
		TextView junk_sort_detail = (TextView) convertView.findViewById(R.id.junk_sort_detail);
		// The detail text is reset to the suggest-clean string on every bind, so only the APK and
		// memory rows below put other text there.
		junk_sort_detail.setText(mContext.getResources().getString(R.string.suggest_clean));
		CheckBox junk_title_cb = (CheckBox) convertView.findViewById(R.id.junk_title_cb);
		TextView junk_size = (TextView) convertView.findViewById(R.id.junk_size);
		ImageView iv_has_more = (ImageView) convertView.findViewById(R.id.iv_group_has_more);
		final JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);
		final ApkJunk apkModel;
		final ResidualJunk residualModel;
		final AdvFolderJunk advModel;
		// A null model, which getGroup returns for an out-of-range position, leaves the recycled
		// view as it was and gives it no new tag.
		if (junkModel != null) {
			advModel = junkModel.getAdvModel();
			apkModel = junkModel.getApkModel();
			residualModel = junkModel.getResidualModel();
			// header
			if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {
				headerLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.GONE);
				String categoryName = null;
				int resId = 0;
				int color = 0;
				if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_CACHE) {
					resId = R.drawable.icon_header_cache;
					categoryName = mContext.getString(R.string.junk_files);
					color = R.color.color_5d6c8d;
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_RESIDUAL) {
					resId = R.drawable.icon_header_residual;
					categoryName = mContext.getString(R.string.unistall_residual);
					color = R.color.color_ff9537;
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_APK) {
					resId = R.drawable.icon_header_apk;
					categoryName = mContext.getString(R.string.useless_apk_title);
					color = R.color.color_7477f7;
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_ADV) {
					resId = R.drawable.icon_header_adv;
					categoryName = mContext.getString(R.string.ad_junk);
					color = R.color.color_8aa730;
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST) {
					resId = JunkScanningAdapter.itemIcons[0];
					categoryName = mContext.getString(JunkScanningAdapter.itemNames[0]);
					color = JunkScanningAdapter.itemTextColors[0];	
				}
				headerImageView.setImageResource(resId);
				headerNameView.setText(categoryName);
				headerNameView.setTextColor(mContext.getResources().getColor(color));
				headerSizeView.setText(SizeUtil.formatSize(junkModel.getCategorySize(), 2));

				ImageView statusImg = (ImageView) headerLayout.findViewById(R.id.header_expand_status_img);
				// The arrow image follows the category's hidden flag; the null checks allow a
				// layout without this image.
				if (junkModel.isCategoryHidden()) {
					if (statusImg != null) {
						statusImg.setImageResource(R.drawable.header_collapse_img);
					}
				} else {
					if (statusImg != null) {
						statusImg.setImageResource(R.drawable.header_expand_img);
					}
				}
			} else {
				// Item rows are tested in a fixed order, APK model, then residual model, then
				// ad-folder model, and only when none is set does the row fall through to the
				// cache and memory cases by type.
				if (apkModel != null) {
					headerLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					configApkGroup(apkModel, junk_sort_icon, junk_sort_label,
							junk_sort_detail, junk_size);
				} else if (residualModel != null) {
					headerLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					configResidualGroup(residualModel, junk_sort_icon, junk_sort_label,
							junk_sort_detail, junk_size);
				} else if (advModel != null) {
					headerLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					configAdvGroup(advModel, junk_sort_icon, junk_sort_label,
							junk_sort_detail, junk_size);
				} else {
					headerLayout.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					junk_sort_label.setTextColor(mContext.getResources().getColor(R.color.color_333333));
					if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_CACHE) {
						switch (junkModel.getType()) {
						case JunkGroupModel.TYPE_SYSTEM_CACHE:
							junk_sort_label.setText(mContext.getString(R.string.sys_cache));
							junk_sort_icon
									.setImageResource(R.drawable.icon_header_sys_cache);
							junk_size.setText(SizeUtil.formatSize(
									junkModel.getSysListSize(), 2));
							break;
						case JunkGroupModel.TYPE_EMPTYFOLDERS:
							junk_sort_label.setText(mContext.getString(R.string.empty_folder));
							junk_sort_icon
									.setImageResource(R.drawable.icon_header_empty_folder);
							junk_size.setText(SizeUtil.formatSize(junkModel
									.getEmptyFolderList().getSize(), 2));
							break;
						case JunkGroupModel.TYPE_THUMBNAILS:
							junk_sort_label.setText(mContext.getString(R.string.gallery_thumbnails));
							junk_sort_icon
									.setImageResource(R.drawable.icon_header_thumbnails);
							junk_size.setText(SizeUtil.formatSize(
									junkModel.getThumbnailSize(), 2));
							break;
						case JunkGroupModel.TYPE_SD_CACHE:
							SdcardCacheJunk cacheModel = junkModel.getCacheModel();
							BitmapLoader.getInstance().loadDrawable(junk_sort_icon, cacheModel.getPkgName(), BitmapLoader.TaskType.INSTALLED_APK);
							// The label is a format string filled with the cache's app label, and
							// the icon is loaded by package name.
							junk_sort_label.setText(mContext.getString(R.string.app_cache_junk_detail, cacheModel.getLable()));
							junk_size.setText(SizeUtil.formatSize(cacheModel.getSize(), 2));
							// For an SD cache row, the controller is asked on each bind to expand
							// or collapse this group so the list matches the model's expand flag.
							if(junkModel.isGroupExpand()){
								if(mController != null){
									mController.expandGroup(groupPosition);
								}
							}else{
								if(mController != null){
									mController.collapseGroup(groupPosition);
								}
							}
							break;
						}
					} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST) {
						ProcessModel processModel = junkModel.getMemoryProcessModel();
						if (processModel != null) {
							junk_sort_label.setText(processModel.getLabel());
							junk_sort_label.setTextColor(mContext.getResources().getColor(R.color.color_333333));
							PackageInfo pkgInfo = null;
							// Any exception from the lookup, such as a package no longer
							// installed, leaves pkgInfo null so no icon is loaded; the label, size
							// and check state are still shown.
							try {
								pkgInfo = mContext.getPackageManager().getPackageInfo(processModel.getPkgName(), PackageManager.GET_GIDS);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (pkgInfo != null) {
								BitmapLoader.getInstance().loadDrawable(junk_sort_icon, pkgInfo.packageName, BitmapLoader.TaskType.INSTALLED_APK);
							}
							junk_size.setText(SizeUtil.formatSize(processModel.getSize(), 2));
							// Memory rows replace the suggest-clean detail with the memory-clean
							// text and show the process's own checked flag, though the checkbox is
							// set again below from isGroupChecked.
							junk_sort_detail.setText(mContext.getString(R.string.memory_clean));
							junk_title_cb.setChecked(processModel.isChecked());
						}
					}
				}
			}

			// Header rows bind the header checkbox to the category state worked out with the data
			// manager; item rows bind the item checkbox to the group's own checked flag.
			if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {
				head_junk_title_cb.setChecked(isCategroyChecked(groupPosition));
				handlerGroupChecked(head_junk_title_cb, groupPosition);
			} else {
				junk_title_cb.setChecked(isGroupChecked(groupPosition));
				handlerGroupChecked(junk_title_cb, groupPosition);
			}
			iv_has_more.setVisibility(junkModel.isHasChild() ? View.VISIBLE : View.GONE);
			
			// Rows with a nonzero category type get alternating backgrounds by group position; on
			// a header row this only changes the item part, which is hidden.
			if (junkModel.getCategoryType() != 0) {
				if (groupPosition % 2 == 0) {
					mainLayout.setBackgroundResource(R.drawable.junk_second_category_title_selector);
				} else {
					mainLayout.setBackgroundResource(R.drawable.junk_second_category_title_odd_selector);
				}
			}
			// A childPosition of -1 marks the tag as a group row, telling it apart from child
			// tags, which carry the child index.
			ViewTag vt = new ViewTag();
			vt.groupPosition = groupPosition;
			vt.childPosition = -1;
			convertView.setTag(vt);
		}

		return convertView;
	}

	/**
	 * The models are read once when the listener is made, and the listener is replaced on every
	 * getGroupView, so it acts on the row currently bound. A header row flips the whole category,
	 * while an item row flips the first non-null model among APK, residual, ad folder and process,
	 * or otherwise the cache sub-type. Every click ends with the controller refresh, whichever
	 * branch ran.
	 */
	private void handlerGroupChecked(CheckBox cb_checked, final int groupPosition) {
		final JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);
		final AdvFolderJunk advModel = junkModel.getAdvModel();
		final ApkJunk apkModel = junkModel.getApkModel();
		final ResidualJunk residualModel = junkModel.getResidualModel();
		final ProcessModel processModel = junkModel.getMemoryProcessModel();
		
		cb_checked.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {
					// The category flag is set to the opposite of the state worked out with the
					// data manager, not the opposite of the header's stored flag.
					junkModel.setCategroyChecked(!isCategroyChecked(groupPosition));
					handlerCategroyChecked(junkModel);
				} else {
					if (apkModel != null) {
						apkModel.setChecked(!apkModel.isChecked());
						JunkStandardDataManager.checkedItem(apkModel, apkModel.isChecked());
					}else if (residualModel != null) {
						residualModel.setChecked(!residualModel.isChecked());
						JunkStandardDataManager.checkedItem(residualModel, residualModel.isChecked());
					} else if (advModel != null) {
						advModel.setChecked(!advModel.isChecked());
						JunkStandardDataManager.checkedItem(advModel, advModel.isChecked());
					} else if (processModel != null) {
						processModel.setChecked(!processModel.isChecked());
						JunkStandardDataManager.checkedItem(processModel, processModel.isChecked());
					}else{
						if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_CACHE) {
							switch (junkModel.getType()) {
							case JunkGroupModel.TYPE_SYSTEM_CACHE:
								// Each system cache entry has its own flag inverted separately, so
								// every state is swapped and a mixed list stays mixed; the whole
								// list is then passed to the data manager.
								List<SystemCacheJunk> mSysCacheLists = (List<SystemCacheJunk>) junkModel.getChildList();
								for (SystemCacheJunk sys : mSysCacheLists) {
									sys.setChecked(!sys.isChecked());
								}
								
								JunkStandardDataManager.checkedCategroyItem(mSysCacheLists, 10);
								break;
							case JunkGroupModel.TYPE_EMPTYFOLDERS:
								EmptyFoldersJunk emptyFolder = junkModel.getEmptyFolderList();
								emptyFolder.setChecked(!emptyFolder.isChecked());
								JunkStandardDataManager.checkedItem(emptyFolder, emptyFolder.isChecked());
								break;
							case JunkGroupModel.TYPE_THUMBNAILS:
								ThumbnailJunk thumbnailJunk =  junkModel.getThumbnailList();
								thumbnailJunk.setChecked(!thumbnailJunk.isChecked());
								JunkStandardDataManager.checkedItem(thumbnailJunk, thumbnailJunk.isChecked());
								break;
							case JunkGroupModel.TYPE_SD_CACHE:
								// The SD cache group takes the opposite of its current group
								// state, as read by isGroupChecked, then is handed to
								// setCacheListIsChecked.
								SdcardCacheJunk cacheModel = junkModel.getCacheModel();
								cacheModel.setChecked(!isGroupChecked(groupPosition));
								changeChildsCheckedState(cacheModel);
								break;
							}
						}
					}
					
				}
				if (mController != null) {
					mController.onCheckedSizeChanged();
				}
			}
		});
	}

	/**
	 * Applies the header's new checked flag to every entry of the matching list held by the scan's
	 * data manager, and then passes that list to the data manager. The cache category is handled
	 * by a single changeAllCacheChecked call instead of a loop.
	 */
	private void handlerCategroyChecked(JunkGroupModel junkModel) {
		if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_CACHE) {
			mScan.getDataManager().changeAllCacheChecked(junkModel.isCategroyChecked());
		} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_RESIDUAL) {
			List<ResidualJunk> mResis = mScan.getDataManager().mResidualScanItemInfos;
			for (ResidualJunk junk : mResis) {
				junk.setChecked(junkModel.isCategroyChecked());
			}
			JunkStandardDataManager.checkedCategroyItem(mResis, 6);
		} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_APK) {
			List<ApkJunk> mApks = mScan.getDataManager().mApkScanItemInfos;
			for (ApkJunk junk : mApks) {
				junk.setChecked(junkModel.isCategroyChecked());
			}
			JunkStandardDataManager.checkedCategroyItem(mApks, 8);
		} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_ADV) {
			List<AdvFolderJunk> mAdvs = mScan.getDataManager().mAdvFolderScanItemInfos;
			for (AdvFolderJunk junk : mAdvs) {
				junk.setChecked(junkModel.isCategroyChecked());
			}
			JunkStandardDataManager.checkedCategroyItem(mAdvs, 4);
		} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST) {
			List<ProcessModel> mProcessModelList = mScan.getDataManager().mMemoryProcessInfos;
			for (ProcessModel processModel : mProcessModelList) {
				processModel.setChecked(junkModel.isCategroyChecked());
			}
			JunkStandardDataManager.checkedCategroyItem(mProcessModelList);
		}
	}
	
	/**
	 * Only forwards to the model, which is both the receiver and the argument of the call.
	 */
	private void changeChildsCheckedState(SdcardCacheJunk cacheModel) {
		cacheModel.setCacheListIsChecked(cacheModel);
	}

	/**
	 * Ad-folder rows use the generic group icon and take their label from the folder description;
	 * the detail view is accepted but left untouched.
	 */
	private void configAdvGroup(AdvFolderJunk junk, ImageView junk_sort_icon,
			TextView junk_sort_label, TextView junk_sort_detail,
			TextView junk_size) {
		junk_sort_icon.setImageResource(R.drawable.icon_group_general);
		junk_sort_label.setText(junk.getDes());
		junk_sort_label.setTextColor(mContext.getResources().getColor(R.color.color_333333));
		junk_size.setText(SizeUtil.formatSize(junk.getSize(), 2));
	}
	
	/**
	 * Built the same way as the ad-folder row, with the residual's label as the text.
	 */
	private void configResidualGroup(ResidualJunk junk, ImageView junk_sort_icon,
			TextView junk_sort_label, TextView junk_sort_detail,
			TextView junk_size) {
		junk_sort_icon.setImageResource(R.drawable.icon_group_general);
		junk_sort_label.setText(junk.getLable());
		junk_sort_label.setTextColor(mContext.getResources().getColor(R.color.color_333333));
		junk_size.setText(SizeUtil.formatSize(junk.getSize(), 2));
	}

	/**
	 * A null junk leaves every view as the recycled row had it.
	 */
	private void configApkGroup(ApkJunk junk, ImageView junk_sort_icon,
			TextView junk_sort_label, TextView junk_sort_detail,
			TextView junk_size) {
		if (junk != null) {
			// A broken apk gets the invalid text, old and current share the current-version text,
			// new gets the uninstalled text, and any other status leaves the detail unchanged.
			if (junk.getStatus() == ApkJunk.APK_STATUS_BROKEN) {
				junk_sort_detail.setText(R.string.useless_apk_invalid);
			} else {
				switch (junk.getStatus()) {
				case ApkJunk.APK_STATUS_OLD:
					junk_sort_detail.setText(mContext.getString(R.string.apk_status_cur, junk.getVersionName()));
					break;
				case ApkJunk.APK_STATUS_CUR:
					junk_sort_detail.setText(mContext.getString(R.string.apk_status_cur, junk.getVersionName()));
					break;
				case ApkJunk.APK_STATUS_NEW:
					junk_sort_detail.setText(mContext.getString(R.string.apk_status_uninsatlled, junk.getVersionName()));
					break;
				default:
					break;
				}
			}

			junk_sort_label.setText(junk.getLable());
			junk_size.setText(SizeUtil.formatSize(junk.getSize(), 2));
			junk_sort_label.setTextColor(mContext.getResources().getColor(R.color.color_333333));

			// For files that are not installed, the detail is replaced with the uninstalled text
			// and the icon is read from the file path. A broken apk instead shows the bad-apk icon,
			// and installed packages load their icon by package name.
			if (!junk.isInstalled()) {
				if (junk.getStatus() == ApkJunk.APK_STATUS_BROKEN) {
					junk_sort_icon.setImageResource(R.drawable.icon_bad_apk);
				} else {
					junk_sort_detail.setText(mContext.getString(R.string.apk_status_uninsatlled, junk.getVersionName()));
					BitmapLoader.getInstance().loadDrawable(junk_sort_icon, junk.getPath(), BitmapLoader.TaskType.UNINSTLLED_APK);
				}
			} else {
				BitmapLoader.getInstance().loadDrawable(junk_sort_icon, junk.getPkgName(),BitmapLoader.TaskType.INSTALLED_APK);
			}
		}
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports selectable, so the list delivers child clicks for all rows.
		return true;
	}
	
	@Override
	public int getPinnedHeaderState(int groupPosition, int firstVisibleItemPosition) {
		int result;
		final JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);	
		if (junkModel == null) {
			result = PINNED_HEADER_VISIBLE;
		} else if (getGroupCount() == 0) {
			result = PINNED_HEADER_GONE;
		} else  {
			if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {
				result = PINNED_HEADER_PUSHED_UP;
			} else {
				result = PINNED_HEADER_VISIBLE;
			}
		}
		return result;
	}
	
	@Override
	public void configurePinnedHeader(View header, int groupPosition) {
		if(header != null){
			final JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);	
			JunkGroupModel categoryModel = null;
			if(junkModel != null){
				categoryModel = getCategoryModel(junkModel.getCategoryType());
			}
			
			if(categoryModel != null){
				mPinnedHeaderModel = categoryModel;
				mPendingHeaderGroup = groupPosition;
				
				ImageView headerImageView = (ImageView) header.findViewById(R.id.head_junk_sort_icon);
				TextView headerNameView = (TextView) header.findViewById(R.id.head_junk_sort_label);
				TextView headerSizeView = (TextView) header.findViewById(R.id.head_junk_sort_status);
				CheckBox headerCheckedView = (CheckBox) header.findViewById(R.id.head_junk_title_cb);
				String categoryName = null;
				int resId = 0;
				if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_CACHE) {
					resId = R.drawable.icon_header_cache;
					categoryName = mContext.getString(R.string.junk_files);
					headerNameView.setTextColor(mContext.getResources().getColor(R.color.color_5d6c8d));
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_RESIDUAL) {
					resId = R.drawable.icon_header_residual;
					categoryName = mContext.getString(R.string.unistall_residual);
					headerNameView.setTextColor(mContext.getResources().getColor(R.color.color_ff9537));
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_APK) {
					resId = R.drawable.icon_header_apk;
					categoryName = mContext.getString(R.string.useless_apk_title);
					headerNameView.setTextColor(mContext.getResources().getColor(R.color.color_7477f7));
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_ADV) {
					resId = R.drawable.icon_header_adv;
					categoryName = mContext.getString(R.string.ad_junk);
					headerNameView.setTextColor(mContext.getResources().getColor(R.color.color_8aa730));
				} else if (junkModel.getCategoryType() == JunkGroupModel.CATEGORY_TYPE_MEMORY_BOOST) {
					resId = JunkScanningAdapter.itemIcons[0];
					categoryName = mContext.getString(JunkScanningAdapter.itemNames[0]);
					headerNameView.setTextColor(mContext.getResources().getColor(JunkScanningAdapter.itemTextColors[0]));				
				}
				headerImageView.setImageResource(resId);
				headerNameView.setText(categoryName);
				
				// The size shown comes from the category header model, not from the row at
				// groupPosition, so it matches the size on the header row itself.
				String sizeText = SizeUtil.formatSize(categoryModel.getCategorySize(), 2);
				headerSizeView.setText(sizeText);
				// The checked state is read at groupPosition, which may be an item row of the
				// category rather than its header.
				headerCheckedView.setChecked(isCategroyChecked(groupPosition));
				
				// The expand arrow is looked up in the controller's header view, so without a
				// controller the arrow is not updated.
				if(mController != null){
					ImageView statusImg = null;
					View headerView = mController.getHeaderView();
					if(headerView != null){
						statusImg = (ImageView)headerView.findViewById(R.id.header_expand_status_img);
					}
					if (!junkModel.isCategoryHidden()) {
						if (statusImg != null) {
							statusImg.setImageResource(R.drawable.header_expand_img);
						}
					}else{
						if (statusImg != null) {
							statusImg.setImageResource(R.drawable.header_collapse_img);
						}
					}
				}
			}
		}
		
	}

	@Override
	public boolean getIsHaveHeader(int groupPosition) {
		return false;
	}
	
	@Override
	public void configureheaderCheckBox() {
		final JunkGroupModel junkModel = mPinnedHeaderModel;
		int groupPosition = mPendingHeaderGroup;
		
		if(junkModel != null){
			if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {		
				junkModel.setCategroyChecked(!isCategroyChecked(groupPosition));
				handlerCategroyChecked(junkModel);
				if(mController != null){
					mController.onCheckedSizeChanged();
				}
			}
		}	
	}
	
	@Override
	public void configureheaderBtn() {
		final JunkGroupModel junkModel = mPinnedHeaderModel;		
		if(junkModel != null){
			if (junkModel.getType() == JunkGroupModel.TYPE_CATEGORY) {
				if(mController != null){
					ImageView statusImg = null;
					View headerView = mController.getHeaderView();
					if(headerView != null){
						statusImg = (ImageView)headerView.findViewById(R.id.header_expand_status_img);
					}
					if (junkModel.isCategoryHidden()) {
						expandCategory(junkModel.getCategoryType(),mPendingHeaderGroup);
						if (statusImg != null) {
							statusImg.setImageResource(R.drawable.header_expand_img);
						}
					}else{
						collapseCategory(junkModel.getCategoryType());
						if (statusImg != null) {
							statusImg.setImageResource(R.drawable.header_collapse_img);
						}
					}
					junkModel.setCategoryHidden(!junkModel.isCategoryHidden());	
				}
			}
		}
	}

	/**
	 * Sums the checked size reported by every row in the list, hidden or not; for example, rows
	 * reporting 0, 1,200 and 800 give 2,000.
	 */
	public long getAllCheckedItemSize() {
		long size = 0;
		for (JunkGroupModel model : mJunkList) {
			size += model.getCheckedItemSize();
		}
		return size;
	}

	/**
	 * Returns the first header row whose category type matches, hidden or not, or null when that
	 * category has no header row, for example after removeCategory.
	 */
	public JunkGroupModel getCategoryModel(int group) {
		JunkGroupModel result = null;
		for (JunkGroupModel model : mJunkList) {
			if(model.getType() == JunkGroupModel.TYPE_CATEGORY && model.getCategoryType() == group){
				result = model;
				break;
			}
		}
		return result;
	}

	/**
	 * Passes the scan's data manager to the row's hasCategroyChecked; an out-of-range position
	 * reads as unchecked.
	 */
	public boolean isCategroyChecked(int groupPosition) {
		JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);
		return junkModel != null ? junkModel.hasCategroyChecked(mScan.getDataManager()) : false;
	}

	/**
	 * An out-of-range position reads as unchecked.
	 */
	public boolean isGroupChecked(int groupPosition) {
		JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupPosition);
		return junkModel != null ? junkModel.isGroupCheck() : false;
	}

	/**
	 * Unhides every row of the category, header included, and notifies the list so group positions
	 * are recounted.
	 */
	public void expandCategory(int categoryType,int groupPosition) {
		for (JunkGroupModel model : mJunkList) {
			if(model.getCategoryType() == categoryType){
				model.setHidden(false);
			}
		}
		notifyDataSetChanged();
	}
	
    /**
     * Hides only the item rows, leaving the header visible so the category can be expanded again
     * from it; notifying makes the visible positions shift at once.
     */
    public void collapseCategory(int categoryType) {
    	for (JunkGroupModel model : mJunkList) {
    		if(model.getType() != JunkGroupModel.TYPE_CATEGORY && model.getCategoryType() == categoryType){
    			model.setHidden(true);
    		}
    	}
        notifyDataSetChanged();
    }

	/**
	 * Only header rows are summed, since each holds its category total; for example, headers at
	 * 4,000 and 6,000 bytes give 10,000 however many item rows are hidden.
	 */
	public long getAllScanSize() {
		long ref = 0;
		for (JunkGroupModel model : mJunkList) {
			if (model.getType() == JunkGroupModel.TYPE_CATEGORY) {
				ref += model.getCategorySize();
			}
		}
		return ref;
	}

	public void removeAllCheckedGroup() {
	}

	/**
	 * Counts visible rows the same way getGroup does, so groupPosition names the same row, and
	 * removes through the iterator so the list is not changed behind a running for-each loop.
	 */
	public void removeGroup(int groupPosition) {
		Iterator<JunkGroupModel> iter = mJunkList.iterator();
		int position = 0;
		while (iter.hasNext()) {
			JunkGroupModel model = iter.next();
			if (!model.isHidden()) {
				if (position++ == groupPosition) {
					iter.remove();// 移除的GroupModel
					// Once the row is gone, a category left with no item rows also loses its
					// header row.
					if (getCategoryCount(model.getCategoryType()) == 0) {
						removeCategory(model.getCategoryType());
					}
					// Passing 0 makes system and SD cache rows subtract nothing here, as
					// removeChild has already subtracted their children.
					reduceCategorySize(model,0);
					break;
				}	
			}
		}
	}

	/**
	 * Removes only the first header row of that type; the category's item rows are left in place.
	 */
	public void removeCategory(int categoryType) {
		Iterator<JunkGroupModel> iter = mJunkList.iterator();
		while (iter.hasNext()) {
			JunkGroupModel model = iter.next();
			if (model.getType() == JunkGroupModel.TYPE_CATEGORY
					&& model.getCategoryType() == categoryType) {
				iter.remove();
				break;
			}
		}
	}

	public void removeChild(int groupIndex, int childIndex) {
		JunkGroupModel junkModel = (JunkGroupModel) getGroup(groupIndex);
		if (junkModel != null) {
			// Sizes are measured before and after the removal so only the removed child is
			// subtracted. For example, a group at 5,000 bytes that falls to 3,200 takes 1,800 off
			// its category. Only TYPE_SYSTEM_CACHE and TYPE_SD_CACHE are measured; any other type
			// passes 0.
			long before = 0;
			long after = 0;
			
			if(junkModel.getType() == JunkGroupModel.TYPE_SYSTEM_CACHE){
				before = junkModel.getSysListSize();
			}else if(junkModel.getType() == JunkGroupModel.TYPE_SD_CACHE){
				before = junkModel.getCacheModel().getSize();
			}
			
			junkModel.removeChild(childIndex);
			
			if(junkModel.getType() == JunkGroupModel.TYPE_SYSTEM_CACHE){
				after = junkModel.getSysListSize();
			}else if(junkModel.getType() == JunkGroupModel.TYPE_SD_CACHE){
				after = junkModel.getCacheModel().getSize();
			}
			
			long deleteSize = before - after;
			
			reduceCategorySize(junkModel,deleteSize);
			// 移除小组
			if (junkModel.getChildSize() == 0) {
				// A group emptied by this removal is removed too, which may in turn remove its
				// category header.
				removeGroup(groupIndex);
			}	
		}
	}

	/**
	 * Subtracts removed bytes from the category header's total. TYPE_APK_FILE, TYPE_ADV_FILE,
	 * TYPE_REDISUAL, TYPE_EMPTYFOLDERS and TYPE_THUMBNAILS subtract their whole model size.
	 * TYPE_SYSTEM_CACHE and TYPE_SD_CACHE subtract only the size passed in, and return early on 0
	 * because removeChild has already subtracted their child sizes. Any other type subtracts 0.
	 */
	private void reduceCategorySize(JunkGroupModel model,long size) {
		if(model != null){
			long deleteSize = 0;
			if (model.getType() == JunkGroupModel.TYPE_APK_FILE) {
				deleteSize = model.getApkModel().getSize();
			} else if (model.getType() == JunkGroupModel.TYPE_ADV_FILE) {
				deleteSize = model.getAdvModel().getSize();
			} else if (model.getType() == JunkGroupModel.TYPE_REDISUAL) {
				deleteSize = model.getResidualModel().getSize();
			} else if (model.getType() == JunkGroupModel.TYPE_EMPTYFOLDERS) {
				deleteSize = model.getEmptyFolderList().getSize();
			} else if (model.getType() == JunkGroupModel.TYPE_THUMBNAILS) {
				deleteSize = model.getThumbnailSize();
			} else if (model.getType() == JunkGroupModel.TYPE_SYSTEM_CACHE) {
				if(size == 0){
					return;
				}else{
					deleteSize = size;
				}
			}else if (model.getType() == JunkGroupModel.TYPE_SD_CACHE) {			
				if(size == 0){
					return;
				}else{
					deleteSize = size;
				}
			}
			
			// Only the first header row with the same category type is adjusted; with no such
			// header the subtraction is dropped.
			Iterator<JunkGroupModel> iterator = mJunkList.iterator();
			while (iterator.hasNext()) {
				JunkGroupModel junk = iterator.next();
				if (junk.getType() == JunkGroupModel.TYPE_CATEGORY && junk.getCategoryType() == model.getCategoryType()) {
					// For example, an APK row of 2,000 bytes under a 10,000-byte header leaves the
					// header at 8,000.
					junk.setCategorySize(junk.getCategorySize() - deleteSize);
					break;
				}
			}
		}
	}
	
	/**
	 * The controller is optional and every use checks for null, so without one checks still update
	 * the models but no refresh, group expand or collapse, or pinned-header toggle happens.
	 */
	public void setListDataAdapterController(ListDataAdapterController controller){
		mController = controller;
	}
	
	/**
	 * Callbacks from the adapter to the list's owner: a checked-size refresh after any checkbox
	 * change, requests to expand or collapse a group to match an SD cache row's flag, and the view
	 * that holds the pinned header's expand arrow.
	 */
	public static interface ListDataAdapterController{
		public void onCheckedSizeChanged();
		public void collapseGroup(int position);
		public void expandGroup(int position);
		public View getHeaderView();
	}	
}
