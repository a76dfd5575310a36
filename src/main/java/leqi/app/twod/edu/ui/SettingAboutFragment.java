package leqi.app.twod.edu.ui;

import android.content.pm.PackageManager;
import android.widget.TextView;

import leqi.app.twod.edu.BaseFragment;

import org.xutils.view.annotation.ViewInject;

import qimeng.app.children.edu.R;

/**
 * Shows the app's version name on the settings screen's About tab, formatted with
 * R.string.about_version; newInstance always hands out one cached instance, so every caller,
 * including the settings tests, gets the same fragment.
 */
public class SettingAboutFragment extends BaseFragment {

	private static SettingAboutFragment instance;

	@ViewInject(R.id.tv_version)
	private TextView mTvVersion;

	public static SettingAboutFragment newInstance() {
		if (instance == null) {
			instance = new SettingAboutFragment();
		}
		return instance;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting_about;
	}

	@Override
	public void initData() {
		try {
			// Runs from onCreateView, by which point the fragment is attached, so getActivity() is
			// non-null here.
			String versionName = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			mTvVersion.setText(getString(R.string.about_version, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
