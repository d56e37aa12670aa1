/*
 * Wraps one private preferences file named by NAME, obtained from the application context so any
 * Context gives the same file. Each put, remove and clear commits at once. String arrays are
 * spread over a size entry plus one string per index and are read back in that same shape.
 */
package beldador.wlm.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 私有的SharedPreferences, 整个应用共用一个文件
 */
public class PrivateShardedPreference {
	private static final String NAME = "beldador";
	private SharedPreferences sp;

	private PrivateShardedPreference(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	// SharedPreferences 由系统按文件名缓存, 每次取到的是同一个文件
	public static PrivateShardedPreference getInstance(Context context) {
		return new PrivateShardedPreference(context);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	// 数组按顺序存为 key_size, key_0, key_1 ...
	public void putSharedPreference(String key, String[] values) {
		// All entries share one editor and one commit, e.g. key "h" with {"a", "b"} writes
		// h_size=2, h_0="a" and h_1="b".
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key + "_size", values.length);
		for (int i = 0; i < values.length; i++) {
			editor.putString(key + "_" + i, values[i]);
		}
		editor.commit();
	}

	public String[] getSharedPreference(String key) {
		// An array never stored has size 0 and gives an empty array, not null; a missing element
		// comes back as an empty string.
		String[] values = new String[sp.getInt(key + "_size", 0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = sp.getString(key + "_" + i, "");
		}
		return values;
	}

	/**
	 * Removes only the exact key, so the key_size and key_i entries of a stored array stay.
	 */
	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public void cleanData() {
		sp.edit().clear().commit();
	}
}
