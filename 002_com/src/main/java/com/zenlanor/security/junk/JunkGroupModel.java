/*
 * Flattens a junk scan result held in a JunkStandardDataManager into one ordered list of display
 * rows. convertToJunkModelList builds the list. In it, header rows (type TYPE_CATEGORY) carry a
 * section code, item count and total size, and each is followed by the rows of its section. Rows
 * store references to the data manager's own lists and junk objects, so check states read by
 * isGroupCheck, getCheckedItemSize and hasCategroyChecked follow later changes to those objects.
 * removeChild also shrinks the shared lists. compareTo orders rows by getFileSize, largest first,
 * and convertToJunkModelList uses it to sort several sections.
 */
package com.zenlanor.security.junk;

import com.zenlanor.security.junk.advfolder.AdvFolderJunk;
import com.zenlanor.security.junk.apk.ApkJunk;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;
import com.zenlanor.security.junk.emptyfolders.EmptyFoldersJunk;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.junk.thumbnail.ThumbnailJunk;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.utils.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Natural order is descending getFileSize, so Collections.sort puts the biggest row first.
 */
public class JunkGroupModel implements Comparable<JunkGroupModel>, Serializable {
	private static final long serialVersionUID = -3039586566293008171L;
	/**
	 * Row codes, stored in type; TYPE_CATEGORY marks a header row whose section is given by
	 * categoryType.
	 */
	public static final int TYPE_CATEGORY = 0;
	public static final int TYPE_SYSTEM_CACHE = 1;
	public static final int TYPE_REDISUAL = 3;
	public static final int TYPE_TEMP_FILE = 4;
	public static final int TYPE_BIG_FILE = 5;
	public static final int TYPE_ADV_FILE = 6;

	public static final int TYPE_MEMORY_BOOST_ITEM = 10;

	public static final int TYPE_SD_CACHE = 14;

	public static final int TYPE_APK_FILE = 7;

	public static final int TYPE_EMPTYFOLDERS = 9;
	public static final int TYPE_THUMBNAILS = 8;

	/**
	 * Section codes, stored in categoryType.
	 */
	public static final int CATEGORY_TYPE_CACHE = 11;

	public static final int CATEGORY_TYPE_RESIDUAL = 12;

	public static final int CATEGORY_TYPE_APK = 13;

	public static final int CATEGORY_TYPE_ADV = 17;

	/**
	 * Shares the value 7 with TYPE_APK_FILE, but row codes are stored in type and section codes in
	 * categoryType, and each field is compared only against its own set of constants.
	 */
	public static final int CATEGORY_TYPE_MEMORY_BOOST = 7;

	/**
	 * Read once when the class loads; when true, convertToJunkModelList leaves out the whole
	 * memory boost section.
	 */
	private static final boolean NEWSTYLE_USER = AppUtil.isNewStyleUser();

	private SdcardCacheJunk sdCacheModel;
	private boolean groupHasChild = false;
	private boolean isHidden = false;
	private List<SdcardCacheJunk.CacheItem> cacheList;
	private List<SystemCacheJunk> mSysCleanItemInfos;
	private int type;
	private int categoryType;
	private int categoryCount;
	/**
	 * For APK, residual and ad folder rows, the full data manager list that the row's single item
	 * came from.
	 */
	private List<? extends Object> belongList;
	private long categorySize;
	private boolean isCategoryHidden = false;
	private ApkJunk apkModel;
	private ResidualJunk residualJunk;
	private ThumbnailJunk mThumbnailJunk;
	private EmptyFoldersJunk mEmptyFoldersJunk;
	private ProcessModel mMemoryProcessModel;
	private List<ProcessModel> mMemoryProcessModelInfos;
	private boolean isCategroyChecked;
	private boolean isGroupExpand = false;
	private AdvFolderJunk advJunk;

