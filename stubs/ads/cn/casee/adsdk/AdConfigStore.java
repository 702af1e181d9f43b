/*
 * Stand-in for cn.casee.adsdk.AdConfigStore of the Casee SDK: the app's config values from the
 * config service, kept in the app's preferences.
 */
package cn.casee.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

class AdConfigStore {
	private static AdConfigStore instance;

	private final SharedPreferences preferences;

	private AdConfigStore(Context context) {
		preferences = context.getSharedPreferences("casee_config", Context.MODE_PRIVATE);
	}

	static synchronized AdConfigStore getInstance(Context context) {
		if (instance == null)
			instance = new AdConfigStore(context.getApplicationContext());
		return instance;
	}

	void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	String get(String key) {
		return preferences.getString(key, null);
	}
}
