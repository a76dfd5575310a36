/*
 * Drives the album screen through the engine's AppActivity.showFlashList and checks it against the
 * server's album 1: the header taken from the extras, three article rows, the extras a row tap
 * sends to VideoActivity, and the settings button, plus the failure message for album 99.
 */
package leqi.app.twod.edu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import leqi.app.twod.edu.bean.Article;

import org.cymezo.com.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qimeng.app.children.edu.R;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity open(int aid) throws Exception {
		AppRun.launch();
		// The arguments are aid, type, title, cover and des, the order in which AppActivityTest
		// maps them onto extras.
		AppActivity.showFlashList(aid, 0, "儿歌", "http://api.example/cover/1.png", "唱唱跳跳学儿歌");
		return AppRun.next(MainActivity.class).get();
	}

	private static String text(MainActivity album, int id) {
		return ((TextView) album.findViewById(id)).getText().toString();
	}

	@Test
	public void albumListsItsArticlesAndATapPlaysTheList() throws Exception {
		MainActivity album = open(1);
		ListView list = album.findViewById(R.id.lv_articles);
		// Rows appear only after the asynchronous reply is parsed, so the test waits for the
		// adapter before reading it.
		AppRun.await(() -> list.getAdapter() != null);
		assertEquals("儿歌", text(album, R.id.tv_title));
		assertEquals("唱唱跳跳学儿歌", text(album, R.id.tv_des));
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("两只老虎", list.getAdapter().getItem(1));

		AppRun.eventGap();
		shadowOf(list).performItemClick(1);
		Intent intent = AppRun.started(VideoActivity.class);
		assertEquals(1, intent.getIntExtra("index", -1));
		ArrayList<?> playList = (ArrayList<?>) intent.getSerializableExtra("playList");
		assertEquals(3, playList.size());
		// The tap sends the whole list of three, not just the tapped article, and row 1 holds
		// article 102.
		assertEquals(102, ((Article) playList.get(1)).getId());

		AppRun.eventGap();
		album.findViewById(R.id.btn_setting).performClick();
		AppRun.started(SettingActivity.class);
	}

	@Test
	public void failedLoadSaysSo() throws Exception {
		MainActivity album = open(99);
		String failed = album.getString(R.string.load_failed);
		// Album 99 must end with load_failed shown in the message view, which MainActivity leaves
		// visible on failure.
		AppRun.await(() -> failed.equals(text(album, R.id.tv_message)));
	}
}
