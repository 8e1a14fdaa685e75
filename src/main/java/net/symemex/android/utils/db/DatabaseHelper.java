/*
 * Keeps one lazily built SQLiteOpenHelper for symemex.db and hands out readable or writable
 * handles from it; a fresh install runs every table's CREATE_TABLE, and any version change drops
 * all four tables and recreates them empty.
 */
package net.symemex.android.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite帮助器
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Changing this number runs onUpgrade on existing installs, which deletes every stored row in
     * all four tables.
     */
    private static final int VERSION = 3;
    private static final String DB_NAME = "symemex.db";
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public synchronized static SQLiteDatabase getDatabase(Context context) {
        return openDatabase(context, false);
    }

    public synchronized static SQLiteDatabase openDatabase(Context context, boolean writeable) {
        // The helper is built from the first context passed in; later calls reuse it and ignore
        // their own context.
        if (instance == null) instance = new DatabaseHelper(context);
        return writeable ? instance.getWritableDatabase() : instance.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VideoTable.CREATE_TABLE);
        db.execSQL(MenuTable.CREATE_TABLE);
        db.execSQL(NewsTable.CREATE_TABLE);
        db.execSQL(FileDownloaderTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(VideoTable.DROP_TABLE);
        db.execSQL(MenuTable.DROP_TABLE);
        db.execSQL(NewsTable.DROP_TABLE);
        db.execSQL(FileDownloaderTable.DROP_TABLE);
        onCreate(db);
    }
}
