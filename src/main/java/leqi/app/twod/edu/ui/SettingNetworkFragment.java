/*
 * Binds two check boxes to the stored play and download flags. initData loads both values through
 * SharedPreferencesUtil, then writes each later toggle straight back to storage.
 */
package leqi.app.twod.edu.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import leqi.app.twod.edu.BaseFragment;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.xutils.view.annotation.ViewInject;

import qimeng.app.children.edu.R;

public class SettingNetworkFragment extends BaseFragment {

	private static SettingNetworkFragment instance;

	@ViewInject(R.id.cb_setting_play)
	private CheckBox mCbSettingPlay;
	@ViewInject(R.id.cb_setting_download)
	private CheckBox mCbSettingDownload;

	/**
	 * Returns one process-wide instance held in a static field and created on the first call, so
	 * every caller gets the same object.
	 */
	public static SettingNetworkFragment newInstance() {
		if (instance == null) {
			instance = new SettingNetworkFragment();
		}
		return instance;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_network;
	}

	@Override
	public void initData() {
		// Values are loaded before the listeners are attached, so setting them here does not write
		// them back to storage.
		mCbSettingPlay.setChecked(SharedPreferencesUtil.getSettingPlay());
		mCbSettingDownload.setChecked(SharedPreferencesUtil.getSettingDownload());
		mCbSettingPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.setSettingPlay(isChecked);
			}
		});

		mCbSettingDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.setSettingDownload(isChecked);
			}
		});

	}

}
