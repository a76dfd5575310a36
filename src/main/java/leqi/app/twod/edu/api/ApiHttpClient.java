/*
 * Builds GET requests for the articles and video endpoints from one base URL, and hands each reply
 * to the caller's callback as a String.
 */
package leqi.app.twod.edu.api;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The app's server calls. cancel() cancels the request under way.
 */
public class ApiHttpClient {

	private static final String API = "http://api.example/api/";

	/**
	 * Every call overwrites it, so cancel() reaches only the most recent request; before the first
	 * call it is null and cancel() does nothing.
	 */
	private static Callback.Cancelable request;

	/** The album's articles: {"data": [{id, title, url, size, sec}, ...]}. */
	public static void getArticles(int aid, Callback.CommonCallback<String> callback) {
		request = x.http().get(new RequestParams(API + "articles?aid=" + aid), callback);
	}

	/** The article's stream: {url, size, sec}. */
	public static void getVideoUrl(int id, Callback.CommonCallback<String> callback) {
		request = x.http().get(new RequestParams(API + "video?id=" + id), callback);
	}

	public static void cancel() {
		if (request != null) {
			request.cancel();
		}
	}
}
