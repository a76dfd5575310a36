/*
 * Lets the user choose a sleep timer of 0, 30, 60, 90 or 120 minutes. The choice is shown from,
 * and saved to, a value in seconds through SharedPreferencesUtil.
 */
package leqi.app.twod.edu.ui;

import android.widget.RadioGroup;

import leqi.app.twod.edu.BaseFragment;
import leqi.app.twod.edu.utils.SharedPreferencesUtil;

import org.xutils.view.annotation.ViewInject;

import qimeng.app.children.edu.R;

public class SettingSleepFragment extends BaseFragment {

	private static SettingSleepFragment instance;

	@ViewInject(R.id.sleepBtnGroup)
	private RadioGroup mSleepBtnGroup;

	public static SettingSleepFragment newInstance() {
		if (instance == null) {
			instance = new SettingSleepFragment();
		}
		return instance;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_sleep;
	}

	@Override
	public void initData() {
		// The stored value is in seconds, and integer division truncates it: 5400 gives 90 and
		// 1830 gives 30. Any minute count not matched below, including 0, selects the off button.
		int sleepMinutes = SharedPreferencesUtil.getSleepTime() / 60;
		if (sleepMinutes == 30) {
			mSleepBtnGroup.check(R.id.sleeptime30);
		} else if (sleepMinutes == 60) {
			mSleepBtnGroup.check(R.id.sleeptime60);
		} else if (sleepMinutes == 90) {
			mSleepBtnGroup.check(R.id.sleeptime90);
		} else if (sleepMinutes == 120) {
			mSleepBtnGroup.check(R.id.sleeptime120);
		} else {
			mSleepBtnGroup.check(R.id.sleeptime0);
		}
		// Attached after the initial check, so restoring the saved choice does not write it back
		// again.
		mSleepBtnGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not matched below stores 0.
				int sleepTime = 0;
				if (checkedId == R.id.sleeptime0) {
					sleepTime = 0;
				} else if (checkedId == R.id.sleeptime30) {
					sleepTime = 30 * 60;
				} else if (checkedId == R.id.sleeptime60) {
					sleepTime = 60 * 60;
				} else if (checkedId == R.id.sleeptime90) {
					sleepTime = 90 * 60;
				} else if (checkedId == R.id.sleeptime120) {
					sleepTime = 120 * 60;
				}

				SharedPreferencesUtil.setSleepTime(sleepTime);
			}
		});
	}

}
