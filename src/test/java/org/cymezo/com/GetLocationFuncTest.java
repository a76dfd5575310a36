/*
 * Each test launches the app against the local StubServer, and restore() puts back the package's
 * ad settings and the IP ranges that tests edit. Lookup tests set both flags to the opposite of
 * what they expect, make one GetLocationFunc call, then run the main looper until both flags
 * match. restore() leaves func's _stopFlash and _showGame as they were set, so each lookup test
 * assigns the ones it needs.
 */
package org.cymezo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;
import support.AppRun;

/** The engine's calls into GetLocationFunc, after AppActivity is created, against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class GetLocationFuncTest {
	private static final String PACKAGE = "qimeng.app.children.edu";
	/**
	 * Saved as text, so changes a test makes to the live object can't reach the copy, and
	 * restore() builds a fresh object from it.
	 */
	private String adSetting;
	private final List<String[]> ranges = new ArrayList<String[]>();
	private final GetLocationFunc func = GetLocationFunc.getInstance();

	@Before
	public void launch() throws Exception {
		AppRun.launch();
		adSetting = StubServer.adSettings.getJSONObject(PACKAGE).toString();
		ranges.addAll(StubServer.ranges);
	}

	@After
	public void restore() throws Exception {
		StubServer.adSettings.put(PACKAGE, new JSONObject(adSetting));
		StubServer.broken.clear();
		// Locked because StubServer.locate reads the list under the same lock on the server's
		// thread.
		synchronized (StubServer.ranges) {
			StubServer.ranges.clear();
			StubServer.ranges.addAll(ranges);
		}
	}

	/** Sets both flags to the other value, makes the call and waits for the expected flags. */
	private void lookup(Runnable call, boolean showFlash, boolean showGame) throws Exception {
		// In the await the default is also the opposite value, so a missing key counts as not yet
		// written: for showFlash true the flag is stored false, and the wait ends only when it
		// reads true.
		Cocos2dxHelper.setBoolForKey("showFlash", !showFlash);
		Cocos2dxHelper.setBoolForKey("showGame", !showGame);
		call.run();
		AppRun.await(() -> Cocos2dxHelper.getBoolForKey("showFlash", !showFlash) == showFlash
				&& Cocos2dxHelper.getBoolForKey("showGame", !showGame) == showGame);
	}

	@Test
	public void adSettingsAreStoredAndIsShowStartsTheIp138Lookup() throws Exception {
		// 127.0.0.1 is 中国 北京 北京 in stubs/iprange.txt; 北京 is in placeid_kaipin only.
		lookup(func::GetShowCommand, true, false);
		assertEquals(25, Cocos2dxHelper.getIntegerForKey("AdDelayTime", 0));
		assertEquals(2, Cocos2dxHelper.getIntegerForKey("ShowAdType", -1));

		// With is_show 0, update_flag 40 and a new placeid_hengfu, AdDelayTime goes from 25 to 40
		// and ShowAdType drops to 0.
		StubServer.adSettings.getJSONObject(PACKAGE).put("is_show", 0).put("update_flag", 40)
				.put("placeid_hengfu", "关闭广告V7");
		lookup(func::GetShowCommand, false, false);
		assertEquals(40, Cocos2dxHelper.getIntegerForKey("AdDelayTime", 0));
		assertEquals(0, Cocos2dxHelper.getIntegerForKey("ShowAdType", -1));

		// Without the package entry, /api/adsetting answers 404, and both flags are expected
		// false.
		StubServer.adSettings.remove(PACKAGE);
		lookup(func::GetShowCommand, false, false);
	}

	@Test
	public void ip138FallsBackToTaoBaoOnFailureOrRetNotOk() throws Exception {
		func._stopFlash = "北京";
		func._showGame = "内网IP";
		StubServer.broken.add("/query/");
		lookup(func::GetLocationViaIP138, false, true);

		// No range holds 127.0.0.1: ip138 answers ret err, TaoBao a LAN address.
		StubServer.broken.clear();
		// With the list empty, getIpInfo2.php sends region XX, with 内网IP as both city and isp.
		StubServer.ranges.clear();
		lookup(func::GetLocationViaIP138, true, false);
	}

	@Test
	public void sinaLookupSetsFlagsAndFallsBackToTaoBao() throws Exception {
		func._stopFlash = "香港";
		func._showGame = "北京";
		lookup(func::GetLocationViaXLCommand, true, false);

		func._showGame = "内网IP";
		StubServer.ranges.clear();
		// With no row, iplookup.php answers -2, so the TaoBao reply is the 内网IP one; the expected
		// flags stay the same.
		lookup(func::GetLocationViaXLCommand, true, false);
	}

	@Test
	public void taoBaoLookupAlone() throws Exception {
		func._stopFlash = "中国";
		func._showGame = "上海";
		lookup(func::GetNetIpViaTaoBao, false, true);
	}

	private static NetworkInfo network(int type, String typeName, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		// newInstance takes no type name, so it is set by reflection for getTypeName().
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void isWiFiActiveOnlyForAConnectedWifiNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		assertFalse(GetLocationFunc.isWiFiActive(context));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		assertTrue(GetLocationFunc.isWiFiActive(context));
	}

	@Test
	public void checkAdTimerRestartReenablesAfterTheDelay() {
		// Under Robolectric the app's clock is SystemClock's.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1000));
		// Minutes of uptime, at least 1000 after the advance, so now - 20 stays positive and 0
		// lies far in the past.
		long now = SystemClock.uptimeMillis() / 60000;
		Cocos2dxHelper.setIntegerForKey("AdDelayTime", 20);
		// With AdDelayTime 20, a click 10 minutes ago keeps the ad off; one exactly 20 minutes ago
		// turns it back on, and so does 0.
		float[] clicked = { now - 10, now - 20, 0 };
		boolean[] expected = { false, true, true };
		for (int i = 0; i < clicked.length; i++) {
			Cocos2dxHelper.setBoolForKey("ShowBaiduAd", false);
			// Written straight to the prefs file, because Cocos2dxHelper has no float setter.
			RuntimeEnvironment.getApplication().getSharedPreferences(Cocos2dxHelper.PREFS_NAME, 0).edit()
					.putFloat("AdClickedTime", clicked[i]).commit();
			AppActivity.CheckAdTimerRestart();
			assertEquals(expected[i], Cocos2dxHelper.getBoolForKey("ShowBaiduAd", !expected[i]));
		}
	}
}
