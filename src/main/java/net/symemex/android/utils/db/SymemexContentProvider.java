package net.symemex.android.utils.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.security.InvalidParameterException;

public class SymemexContentProvider extends ContentProvider {
    /**
     * Opened once in onCreate and shared by every call; DatabaseHelper.getDatabase asks for a
     * readable handle, which SQLiteOpenHelper makes writable unless the file can only be opened
     * read-only.
     */
    private SQLiteDatabase database;

    /**
     * -1 equals UriMatcher.NO_MATCH, the code match returns for an unknown URI, so the
     * EXCEPTION_URI cases below catch unregistered URIs; the matcher's root is given this code
     * too.
     */
    private static final int EXCEPTION_URI = -1;
    private static final int VIDEO_CODE_ALL = 1;
    private static final int VIDEO_CODE_ONE = 2;
    private static final int TABLE_MENU_CODE = 3;
    private static final int TABLE_NEWS_CODE = 4;
    private static final int TABLE_FILE_DOWN_CODE = 5;

    public static final Uri VIDEO_URI = Uri.parse("content://" +
            "net.symemex.android.utils.db.SymemexContentProvider" + "/" + VideoTable.NAME);
    public static final Uri MENU_URI = Uri.parse("content://" +
            "net.symemex.android.utils.db.SymemexContentProvider" + "/" + MenuTable.NAME);
    public static final Uri NEWS_URI = Uri.parse("content://" +
            "net.symemex.android.utils.db.SymemexContentProvider" + "/" + NewsTable.NAME);
    public static final Uri DOWNLOADER_URI = Uri.parse("content://" +
            "net.symemex.android.utils.db.SymemexContentProvider" + "/" + FileDownloaderTable.NAME);


    private static final UriMatcher uriMatcher = new UriMatcher(EXCEPTION_URI);
    static  {
        uriMatcher.addURI("net.symemex.android.utils.db.SymemexContentProvider", "/" +
                VideoTable.NAME , VIDEO_CODE_ALL);
        // # matches one numeric segment: a URI ending in /video_table/42 gives VIDEO_CODE_ONE, and
        // getLastPathSegment then yields "42".
        uriMatcher.addURI("net.symemex.android.utils.db.SymemexContentProvider", "/" +
                VideoTable.NAME + "/#" , VIDEO_CODE_ONE);
        uriMatcher.addURI("net.symemex.android.utils.db.SymemexContentProvider", "/" +
                MenuTable.NAME , TABLE_MENU_CODE);
        uriMatcher.addURI("net.symemex.android.utils.db.SymemexContentProvider", "/" +
                NewsTable.NAME , TABLE_NEWS_CODE);
        uriMatcher.addURI("net.symemex.android.utils.db.SymemexContentProvider", "/" +
                FileDownloaderTable.NAME , TABLE_FILE_DOWN_CODE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // 通过Uri获取表名，然后删除
            case EXCEPTION_URI:
                // InvalidParameterException is a subclass of IllegalArgumentException, so a caller
                // catching the latter handles this the same as the other methods' errors.
                throw new InvalidParameterException(uri.toString());
            case VIDEO_CODE_ALL:
                count = database.delete(VideoTable.NAME, selection, selectionArgs);
                break;
            case VIDEO_CODE_ONE:
                String id = uri.getLastPathSegment();
                // The row id comes only from the URI; the caller's selection and arguments are
                // ignored here.
                count = database.delete(VideoTable.NAME, VideoTable._ID + " = ?", new String[]{id});
                break;
            case TABLE_MENU_CODE:
                count = database.delete(MenuTable.NAME, selection, selectionArgs);
                break;
            case TABLE_NEWS_CODE:
                count = database.delete(NewsTable.NAME, selection, selectionArgs);
                break;
            case TABLE_FILE_DOWN_CODE:
                count = database.delete(FileDownloaderTable.NAME, selection, selectionArgs);
                break;
        }
        return count;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri = null;
        long rowId;
        switch (uriMatcher.match(uri)) {
            // 通过Uri获取表名，然后插入
            case EXCEPTION_URI :
                throw new IllegalArgumentException(uri.toString());
            case VIDEO_CODE_ALL :
                rowId = database.insert(VideoTable.NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields a URI
                // ending in /-1 rather than null; a success with row 7 gives the table URI plus
                // /7.
                insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                break;
            // Inserting at a single-row URI writes nothing and returns null.
            case VIDEO_CODE_ONE :

                break;
            case TABLE_MENU_CODE :
                rowId = database.insert(MenuTable.NAME, null, values);
                insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                break;
            case TABLE_NEWS_CODE :
                rowId = database.insert(NewsTable.NAME, null, values);
                insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                break;
            case TABLE_FILE_DOWN_CODE :
                rowId = database.insert(FileDownloaderTable.NAME, null, values);
                insertUri = Uri.withAppendedPath(uri, String.valueOf(rowId));
                break;
        }
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        database = DatabaseHelper.getDatabase(getContext());
        // Returning false tells the system the provider failed to start.
        return database != null;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {

            case EXCEPTION_URI :
                throw new IllegalArgumentException(uri.toString());
            case VIDEO_CODE_ALL :
                cursor = database.query(VideoTable.NAME, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case VIDEO_CODE_ONE :
                String id = uri.getLastPathSegment();
                // The caller's selection, arguments and sort order are all ignored for a
                // single-row read.
                cursor = database.query(VideoTable.NAME, projection,
                        VideoTable._ID + " = ?",
                        new String[]{id}, null, null, null);
                break;
            case TABLE_MENU_CODE :
                cursor = database.query(MenuTable.NAME, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case TABLE_NEWS_CODE :
                cursor = database.query(NewsTable.NAME, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case TABLE_FILE_DOWN_CODE :
                cursor = database.query(FileDownloaderTable.NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
        }
        // The caller owns the returned Cursor and must close it.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // 通过Uri获取表名，然后更新
            case EXCEPTION_URI :
                throw new IllegalArgumentException(uri.toString());
            case VIDEO_CODE_ALL:
                count = database.update(VideoTable.NAME, values, selection, selectionArgs);
                break;
            case VIDEO_CODE_ONE :
                String id = uri.getLastPathSegment();
                // As in delete, the id in the URI replaces any caller selection.
                count = database.update(VideoTable.NAME, values, VideoTable._ID + " = ?",
                        new String[]{id});
                break;
            case TABLE_MENU_CODE :
                count = database.update(MenuTable.NAME, values, selection, selectionArgs);
                break;
            case TABLE_NEWS_CODE :
                count = database.update(NewsTable.NAME, values, selection, selectionArgs);
                break;
            case TABLE_FILE_DOWN_CODE :
                count = database.update(FileDownloaderTable.NAME, values, selection, selectionArgs);
                break;
        }
        // Number of rows changed; 0 when the selection matches none.
        return count;
    }
}
