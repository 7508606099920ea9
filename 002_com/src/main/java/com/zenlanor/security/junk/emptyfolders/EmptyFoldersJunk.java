/*
 * Keeps a de-duplicated list of folder paths tagged with the empty-folders junk type, and totals
 * their on-disk length. add and remove lock on the object, but getEmptyPaths hands back the live
 * list, so calcuSize iterates it without that lock.
 */
package com.zenlanor.security.junk.emptyfolders;

import com.zenlanor.security.junk.JunkBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmptyFoldersJunk extends JunkBase {

	private List<String> mEmptyPaths = new ArrayList<String>();

	public EmptyFoldersJunk() {
		super();
		setType(JUNKTYPE.JUNK_TYPE_EMPTY_FOLDERS);
	}

	public synchronized void remove(String path) {
		if (mEmptyPaths.contains(path)) {
			mEmptyPaths.remove(path);
		}
	}

	public synchronized void add(String path) {
		if (!mEmptyPaths.contains(path)) {
			mEmptyPaths.add(path);
		}
	}

	public List<String> getEmptyPaths() {
		return mEmptyPaths;
	}

	public long calcuSize() {
		long size = 0;
		List<String> pathes = getEmptyPaths();
		for (String path : pathes) {
			File file = new File(path);
			// File.length gives 0 for a path that no longer exists, so a vanished folder adds
			// nothing to the total.
			size += file.length();
		}
		return size;
	}

}