	/**
	 * Builds sections in a fixed order: memory boost, cache, APK, residual, ad folder. Each
	 * non-empty section adds a header row and then its item rows, so the caller can render headers
	 * and items from one flat list.
	 */
	public static ArrayList<JunkGroupModel> convertToJunkModelList(
			JunkStandardDataManager junkDataManager) {
		JunkGroupModel emptyFoldersCategory;
		JunkGroupModel thumbCategory;

		ArrayList<JunkGroupModel> junkModelList = new ArrayList<JunkGroupModel>();
		// A null process list skips this section, while the cache lists used below must be
		// non-null.
		if (!NEWSTYLE_USER && junkDataManager.mMemoryProcessInfos != null) {
			int memoryProcessSize = junkDataManager.mMemoryProcessInfos.size();
			if (memoryProcessSize > 0) {
				JunkGroupModel categoryModel = createCategoryModel(
						CATEGORY_TYPE_MEMORY_BOOST,
						memoryProcessSize,
						getMemoryBoostSize(junkDataManager.mMemoryProcessInfos));
				categoryModel
						.setMemoryBoostList(junkDataManager.mMemoryProcessInfos);
				junkModelList.add(categoryModel);

				// One item row per process, kept in data manager order (no sort).
				for (int i = 0; i < memoryProcessSize; i++) {
					JunkGroupModel model = new JunkGroupModel();
					model.setHasChild(false);
					model.setType(TYPE_MEMORY_BOOST_ITEM);
					model.setCategoryType(CATEGORY_TYPE_MEMORY_BOOST);
					model.setMemoryProcessModel(junkDataManager.mMemoryProcessInfos
							.get(i));
					junkModelList.add(model);
				}
			}
		}

		// The cache header count is the number of SD cache apps plus system cache entries, plus
		// one each for the empty folder and thumbnail groups when they have paths. For example, 3
		// SD apps, 2 system entries and a non-empty empty-folder group gives 6. SD apps with an
		// empty cache list are counted here but get no row below.
		int junkSize = junkDataManager.mSdScanItemInfos.size()
				+ junkDataManager.mSysScanItemInfos.size();
		EmptyFoldersJunk emptyJunk = junkDataManager.mEmptyFoldersScanJunk;
		if (emptyJunk != null) {
			if (emptyJunk.getEmptyPaths().size() > 0) {
				junkSize++;
			}
		}

		ThumbnailJunk thumbnailJunk = junkDataManager.mThumbnailJunk;
		if (thumbnailJunk != null) {
			if (thumbnailJunk.getmThumbnailPaths().size() > 0) {
				junkSize++;
			}
		}

		if (junkSize > 0) {
			long totalSize = 0;
			if (junkDataManager.mSdScanItemInfos.size() > 0) {
				totalSize += getTotalSize(junkDataManager.mSdScanItemInfos);
			}
			if (junkDataManager.mSysScanItemInfos.size() > 0) {
				totalSize += getTotalSize(junkDataManager.mSysScanItemInfos);
			}

			// thumb and thumbnailJunk hold the same object; the header's total adds both list
			// totals plus the thumbnail and empty folder group sizes.
			ThumbnailJunk thumb = junkDataManager.mThumbnailJunk;
			EmptyFoldersJunk empty;
			if (thumbnailJunk != null) {
				if (thumbnailJunk.getmThumbnailPaths().size() > 0) {
					totalSize += thumb.getSize();
				}
			}

			empty = junkDataManager.mEmptyFoldersScanJunk;
			if (empty != null) {
				if (empty.getEmptyPaths().size() > 0) {
					totalSize += empty.getSize();
				}
			}

			JunkGroupModel categoryModel = createCategoryModel(CATEGORY_TYPE_CACHE,
					junkSize, totalSize);
			junkModelList.add(categoryModel);
		}

		/** 缓存 系统的缓存 **/
		int sysCacheSize = junkDataManager.mSysScanItemInfos.size();
		if (sysCacheSize > 0) {
			// Sets a process-wide system property that, on JVMs that read it, selects the legacy
			// merge sort for object sorts; it stays set after this method returns.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			// Sorts the data manager's own list in place, because the row created next shares that
			// list rather than a copy.
			Collections.sort(junkDataManager.mSysScanItemInfos);
			// All system cache entries go under one expandable row whose children are the entries.
			JunkGroupModel model = new JunkGroupModel();
			model.setHasChild(true);
			model.setType(TYPE_SYSTEM_CACHE);
			model.setCategoryType(CATEGORY_TYPE_CACHE);
			model.setAPPChildList(junkDataManager.mSysScanItemInfos);
			junkModelList.add(model);
		}

		/** 缓存 应用的缓存 **/
		int appCacheSize = junkDataManager.mSdScanItemInfos.size();
		if (appCacheSize > 0) {
			ArrayList<JunkGroupModel> tempList = new ArrayList<JunkGroupModel>(
					appCacheSize);
			// Each SD cache app with at least one cache item becomes its own expandable row. The
			// row's size for sorting comes from sdCacheModel.getSize().
			for (int i = 0; i < appCacheSize; i++) {
				SdcardCacheJunk junk = junkDataManager.mSdScanItemInfos.get(i);
				if (junk.getCacheList().size() > 0) {
					JunkGroupModel model = new JunkGroupModel();
					model.setHasChild(true);
					model.setType(TYPE_SD_CACHE);
					model.setCacheModel(junk);
					model.setCategoryType(CATEGORY_TYPE_CACHE);
					model.setSDChildList(junk.getCacheList());
					tempList.add(model);
				}
			}

			Collections.sort(tempList);
			junkModelList.addAll(tempList);
		}

		// No null test is made here, unlike above, so the data manager's empty folder and
		// thumbnail objects must be non-null. These rows keep groupHasChild false.
		if (junkDataManager.mEmptyFoldersScanJunk.getEmptyPaths().size() > 0) {
			emptyFoldersCategory = new JunkGroupModel();
			emptyFoldersCategory.setType(TYPE_EMPTYFOLDERS);
			emptyFoldersCategory.setCategoryType(CATEGORY_TYPE_CACHE);
			emptyFoldersCategory
					.setEmptyFolderList(junkDataManager.mEmptyFoldersScanJunk);
			junkModelList.add(emptyFoldersCategory);
		}

		if (junkDataManager.mThumbnailJunk.getmThumbnailPaths().size() > 0) {
			thumbCategory = new JunkGroupModel();
			thumbCategory.setType(TYPE_THUMBNAILS);
			thumbCategory.setCategoryType(CATEGORY_TYPE_CACHE);
			thumbCategory.setThumbnailList(junkDataManager.mThumbnailJunk);
			junkModelList.add(thumbCategory);
		}
		/** APK的扫描结果 **/
		int apkSize = junkDataManager.mApkScanItemInfos.size();
		// The header count is the number of APK files and the size is the sum of their getSize
		// values.
		if (apkSize > 0) {
			long totalSize = getTotalSize(junkDataManager.mApkScanItemInfos);
			JunkGroupModel categoryModel = createCategoryModel(
					CATEGORY_TYPE_APK, apkSize, totalSize);
			junkModelList.add(categoryModel);

			ArrayList<JunkGroupModel> tempList = new ArrayList<JunkGroupModel>(
					junkDataManager.mApkScanItemInfos.size());
			// APK rows are added in scan order, unlike the residual and ad folder rows, which are
			// sorted by size.
			for (int i = 0; i < apkSize; i++) {
				ApkJunk apkModel = junkDataManager.mApkScanItemInfos.get(i);
				JunkGroupModel model = new JunkGroupModel();
				model.setType(TYPE_APK_FILE);
				model.setCategoryType(CATEGORY_TYPE_APK);
				model.setApkModel(apkModel);
				model.setBelongList(junkDataManager.mApkScanItemInfos);
				tempList.add(model);
			}
			junkModelList.addAll(tempList);
		}

		int residualSize = junkDataManager.mResidualScanItemInfos.size();
		/** 残留的扫描结果 **/
		if (residualSize > 0) {
			long totalSize = getTotalSize(junkDataManager.mResidualScanItemInfos);
			JunkGroupModel categoryModel = createCategoryModel(
					CATEGORY_TYPE_RESIDUAL, residualSize, totalSize);
			junkModelList.add(categoryModel);

			ArrayList<JunkGroupModel> tempList = new ArrayList<JunkGroupModel>(
					junkDataManager.mResidualScanItemInfos.size());
			for (int i = 0; i < residualSize; i++) {
				ResidualJunk resiJunk = junkDataManager.mResidualScanItemInfos
						.get(i);
				JunkGroupModel model = new JunkGroupModel();
				model.setType(TYPE_REDISUAL);
				model.setCategoryType(CATEGORY_TYPE_RESIDUAL);
				model.setResidual(resiJunk);
				model.setBelongList(junkDataManager.mResidualScanItemInfos);
				tempList.add(model);
			}
			// Sorted largest first; getFileSize reads residualJunk for these rows.
			Collections.sort(tempList);
			junkModelList.addAll(tempList);
		}

		/** 广告文件夹的扫描结果 **/
		int advSize = junkDataManager.mAdvFolderScanItemInfos.size();
		if (advSize > 0) {
			long totalSize = getTotalSize(junkDataManager.mAdvFolderScanItemInfos);
			JunkGroupModel categoryModel = createCategoryModel(
					CATEGORY_TYPE_ADV, advSize, totalSize);
			junkModelList.add(categoryModel);

			ArrayList<JunkGroupModel> tempList = new ArrayList<JunkGroupModel>(
					junkDataManager.mAdvFolderScanItemInfos.size());
			for (int i = 0; i < advSize; i++) {
				AdvFolderJunk advJunk = junkDataManager.mAdvFolderScanItemInfos
						.get(i);
				JunkGroupModel model = new JunkGroupModel();
				model.setType(TYPE_ADV_FILE);
				model.setCategoryType(CATEGORY_TYPE_ADV);
				model.setAdvModel(advJunk);
				model.setBelongList(junkDataManager.mAdvFolderScanItemInfos);
				tempList.add(model);
			}
			Collections.sort(tempList);
			junkModelList.addAll(tempList);
		}
		return junkModelList;
    }

