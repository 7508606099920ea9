/*
 * Stores processes in the memory_white_list table of a database opened through
 * MemoryWhiteListDbHelp and reads them back as ProcessModel objects. Each row holds a package
 * name, a label, a size and a system flag. Like JunkWhiteListDb, it hands out one shared instance
 * whose getInstance calls are counted, and only the closeDb that brings the count to zero closes
 * the database. initWhiteData seeds the table from the package names in IniManager's process
 * section, keeping only installed user apps. It is then skipped for an app version once that
 * version has been recorded.
 */
package com.zenlanor.security.databases.whiteList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.process.IniManager;
import com.zenlanor.security.process.ProcessFilter;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.process.ProcessScanner;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryWhiteListDb {
    private static MemoryWhiteListDb sInstance = null;
    private SQLiteDatabase mDb;
    /**
     * Counts getInstance calls not yet matched by closeDb. It is static, so it survives the
     * clearing of sInstance.
     */
    private static AtomicInteger mAtomicInteger = new AtomicInteger();

    private MemoryWhiteListDb(Context context) {
        MemoryWhiteListDbHelp mDbHelp = new MemoryWhiteListDbHelp(context);
        mDb = mDbHelp.getWritableDatabase();
        Log.i("Kim", "memoryWhiteListDb-------mDb:" + mDb);
    }

    /**
     * Class-level lock, the same one closeDb and initWhiteData take. Every call, including one
     * that reuses the instance, adds one to the count and needs its own closeDb.
     */
    public synchronized static MemoryWhiteListDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MemoryWhiteListDb(context);
        }
        mAtomicInteger.incrementAndGet();
        return sInstance;
    }

    public synchronized boolean insertDb(ProcessModel processModel) {
        if (processModel == null) {
            return false;
        }
        boolean res = false;

        ContentValues values = new ContentValues();

        values.put("pkg_name", processModel.getPkgName());
        values.put("label", processModel.getLabel());
        values.put("size", processModel.getSize());
        // The system flag is stored as 1 or 0. Nothing stops two rows for the same package, and
        // delete by package name removes them all.
        values.put("type", processModel.isSystem() ? 1 : 0);

        long id = mDb.insert("memory_white_list", null, values);

        if (id != -1) {
            res = true;
        }

        return res;
    }

    /**
     * Removes every row with the model's package name. Returns true if at least one row was
     * removed, and false for a null model, a closed database or an exception.
     */
    public synchronized boolean delete(ProcessModel processModel) {
        if (processModel == null) {
            return false;
        }
        boolean res = false;

        try {
            if (mDb != null) {
                if (mDb.delete(
                        "memory_white_list",
                        "pkg_name=?",
                        new String[] { processModel.getPkgName() }) > 0) {
                    res = true;
                }
            }
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Matches rows the same way as delete, but rejects a null or empty name before touching the
     * database.
     */
    public synchronized boolean deleteByPkgName(String pkg_name){
        boolean res = false;
        if (pkg_name == null || "".equals(pkg_name))
            return false;
        if(mDb != null){
            try{
                if(mDb.delete("memory_white_list", "pkg_name=?", new String[]{pkg_name}) > 0){
                    res = true;
                }
            } catch (Exception e){
                
            }
        }
        return res;
    }
    
    /**
     * Returns null once the database is closed. Otherwise it returns one ProcessModel per row, in
     * query order.
     */
    public ArrayList<JunkBase> getIngoreListInDb() {
        if (mDb == null) {
            return null;
        }
        ArrayList<JunkBase> listdata = null;
        Cursor cursor = mDb.query("memory_white_list", null,
                null, null, null, null, null);
        if (cursor != null) {
            listdata = new ArrayList<JunkBase>();
            while (cursor.moveToNext()) {
                ProcessModel processModel = new ProcessModel();
                int column = cursor
                        .getColumnIndex("pkg_name");
                if (column != -1) {
                    String pkgName = cursor.getString(column);
                    processModel.setPkgName(pkgName);
                }
                column = cursor
                        .getColumnIndex("label");
                if (column != -1) {
                    String label = cursor.getString(column);
                    processModel.setLabel(label);
                }
                column = cursor
                        .getColumnIndex("type");
                if (column != -1) {
                    int type = cursor.getInt(column);
                    // Only a stored 1 reads as a system process; 0 or any other value reads as a
                    // user app.
                    if (type == 1) {
                        processModel.setIsSystem(true);
                    } else {
                        processModel.setIsSystem(false);
                    }
                }
                column = cursor
                        .getColumnIndex("size");
                if (column != -1) {
                    long size = cursor.getLong(column);
                    processModel.setSize(size);
                }
                listdata.add(processModel);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return listdata;
    }

    //初始化进程加锁，防止线程冲突，数据重复
    public static synchronized void initWhiteData(Context context){
        ArrayList<String> initedList = SharedPreferenceUtil
                .getInitedWhiteListVersion();
        String localVersionCode = ""+ManifestUtil.getVersionCode(context);
        // Trace for version 5 with an empty table: the first call seeds rows but does not record
        // 5, because lists was read before seeding. The second call finds rows and records 5, and
        // later calls for 5 do nothing.
        if(!initedList.contains(localVersionCode)){
            Collection<String> list = IniManager.getInstance().mResolver.getAllKey("process");
            MemoryWhiteListDb mMemoryDb = MemoryWhiteListDb.getInstance(context);
            ArrayList<JunkBase> lists = mMemoryDb.getIngoreListInDb();
            // Seeds only while the table is empty, so a later version does not re-add rows as long
            // as at least one row remains.
            if ((lists == null || lists.isEmpty()) && list != null && !list.isEmpty()) {
                for(String pkgname : list){
                    if(!TextUtils.isEmpty(pkgname)){
                        if(ProcessFilter.isInstalled(context, pkgname)){
                            if(ProcessFilter.isUserApp(context, pkgname)){
                                // A package is kept only if it is installed, is a user app and
                                // yields a ProcessModel.
                                ProcessModel processModel = ProcessScanner.getProcessModelByPkgName(context, pkgname);
                                if(processModel!=null){
                                    mMemoryDb.insertDb(processModel);
                                }
                            }
                        }
                    }
                }
            }
            
            if(lists != null && !lists.isEmpty()){
                initedList.add(localVersionCode);
                SharedPreferenceUtil.putInitedWhiteListVersion(
                        context,
                        initedList);
            }
            // Balances the getInstance call above, so the shared count ends where it started.
            mMemoryDb.closeDb();
        }
    }

    /**
     * Takes the class lock first, the one getInstance uses, so no getInstance can hand out the
     * instance while it is being closed. Only the call that brings the count to zero closes the
     * database and clears sInstance, so the next getInstance opens a new one.
     */
    public void closeDb() {
        synchronized (MemoryWhiteListDb.class) {
            synchronized (this) {
                if (mAtomicInteger.decrementAndGet() == 0) {
                    if (mDb != null) {
                        Log.i("Sam", "closeDb");
                        mDb.close();
                        mDb = null;
                        sInstance = null;
                    }
                }
            }
        }
    }
}
