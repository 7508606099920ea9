/*
 * Opens a named SQLite database and reads a version string from its version table. onCreate and
 * onUpgrade do nothing, so the helper creates no schema. The table must already exist in the
 * database file; otherwise the query throws SQLiteException and getVersion returns null.
 */
package com.zenlanor.security.update;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DataUpdateDBHelper extends SQLiteOpenHelper
{
    /**
     * Columns are looked up by name, so their order in the table does not matter.
     */
    private final String QUERY_VERSION_SQL = "select * from version";
    private final String VER_MAJOR = "major";
    private final String VER_MINOR = "minor";
    private final String VER_BUILD = "build";
    private final String VER_SUBCNT = "subcnt";
    
    public DataUpdateDBHelper(Context context, String name, int version)
    {
        super(context, name, null, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
    }
    
    public String getVersion()
    {
        String version = null;
        try
        {
            Cursor cursor = this.getReadableDatabase().rawQuery(QUERY_VERSION_SQL, null);
            // Only the first row is read. The values of the columns present are appended in major,
            // minor, build, subcnt order with no separators, so "1", "2", "30", "4" give "12304".
            // An empty table leaves the result null.
            if (cursor.moveToNext())
            {
                int verMajor;
                int verMinor;
                int verBuild;
                int verSubCnt;
                if ((verMajor = cursor.getColumnIndex(VER_MAJOR)) != -1)
                    version = cursor.getString(verMajor);
                if ((verMinor = cursor.getColumnIndex(VER_MINOR)) != -1)
                    version += cursor.getString(verMinor);
                if ((verBuild = cursor.getColumnIndex(VER_BUILD)) != -1)
                    version += cursor.getString(verBuild);
                if ((verSubCnt = cursor.getColumnIndex(VER_SUBCNT)) != -1)
                    version += cursor.getString(verSubCnt);
            }
            cursor.close();
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
        }
        return version;
    }
    
}
