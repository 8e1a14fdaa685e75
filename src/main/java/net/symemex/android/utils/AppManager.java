/*
 * Keeps strings, JSON and bitmaps as files in one AppManager folder of the app cache, one file per
 * key. Each file holds an 8-byte deadline followed by the raw bytes. Every put overload ends in
 * write and every getter in read. Both are synchronized on the single instance, and read deletes
 * an entry whose deadline has passed.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘缓存: strings, JSON and bitmaps kept as files in the app's cache folder, each optionally
 * with a lifetime in seconds after which it reads as absent.
 */
public class AppManager {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static AppManager instance;
	private final File dir;

	private AppManager(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static synchronized AppManager get(Context context) {
		if (instance == null) {
			// The application context ties the singleton to the app, not to the caller's activity.
			instance = new AppManager(new File(context.getApplicationContext().getCacheDir(), "AppManager"));
		}
		return instance;
	}

	public static AppManager getInstance(Context context) {
		return get(context);
	}

	public void put(String key, String value) {
		put(key, value, -1);
	}

	/** Kept for saveTime seconds; a negative time keeps it until replaced, null removes it. */
	public void put(String key, String value, int saveTime) {
		if (value == null) {
			file(key).delete();
			return;
		}
		// Strings are stored as UTF-8, and getAsString decodes them the same way.
		write(key, value.getBytes(UTF8), saveTime);
	}

	public void put(String key, JSONObject value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString());
	}

	public void put(String key, Bitmap value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect. Bitmaps are written with no expiry.
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		write(key, out.toByteArray(), -1);
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void save(String key, String value) {
		put(key, value);
	}

	public String get(String key) {
		return getAsString(key);
	}

	/** The value saved under a package name: the id of the game that package belongs to. */
	public String getPackageParams(String packageName) {
		return getAsString(packageName);
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, UTF8);
	}

	public Bitmap getAsBitmap(String key) {
		byte[] data = read(key);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public JSONObject getAsJSONObject(String key) {
		try {
			String s = getAsString(key);
			// Text that is not valid JSON reads as null, the same as a missing entry.
			return s == null ? null : new JSONObject(s);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getJSONArray(String key) {
		try {
			String s = getAsString(key);
			return s == null ? null : new JSONArray(s);
		} catch (JSONException e) {
			return null;
		}
	}

	private File file(String key) {
		// Files are named by the key's hashCode, so two keys with equal hash codes share one file
		// and overwrite each other.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	private synchronized void write(String key, byte[] data, int saveTime) {
		// A deadline of 0 means no expiry. saveTime -1 stores 0, and saveTime 60 at time T stores
		// T + 60000 ms. saveTime 0 stores the current time, so the entry expires almost at once.
		long deadline = saveTime < 0 ? 0 : System.currentTimeMillis() + saveTime * 1000L;
		DataOutputStream out = null;
		try {
			// The system can empty the cache folder after construction, so the folder is created
			// again before each write.
			dir.mkdirs();
			out = new DataOutputStream(new FileOutputStream(file(key)));
			out.writeLong(deadline);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private synchronized byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(f));
			long deadline = in.readLong();
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				close(in);
				f.delete();
				return null;
			}
			// The data is the file length minus the 8-byte deadline. A file shorter than 8 bytes
			// fails readLong and reads as null.
			byte[] data = new byte[(int) f.length() - 8];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// nothing to do
		}
	}
}
