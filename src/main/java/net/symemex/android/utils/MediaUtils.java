/*
 * Loads remote images into views with Glide and turns picker results into readable file paths.
 * getPath tries, in order, a file Uri's own path, the media DATA column and finally a copy of the
 * content in the cache folder.
 */
package net.symemex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.symemex.android.R;

/**
 * 图片加载与媒体路径
 */
public class MediaUtils {

	public static void loadImage(Activity activity, String url, ImageView imageView) {
		// The same placeholder shows while the image loads and stays if loading fails.
		Glide.with(activity).load(url)
				.placeholder(R.drawable.placeholderimage)
				.error(R.drawable.placeholderimage)
				.into(imageView);
	}

	/** The file path of the picture an image-picker Intent returned. */
	public static String getPathFromIntent(Context context, Intent data) {
		return data == null ? null : getPath(context, data.getData());
	}

	/**
	 * A file path for the content Uri: its media file when the provider names one, else a copy
	 * of its bytes in the cache folder.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			// A DATA path is used only when it exists and can be read; otherwise the bytes are
			// copied instead.
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			// the provider has no such column: fall back to a copy
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Fixed name: every copy overwrites the previous one, so a path returned earlier sees
			// its content replaced.
			File copy = new File(context.getCacheDir(), "picked_image");
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return copy.getAbsolutePath();
		} catch (IOException e) {
			// Any read or write failure gives null, the same result as a provider that returns no
			// stream.
			return null;
		}
	}
}
