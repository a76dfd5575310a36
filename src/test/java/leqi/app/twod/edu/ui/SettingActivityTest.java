/*
 * Checks the settings screen through its views: three tabs that each show one fragment and shift
 * the checked tab's button, the return control, sleep options stored as seconds, the two network
 * checkboxes, and stored choices reappearing when the screen reopens. Each test opens a fresh
 * screen through IntentHelper and destroys it afterwards.
 */
package leqi.app.twod.edu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import qimeng.app.children.edu.R;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;

	@Before
	public void open() throws Exception {
		IntentHelper.toSettingActivity(AppRun.launch());
		controller = AppRun.next(SettingActivity.class);
		activity = controller.get();
	}

	@After
	public void close() {
		activity.finish();
		// Finishing the activity and driving it to destroy lets
		// storedChoicesAreShownWhenTheScreenOpens call close() and open() partway through and get
		// a new activity that reads the stored values.
		controller.pause().stop().destroy();
	}

	private void check(int id) {
		((RadioButton) activity.findViewById(id)).setChecked(true);
		// Idling the main looper lets work posted by the check change run before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The one visible tab's fragment, and that only its tab is shifted right. */
	private void assertShown(Fragment shown, int tab) {
		// Comparing with == relies on newInstance() returning the same cached object on every
		// call, as SettingAboutFragment's does.
		for (Fragment fragment : new Fragment[] { SettingSleepFragment.newInstance(),
				SettingNetworkFragment.newInstance(), SettingAboutFragment.newInstance() }) {
			boolean visible = fragment.getView() != null && fragment.getView().getVisibility() == View.VISIBLE;
			// A fragment counts as shown only if it is added, not hidden and its view is visible;
			// exactly the expected fragment must pass and the other two must fail.
			assertEquals(fragment == shown, fragment.isAdded() && !fragment.isHidden() && visible);
		}
		for (int id : new int[] { R.id.rbSleep, R.id.rbNetwork, R.id.rbAbout }) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams();
			// The checked tab's button is shifted with a left margin of 100, and the others keep
			// 0.
			assertEquals(id == tab ? 100 : 0, params.leftMargin);
		}
	}

	@Test
	public void tabsShowOneFragmentAndShiftTheCheckedTab() {
		assertShown(SettingSleepFragment.newInstance(), R.id.rbSleep);
		check(R.id.rbNetwork);
		assertShown(SettingNetworkFragment.newInstance(), R.id.rbNetwork);
		check(R.id.rbAbout);
		assertShown(SettingAboutFragment.newInstance(), R.id.rbAbout);
		// Pins the About text that about_version produces from the app's version name.
		assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
		check(R.id.rbSleep);
		assertShown(SettingSleepFragment.newInstance(), R.id.rbSleep);
	}

	@Test
	public void returnControlClosesTheScreen() throws Exception {
		AppRun.eventGap();
		activity.findViewById(R.id.front_layout).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sleepOptionIsStoredInSeconds() {
		int[] options = { R.id.sleeptime30, R.id.sleeptime60, R.id.sleeptime90, R.id.sleeptime120, R.id.sleeptime0 };
		// Each option stores its minutes times 60, for example sleeptime90 gives 90 × 60 = 5400,
		// while sleeptime0 stores 0, which turns the timer off.
		int[] seconds = { 1800, 3600, 5400, 7200, 0 };
		// Options are checked in turn, and each new check overwrites the stored value.
		for (int i = 0; i < options.length; i++) {
			check(options[i]);
			assertEquals(seconds[i], SharedPreferencesUtil.getSleepTime());
		}
	}

	@Test
	public void networkTogglesAreStored() {
		check(R.id.rbNetwork);
		// The first click on the play box stores true and the second click on it stores false, so
		// each click stores the box's new state.
		activity.findViewById(R.id.cb_setting_play).performClick();
		assertTrue(SharedPreferencesUtil.getSettingPlay());
		activity.findViewById(R.id.cb_setting_download).performClick();
		// Reads the raw "setting" file and key, pinning where the download flag is kept.
		assertTrue(activity.getSharedPreferences("setting", 0).getBoolean("setting_download", false));
		activity.findViewById(R.id.cb_setting_play).performClick();
		assertEquals(false, SharedPreferencesUtil.getSettingPlay());
	}

	@Test
	public void storedChoicesAreShownWhenTheScreenOpens() throws Exception {
		SharedPreferencesUtil.setSleepTime(5400);
		SharedPreferencesUtil.setSettingPlay(true);
		SharedPreferencesUtil.setSettingDownload(true);
		// The values are written while the old screen is open, then it is closed and reopened, so
		// the new screen has to read them from preferences.
		close();
		open();
		assertTrue(((RadioButton) activity.findViewById(R.id.sleeptime90)).isChecked());
		check(R.id.rbNetwork);
		assertTrue(((CheckBox) activity.findViewById(R.id.cb_setting_play)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cb_setting_download)).isChecked());
		// Showing the stored choice on open must not write a different sleep time back.
		assertEquals(5400, SharedPreferencesUtil.getSleepTime());
	}
}
