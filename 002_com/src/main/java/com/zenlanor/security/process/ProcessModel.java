/*
 * Holds what is known about one package's running processes for the cleaning list. This covers its
 * package name, label, size, whether it is a system app and whether it is checked, plus the
 * process names, pids and services collected for it. The three lists start as null and are created
 * on the first add. Each add skips a value that is already present.
 */
package com.zenlanor.security.process;

import android.content.ComponentName;

import com.zenlanor.security.junk.JunkBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessModel extends JunkBase implements Serializable  {
    private String mPkgName;
    private List<String> mProcessNames;
    /** 该进程下所有与进程集中的pid */
    private List<Integer> mPids;
    /** 该进程下所有服务及所属packageName */
    private List<ComponentName> mServices;

    private String mLabel;
    private long mSize;
    /**
     * New entries start selected.
     */
    private boolean mChecked = true;
    private boolean mIsSystem;

    public void setPkgName(String pkgname) {
        mPkgName = pkgname;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void addProcessName(String processname) {
        if (mProcessNames == null) {
            mProcessNames = new ArrayList<String>();
        }

        if (!mProcessNames.contains(processname)) {
            mProcessNames.add(processname);
        }
    }

    /**
     * Lists are created lazily, so getProcessNames, getPids and getServices return null until
     * something has been added.
     */
    public List<String> getProcessNames() {
        return mProcessNames;
    }

    public void addPid(int pid) {
        if (mPids == null) {
            mPids = new ArrayList<Integer>();
        }

        // contains on a List<Integer> compares by value, so adding pid 1234 twice keeps one entry.
        if (!mPids.contains(pid)) {
            mPids.add(pid);
        }
    }
    
    public void addService(ComponentName cn) {
        if (mServices == null) {
            mServices = new ArrayList<ComponentName>();
        }

        if (!mServices.contains(cn)) {
            mServices.add(cn);
        }
    }

    public List<ComponentName> getServices() {
        return mServices;
    }

    public List<Integer> getPids() {
        return mPids;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
    }
    
    public boolean isSystem(){
    	return mIsSystem;
    }
    
    public void setIsSystem(boolean mIsSystem){
    	this.mIsSystem = mIsSystem;
    }
}
