/*
 * Drives the app under Robolectric with StubServer up. launch() creates the launcher activity,
 * started() and next() take and create the activity the app started, and await() runs the main
 * looper while a test waits.
 */
package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** Starts the app as Android and the engine would, with the replacement server up. */
public class AppRun {

	/** The launcher entry of the manifest, started with the server from stubs/ up. */
	public static Activity launch() throws Exception {
		// After the first call start() returns at once, so stub data is read once per JVM and
		// tests that edit it must put it back; the stubs directory is resolved against the working
		// directory.
		StubServer.start("stubs");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** The intent the app last started an activity with; it must be for that activity. */
	public static Intent started(Class<? extends Activity> type) {
		// Takes the intent off Robolectric's queue, so each start can be checked only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(intent), intent != null
				&& intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** The activity the app last started, started as Android would. */
	public static <T extends Activity> ActivityController<T> next(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup();
	}

	/** Runs the main looper until the condition holds (replies and callbacks arrive there). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each round, so one that already holds returns at once;
		// 500 rounds of 20 ms give about 10 s before the assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** xUtils drops an @Event click that comes within 300 ms of the one before. */
	public static void eventGap() throws InterruptedException {
		// 50 ms more than the 300 ms window.
		Thread.sleep(350);
	}
}
