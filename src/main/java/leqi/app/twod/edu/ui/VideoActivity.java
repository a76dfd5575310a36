/*
 * Plays a list of articles passed in the intent, one at a time, full screen with a media
 * controller. prepare plays a finished download from its local file, or else asks the API for a
 * stream URL and honours the Wi-Fi-only setting. Completion advances to the next item and wraps at
 * the end. A sleep timer posts a delayed handler message while the activity is resumed; that
 * message broadcasts an action this activity's own receiver turns into an exit-or-settings dialog.
 * onPause saves the position and drops the pending timer, and onResume seeks back and restarts it.
 */
package leqi.app.twod.edu.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import leqi.app.twod.edu.api.ApiHttpClient;
import leqi.app.twod.edu.bean.Article;
import leqi.app.twod.edu.download.DownloadState;
import leqi.app.twod.edu.player.MediaController;
import leqi.app.twod.edu.player.VideoView;
import leqi.app.twod.edu.utils.CommonDialog;
import leqi.app.twod.edu.utils.DeviceInfo;
import leqi.app.twod.edu.utils.IntentHelper;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import qimeng.app.children.edu.R;

public class VideoActivity extends Activity implements VideoView.VideoViewCallback {

	private static final String TAG = "VideoActivity";
	private VideoView videoView;
	private MediaController mediaController;
	private Context mContext;

	private LinearLayout loadingLayout;
	private TextView loadingMessage;

	private ArrayList<Article> mPlayList;
	private Article currentVideo;
	private int currentIndex = 0;

	private boolean network;
	private boolean Ishwcoder;
	/**
	 * Position in milliseconds, saved in onPause only while playing and restored in onResume;
	 * parseIntent resets it to 0.
	 */
	private int startpos;
	private DownloadManager mDownloadManager;

