/*
 * Prints the launched class, the album's title and description, and each list item numbered from
 * 1, so the first screens can be read without a device.
 */
package support;

import android.widget.ListView;
import android.widget.TextView;

import leqi.app.twod.edu.ui.MainActivity;

import org.cymezo.com.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qimeng.app.children.edu.R;

/**
 * The app's start here: the launcher entry under Robolectric, then the engine's call that opens
 * album 1, then what the album screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("launched: " + AppRun.launch().getClass().getName());
		AppActivity.showFlashList(1, 0, "儿歌", "http://api.example/cover/1.png", "唱唱跳跳学儿歌");
		// Fails unless the last activity showFlashList started is MainActivity.
		final MainActivity album = AppRun.next(MainActivity.class).get();
		final ListView list = album.findViewById(R.id.lv_articles);
		// The list gets its adapter only later, so the main looper is run until it has one.
		AppRun.await(() -> list.getAdapter() != null);
		System.out.println("album: " + ((TextView) album.findViewById(R.id.tv_title)).getText()
				+ " / " + ((TextView) album.findViewById(R.id.tv_des)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + (i + 1) + ". " + list.getAdapter().getItem(i));
		}
	}
}
