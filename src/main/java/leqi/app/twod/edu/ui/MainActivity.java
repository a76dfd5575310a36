/*
 * Shows one album: parseIntent reads aid, title, cover and description from the extras, initView
 * displays them, and initData fetches the album's articles, filling mArticles and the list rows in
 * step. A row tap sends the whole article list with the tapped position to VideoActivity, and the
 * settings button opens SettingActivity.
 */
package leqi.app.twod.edu.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import leqi.app.twod.edu.BaseFragmentActivity;
import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.utils.IntentHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import qimeng.app.children.edu.R;

/**
 * The album screen: the album's title, cover and description, and its articles; a tap plays the
 * list from that article. Without extras (AppActivity.playSong) it shows album DEFAULT_AID.
 */
public class MainActivity extends BaseFragmentActivity {

	public static final int DEFAULT_AID = 1;

	@ViewInject(R.id.iv_cover)
	private ImageView mIvCover;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_des)
	private TextView mTvDes;
	@ViewInject(R.id.tv_message)
	private TextView mTvMessage;
	@ViewInject(R.id.lv_articles)
	private ListView mLvArticles;

	private int aid;
	private String title;
	private String cover;
	private String des;
	/**
	 * Filled only in onSuccess, in the same order as the rows, so a row's position is also that
	 * article's index in the playList extra.
	 */
	private final ArrayList<Article> mArticles = new ArrayList<Article>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void parseIntent() {
		Intent intent = getIntent();
		// Without an "aid" extra the album is DEFAULT_AID, and title, cover and des are then null.
		aid = intent.getIntExtra("aid", DEFAULT_AID);
		title = intent.getStringExtra("title");
		cover = intent.getStringExtra("cover");
		des = intent.getStringExtra("des");
	}

	@Override
	public void initView() {
		mTvTitle.setText(title);
		mTvDes.setText(des);
		x.image().bind(mIvCover, cover);
	}

	@Override
	public void initData() {
		ApiHttpClient.getArticles(aid, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String json) {
				try {
					// Expects {"data": [...]}; a missing array or a bad item throws JSONException
					// into the catch below.
					JSONArray data = new JSONObject(json).getJSONArray("data");
					ArrayList<String> titles = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++) {
						// Reading back index i matches the article just added only because
						// mArticles starts empty, and initData runs once per onCreate.
						mArticles.add(new Article(data.getJSONObject(i)));
						titles.add(mArticles.get(i).getTitle());
					}
					// The adapter is set only after every item has parsed, so a failure partway
					// through leaves no rows even though earlier articles were already added to
					// mArticles.
					mLvArticles.setAdapter(new ArrayAdapter<String>(MainActivity.this,
							android.R.layout.simple_list_item_1, titles));
					// The message is hidden only here; on any failure it stays visible and shows
					// load_failed.
					mTvMessage.setVisibility(View.GONE);
				} catch (JSONException e) {
					// Routing a malformed reply through onError makes it show the same text as a
					// failed request.
					onError(e, false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				mTvMessage.setText(R.string.load_failed);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Event(value = R.id.lv_articles, type = AdapterView.OnItemClickListener.class)
	private void onArticleClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VideoActivity.class);
		// Article is Serializable, so the list goes as a Serializable extra together with the row
		// position; tapping the second row, for example, sends index 1.
		intent.putExtra("playList", mArticles);
		intent.putExtra("index", position);
		startActivity(intent);
	}

	@Event(R.id.btn_setting)
	private void clickSetting(View v) {
		IntentHelper.toSettingActivity(this);
	}
}
