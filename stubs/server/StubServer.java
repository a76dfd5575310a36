/*
 * Replacement, on this machine, for the app's server (api.example) and the three location
 * services (api.ip138.com, int.dpool.sina.com.cn, ip.taobao.com), which can't be had here: one
 * HTTP server on 127.0.0.1:80 answering from the data files in stubs/ (catalogue.json,
 * adsetting.json, iprange.txt). stubs/hosts points those names at it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	/** Paths that answer with a malformed body, as a failing service would. */
	public static final Set<String> broken = Collections.synchronizedSet(new HashSet<String>());
	/** Rows of iprange.txt: first address, last address, country, province, city, isp. */
	public static final List<String[]> ranges = new ArrayList<String[]>();
	public static JSONObject catalogue;
	public static JSONObject adSettings;
	private static HttpServer httpServer;

	public static synchronized void start(String dir) throws IOException, JSONException {
		if (httpServer != null) {
			return;
		}
		catalogue = new JSONObject(read(dir, "catalogue.json"));
		adSettings = new JSONObject(read(dir, "adsetting.json"));
		for (String line : read(dir, "iprange.txt").split("\n")) {
			if (line.trim().length() > 0) {
				ranges.add(line.trim().split("\\s+"));
			}
		}
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		httpServer.createContext("/", new StubServer());
		httpServer.start();
	}

	private static String read(String dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		try {
			body = broken.contains(path) ? "<html>busy</html>"
					: answer(path, exchange.getRequestURI().getRawQuery(),
							exchange.getRemoteAddress().getAddress().getHostAddress());
		} catch (JSONException e) {
			body = null;
		}
		byte[] bytes = (body == null ? "not found" : body).getBytes("UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(String path, String rawQuery, String address) throws JSONException, IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		String[] place = locate(address);
		if (path.equals("/api/adsetting")) {
			JSONObject setting = adSettings.optJSONObject(String.valueOf(query.get("package_name")));
			return setting == null ? null : new JSONObject().put("code", 0).put("data", setting).toString();
		} else if (path.equals("/api/articles")) {
			JSONObject album = catalogue.optJSONObject(String.valueOf(query.get("aid")));
			return album == null ? null : new JSONObject().put("data", album.getJSONArray("articles")).toString();
		} else if (path.equals("/api/video")) {
			for (Iterator<String> ids = catalogue.keys(); ids.hasNext();) {
				JSONArray articles = catalogue.getJSONObject(ids.next()).getJSONArray("articles");
				for (int i = 0; i < articles.length(); i++) {
					if (String.valueOf(articles.getJSONObject(i).getInt("id")).equals(query.get("id"))) {
						return articles.getJSONObject(i).toString();
					}
				}
			}
			return null;
		} else if (path.equals("/query/")) {
			if (place == null) {
				return new JSONObject().put("ret", "err").put("msg", "no record").put("data", new JSONArray()).toString();
			}
			JSONArray data = new JSONArray().put(place[2]).put(place[3]).put(place[4]).put(place[5]);
			return new JSONObject().put("ret", "ok").put("ip", address).put("data", data).toString();
		} else if (path.equals("/iplookup/iplookup.php")) {
			return place == null ? "-2" : new JSONObject().put("ret", 1).put("country", place[2])
					.put("province", place[3]).put("city", place[4]).put("isp", place[5]).toString();
		} else if (path.equals("/service/getIpInfo2.php")) {
			if (place == null) {
				place = new String[] { "", "", "XX", "XX", "内网IP", "内网IP" };
			}
			JSONObject data = new JSONObject().put("ip", address).put("country", place[2]).put("area", "")
					.put("region", place[3]).put("city", place[4]).put("isp", place[5]);
			return new JSONObject().put("code", 0).put("data", data).toString();
		}
		return null;
	}

	private static String[] locate(String address) {
		synchronized (ranges) {
			for (String[] range : ranges) {
				if (number(range[0]) <= number(address) && number(address) <= number(range[1])) {
					return range;
				}
			}
		}
		return null;
	}

	private static long number(String address) {
		long value = 0;
		for (String part : address.split("\\.")) {
			value = value * 256 + Long.parseLong(part);
		}
		return value;
	}
}
