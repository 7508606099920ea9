/*
 * Holds one titled, collapsible group of junk items for a two-level list; a new group starts
 * expanded.
 */
package com.zenlanor.security.junk;

import java.util.List;

public class IgnoreListGroupModel {
    private String mTitle;
    private boolean mIsExpand = true;
    private List<JunkBase> mChildList;

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<JunkBase> getChildList() {
        return mChildList;
    }

    public void setChildList(List<JunkBase> childList) {
        mChildList = childList;
    }

    /**
     * A group with no list set counts as empty instead of throwing, so a new group reports 0.
     */
    public int getChildCount() {
        return mChildList == null ? 0 : mChildList.size();
    }

    public void setIsExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public boolean isExpand() {
        return mIsExpand;
    }
}
