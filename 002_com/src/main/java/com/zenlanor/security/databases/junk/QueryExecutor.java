/*
 * Callback handed an open database by JunkCheckedDatabaseManager, which closes it once run
 * returns.
 */
package com.zenlanor.security.databases.junk;

import android.database.sqlite.SQLiteDatabase;

public interface QueryExecutor {
    public void run(SQLiteDatabase db);
}
