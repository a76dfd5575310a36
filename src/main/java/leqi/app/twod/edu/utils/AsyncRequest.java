/*
 * Creates one AsyncHttpClient on first use and routes every get() through it, so all of the app's
 * loopj requests share that client's settings.
 */
package leqi.app.twod.edu.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * One AsyncHttpClient shared by the app's loopj requests.
 */
public class AsyncRequest {

	/**
	 * Created on the first getInstance() call and kept for the life of the process.
	 */
	private static AsyncRequest instance;

	private final AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncRequest getInstance() {
		if (instance == null) {
			instance = new AsyncRequest();
		}
		return instance;
	}

	public void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.get(url, params, handler);
	}
}
