/*
 * Fixes the setup order for the app's activities: the layout is set before injection so that the
 * injected views exist, and parseIntent() runs before initView() because subclasses such as
 * MainActivity show in initView() the extras that parseIntent() stored.
 */
package leqi.app.twod.edu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * Sets the layout of getLayoutId(), injects its @ViewInject fields and @Event handlers, then
 * calls parseIntent(), initView() and initData() in that order.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		x.view().inject(this);
		parseIntent();
		initView();
		initData();
	}

	protected abstract int getLayoutId();

	public abstract void parseIntent();

	public abstract void initView();

	public abstract void initData();
}