	/**
	 * Message 1 comes only from the delay posted in onResume. It broadcasts the timer action that
	 * mTimerReceiver, registered in onCreate, listens for.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				sendBroadcast(new Intent("com.leqi.duoduo.dheg.timmertask"));
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Re-applies the system UI flags each time the window regains focus, in addition to the
		// calls in onCreate and onResume.
		if (hasFocus) {
			HideNev();
		}
	}

	void HideNev() {
		int nViewFlag;

		nViewFlag = 0x1706;
		// Flags are applied only on KitKat and later; on older versions the method changes
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			nViewFlag = nViewFlag | (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(nViewFlag);
		}

	}

	private void showAd() {
	}

	void hideAd() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏

		HideNev();

		mContext = this;
		// Order matters: loadView needs the list and index from parseIntent for the controller,
		// and prepare needs the views created by loadView.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.leqi.duoduo.dheg.timmertask");
		registerReceiver(mTimerReceiver, intentFilter);
		parseIntent(getIntent());
		loadView(R.layout.activity_video);
		prepare();

	}

	private BroadcastReceiver mTimerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses mContext, the activity itself, as the dialog context.
			CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
			builder.setMessage(R.string.to_time_sleep);
			builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// OK closes the player through exit(); the settings button opens
					// SettingActivity without closing the player.
					exit();
				}
			});
			builder.setNegativeButton(R.string.dialog_btn_setting, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					IntentHelper.toSettingActivity(mContext);
				}
			});
			builder.show();
		}
	};

	private void parseIntent(Intent intent) {
		// Precondition: the intent must carry a non-null playList with an element at index
		// (default 0), or the get below throws.
		mPlayList = (ArrayList<Article>) intent.getSerializableExtra("playList");
		currentIndex = intent.getIntExtra("index", 0);
		startpos = 0;
		Ishwcoder = intent.getBooleanExtra("hwcoder", false);
		network = intent.getBooleanExtra("network", true);
		currentVideo = mPlayList.get(currentIndex);
	}

	private void loadView(int id) {
		setContentView(id);

		getWindow().setBackgroundDrawable(null);

		loadingLayout = findViewById(R.id.loading);
		loadingMessage = findViewById(R.id.loading_message);
		videoView = findViewById(R.id.videoView);
		mediaController = findViewById(R.id.media_controller);
		// The controller receives the same list object and starting index.
		mediaController.setDatas(mPlayList, currentIndex);
		videoView.setMediaController(mediaController);// 从layout中设置
		videoView.setVideoViewCallback(this);
		// Hides the loading overlay once the player is prepared; playPrev, playNext and
		// onPlayListItemClick show it again.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				setVideoLoadingLayoutVisibility(View.GONE);
			}
		});
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion moves to the next item, wrapping from the last item to the first.
				playNext();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("play error", what + "|" + extra + "|");
				return false;
			}

		});
		// Registers this activity with Cocos2dxHelper only if no activity is stored there yet.
		if (Cocos2dxHelper.getActivitys() == null)
			Cocos2dxHelper.setActivitys(this) ;

	}

	private void prepare() {
		if (currentVideo != null) {
			// Local playback needs both a FINISHED download state and an existing file at
			// getPlayUrl. Otherwise the URL is fetched, even for a downloaded item whose file is
			// gone.
			if (currentVideo != null && currentVideo.getDownloadState() == DownloadState.FINISHED.value()
					&& new File(currentVideo.getPlayUrl()).exists()) {
				mediaController.setTitle(currentVideo.getTitle());
				mediaController.setCurrentIndex(currentIndex);
				mediaController.notifyPlayListChange();

				videoView.setVideoPath(currentVideo.getPlayUrl());
				videoView.seekTo(0);
				videoView.requestFocus();
				videoView.start();
			} else {
				videoView.seekTo(0); 
				getVideoUrlTask();
			}
		}
	}

	private void getVideoUrlTask() {
		// Requests the URL for the current item's id. On cancel, error or JSON that fails to
		// parse, the loading overlay is hidden and the controller shows its error state.
		ApiHttpClient.getVideoUrl(currentVideo.getId(), new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				setVideoLoadingLayoutVisibility(View.GONE);
				mediaController.showError();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				setVideoLoadingLayoutVisibility(View.GONE);
				mediaController.showError();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);

					// Each field is optional; a missing key leaves the article's previous value in
					// place.
					if (jsonObject.has(Article.URL)) {
						currentVideo.setNetUrl(jsonObject.getString(Article.URL));
					}

					if (jsonObject.has(Article.SIZE)) {
						currentVideo.setSize(jsonObject.getLong(Article.SIZE));
					}

					if (jsonObject.has(Article.SEC)) {
						currentVideo.setSec(jsonObject.getInt(Article.SEC));
					}

					// Title and index are updated on the controller only after a successful
					// response.
					mediaController.setTitle(currentVideo.getTitle());
					mediaController.setCurrentIndex(currentIndex);
					mediaController.notifyPlayListChange();
					boolean isWiFiPlay = SharedPreferencesUtil.getSettingPlay();

					// With the Wi-Fi-only setting on, any network type other than Wi-Fi asks before
					// streaming. OK plays anyway; the other button opens settings without playing.
					if (isWiFiPlay) {
						if (DeviceInfo.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
							videoView.setVideoPath(currentVideo.getNetUrl());
							videoView.requestFocus();
							videoView.start();
						} else {
							CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
							builder.setMessage(R.string.dialog_play_left_btn_text);
							builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									videoView.setVideoPath(currentVideo.getNetUrl());
									videoView.requestFocus();
									videoView.start();
								}
							});
							builder.setNegativeButton(R.string.dialog_btn_setting, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									IntentHelper.toSettingActivity(mContext);
								}
							});
							builder.show();
						}
					} else {
						videoView.setVideoPath(currentVideo.getNetUrl());
						videoView.requestFocus();
						videoView.start();
					}

				} catch (JSONException e) {
					setVideoLoadingLayoutVisibility(View.GONE);
					mediaController.showError();
				}
			}

		});
	}

	private void setVideoLoadingLayoutVisibility(int visibility) {
		loadingLayout.setVisibility(visibility);
	}

	private void exit(String msg) {
		if (msg != null)
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Position is saved only while playing, so a video paused by the user resumes from the
		// last saved point, which stays 0 until a pause happens during playback.
		if (videoView != null)
			if (videoView.isPlaying()) {
				startpos = videoView.getCurrentPosition();
				videoView.pause();
			}
		// Removing message 1 cancels a pending sleep timer while the activity is not in front.
		mHandler.removeMessages(1);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.e("onResume", "onResume");

		if (videoView != null) {
			// Example: paused at 42000 ms during playback, resuming seeks back to 42000.
			videoView.seekTo(startpos);
		}

		if (mediaController != null) {
			mediaController.show();
		}

		// The sleep timer counts while the player is in front, from the stored seconds.
		int sleepTime = SharedPreferencesUtil.getSleepTime();
		if (sleepTime > 0) {
			// Example: 1800 stored seconds give a delay of 1,800,000 ms; the long factor keeps
			// large values from overflowing int. Each resume posts a new delay from the full
			// stored time.
			mHandler.sendEmptyMessageDelayed(1, sleepTime * 1000L);
		}

		MobclickAgent.onResume(this);
		HideNev();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApiHttpClient.cancel();

		if (mTimerReceiver != null) {
			// Runs only if exit() has not already unregistered the receiver. Nulling the field
			// stops a second unregister, which Android rejects with an exception.
			unregisterReceiver(mTimerReceiver);
			mTimerReceiver = null;
		}
	}

	@Override
	public void onScaleChange(boolean isFullscreen) {
	}

	@Override
	public void onPause(MediaPlayer mp) {
	}

	@Override
	public void onStart(MediaPlayer mp) {
	}

	@Override
	public void onBufferingStart(MediaPlayer mp) {
	}

	@Override
	public void onBufferingEnd(MediaPlayer mp) {
	}

	@Override
	public void playPrev() {
		if (mPlayList != null) {
			videoView.suspend();
			setVideoLoadingLayoutVisibility(View.VISIBLE);
			if (currentIndex == 0) {
				// Example with five items: previous from index 0 goes to 4, and from 3 goes to 2.
				currentIndex = mPlayList.size() - 1;
			} else
				currentIndex--;
			currentVideo = mPlayList.get(currentIndex);
			prepare();
		}

	}

	@Override
	public void playNext() {
		if (mPlayList != null) {
			videoView.suspend();
			setVideoLoadingLayoutVisibility(View.VISIBLE);
			// Example with five items: next from index 4 goes to 0, and from 1 goes to 2.
			if (currentIndex == mPlayList.size() - 1) {
				currentIndex = 0;
			} else
				currentIndex++;
			currentVideo = mPlayList.get(currentIndex);
			prepare();
		}
	}

	@Override
	public void onPlayListItemClick(int pos) {
		if (mPlayList != null) {
			videoView.suspend();
			setVideoLoadingLayoutVisibility(View.VISIBLE);
			// pos is used as given, so it must be a valid index into the list.
			currentIndex = pos;
			currentVideo = mPlayList.get(currentIndex);
			prepare();
		}

	}

	@Override
	public void exit() {
		// Stops playback, unregisters the timer receiver and nulls it so onDestroy skips it, then
		// finishes.
		videoView.stopPlayback();
		if (mTimerReceiver != null) {
			unregisterReceiver(mTimerReceiver);
			mTimerReceiver = null;
		}
		finish();
	}

}
