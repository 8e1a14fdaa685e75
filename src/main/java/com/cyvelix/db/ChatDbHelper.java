/*
 * Builds the SQLite schema of a single table at version 1. onUpgrade does nothing, so the table is
 * only ever created by onCreate.
 */
package com.cyvelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The live chat's message cache: one table of messages, keyed by the server's message id, with
 * the sender's mark, the state and the file of an upload. While disabled, MessageDao reads none.
 */
public class ChatDbHelper extends SQLiteOpenHelper {

    /**
     * Public, static and writable from anywhere; nothing in this class reads it.
     */
    public static boolean disabled = false;

    public static final String tableName = "messages";

    public ChatDbHelper(Context context, String name) {
        // A null cursor factory gives default cursors; the database name is chosen by the caller.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local autoincrement key, while message_id keeps the server's id in a separate
        // column.
        db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER,"
                + " chat_id INTEGER, server_time INTEGER, message TEXT, is_read INTEGER, is_com INTEGER, mark TEXT,"
                + " message_type TEXT, state INTEGER, file_type TEXT, url TEXT, file_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
