/*
 * Holds one package's system cache result as a junk item, typed as system cache by its constructor
 * and keyed by package name, and orders items by size.
 */
package com.zenlanor.security.junk.systemcache;

import com.zenlanor.security.junk.JunkBase;

public class SystemCacheJunk extends JunkBase implements Comparable<SystemCacheJunk>{

	private static final long serialVersionUID = -5546380083445308460L;

	private String packageName;

	public SystemCacheJunk(){
		setType(JUNKTYPE.JUNK_TYPE_SYSTEM_CACHE);
	}
	
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Example: sizes 100 and 200 give 1 here, so the 200 item sorts ahead of the 100 item.
	 */
	@Override
	public int compareTo(SystemCacheJunk another) {
		long size1 = this.getSize();
		long size2 = another.getSize();
		
		// 按大小降序排列，大小相同返回0
		if (size1 < size2) {
			return 1;
		} else if (size1 > size2) {
			return -1;
		} else {
			return 0;
		}
	}
}
