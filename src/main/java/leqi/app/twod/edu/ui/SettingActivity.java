/*
 * Shows a settings screen whose three radio tabs switch among sleep, network and about pages in
 * the R.id.content container. initView builds two LayoutParams sets, one with a 100-pixel left
 * margin for the selected tab and one with no margins for the others. It then wires the group
 * listener and opens the sleep page. Each tab change swaps the params and calls setFragment.
 * setFragment hides every page created so far, then adds the chosen one on first use or shows it
 * again, so each page keeps its state between switches.
 */
package leqi.app.twod.edu.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import leqi.app.twod.edu.BaseFragmentActivity;
import leqi.app.twod.edu.utils.DeviceInfo;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import qimeng.app.children.edu.R;

@SuppressLint("NewApi")
public class SettingActivity extends BaseFragmentActivity {

	@ViewInject(R.id.rbSleep)	
	private RadioButton mRbSleep;
	@ViewInject(R.id.rbNetwork)
	private RadioButton mRbNetwork;
	@ViewInject(R.id.rbAbout)
	private RadioButton mRbAbout;
	@ViewInject(R.id.tabbarGroup)
	private RadioGroup mRadioGroup;

	private FragmentManager fragmentManager;
	/**
	 * Replaced with a fresh transaction on every setFragment call, since a committed transaction
	 * cannot be committed a second time.
	 */
	private FragmentTransaction transaction;

	private SettingSleepFragment mSettingSleepFragment;
	private SettingNetworkFragment mSettingNetworkFragment;
	private SettingAboutFragment mSettingAboutFragment;

	private LinearLayout.LayoutParams rightLayoutParams;
	private LinearLayout.LayoutParams normalLayoutParams;

	private int tabHeight;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void parseIntent() {
	}

	@Override
	public void initView() {
		fragmentManager = getSupportFragmentManager();

		// Both parameter sets share this height, so tab heights stay equal whichever tab is
		// selected.
		tabHeight = DeviceInfo.dipToPixels(60.0F);

		rightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
		rightLayoutParams.topMargin = 0;
		rightLayoutParams.bottomMargin = 0;
		// The margin is in raw pixels, unlike the height, which goes through
		// DeviceInfo.dipToPixels.
		rightLayoutParams.leftMargin = 100;
		rightLayoutParams.rightMargin = 0;

		normalLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
		normalLayoutParams.topMargin = 0;
		normalLayoutParams.bottomMargin = 0;
		normalLayoutParams.leftMargin = 0;
		normalLayoutParams.rightMargin = 0;

		// Set by hand because the listener is attached only on the next line, and the setFragment
		// call below does not touch the radio buttons.
		mRbSleep.setLayoutParams(rightLayoutParams);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbSleep) {
					mRbSleep.setLayoutParams(rightLayoutParams);
					mRbNetwork.setLayoutParams(normalLayoutParams);
					mRbAbout.setLayoutParams(normalLayoutParams);
				} else if (checkedId == R.id.rbNetwork) {
					mRbSleep.setLayoutParams(normalLayoutParams);
					mRbNetwork.setLayoutParams(rightLayoutParams);
					mRbAbout.setLayoutParams(normalLayoutParams);
				} else {
					mRbSleep.setLayoutParams(normalLayoutParams);
					mRbNetwork.setLayoutParams(normalLayoutParams);
					mRbAbout.setLayoutParams(rightLayoutParams);
				}
				setFragment(checkedId);
			}
		});
		// Calls setFragment directly rather than through the group listener; this is what fills
		// the container when the screen first opens.
		setFragment(R.id.rbSleep);

	}

	@Override
	public void initData() {
	}

	/**
	 * Example: a first tap on Network with only Sleep created hides Sleep and adds a new network
	 * page. A later tap on Sleep hides both and shows the existing sleep page again.
	 */
	private void setFragment(int checkedId) {
		transaction = fragmentManager.beginTransaction();
		// Hiding first leaves only the chosen page visible once the transaction commits.
		hideFragments(transaction);

		switch (checkedId) {
		case R.id.rbSleep:
			if (mSettingSleepFragment == null) {
				mSettingSleepFragment = SettingSleepFragment.newInstance();
				transaction.add(R.id.content, mSettingSleepFragment);
			} else
				transaction.show(mSettingSleepFragment);
			break;
		case R.id.rbNetwork:
			if (mSettingNetworkFragment == null) {
				mSettingNetworkFragment = SettingNetworkFragment.newInstance();
				transaction.add(R.id.content, mSettingNetworkFragment);
			} else
				transaction.show(mSettingNetworkFragment);
			break;
		case R.id.rbAbout:
			if (mSettingAboutFragment == null) {
				mSettingAboutFragment = SettingAboutFragment.newInstance();
				transaction.add(R.id.content, mSettingAboutFragment);
			} else
				transaction.show(mSettingAboutFragment);
			break;
		// Any id not matched above falls back to the sleep page.
		default:
			if (mSettingSleepFragment == null) {
				mSettingSleepFragment = SettingSleepFragment.newInstance();
				transaction.add(R.id.content, mSettingSleepFragment);
			} else
				transaction.show(mSettingSleepFragment);
			break;
		}
		transaction.commit();
	}

	/**
	 * xUtils binds this to clicks on front_layout; a click closes the settings screen.
	 */
	@Event(value = R.id.front_layout, type = View.OnClickListener.class)
	private void clickReturnBtn(View v) {
		finish();
	}
	
	private void hideFragments(FragmentTransaction transaction) {
		if (mSettingSleepFragment != null) {
			transaction.hide(mSettingSleepFragment);
		}
		if (mSettingNetworkFragment != null) {
			transaction.hide(mSettingNetworkFragment);
		}

		if (mSettingAboutFragment != null) {
			transaction.hide(mSettingAboutFragment);
		}
	}

}
