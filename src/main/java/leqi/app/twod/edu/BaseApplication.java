/*
 * Stores itself in a static field during onCreate, so static helpers such as DeviceInfo and
 * SharedPreferencesUtil get a Context from getInstance(), which returns null before that.
 */
package leqi.app.twod.edu;

import android.app.Application;

import org.xutils.x;

/**
 * The app's Application: initialises xUtils, and lets the static helpers reach a Context.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
	}
}
