/*
 * Shows installed non-system apps that are not yet on the memory white list and lets the user add
 * one with a tap. onCreate builds the list view and starts a TaskThread. That thread reads the
 * white list from MemoryWhiteListDb, deletes entries whose package is no longer installed,
 * collects the candidates and posts them to TaskHandler on the main thread. The handler fills
 * mInstalledApps, which backs AppListAdapter, and switches between the list and the empty view. A
 * row's add button posts the chosen app back to the same handler, which removes the row, writes
 * the app to the database and shows a confirmation toast.
 */
package com.zenlanor.security.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 增加白名单Activity
 */
public class AddWhiteListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Backing list for AppListAdapter; it is only changed inside TaskHandler on the main thread,
     * which then notifies the adapter.
     */
    private List<ProcessModel> mInstalledApps = new ArrayList<ProcessModel>();
    private ListView mListView;
    private AppListAdapter mAdapter;
    /**
     * Chooses between the list and the empty placeholder in refreshView; TaskHandler sets it after
     * a load and when the last row is removed.
     */
    private int mState = STATE_DEFAULT;
    /**
     * Set in onDestroy and polled by TaskThread between packages, so a scan still running when the
     * screen closes returns early.
     */
    public boolean mStop = false;

    /**
     * Created with the activity on the main thread, so messages from TaskThread and from row
     * clicks are handled there; it holds the activity only weakly, so a message arriving after the
     * activity is collected is dropped.
     */
    private TaskHandler mHandler = new TaskHandler(this);

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_EMPTY = 1;

    private static final int MSG_ID_LOAD_FINISH = 1;
    private static final int MSG_ID_NOTIFY_ADAPTER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_add_ignore_list_layout);
        this.initView();
        // initView must run first, because the load result is applied to mAdapter and mListView,
        // which it creates.
        this.initData();
        // 用于分析
        GoogleAnalyticsProxy.sendScreen("addwhitelist page");
    }

    /**
     * 列表是否为空的view
     */
    private void refreshView() {
        // Empty state: fills the shared placeholder with this screen's tip and image, and hides
        // the list together with its header line.
        if (mState == STATE_EMPTY) {
            View view = findViewById(R.id.scan_result_nothing_im);
            TextView text = (TextView) view
                    .findViewById(R.id.scan_result_nothing_tv);
            text.setText(R.string.add_white_list_nothing_tip);
            ImageView image = (ImageView) view
                    .findViewById(R.id.scan_result_nothing_icon);
            image.setImageResource(R.drawable.empty_img);
            view.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            findViewById(R.id.top_line_tv).setVisibility(View.GONE);
            findViewById(R.id.top_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.scan_result_nothing_im).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            findViewById(R.id.top_line_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.top_line).setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The package scan and database reads run off the main thread; their result comes back as
        // MSG_ID_LOAD_FINISH.
        new TaskThread(mHandler).start();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        showBackButton();
        showTitle(getString(R.string.add_white_list_title));
        mListView = (ListView) findViewById(R.id.memory_listview);
        mAdapter = new AppListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Makes a running TaskThread return before it posts its result.
        mStop = true;
        super.onDestroy();
    }

    /**
     * Adapter over mInstalledApps; each row shows the app label, its icon and an add button.
     */
    private class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mInstalledApps.size();
        }

        @Override
        public ProcessModel getItem(int position) {
            return mInstalledApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused; a view is inflated only when convertView is null.
            if (convertView == null)
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.ignore_list_child_item, null);
            ProcessModel appInfo = getItem(position);
            ImageView appItemImageView = (ImageView) convertView
                    .findViewById(R.id.ignore_item_image);
            TextView appItemTextView = (TextView) convertView
                    .findViewById(R.id.item_title_tv);
            TextView removeText = (TextView) convertView
                    .findViewById(R.id.item_remove_btn);
            removeText.setText(getString(R.string.add));
            if (appInfo != null) {
                appItemTextView.setText(appInfo.getLabel());
                PackageInfo packageInfo = null;
                // If the lookup throws, for example because the app was uninstalled after the
                // scan, the error is printed and no icon load is started for this row.
                try {
                    packageInfo = getPackageManager().getPackageInfo(
                            appInfo.getPkgName(), 256);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    // Icon loading is delegated to BitmapLoader by package name.
                    BitmapLoader.getInstance().loadDrawable(appItemImageView,
                            packageInfo.packageName, BitmapLoader.TaskType.INSTALLED_APK);
                }
            }
            removeText.setOnClickListener(addListener);
            // One shared listener reads the row's app back from this tag. The tag is reset on
            // every bind because rows are reused for other positions.
            removeText.setTag(appInfo);
            return convertView;
        }

        /**
         * One listener shared by every row; it forwards the tagged ProcessModel to TaskHandler and
         * sets RESULT_OK, which the activity returns when it finishes.
         */
        protected View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProcessModel item = (ProcessModel) v.getTag();
                Message message = mHandler.obtainMessage();
                message.what = MSG_ID_NOTIFY_ADAPTER;
                message.obj = item;
                mHandler.sendMessage(message);
                AddWhiteListActivity.this.setResult(Activity.RESULT_OK);
            }
        };
    }

    private static class TaskHandler extends Handler {
        private WeakReference<Activity> mWr = null;

        public TaskHandler(Activity activity) {
            mWr = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast relies on the handler having been built with an AddWhiteListActivity, as
            // the field initializer does.
            AddWhiteListActivity activity = (AddWhiteListActivity) mWr.get();
            if (activity != null) {
                switch (msg.what) {
                case MSG_ID_LOAD_FINISH:

                    // addAll appends rather than replaces; the list starts empty and each onCreate
                    // runs one load.
                    activity.mInstalledApps
                            .addAll((ArrayList<ProcessModel>) msg.obj);
                    activity.mAdapter.notifyDataSetChanged();
                    // Both branches refresh, so zero candidates show the empty view and any
                    // candidates show the list.
                    if (activity.mInstalledApps.size() == 0) {
                        activity.mState = STATE_EMPTY;
                        activity.refreshView();
                    } else {
                        activity.mState = STATE_DEFAULT;
                        activity.refreshView();
                    }

                    break;
                case MSG_ID_NOTIFY_ADAPTER:
                    // position is an int, so remove(position) below removes by index, not by object.
                    int position = -1;
                    // Matches by reference, because the click posts the same object the adapter
                    // returned. With a double tap, both messages carry the same object: the first
                    // removes the row, and the second finds no match and stops.
                    for (int i = 0; i < activity.mInstalledApps.size(); i++) {
                        if (activity.mInstalledApps.get(i) == msg.obj) {
                            position = i;
                        }
                    }
                    if (position < 0) {
                        break;
                    }
                    // Package name and label are read while the row is still in the list, because
                    // it is removed next.
                    String pkgName = activity.mInstalledApps.get(position)
                            .getPkgName();

                    String label = activity.mInstalledApps.get(position)
                            .getLabel();
                    activity.mInstalledApps.remove(position);
                    activity.mAdapter.notifyDataSetChanged();
                    // Only the empty case refreshes here; a non-empty list is already showing.
                    if (activity.mInstalledApps.size() == 0) {
                        activity.mState = STATE_EMPTY;
                        activity.refreshView();
                    }

                    // A new ProcessModel holding only the package name and label is stored, not
                    // the row object itself.
                    ProcessModel info = new ProcessModel();
                    info.setPkgName(pkgName);
                    info.setLabel(label);
                    MemoryWhiteListDb db = MemoryWhiteListDb
                            .getInstance(activity);
                    // The database is fetched through getInstance and closed straight after this
                    // single insert.
                    db.insertDb(info);
                    db.closeDb();

                    ToastUtil.show(activity.getApplicationContext(),
                            activity.getString(R.string.add_white_list_succ,
                                    label));

                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * A non-static inner thread, so it can use the activity's getPackageManager and mStop; it
     * reports through the handler it is given.
     */
    private class TaskThread extends Thread {
        private Handler mHandler;

        public TaskThread(Handler h) {
            mHandler = h;
        }

        @Override
        public void run() {
            initAdapter();
        }

        private void initAdapter() {
            List<PackageInfo> infoList = getPackageManager()
                    .getInstalledPackages(0);

            ArrayList<ProcessModel> tempList = new ArrayList<ProcessModel>();
            ArrayList<String> installApks = new ArrayList<String>();

            MemoryWhiteListDb db = MemoryWhiteListDb
                    .getInstance(AddWhiteListActivity.this);
            List<JunkBase> caches = db.getIngoreListInDb();
            db.closeDb();
            // Package names of the current white list, used both to skip apps already listed and
            // to find entries whose app is gone.
            ArrayList<String> whiteListKeys = new ArrayList<String>();
            if (caches != null && !caches.isEmpty()) {
                for (JunkBase junk : caches) {
                    // Entries from getIngoreListInDb are cast to ProcessModel to read their
                    // package name.
                    ProcessModel model = (ProcessModel) junk;
                    whiteListKeys.add(model.getPkgName());
                }
            }
            for (PackageInfo packageInfo : infoList) {
                // Checked before each package, so closing the screen ends the scan without posting
                // MSG_ID_LOAD_FINISH.
                if (mStop) {
                    return;
                }
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String pkgName = packageInfo.packageName;
                if (applicationInfo != null) {
                    // Every package that has applicationInfo counts as installed, including this
                    // app and system apps, before the filters below run.
                    installApks.add(pkgName);
                    // The app's own package is never offered.
                    if (pkgName.equals("com.zenlanor.clean")) {
                        continue;
                    }
                    if (!whiteListKeys.contains(pkgName)) {
                        // FLAG_SYSTEM has the bit value 1, so this keeps only packages whose
                        // system bit is clear.
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                            ProcessModel processinfo = new ProcessModel();

                            if (applicationInfo != null) {
                                String appName = applicationInfo
                                        .loadLabel(getPackageManager())
                                        .toString();
                                processinfo.setLabel(appName);
                                processinfo.setPkgName(pkgName);
                                tempList.add(processinfo);
                            }
                        }

                    }
                }
            }
            // Runs on this worker thread, before the result is posted to the handler.
            processUninstalledApp(installApks, whiteListKeys);
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_ID_LOAD_FINISH;
            msg.obj = tempList;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Deletes white list entries whose package is not in installApks. Example: with white list [a,
     * b] and only a installed, b is deleted and a is kept.
     */
    private void processUninstalledApp(List<String> installApks,
            ArrayList<String> whiteList) {
        List<String> uninstallApks = new ArrayList<String>();
        for (String pkgKey : whiteList) {
            if (!installApks.contains(pkgKey)) {
                uninstallApks.add(pkgKey);
            }
        }
        // Each deletion fetches and closes the database separately.
        for (String pkgKey : uninstallApks) {
            MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(this);
            db.deleteByPkgName(pkgKey);
            db.closeDb();
        }
    }

}
