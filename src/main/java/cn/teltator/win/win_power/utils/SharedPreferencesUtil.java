/*
 * Reads and writes String values in the app's default SharedPreferences through static methods.
 * The preferences are opened once when the class is loaded, so MyApp.getAppContext() must already
 * return a context at that point.
 */
package cn.teltator.win.win_power.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.teltator.win.win_power.MyApp;

public class SharedPreferencesUtil {
    private static SharedPreferences settings = PreferenceManager
            .getDefaultSharedPreferences(MyApp.getAppContext());
	public static String getPrefString(String key, final String defaultValue) {
		return settings.getString(key, defaultValue);
	}
	public static void setPrefString(final String key, final String value) {
		// commit() writes before returning, but its result is dropped, so callers cannot detect a
		// failed write.
		settings.edit().putString(key, value).commit();

	}
}
