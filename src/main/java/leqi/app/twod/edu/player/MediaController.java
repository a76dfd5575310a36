/*
 * Shows the playlist titles with one row checked, the current title and an error line, and
 * forwards prev, next, exit and row taps to the callback of the joined VideoView. Callers fill it
 * with setDatas, then move the mark with setCurrentIndex and change the title with setTitle;
 * showError reveals the error line until the next setTitle.
 */
package leqi.app.twod.edu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import leqi.app.twod.edu.bean.Article;

import qimeng.app.children.edu.R;

/**
 * The player's controls: the title, the playlist with the current one marked, previous, next and
 * exit, and an error message. They reach the callback of the VideoView it is joined to.
 */
public class MediaController extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Package-private and set by VideoView.setMediaController; it and that view's callback must be
	 * set before any control or row is tapped, because every handler calls through them.
	 */
	VideoView videoView;
	private final TextView mTvTitle;
	private final TextView mTvError;
	private final ListView mLvPlayList;
	private final ArrayAdapter<String> mAdapter;

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.media_controller, this);
		mTvTitle = findViewById(R.id.tv_video_title);
		mTvError = findViewById(R.id.tv_play_error);
		mLvPlayList = findViewById(R.id.lv_play_list);
		// The single-choice row layout is what makes the row checked by setCurrentIndex show as
		// marked.
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice);
		mLvPlayList.setAdapter(mAdapter);
		mLvPlayList.setOnItemClickListener(this);
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	/**
	 * Titles are added in list order, so a row's position equals the article's playlist index; for
	 * example, index 1 checks the second title.
	 */
	public void setDatas(List<Article> playList, int index) {
		mAdapter.clear();
		for (Article article : playList) {
			mAdapter.add(article.getTitle());
		}
		setCurrentIndex(index);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
		// Hides the error line, so a newly titled item does not keep showing the previous failure.
		mTvError.setVisibility(GONE);
	}

	public void setCurrentIndex(int index) {
		mLvPlayList.setItemChecked(index, true);
	}

	public void notifyPlayListChange() {
		mAdapter.notifyDataSetChanged();
	}

	public void showError() {
		mTvError.setVisibility(VISIBLE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_prev) {
			videoView.callback.playPrev();
		} else if (v.getId() == R.id.btn_next) {
			videoView.callback.playNext();
		} else {
			videoView.callback.exit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position goes straight through as the playlist index, which holds because
		// setDatas adds the rows in list order.
		videoView.callback.onPlayListItemClick(position);
	}
}