    public void setCategroyChecked(boolean isChecked) {
        this.isCategroyChecked = isChecked;
    }

    public void setHasChild(boolean flag) {
        this.groupHasChild = flag;
    }

    public boolean isHasChild() {
        return groupHasChild;
    }
	
    /**
     * Adds up getSize over the list; an empty list gives 0.
     */
    public static long getTotalSize(List<? extends JunkBase> mList) {
    	long ret = 0;
    	for (JunkBase junk:mList) {
    		ret += junk.getSize();
    	}
        return ret;
    }
	
    public void setCacheModel(SdcardCacheJunk cache){
    	this.sdCacheModel = cache;	
    }
    
    public SdcardCacheJunk getCacheModel(){
    	return this.sdCacheModel;	
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

	private void setSDChildList(
			List<SdcardCacheJunk.CacheItem> cacheList) {
		this.cacheList = cacheList;
	}
	
	private void setAPPChildList(List<SystemCacheJunk> mSysCleanItemInfos) {
		this.mSysCleanItemInfos = mSysCleanItemInfos;
	}
	
	private void setMemoryBoostList(List<ProcessModel> mMemoryProcessModelInfos) {
		this.mMemoryProcessModelInfos = mMemoryProcessModelInfos;
	}
	
	public ProcessModel getMemoryProcessModel() {
		return mMemoryProcessModel;
	}

	public void setMemoryProcessModel(ProcessModel mMemoryProcessModel) {
		this.mMemoryProcessModel = mMemoryProcessModel;
	}
	
	/**
	 * Only meaningful on a system cache row, where mSysCleanItemInfos has been set; on other rows
	 * the field is null.
	 */
	public long getSysListSize() {
		long ref = 0;
		for (SystemCacheJunk junk:mSysCleanItemInfos) {
			ref += junk.getSize();
		}
		return ref;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int getCategoryCount() {
		return categoryCount;
	}

	public void setCategoryCount(int categoryCount) {
		this.categoryCount = categoryCount;
	}

	public List<? extends Object> getBelongList() {
		return belongList;
	}

	public void setBelongList(List<? extends Object> belongList) {
		this.belongList = belongList;
	}

	public long getCategorySize() {
		return categorySize;
	}

	public void setCategorySize(long categorySize) {
		this.categorySize = categorySize;
	}

	public boolean isCategoryHidden() {
		return isCategoryHidden;
	}

	public void setCategoryHidden(boolean isCategoryHidden) {
		this.isCategoryHidden = isCategoryHidden;
	}

	public void setApkModel(ApkJunk apkModel) {
		this.apkModel = apkModel;
	}

	public ApkJunk getApkModel() {
		return this.apkModel;
	}

	private void setResidual(ResidualJunk resiJunk) {
		this.residualJunk = resiJunk;
	}

	public ResidualJunk getResidualModel() {
		return this.residualJunk;
	}
	
	public ThumbnailJunk getThumbnailList() {
		return mThumbnailJunk;
	}
	
	public EmptyFoldersJunk getEmptyFolderList() {
		return mEmptyFoldersJunk;
	}
	
	private void setThumbnailList(ThumbnailJunk mThumbnailInfos) {
		this.mThumbnailJunk = mThumbnailInfos;
	}

	private void setEmptyFolderList(EmptyFoldersJunk mEmptyFoldersJunk) {
		this.mEmptyFoldersJunk = mEmptyFoldersJunk;
	}	
	
	private void setAdvModel(AdvFolderJunk advJunk) {
		this.advJunk = advJunk;
	}

	public AdvFolderJunk getAdvModel() {
		return this.advJunk;
	}

	/**
	 * Returns the shared child list for SD cache rows, the system cache row and the memory boost
	 * header. It returns null for every other row.
	 */
	public List<? extends Object> getChildList() {
		return getType() == TYPE_SD_CACHE ? cacheList : getType() == TYPE_SYSTEM_CACHE ? mSysCleanItemInfos : getType() == TYPE_CATEGORY && getCategoryType() == CATEGORY_TYPE_MEMORY_BOOST ? mMemoryProcessModelInfos : null;
	}

	/**
	 * Returns null for rows without children or when the index is at or past the end. A negative
	 * index passes the bound check and reaches List.get.
	 */
	public Object getChild(int childPosition) {
		Object obj = null;
		switch (this.getType()) {
		case TYPE_CATEGORY:
			if (getCategoryType() == CATEGORY_TYPE_MEMORY_BOOST) {
				if (mMemoryProcessModelInfos != null
						&& childPosition < mMemoryProcessModelInfos
								.size()) {
					obj = mMemoryProcessModelInfos.get(childPosition);
				}
			}
			break;
		case TYPE_SD_CACHE:
			if (cacheList != null && childPosition < cacheList.size()) {
				obj = cacheList.get(childPosition);
			}
			break;
		case TYPE_SYSTEM_CACHE:
			if (mSysCleanItemInfos != null
					&& childPosition < mSysCleanItemInfos.size()) {
				obj = mSysCleanItemInfos.get(childPosition);
			}
			break;
		default:
			break;
		}
		return obj;
	}

	/**
	 * Requires a thumbnail row, since mThumbnailJunk is only set on those.
	 */
	public long getThumbnailSize() {
		return mThumbnailJunk.getAllThumbSize();
	}
	
	/**
	 * A null list gives 0; otherwise this is the sum of each process's getSize.
	 */
	public static long getMemoryBoostSize(
			List<ProcessModel> memoryProcessModeInfos) {
		long size = 0;
		if (memoryProcessModeInfos != null) {
			for (int i = 0; i < memoryProcessModeInfos.size(); i++) {
				ProcessModel model = memoryProcessModeInfos.get(i);
				size += model.getSize();
			}
		}
		return size;
	}

	/**
	 * Header rows keep the defaults for everything else, so getFileSize returns 0 for them.
	 */
	private static JunkGroupModel createCategoryModel(int categoryTypeCache,
			int categoryCount, long categorySize) {
		JunkGroupModel junkModel = new JunkGroupModel();
		junkModel.setType(TYPE_CATEGORY);
		junkModel.setCategorySize(categorySize);
		junkModel.setCategoryType(categoryTypeCache);
		junkModel.setCategoryCount(categoryCount);
		return junkModel;
	}
	
	/**
	 * Chooses by type first, then by whichever model field is set, checking residual before APK
	 * before ad folder. Memory boost items, empty folder and thumbnail rows and headers return 0,
	 * so they sort after all sized rows. An SD cache row requires sdCacheModel.
	 */
	public long getFileSize() {
		return type == TYPE_SYSTEM_CACHE?getSysListSize()
				:type == TYPE_SD_CACHE? sdCacheModel.getSize()
				:residualJunk!=null?residualJunk.getSize()
				:apkModel!=null?apkModel.getSize()
				:advJunk!=null?advJunk.getSize():0;
	}
	/**
	 * Reads the data manager directly rather than this row's lists. It reports whether every item
	 * of this row's section is checked. With an empty or null list, APK, residual and ad folder
	 * sections give false. An empty memory boost list gives true, and other section codes give
	 * false.
	 */
	public boolean hasCategroyChecked(JunkStandardDataManager dataManager) {
		boolean flag = false;
		if (categoryType == CATEGORY_TYPE_ADV) {
			List<AdvFolderJunk> mAdvs = dataManager.mAdvFolderScanItemInfos;
			if (mAdvs != null && mAdvs.size() > 0) {
				// The first unchecked item ends the loop with false; flag stays true only if all
				// items pass.
				for (AdvFolderJunk adv : mAdvs) {
					if (adv.isChecked()) {
						flag = true;
					} else {
						flag = false;
						break;
					}
				}
			} else if (mAdvs == null || mAdvs.size() == 0) {
				flag = false;
			}
		} else if (categoryType == CATEGORY_TYPE_APK) {
			List<ApkJunk> mApks = dataManager.mApkScanItemInfos;
			if (mApks != null && mApks.size() > 0) {
				for (ApkJunk apk : mApks) {
					if (apk.isChecked()) {
						flag = true;
					} else {
						flag = false;
						break;
					}
				}

			} else if (mApks == null || mApks.size() == 0) {
				flag = false;
			}
		} else if (categoryType == CATEGORY_TYPE_RESIDUAL) {
			List<ResidualJunk> mResi = dataManager.mResidualScanItemInfos;
			if (mResi != null && mResi.size() > 0) {
				for (ResidualJunk res : mResi) {
					if (res.isChecked()) {
						flag = true;
					} else {
						flag = false;
						break;
					}
				}

			} else if (mResi == null || mResi.size() == 0) {
				flag = false;
			}
		} else if (categoryType == CATEGORY_TYPE_CACHE) {
			List<SdcardCacheJunk> mSD = dataManager.mSdScanItemInfos;
			for (SdcardCacheJunk sd : mSD) {
				List<SdcardCacheJunk.CacheItem> cacheLists = sd
						.getCacheList();
				for (SdcardCacheJunk.CacheItem cacheItem : cacheLists) {
					if (!cacheItem.isChecked) {
						return false;
					}
				}

			}
			
			List<SystemCacheJunk> mSysCacheLists = dataManager.mSysScanItemInfos;
			for (SystemCacheJunk sys : mSysCacheLists) {
				if (!sys.isChecked()) {
					return false;
				}
			}
			
			EmptyFoldersJunk mEmptyFoldersJunk = dataManager.mEmptyFoldersScanJunk;
			if (mEmptyFoldersJunk.getEmptyPaths().size() > 0) {
				if (!mEmptyFoldersJunk.isChecked()) {
					return false;
				}
			}
			
			ThumbnailJunk thumbJunk = dataManager.mThumbnailJunk;
			flag = thumbJunk.getmThumbnailPaths().size() <= 0 || thumbJunk.isChecked();
			
		} else if (categoryType == CATEGORY_TYPE_MEMORY_BOOST) {
			List<ProcessModel> processModelList = dataManager.mMemoryProcessInfos;
			if (processModelList != null) {
				// an empty process list counts as checked
				flag = true;
				for (ProcessModel processModel : processModelList) {
					if (processModel.isChecked()) {
						flag = true;
					} else {
						flag = false;
						break;
					}
				}
			}

		}
		return flag;
	}

	public boolean isCategroyChecked() {
		return isCategroyChecked;
	}
	
	/**
	 * Whether this row's own items are all checked. An empty or null system cache list counts as
	 * checked, while an empty SD cache list does not. Other rows fall to the last branch, which
	 * tests ad folder, APK, residual and then process in that order. A header row has none of
	 * these set and gives false.
	 */
	public boolean isGroupCheck() {
		boolean flag = false;
		if (type == TYPE_SYSTEM_CACHE) {
			if (mSysCleanItemInfos != null && mSysCleanItemInfos.size() > 0) {
				for (SystemCacheJunk cacheInfo : mSysCleanItemInfos) {
					if (cacheInfo.isChecked()) {
						flag = true;
					} else {
						flag = false;
						break;
					}
				}
				
			} else {
				flag = true;
			}
		} else if (type == TYPE_SD_CACHE) {
			if (cacheList != null && cacheList.size() > 0) {
				for (SdcardCacheJunk.CacheItem cache : cacheList) {
					if (cache.isChecked) {
						flag = true;
					} else {
						flag = false;
						break;
					}
				}
			}
		} else if (type == TYPE_EMPTYFOLDERS) {
			if (mEmptyFoldersJunk != null) {
				flag = mEmptyFoldersJunk.isChecked();
			} 
		} else if (type == TYPE_THUMBNAILS) {
			if (mThumbnailJunk != null) {
				flag = mThumbnailJunk.isChecked();
			} 
		} else {
			if (advJunk != null) {
				flag = advJunk.isChecked();
			} else if (apkModel != null) {
				flag = apkModel.isChecked();
			} else if (residualJunk != null) {
				flag = residualJunk.isChecked();
			} else if (mMemoryProcessModel != null) {
				flag = mMemoryProcessModel.isChecked();
			}
		}
		
		
		
		return flag;
	}
	
	/**
	 * 获取被选中状态下的ITEM总体积
	 */
	public long getCheckedItemSize() {
		// Sums sizes of checked items in this row. Only the memory boost header sums children, and
		// it requires its process list to be set. Other headers return 0. Residual is tested
		// before APK and ad folder, matching the field each row type sets.
		long size = 0;
		if (type == TYPE_CATEGORY) {
			if (categoryType == CATEGORY_TYPE_MEMORY_BOOST) {
				for (ProcessModel processModel : mMemoryProcessModelInfos) {
					if (processModel.isChecked()) {
						size += processModel.getSize();
					}
				}
			}
		} else if (type == TYPE_SYSTEM_CACHE) {
			for (SystemCacheJunk sysCache : mSysCleanItemInfos) {
				if (sysCache.isChecked()) {
					size += sysCache.getSize();
				}
			}
		} else if (type == TYPE_SD_CACHE) {
			for (SdcardCacheJunk.CacheItem sdCache : sdCacheModel
					.getCacheList()) {
				if (sdCache.isChecked) {
					size += sdCache.size;
				}
			}
		} else if (type == TYPE_EMPTYFOLDERS) {
			if (mEmptyFoldersJunk != null ) {
				if (mEmptyFoldersJunk.isChecked()) {
					size += mEmptyFoldersJunk.getSize();
				}
			}
		} else if (type == TYPE_THUMBNAILS) {
			if (mThumbnailJunk != null ) {
				if (mThumbnailJunk.isChecked()) {
					size += mThumbnailJunk.getSize();
				}
			}
		}else if (residualJunk != null) {
			if (residualJunk.isChecked()) {
				size += residualJunk.getSize();
			}
		} else if (apkModel != null) {
			if (apkModel.isChecked()) {
				size += apkModel.getSize();
			}
		} else if (advJunk != null) {

			if (advJunk.isChecked()) {
				size += advJunk.getSize();
			}
		}
		
		return size;
	}
	
	/**
	 * Removes from the list shared with the data manager, so the scan result loses the item too.
	 * Other row types and indexes past the end are ignored.
	 */
	public void removeChild(int childPosition) {
		if (getType() == TYPE_SD_CACHE) {
			if (cacheList != null && childPosition < cacheList.size()) {
				cacheList.remove(childPosition);
			}
		} else if (getType() == TYPE_SYSTEM_CACHE) {
			if (mSysCleanItemInfos != null
					&& childPosition < mSysCleanItemInfos.size()) {
				mSysCleanItemInfos.remove(childPosition);
			}
		}
	}

	/**
	 * Counts children only for SD and system cache rows; the memory boost header returns 0 even
	 * though getChildList gives its list.
	 */
	public int getChildSize() {
		int i = 0;
		if (getType() == TYPE_SD_CACHE) {
			if (cacheList != null) {
				i = cacheList.size();
			}
		} else if (getType() == TYPE_SYSTEM_CACHE) {
			if (mSysCleanItemInfos != null) {
				i = mSysCleanItemInfos.size();
			} 
		}
		return i;
	}

	public boolean isGroupExpand() {
		return isGroupExpand;
	}

	public void setGroupExpand(boolean isGroupExpand) {
		this.isGroupExpand = isGroupExpand;
	}

	@Override
	public int compareTo(JunkGroupModel another) {
		// Descending by getFileSize: a larger row returns -1 so it comes first. A null comparand
		// compares as equal.
		int i = 0;
		if (another != null) {
			if (this.getFileSize() > another.getFileSize()) {
				i = -1;
			} else if (this.getFileSize() < another.getFileSize()) {
				i = 1;
			} else {
				i = 0;
			}
		}
		return i;
	}
}
