/*
 * Reads and writes the sleep timer and the two Wi-Fi-only switches in the private "setting"
 * preferences file; every call fetches that file through BaseApplication and writes with commit().
 */
package leqi.app.twod.edu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import leqi.app.twod.edu.BaseApplication;

/**
 * The settings screen's choices, kept in the app's SharedPreferences.
 */
public class SharedPreferencesUtil {

	/**
	 * SettingActivityTest reads "setting_download" directly, so renaming these keys would strand
	 * stored values and break that test.
	 */
	private static final String SLEEP_TIME = "sleep_time";
	private static final String SETTING_PLAY = "setting_play";
	private static final String SETTING_DOWNLOAD = "setting_download";

	private static SharedPreferences preferences() {
		return BaseApplication.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** Seconds until the player's sleep timer fires; 0 is off. */
	public static void setSleepTime(int seconds) {
		// commit() writes synchronously, so a get right after returns the new value, which the
		// tests rely on.
		preferences().edit().putInt(SLEEP_TIME, seconds).commit();
	}

	public static int getSleepTime() {
		// Returns 0 when nothing is stored, so the sleep timer starts off.
		return preferences().getInt(SLEEP_TIME, 0);
	}

	/** True when streaming off Wi-Fi asks first. */
	public static void setSettingPlay(boolean wifiOnly) {
		preferences().edit().putBoolean(SETTING_PLAY, wifiOnly).commit();
	}

	public static boolean getSettingPlay() {
		// False when never set, so streaming does not ask first until the user turns it on.
		return preferences().getBoolean(SETTING_PLAY, false);
	}

	public static void setSettingDownload(boolean wifiOnly) {
		preferences().edit().putBoolean(SETTING_DOWNLOAD, wifiOnly).commit();
	}

	public static boolean getSettingDownload() {
		return preferences().getBoolean(SETTING_DOWNLOAD, false);
	}
}
