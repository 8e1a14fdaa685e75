/*
 * Holds one SQLite helper and database handle in static fields, so every subclass instance shares
 * a single connection. The constructor creates the helper, naming the file after the SdkSettings
 * user id, and opens a writable handle; getDatabase reopens it lazily after close. reset closes
 * both and drops the helper, so the next construction builds a new one from the current user id.
 */
package com.cyvelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvelix.utils.SdkSettings;

public class BaseDao {

    /**
     * Static, so the first constructor call fixes the database name until reset clears it.
     */
    private static ChatDbHelper dbHelper;

    private static SQLiteDatabase database;


    public BaseDao(Context context) {
        this.initDatabase(context);
    }

    /**
     * 打开数据库
     */
    private void initDatabase(Context context) {
        if (dbHelper == null) {
            String databaseName = "kf5_chat_" + (SdkSettings.getInstance(context).getUserId()) + ".db";
            dbHelper = new ChatDbHelper(context, databaseName);
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /*
     * @param readOnly 是否以可读的方式打开数据库
     */
    private void openDatabase(boolean readOnly) {
        if ((dbHelper != null) && (database == null)) {
            if (readOnly) {
                database = dbHelper.getReadableDatabase();
            } else {
                database = dbHelper.getWritableDatabase();
            }
        }
    }

    /**
     * 关闭数据库
     */
    private void closeDatabase() {
        if (database != null) {
            database.close();
            // Cleared so that the next getDatabase call opens a fresh writable handle.
            database = null;
        }
    }

    /**
     * 重置数据
     */
    protected void reset() {
        close();
        closeDatabase();
        dbHelper = null;
    }

    /**
     * 关闭连接
     */
    public void close() {
        try {
            if (dbHelper != null)
                dbHelper.close();
            closeDatabase();
        } catch (Exception e) {

        }
    }

    /**
     * 返回可以使用的SqliteDatabase对象
     */
    protected final SQLiteDatabase getDatabase() {
        openDatabase(false);
        return database;
    }

}
