/*
 * Drives a group-only expandable list that shows one row per junk scan task, each with an icon, a
 * label and a scan state. The constructor builds a ScanStatus for each task, all starting as
 * scanning. Callers take the list from getScanStatus and change each entry's mStatus, and
 * getGroupView turns that state into progress bar and status view visibility. Whether the first
 * task is included depends on AppUtil.isNewStyleUser, read once when the class loads, and
 * getGroupCount applies the same choice so it matches the list size. Groups have no children.
 */
package com.zenlanor.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class JunkScanningAdapter extends BaseExpandableListAdapter 
        implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
    
    /**
     * These are the values stored in ScanStatus.mStatus. getGroupView handles the first three, and
     * any other value, such as SCAN_STATUS_COUNT, leaves the row's views as they were.
     */
    public static final int SCAN_STATUS_NONE = 1;
    public static final int SCAN_STATUS_SCANNING = 2;
    public static final int SCAN_STATUS_FINISH = 3;
    public static final int SCAN_STATUS_COUNT = 4;
    
    /**
     * Fixed for the life of the process, so the constructor and getGroupCount always make the same
     * choice.
     */
    private static final boolean NEWSTYLE_USER = AppUtil.isNewStyleUser();
    
    private static final int ALL_SCAN_TASKS = 5;

    /**
     * These are parallel arrays indexed by task: entry i of itemNames, itemIcons and
     * itemTextColors belong together, with five entries each, matching ALL_SCAN_TASKS.
     */
    public static final int[] itemNames = {R.string.main_btn_memoryboost_text, R.string.junk_files,
        R.string.useless_apk_title, R.string.unistall_residual, R.string.ad_junk };

    public static final int[] itemIcons = {R.drawable.icon_header_memory, R.drawable.icon_header_cache,
        R.drawable.icon_header_apk, R.drawable.icon_header_residual, R.drawable.icon_header_adv };
    
    public static int[] itemTextColors = {R.color.color_4a66d8,R.color.color_5d6c8d,R.color.color_ff9537,
        R.color.color_7477f7,R.color.color_8aa730};
    private Context mContext;
    private List<ScanStatus> mScanStatus;

    public JunkScanningAdapter() {
        this.mContext = SecurityApplication.getInstance();
        if (!NEWSTYLE_USER) {
            // 5个scan任务
            mScanStatus = new ArrayList<JunkScanningAdapter.ScanStatus>(ALL_SCAN_TASKS);
            
            for (int i = 0; i < ALL_SCAN_TASKS; i++) {
                ScanStatus scan = new ScanStatus();
                scan.itemIcon = itemIcons[i];
                scan.itemName = mContext.getString(itemNames[i]);
                scan.mStatus = SCAN_STATUS_SCANNING;
                mScanStatus.add(scan);
            }
        } else {
            // 4个scan任务
            mScanStatus = new ArrayList<JunkScanningAdapter.ScanStatus>(4);
            // New-style users skip entry 0 by shifting the index: row 0 takes itemNames[1] and
            // itemIcons[1], and row 3 takes entry 4, giving four rows.
            for (int i = 0; i < (ALL_SCAN_TASKS - 1); i++) {
                ScanStatus scan = new ScanStatus();
                scan.itemIcon = itemIcons[i + 1];
                scan.itemName = mContext.getString(itemNames[i + 1]);
                scan.mStatus = SCAN_STATUS_SCANNING;
                mScanStatus.add(scan);
            }
        }
    }
    
    /**
     * Returns the live list, so status changes made by callers reach the rows on their next
     * getGroupView call.
     */
    public List<ScanStatus> getScanStatus() {
        return mScanStatus;
    }

    public static class ScanStatus {
        public int itemIcon;
        public String itemName;
        /**
         * Defaults to NONE, but the constructor sets every entry to SCANNING.
         */
        public int mStatus = SCAN_STATUS_NONE;
    }

    @Override
    public int getGroupCount() {
        // Must equal mScanStatus.size(), since getGroupView indexes that list by group position.
        if (!NEWSTYLE_USER) {
            return ALL_SCAN_TASKS;
        }else {
            return ALL_SCAN_TASKS - 1;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No group has children, so getChild, getChildId and getChildView return placeholders.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ScanStatus mScan = mScanStatus.get(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_junk_scan_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.junk_scan_sort_icon);
        TextView label = (TextView) convertView.findViewById(R.id.junk_scan_sort_label);
        TextView status_tv = (TextView) convertView.findViewById(R.id.junk_scan_sort_status);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.junk_scan_progress);
        icon.setImageResource(mScan.itemIcon);
        label.setText(mScan.itemName);
        switch (mScan.mStatus) {
        // NONE hides only the progress bar and leaves status_tv as the reused view had it.
        case SCAN_STATUS_NONE:
            progressBar.setVisibility(View.GONE);
            break;
        case SCAN_STATUS_SCANNING:
            progressBar.setVisibility(View.VISIBLE);
            status_tv.setVisibility(View.GONE);
            break;
        case SCAN_STATUS_FINISH:
            progressBar.setVisibility(View.GONE);
            // FINISH shows status_tv with the finish background in place of the progress bar.
            status_tv.setBackgroundResource(R.drawable.junk_scan_status_finish);
            status_tv.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // Pinned headers are off: the header is gone at every position, so the configure
        // callbacks stay empty.
        return PINNED_HEADER_GONE;
    }

    @Override
    public boolean getIsHaveHeader(int position) {
        // No position has a header.
        return false;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        
    }

    @Override
    public void configureheaderCheckBox() {
        
    }

    @Override
    public void configureheaderBtn() {
        
    }
}
