/*
 * Inflates each subclass's layout and runs initData() from onCreateView after injection, so
 * subclasses can fill their injected views there.
 */
package leqi.app.twod.edu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Inflates getLayoutId(), injects it, then calls initData() once its views exist.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		x.view().inject(this, view);
		initData();
		return view;
	}

	public abstract int getLayoutId();

	public abstract void initData();
}
