/*
 * Stand-in for the Cocos2d-x engine's helper: the values the game and the app share are kept in
 * the app's SharedPreferences, and one Activity is held for the engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
	public static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static Context sContext;
	private static Activity sActivity;

	static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static SharedPreferences prefs() {
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static float getFloatForKey(String key, float defaultValue) {
		return prefs().getFloat(key, defaultValue);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return prefs().getInt(key, defaultValue);
	}

	public static void setIntegerForKey(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public static Activity getActivitys() {
		return sActivity;
	}

	public static void setActivitys(Activity activity) {
		sActivity = activity;
	}
}
