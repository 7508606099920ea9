/*
 * Turns a long press on a junk list row into an add-to-ignore-list action. The row's ViewTag gives
 * the group and child positions, and childPosition -1 means a group row. After the user confirms
 * in the DialogUtil prompt, the item is unchecked, a new background thread writes it through
 * IgnoreListController, and ItemDeleteListener animates the row away without waiting for the
 * write. ItemDeleteListener also supplies the models, the children and the Context.
 */
package com.zenlanor.security.controller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.JunkGroupModel;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.junk.systemcache.SystemCacheJunk;
import com.zenlanor.security.model.ViewTag;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemLongClickController implements AdapterView.OnItemLongClickListener {

	private IgnoreListController mIgnoreListController;
	private ItemDeleteListener mItemDeleteListener;

	public ItemLongClickController(
			IgnoreListController ignoreListController,
			ItemDeleteListener itemDeleteListener) {
		mIgnoreListController = ignoreListController;
		mItemDeleteListener = itemDeleteListener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without both collaborators the press is not consumed, so default handling runs.
		if (mIgnoreListController == null || mItemDeleteListener == null) {
			return false;
		}
		ViewTag viewTag = (ViewTag) view.getTag();
		if (viewTag == null) {
			return false;
		}
		final int groupPosition = viewTag.groupPosition;
		int childPosition = viewTag.childPosition;

		// -1 marks a group row; any other value indexes a child within the group.
		if (childPosition == -1) {
			final JunkGroupModel junkModel = mItemDeleteListener
					.getGroupModel(groupPosition);
			// Category headers, system cache, empty folders and thumbnail groups cannot be ignored
			// as a whole, so the press is not consumed for them.
			if (junkModel == null || junkModel.getType() == JunkGroupModel.TYPE_CATEGORY
					|| junkModel.getType() == JunkGroupModel.TYPE_SYSTEM_CACHE
					|| junkModel.getType() == JunkGroupModel.TYPE_EMPTYFOLDERS
					|| junkModel.getType() == JunkGroupModel.TYPE_THUMBNAILS) {
				return false;
			}
			DialogUtil.showAddIgnoreListToast(
					mItemDeleteListener.getContext(), junkModel,
					null, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The group is turned into a JunkBase if possible, with its
							// ProcessModel as the fallback; for sdcard cache, every child item is
							// unchecked along with the group.
							final JunkBase junkBase = DialogUtil
									.junkGroupModel2JunkBase(junkModel);
							final ProcessModel processModel = junkModel
									.getMemoryProcessModel();
							if (junkBase != null) {
								if (junkBase instanceof SdcardCacheJunk) {
									SdcardCacheJunk junk = (SdcardCacheJunk) junkBase;
									if (junk != null) {
										List<SdcardCacheJunk.CacheItem> cacheItemList = junk
												.getCacheList();
										if (cacheItemList != null) {
											for (SdcardCacheJunk.CacheItem cacheItem : cacheItemList) {
												if (cacheItem != null) {
													cacheItem
															.setChecked(false);
												}
											}
										}
									}
								}
								junkBase.setChecked(false);
							} else if (processModel != null) {
								Log.i("IgnoreDebug", "processModel:"
										+ processModel);
								processModel.setChecked(false);
							}

							// The database write runs on its own thread while the delete animation
							// starts immediately on the UI thread.
							new Thread() {

								@Override
								public void run() {
									if (junkBase != null) {
										addToIgnoreList(groupPosition,
												junkBase);
									} else {
										addToIgnoreList(processModel);
									}
								};
							}.start();
							if (junkBase != null) {
								mItemDeleteListener.startItemDeleteAnim(
										groupPosition, -1, junkBase);
							} else {
								mItemDeleteListener.startItemDeleteAnim(
										groupPosition, -1, processModel);
							}
						}
					});
			return true;
		} else {
			final JunkGroupModel junkModel = mItemDeleteListener
					.getGroupModel(groupPosition);
			final Object obj = mItemDeleteListener.getChild(groupPosition,
					childPosition);
			// System cache children are not handled; any other child is cast to a CacheItem of the
			// group's cache model.
			if (!(obj instanceof SystemCacheJunk)) {
				final SdcardCacheJunk sdcardCacheJunk = junkModel
						.getCacheModel();
				final SdcardCacheJunk.CacheItem cacheItem = (SdcardCacheJunk.CacheItem) obj;
                // The child is unchecked as soon as the prompt appears, before the user confirms.
                if (cacheItem!=null) {
                    cacheItem.setChecked(false);
                }
				DialogUtil.showAddIgnoreListToast(
						mItemDeleteListener.getContext(), junkModel,
						obj, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new Thread() {
									@Override
									public void run() {
										addToIgnoreList(
												sdcardCacheJunk.getPkgName(),
												sdcardCacheJunk.getLable(),
												cacheItem);
									}

								}.start();
								mItemDeleteListener.startItemDeleteAnim(
										groupPosition, childPosition, cacheItem);
							}
						});
				return true;
			}
		}
		return false;
	}

	/**
	 * For sdcard cache, the group's current children are gathered and stored under the junk's
	 * package and label, and nothing is written when there are none; other junk types are inserted
	 * as one entry.
	 */
	private void addToIgnoreList(int groupPosition, JunkBase junkBase) {
		if (junkBase instanceof SdcardCacheJunk) {
			int childCount = mItemDeleteListener.getChildCount(groupPosition);
			if (childCount > 0) {
				List<SdcardCacheJunk.CacheItem> cacheItemList = new ArrayList<SdcardCacheJunk.CacheItem>();
				for (int i = 0; i < childCount; i++) {
					SdcardCacheJunk.CacheItem cacheItem = (SdcardCacheJunk.CacheItem) mItemDeleteListener
							.getChild(groupPosition, i);
					cacheItemList.add(cacheItem);
				}
				mIgnoreListController.addToIgnoreList(
						mItemDeleteListener.getContext(), cacheItemList,
						junkBase);
			}
		} else {
			mIgnoreListController.addToIgnoreList(
					mItemDeleteListener.getContext(), junkBase);
		}
	}

	private void addToIgnoreList(ProcessModel processModel) {
		mIgnoreListController.addToIgnoreList(
				mItemDeleteListener.getContext(), processModel);
	}

	private void addToIgnoreList(String pkgName, String label, SdcardCacheJunk.CacheItem cacheItem) {
		mIgnoreListController.addToIgnoreList(
				mItemDeleteListener.getContext(), pkgName, label, cacheItem);
	}

	/**
	 * Implemented by the list's owner, which resolves positions to models and children and runs
	 * the removal animation.
	 */
	public interface ItemDeleteListener {
		JunkGroupModel getGroupModel(int groupPosition);

		Object getChild(int groupPosition, int childPosition);

		Context getContext();

		int getChildCount(int groupPosition);

		void startItemDeleteAnim(int groupPosition, int childPosition,
				JunkBase junkBase);
	}

}
