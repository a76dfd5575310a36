package leqi.app.twod.edu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import leqi.app.twod.edu.BaseApplication;

/**
 * Answers device questions from the Application's Context, so it needs BaseApplication.onCreate to
 * have run first.
 */
public class DeviceInfo {

	public static int dipToPixels(float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5, plus 0.5 is 5.
		return (int) (dip * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The active network's ConnectivityManager type (1 is Wi-Fi), or -1 without one.
	 */
	public static int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}
}
