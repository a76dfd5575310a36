/*
 * Hosts the Cocos2d-x game screen: onCreate keeps the display on, hides the system bars from
 * KitKat up, stores the activity in the static mContext and, from Marshmallow up, asks for
 * phone-state and storage permissions, with readyShowAd following the outcome. Static methods then
 * use mContext to open MainActivity, either directly with extras or through mHandler, so they need
 * onCreate to have run first. The back key reads the stored GAME_LOCATION value: two presses
 * within two seconds exit the app on SONG_PLANET or return to the main scene on 2.
 */
package org.cymezo.com;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import leqi.app.twod.edu.ui.MainActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;

public class AppActivity extends Cocos2dxActivity {
	private static boolean adShowing = false;
	private static boolean adShowings = false;
	static int isNetworkEnable = 0;
	/**
	 * Assigned in onCreate and used by showFlashList and mHandler to start MainActivity; null
	 * until then.
	 */
	static Context mContext;
	public static ResizeLayout mainLayout;

	/**
	 * Cleared by checkAndRequestPermission when a permission is missing, and set again by
	 * onRequestPermissionsResult only if every requested one was granted.
	 */
	static boolean readyShowAd = true;

	private static RelativeLayout bannerLativeLayout, bannerShowLayout;

	private static RelativeLayout _adViewBanner;

	public static final int NONE_PLANET = 0;

	/**
	 * Values stored under GAME_LOCATION; onKeyDown also handles the value 2, which has no constant
	 * here.
	 */
	public static final int SONG_PLANET = 1;
	
	/**
	 * Passes the five arguments to MainActivity as extras, the id under the key aid.
	 */
	public static void showFlashList(int id, int type, String title,
			String cover, String des) {
		Log.e("title is", title);
		Log.e("id is", id + "");
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("aid", id);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("cover", cover);
		intent.putExtra("des", des);
		mContext.startActivity(intent);
	}

	public static void showAD() {
	}

	public static void removeAD() {
	}

	public static void showChuileiAd() {
	}

	/**
	 * Re-enables ShowBaiduAd once AdDelayTime minutes have passed since AdClickedTime, both
	 * counted in whole minutes since the epoch. Example: a click at minute 1000 with delay 20
	 * re-enables at minute 1020 or later, but not at 1019. A zero AdClickedTime re-enables at
	 * once, and 20 is used when no delay was stored.
	 */
	static void CheckAdTimerRestart() {
		boolean _showAd = Cocos2dxHelper.getBoolForKey("ShowBaiduAd",
				true);
		if (!_showAd) {
			float _timer = Cocos2dxHelper.getFloatForKey(
					"AdClickedTime", 0);
			if (_timer != 0) {
				long _curtime = System.currentTimeMillis() / 60000; // 换算为分钟
				Log.e("SystemTime", " " + _curtime);
				int delayTime = Cocos2dxHelper
						.getIntegerForKey("AdDelayTime", 20);
				if (_curtime - _timer >= delayTime) {
					Cocos2dxHelper.setBoolForKey(
							"ShowBaiduAd", true);
				}
			} else {
				Cocos2dxHelper.setBoolForKey("ShowBaiduAd", true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// Set here as well as in onCreate so the bars are hidden again each time the activity
		// comes back to the foreground.
		int nViewFlag = 0x00001706;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getGLSurfaceView().setSystemUiVisibility(nViewFlag);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	static int screenWidth;
	static int screenHeight;

	/**
	 * playSong posts what 3 here, so MainActivity is started on this handler's looper thread
	 * rather than the caller's; other codes are ignored.
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				Intent intent = new Intent(AppActivity.getContext(),
						MainActivity.class);
				AppActivity.getContext().startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		adShowing = false;
		adShowings = false;
		mContext = this;

		// mFrameLayout comes from Cocos2dxActivity and is exposed through a public static field.
		mainLayout = mFrameLayout;

		// 页面全屏
		int nViewFlag = 0x00001706;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getGLSurfaceView().setSystemUiVisibility(nViewFlag);
		}

		// Runtime permission checks exist only from Marshmallow; on older versions readyShowAd
		// keeps its value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (lackedPermission.size() == 0) {
			readyShowAd = true;
		} else {
			readyShowAd = false;
			// 请求权限方法
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// 这个触发下面onRequestPermissionsResult这个回调
			requestPermissions(requestPermissions, 1024);
		}
	}

	/**
	 * True unless some entry is PERMISSION_DENIED, so an empty array counts as all granted.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			readyShowAd = true;
		}
	}

	public static void playSong() {
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * Delegates to the native returnMainScene.
	 */
	public static void reInit() {
		AppActivity.returnMainScene();
	}

	public static native void returnMainScene();

	public static native void returnCartoonScene();

	private long mkeyTime = 0;//上次按下返回键的时间

	// 点击两次退出
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		boolean bRet = false;
		if (pKeyCode == KeyEvent.KEYCODE_BACK) {
			// Presses at 10000 and 11500 ms differ by 1500, not over 2000, so the second press
			// takes the else branch; mkeyTime is updated only here, so a third press inside the
			// same window acts too.
			if ((System.currentTimeMillis() - mkeyTime) > 2000) {
				mkeyTime = System.currentTimeMillis();

				int type = Cocos2dxHelper.getIntegerForKey("GAME_LOCATION", SONG_PLANET);
				if (type == SONG_PLANET) {
					Toast.makeText(this, "再按一次,退出启蒙之星", Toast.LENGTH_SHORT).show();
				}else if (type==2){
					Toast.makeText(this, "再按一次，返回启蒙之星", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Values other than SONG_PLANET and 2 do nothing on either press.
				int type = Cocos2dxHelper.getIntegerForKey("GAME_LOCATION", SONG_PLANET);
				if (type==SONG_PLANET){
					finish();
					System.exit(0);
				}else if (type == 2){
					reInit();
				}
			}
		} else {
			// Keys other than back go to Cocos2dxActivity; the back key always returns false.
			bRet = super.onKeyDown(pKeyCode, pKeyEvent);
		}

		return bRet;
	}

}
