/*
 * Serializable base for one junk item found by a scan, holding its type, size, path, labels and
 * checked state for the clean-up list. Identity rests on the path alone: equals and hashCode both
 * use it, so sets and lists treat two items with the same path as one entry.
 */
package com.zenlanor.security.junk;

import java.io.Serializable;

public abstract class JunkBase implements Serializable {
    /**
     * Size thresholds in bytes. Each product fits in an int before widening to long, e.g. 1024 *
     * 1024 * 1024 = 1073741824.
     */
    public static final long JUNK_SIZE_SECTION_0 = 0;
    public static final long JUNK_SIZE_SECTION_50MB = 50 * 1024 * 1024;//50MB
    public static final long JUNK_SIZE_SECTION_100MB = 100 * 1024 * 1024;//100MB;
    public static final long JUNK_SIZE_SECTION_500MB = 500 * 1024 * 1024;//500MB
    public static final long JUNK_SIZE_SECTION_1024MB = 1024 * 1024 * 1024;//1024MB;
    /**
     * Kept fixed so that serialized items still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = -724114721576623522L;
    /**
     * 垃圾类型
     */
    public enum JUNKTYPE {
        JUNK_TYPE_APK,
        JUNK_TYPE_SDCACHE,
        JUNK_TYPE_ADV_FOLDER,
        JUNK_TYPE_RESIDUAL,
        JUNK_TYPE_THUMBNAILS,
        JUNK_TYPE_SYSTEM_CACHE,
        JUNK_TYPE_EMPTY_FOLDERS
    }

    protected boolean hasChecked;
    /**
     * 标记该垃圾项是否有子项，用于垃圾清理的二级列表。
     */
    private boolean hasChild;
    private String mDes;
    private int mDesId;
    private long mSize;
    private String mPath;
    private String mLable;
    private JUNKTYPE mType;
    private String mFileName;

    public boolean hasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isChecked() {
        return hasChecked;
    }

    public void setChecked(boolean hasChecked) {
        this.hasChecked = hasChecked;
    }

    public String getDes() {
        return mDes;
    }

    public void setDes(String des) {
        this.mDes = des;
    }

    public int getDesId() {
        return mDesId;
    }

    public void setDesId(int desId) {
        this.mDesId = desId;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getLable() {
        return mLable;
    }

    public void setLable(String lable) {
        this.mLable = lable;
    }

    public JUNKTYPE getType() {
        return mType;
    }

    public void setType(JUNKTYPE type) {
        this.mType = type;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String filename) {
        this.mFileName = filename;
    }

    /**
     * Items match when the other item's path is non-null and equal to this one, whatever their
     * size, type or labels; e.g. two cache entries at the same path are equal. An item with a null
     * path equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof JunkBase)) {
            return false;
        }

        JunkBase compared = (JunkBase) o;

        if (compared == null) {
            return false;
        }

        if (compared.getPath() == null) {
            return false;
        }

        if (compared.getPath().equals(getPath())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null path hashes to 0.
        return mPath == null ? 0 : mPath.hashCode();
    }
}
