/*
 * Keeps the apps_in_device table in step with installed packages. addPkg, removePkg and updatePkg
 * take a package name, look up its details through PackageManager where needed, and call the
 * insert, remove and update overrides, while getAllInstallApps and getAppByPkg read rows back.
 * Each operation opens the database through AppDataBaseManager and closes it in a finally block,
 * so AppDataBaseManager.initializeInstance must be called first. Failures are printed and come
 * back as false or null rather than being thrown.
 */
package com.zenlanor.security.databases.app;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.security.SecurityApplication;

import java.util.List;

public class AppManager extends AppDAO<AppBean> {
	
	private AppManager(){};

    public static AppManager mInstance = null;
    private final static Object mLock = new Object();


	/**
	 * Fetched when the manager is built, so SecurityApplication must already exist when
	 * getInstance is first called.
	 */
	private PackageManager mPM = SecurityApplication.getInstance().getPackageManager();

	
	public static AppManager getInstance(){
		if(null == mInstance){
			mInstance = new AppManager();
		}
		return mInstance;
	}

	@Override
	protected boolean insert(AppBean object) {
		 boolean ret = false;
		 try {
			 SQLiteDatabase db = AppDataBaseManager.getInstance().openDatabase();
			 ContentValues cv = new ContentValues();
			 cv.put(AppDAO.COLUMN_PKGNAME, object.getPkgName());
			 cv.put(AppDAO.COLUMN_LABEL, object.getAppLabel());
			 long r = db.insert(AppDAO.TABLE_NAME, null, cv);
			 // SQLiteDatabase.insert returns -1 on failure and otherwise the new row id.
			 ret = r != -1;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 // Pairs with the openDatabase call above on every path, including when insert throws.
			 AppDataBaseManager.getInstance().closeDatabase();
		 }
		 return ret;
	}

	/**
	 * Refreshes the stored label from PackageManager for the matching pkgName. update returns a row count, so this reports true
	 * even when no row matches.
	 */
	@Override
	protected boolean update(String pkgName) {
		boolean ret = false;
		 try {
			 SQLiteDatabase db = AppDataBaseManager.getInstance().openDatabase();
			 ContentValues cv = new ContentValues();
			 cv.put(AppDAO.COLUMN_PKGNAME, pkgName);
			 // An uninstalled package makes getPackageInfo throw NameNotFoundException; the catch
			 // turns that into false and no row changes.
			 cv.put(AppDAO.COLUMN_LABEL, mPM.getPackageInfo(pkgName, 0).applicationInfo.loadLabel(mPM).toString());
			 long r = db.update(AppDAO.TABLE_NAME,cv, AppDAO.COLUMN_PKGNAME + "=?", new String[]{pkgName});
			 ret = r != -1;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 AppDataBaseManager.getInstance().closeDatabase();
		 }
		 return ret;
	}

	@Override
	protected boolean remove(String pkgName) {
		boolean ret = false;
		 try {
			 SQLiteDatabase db = AppDataBaseManager.getInstance().openDatabase();
			 // delete returns the number of rows removed, so a package that is not stored still
			 // gives true.
			 long r = db.delete(AppDAO.TABLE_NAME, AppDAO.COLUMN_PKGNAME + "=?", new String[]{pkgName});
			 ret = r != -1;
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 AppDataBaseManager.getInstance().closeDatabase();
		 }
		 return ret;
	}

	@Override
	protected AppBean query(String pkgName) {
        AppBean appbean = null;
		 try {
			 SQLiteDatabase db = AppDataBaseManager.getInstance().openDatabase();
			 Cursor cursor = db.rawQuery("SELECT * FROM " + AppDAO.TABLE_NAME + " WHERE " + AppDAO.COLUMN_PKGNAME + " =?",new String[]{pkgName});
				if (cursor != null) {
					boolean bHasData = cursor.moveToFirst();
					if (!bHasData) {
						cursor.close();
						cursor = null;
					}
				}
			    // When no row matches, the cursor is null and findByCursor returns null, so the
			    // method returns null.
			    appbean = findByCursor(cursor);

			   if(cursor != null){
				   cursor.close();
			   }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 AppDataBaseManager.getInstance().closeDatabase();
		 }
		 return appbean;
	} 

	@Override
	protected List<AppBean> queryAll() {
        List<AppBean> appBeans = null;
		 try {
			 SQLiteDatabase db = AppDataBaseManager.getInstance().openDatabase();
			 Cursor cursor = db.rawQuery("SELECT * FROM " + AppDAO.TABLE_NAME, null);
				if (cursor != null) {
					boolean bHasData = cursor.moveToFirst();
					if (!bHasData) {
						cursor.close();
						cursor = null;
					}
				}
			    // With an empty table the cursor is null and findListByCursor throws on getCount;
			    // the catch leaves appBeans null, so callers get null rather than an empty list.
			    appBeans = findListByCursor(cursor);
		       if(cursor != null){
			   cursor.close();
		        }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }finally{
			 AppDataBaseManager.getInstance().closeDatabase();
		 }
		 return appBeans;
	}

	@Override
	protected AppBean findByCursor(Cursor cursor) {
        AppBean appBean = null;
		// Reads the current row by column name, so the cursor must already be on a row.
		if (cursor != null) {
			String pkgName = cursor.getString(cursor.getColumnIndex(AppDAO.COLUMN_PKGNAME));
			int id = cursor.getInt(cursor.getColumnIndex(AppDAO.COLUMN_ID));
			String label = cursor.getString(cursor.getColumnIndex(AppDAO.COLUMN_LABEL));
			appBean = new AppBean();
			appBean.setAppId(id);
			appBean.setAppLabel(label);
			appBean.setPkgName(pkgName);
		}
		return appBean;
	}

    /**
     * Stores the label from PackageManager together with the package name; the boolean returned by
     * insert is ignored.
     */
    public void addAppInfo(PackageInfo packageInfo) {
        String label = packageInfo.applicationInfo.loadLabel(mPM).toString();
        AppBean appInfo = new AppBean();
        appInfo.setAppLabel(label);
        appInfo.setPkgName(packageInfo.packageName);
        insert(appInfo);
    }

    public void addPkg(String pkgName) {
        // mLock makes add, remove and update requests made through these three methods run one at
        // a time; a null name is ignored.
        synchronized (mLock) {
            if (pkgName != null) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = mPM.getPackageInfo(pkgName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // An unknown package leaves packageInfo null, so nothing is inserted.
                if (packageInfo != null) {
                    addAppInfo(packageInfo);
                }
            }
        }
    }

    public void removePkg(String pkgName) {
        synchronized (mLock) {
            if (pkgName != null) {
                remove(pkgName);
            }
        }
    }

    public void updatePkg(String pkgName) {
        synchronized (mLock) {
            if (pkgName != null) {
                update(pkgName);
            }
        }
    }

    public List<AppBean> getAllInstallApps(){
    	return queryAll();
    }
    public AppBean getAppByPkg(String pkgName){
    	return query(pkgName);
    }

}
