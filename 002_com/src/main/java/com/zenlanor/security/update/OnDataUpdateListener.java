/*
 * Callback carrying the id of a data library whose file has just changed.
 */
package com.zenlanor.security.update;

public interface OnDataUpdateListener {

	public void notifyDataChange(String updateFileName);
	
}
