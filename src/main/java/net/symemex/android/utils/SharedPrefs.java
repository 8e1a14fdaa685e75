/*
 * Wraps the default SharedPreferences with lenient getters and one put that picks the typed setter
 * from the value's runtime class. Reads go through getAll, so a value stored under another type is
 * converted instead of throwing. Writes use apply, which saves in the background, but the new
 * value is visible to later reads in the same process at once.
 */
package net.symemex.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置: the app's default SharedPreferences under the keys its callers use.
 */
public class SharedPrefs {

	private final SharedPreferences sp;

	public SharedPrefs(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The stored text, or null when the key is absent. */
	public String get(String key) {
		return getString(key, null);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		// Reading through getAll avoids the ClassCastException getString would throw for a
		// non-string value; e.g. an int 5 comes back as "5".
		Object v = sp.getAll().get(key);
		return v == null ? defValue : String.valueOf(v);
	}

	public String getStringOrDefault(String key, String defValue) {
		return getString(key, defValue);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		// The long is narrowed, so a stored value outside the int range wraps around.
		return (int) getNumber(key, defValue);
	}

	public long getLong(String key) {
		return getNumber(key, 0);
	}

	/** Numbers may have been stored as text by put(key, Object). */
	private long getNumber(String key, long defValue) {
		Object v = sp.getAll().get(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			// Covers numbers stored as text. A missing key becomes "null", which fails to parse
			// and gives the default, as does any other non-numeric text or a number outside the
			// long range.
			return Long.parseLong(String.valueOf(v));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		// Unlike the other getters this uses the typed getter directly, so a non-boolean value
		// under the key throws ClassCastException.
		return sp.getBoolean(key, defValue);
	}

	/** Stores a String, Integer, Long or Boolean under its own type; anything else as text. */
	public void put(String key, Object value) {
		SharedPreferences.Editor e = sp.edit();
		if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			e.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			// A null value goes to putString with null, which SharedPreferences treats as removing
			// the key.
			e.putString(key, value == null ? null : value.toString());
		}
		e.apply();
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		// Autoboxing makes the value an Integer, so put stores it with putInt; the other typed
		// putters follow the same path for their types.
		put(key, value);
	}

	public void putLong(String key, long value) {
		put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}
}
