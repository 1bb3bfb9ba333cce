/*
 * Wraps one private SharedPreferences file named by PREFERENCE_NAME; reads hand back the caller's
 * default when a key is absent, and each put opens its own editor and calls commit, which writes
 * to disk before returning.
 */
package com.britenor.jumitv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置（SharedPreferences）。putString的值为null时该键被删除。
 */
public class PreferenceUtil {
	private static final String PREFERENCE_NAME = "jumitv";
	private SharedPreferences sp;

	public PreferenceUtil(Context context) {
		sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// As the class comment says, a null value makes the editor remove the key instead of
		// storing anything.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 清空全部配置
	 */
	public void clear() {
		sp.edit().clear().commit();
	}
}
