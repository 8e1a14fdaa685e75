/*
 * Static helpers with no state beyond the BLOCKED list. Every type check goes through getMimeType,
 * which takes a file name, a bare suffix or a ready MIME type and asks the platform's MimeTypeMap.
 * Several public methods are only other names for one implementation: hideKeyboard and
 * showKeyboard forward to the soft-input pair, and showMissingWidget and showViewNotFound forward
 * to reportMissingView.
 */
package com.cyvelix.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the help desk: toasts, network state, file types (by suffix or MIME type),
 * file copy, clipboard, time text, the soft keyboard, and the notice for a view missing from a
 * layout.
 */
public class MimeUtils {

    /** Suffixes never sent as files: programs and installers. */
    private static final String[] BLOCKED = {"apk", "exe", "bat", "sh", "com", "msi"};

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false both when the service is missing and when there is no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The MIME type of a file name, a bare suffix or a MIME type, or null when unknown. */
    public static String getMimeType(String name) {
        if (name == null) {
            return null;
        }
        // Any slash means the value is taken as a MIME type and returned unchanged, e.g.
        // "image/png".
        if (name.contains("/")) {
            return name;
        }
        // lastIndexOf gives -1 when there is no dot, so +1 makes the whole name the suffix. For
        // example, "PNG" becomes "png", and "a.b.JPG" becomes "jpg".
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    public static boolean isImage(String type) {
        String mime = getMimeType(type);
        // "photo.jpg" maps to "image/jpeg" and so gives true; an unknown suffix gives null and so
        // false.
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isSupportedType(String type) {
        // "amr" passes by exact match even when the platform map has no type for it; this match is
        // case-sensitive, unlike the lookup.
        return getMimeType(type) != null || "amr".equals(type);
    }

    public static boolean isBlocked(String suffix) {
        // Lowercases before matching, so "APK" is blocked too; the suffix must not be null.
        return Arrays.asList(BLOCKED).contains(suffix.toLowerCase(Locale.US));
    }

    public static boolean isAllowed(String suffix) {
        return isSupportedType(suffix);
    }

    public static void copyFile(File from, File to) throws IOException {
        // Creates any missing folders of the target; an existing target file is overwritten from
        // its start.
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when a read or write fails.
            in.close();
            out.close();
        }
    }

    public static void copyText(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label; a short confirming toast follows.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        showToast(context, "已复制");
    }

    public static String formatTime(long millis) {
        // A new formatter is built on each call, so no formatter is shared between threads. The
        // time is 24-hour, in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window; 0 means no
        // extra flags.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        hideSoftInput(context, editText);
    }

    public static void showKeyboard(Context context, EditText editText) {
        showSoftInput(context, editText);
    }

    /** Tells the developer which view the layout lacks. */
    public static void reportMissingView(Context context, String layout, String id, String type) {
        // Names the layout, the id and the expected view type in one toast.
        showToast(context, "名为：" + layout + "的布局文件中缺少id为" + id + "的" + type + "控件!\n亲检查您的代码");
    }

    public static void showMissingWidget(Context context, String layout, String id, String type) {
        reportMissingView(context, layout, id, type);
    }

    public static void showViewNotFound(Context context, String layout, String id, String type) {
        reportMissingView(context, layout, id, type);
    }
}
