/*
 * Checks the engine's AppActivity at launch and through its static entry points: window and system
 * UI flags, screen size, the permission request and how its answer gates readyShowAd, the two-step
 * back key, and showFlashList and playSong opening MainActivity.
 */
package org.cymezo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.time.Duration;
import java.util.Arrays;

import leqi.app.twod.edu.ui.MainActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	@Test
	public void launchKeepsScreenOnFullScreenAndAsksPermissions() throws Exception {
		AppActivity activity = (AppActivity) AppRun.launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(AppActivity.screenWidth > 0 && AppActivity.screenHeight > 0);
		// Pins the exact system UI visibility flags that are set on the GL surface view.
		assertEquals(0x1706, activity.getGLSurfaceView().getSystemUiVisibility());
		// Both permissions are requested together, in this order.
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		assertFalse(AppActivity.readyShowAd);
	}

	@Test
	public void permissionAnswerSetsReadyShowAdOnlyWhenAllGranted() throws Exception {
		AppActivity activity = (AppActivity) AppRun.launch();
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		int granted = PackageManager.PERMISSION_GRANTED;
		// Only request code 1024 with every permission granted sets readyShowAd; a denial under
		// 1024, or a full grant under code 7, leaves it false.
		activity.onRequestPermissionsResult(1024, asked, new int[] { granted, PackageManager.PERMISSION_DENIED });
		assertFalse(AppActivity.readyShowAd);
		activity.onRequestPermissionsResult(7, asked, new int[] { granted, granted });
		assertFalse(AppActivity.readyShowAd);
		activity.onRequestPermissionsResult(1024, asked, new int[] { granted, granted });
		assertTrue(AppActivity.readyShowAd);
	}

	@Test
	public void backKeyHintsThenReturnsToMainSceneOnSecondPress() throws Exception {
		AppActivity activity = (AppActivity) AppRun.launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次,退出启蒙之星", ShadowToast.getTextOfLatestToast());

		// The hint text depends on GAME_LOCATION: with it set to 2, the next press shows different
		// wording.
		Cocos2dxHelper.setIntegerForKey("GAME_LOCATION", 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次，返回启蒙之星", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		// A press right after a hint shows no new toast and does not finish the activity, in line
		// with the test name's return to the main scene.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void showFlashListAndPlaySongOpenTheAlbumScreen() throws Exception {
		AppRun.launch();
		// showFlashList's arguments become the aid, type, title, cover and des extras, in that
		// order.
		AppActivity.showFlashList(2, 1, "故事", "http://api.example/cover/2.png", "睡前故事");
		Intent intent = AppRun.started(MainActivity.class);
		assertEquals(2, intent.getIntExtra("aid", 0));
		assertEquals(1, intent.getIntExtra("type", 0));
		assertEquals("故事", intent.getStringExtra("title"));
		assertEquals("http://api.example/cover/2.png", intent.getStringExtra("cover"));
		assertEquals("睡前故事", intent.getStringExtra("des"));

		AppActivity.playSong();
		shadowOf(Looper.getMainLooper()).idle();
		// playSong starts MainActivity with no extras, so that screen falls back to DEFAULT_AID.
		assertNull(AppRun.started(MainActivity.class).getExtras());
	}
}
