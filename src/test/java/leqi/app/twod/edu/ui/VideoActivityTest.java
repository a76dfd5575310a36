/*
 * Exercises the player screen against StubServer: opening from an album row tap or from a
 * hand-built playList Intent, the stream URL for each article, the error display, the Wi-Fi-only
 * prompt, local files for finished downloads, wrap-around navigation and completion, resuming at
 * the paused position, and the sleep timer dialog.
 */
package leqi.app.twod.edu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.player.VideoView;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.cymezo.com.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import qimeng.app.children.edu.R;
import server.StubServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	/**
	 * Stream URLs are this prefix plus the article id and ".mp4"; article 102, for example, plays
	 * MEDIA + "102.mp4".
	 */
	private static final String MEDIA = "http://api.example/media/";
	private ActivityController<VideoActivity> controller;
	private VideoActivity player;

	@After
	public void restore() {
		// Clears the paths set to fail, so breakage set up in one test does not reach the next.
		StubServer.broken.clear();
	}

	/** Album 1 opened by the engine, then its article at index tapped. */
	private void play(int index) throws Exception {
		AppRun.launch();
		AppActivity.showFlashList(1, 0, "儿歌", "http://api.example/cover/1.png", "");
		ListView list = AppRun.next(MainActivity.class).get().findViewById(R.id.lv_articles);
		// The rows exist only after the album reply arrives, so the tap waits for the adapter.
		AppRun.await(() -> list.getAdapter() != null);
		AppRun.eventGap();
		shadowOf(list).performItemClick(index);
		// Building the player from the Intent the tap started gives it the same playList and index
		// extras that MainActivity sent.
		start(AppRun.started(VideoActivity.class));
	}

	private void start(Intent intent) {
		// setup() takes the activity through create, start and resume, so the player is resumed
		// before the test reads it.
		controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		player = controller.get();
	}

	private VideoView videoView() {
		return player.findViewById(R.id.videoView);
	}

	private void awaitPath(String path) throws Exception {
		// The stream URL arrives asynchronously, so tests wait until the shadow's video path
		// equals the expected one.
		AppRun.await(() -> path.equals(shadowOf(videoView()).getVideoPath()));
	}

	private void click(int id) {
		player.findViewById(R.id.media_controller).findViewById(id).performClick();
	}

	/** Waits for the dialog with that message, then presses its button. */
	private static void answer(int message, int button) throws Exception {
		String text = RuntimeEnvironment.getApplication().getString(message);
		// Waits for the latest dialog to be showing with exactly this message, so an older or
		// different dialog does not satisfy it.
		AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the main looper so work posted by the button's handlers finishes before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setNetwork(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the active network that DeviceInfo.getNetworkType reads, for example TYPE_MOBILE or
		// TYPE_WIFI.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void tappedArticlePlaysFromTheServersUrl() throws Exception {
		play(1);
		awaitPath(MEDIA + "102.mp4");
		ListView playList = player.findViewById(R.id.lv_play_list);
		// Index 1 from the tap is the checked row in the player's list, which holds all three
		// titles.
		assertEquals(1, playList.getCheckedItemPosition());
		assertEquals(3, playList.getAdapter().getCount());
	}

	@Test
	public void failedOrMalformedReplyShowsTheError() throws Exception {
		ArrayList<Article> unknown = new ArrayList<Article>();
		// A playList with a single article, id 999, outside album 1, built straight into an Intent
		// without the album screen; the player must show the error.
		unknown.add(new Article(new JSONObject("{\"id\": 999, \"title\": \"无\"}")));
		start(new Intent().putExtra("playList", unknown));
		AppRun.await(() -> player.findViewById(R.id.tv_play_error).getVisibility() == View.VISIBLE);

		// With the video request failing, the error shows and no video path is ever set.
		StubServer.broken.add("/api/video");
		play(0);
		AppRun.await(() -> player.findViewById(R.id.tv_play_error).getVisibility() == View.VISIBLE);
		assertNull(shadowOf(videoView()).getVideoPath());
	}

	@Test
	public void wifiOnlyAsksFirstWithoutWifi() throws Exception {
		// With Wi-Fi-only playing on and a mobile network, the player asks before streaming; the
		// positive button plays anyway.
		SharedPreferencesUtil.setSettingPlay(true);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		play(0);
		answer(R.string.dialog_play_left_btn_text, DialogInterface.BUTTON_POSITIVE);
		awaitPath(MEDIA + "101.mp4");

		click(R.id.btn_next);
		// Declining opens settings and leaves 101 playing, yet the next press on Wi-Fi plays 103,
		// so the declined next had already moved the current index to the second article.
		answer(R.string.dialog_play_left_btn_text, DialogInterface.BUTTON_NEGATIVE);
		AppRun.started(SettingActivity.class);
		assertEquals(MEDIA + "101.mp4", shadowOf(videoView()).getVideoPath());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		click(R.id.btn_next);
		// On Wi-Fi no dialog is answered, and the next URL plays straight away.
		awaitPath(MEDIA + "103.mp4");
	}

	@Test
	public void finishedDownloadWhoseFileExistsPlaysTheFile() throws Exception {
		File file = File.createTempFile("article", ".mp4");
		ArrayList<Article> list = new ArrayList<Article>();
		// Article 101 is finished and its file exists, 102 is finished but its file is missing,
		// and 103 is not downloaded even though it has a path.
		int[] states = { DownloadState.FINISHED.value(), DownloadState.FINISHED.value(), DownloadState.NONE.value() };
		String[] files = { file.getPath(), file.getPath() + ".deleted", file.getPath() };
		for (int i = 0; i < 3; i++) {
			Article article = new Article(new JSONObject().put("id", 101 + i).put("title", "第" + i + "集"));
			article.setDownloadState(states[i]);
			article.setPlayUrl(files[i]);
			list.add(article);
		}
		start(new Intent().putExtra("playList", list));
		// The local file is set during setup with no reply to wait for, so this asserts without
		// awaiting.
		assertEquals(file.getPath(), shadowOf(videoView()).getVideoPath());
		click(R.id.btn_next);
		// A finished download whose file is gone streams from the server instead.
		awaitPath(MEDIA + "102.mp4");
		click(R.id.btn_next);
		// Without FINISHED the stored path is ignored and the article streams.
		awaitPath(MEDIA + "103.mp4");
	}

	@Test
	public void controlsAndCompletionWrapAroundTheList() throws Exception {
		play(0);
		awaitPath(MEDIA + "101.mp4");
		// Prev from the first article wraps to the last (103), and next from the last wraps to the
		// first (101).
		click(R.id.btn_prev);
		awaitPath(MEDIA + "103.mp4");
		click(R.id.btn_next);
		awaitPath(MEDIA + "101.mp4");
		shadowOf((ListView) player.findViewById(R.id.lv_play_list)).performItemClick(1);
		awaitPath(MEDIA + "102.mp4");
		// Completing 102 plays the next article, 103.
		shadowOf(videoView()).getOnCompletionListener().onCompletion(null);
		awaitPath(MEDIA + "103.mp4");
		click(R.id.btn_exit);
		assertTrue(player.isFinishing());
	}

	@Test
	public void resumeSeeksBackToThePausedPosition() throws Exception {
		play(0);
		awaitPath(MEDIA + "101.mp4");
		videoView().seekTo(5000);
		// The player is paused at 5000 and moved to 0 while paused, so resume must seek back to
		// the 5000 kept at pause.
		controller.pause();
		videoView().seekTo(0);
		controller.resume();
		assertEquals(5000, videoView().getCurrentPosition());
	}

	@Test
	public void sleepTimerOffersSettingsOrExitWhileThePlayerIsInFront() throws Exception {
		SharedPreferencesUtil.setSleepTime(60);
		play(0);
		// With a 60-second timer no dialog exists at 59 s; by 61 s the to_time_sleep dialog shows,
		// and its negative button opens settings.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		answer(R.string.to_time_sleep, DialogInterface.BUTTON_NEGATIVE);
		AppRun.started(SettingActivity.class);

		controller.pause();
		SharedPreferencesUtil.setSleepTime(1800);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		// While the player is paused, even an hour passes without the dialog showing.
		assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
		controller.resume();
		// After resume the dialog returns within 1801 seconds, and its positive button finishes
		// the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1801));
		answer(R.string.to_time_sleep, DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
	}
}
