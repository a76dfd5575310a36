/*
 * Holds one album video parsed from the articles reply and travels between screens inside a
 * Serializable list; its stream URL, local file path and download state are set after
 * construction.
 */
package leqi.app.twod.edu.bean;

import java.io.Serializable;

import leqi.app.twod.edu.download.DownloadState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of an album. netUrl is the stream URL, playUrl the downloaded file.
 */
public class Article implements Serializable {

	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String SIZE = "size";
	public static final String SEC = "sec";

	private int id;
	private String title;
	private String netUrl;
	private String playUrl;
	private long size;
	private int sec;
	/**
	 * Starts as NONE (0); only setDownloadState changes it, for example to FINISHED (1).
	 */
	private int downloadState = DownloadState.NONE.value();

	/** From one item of the album list's reply. */
	public Article(JSONObject json) throws JSONException {
		id = json.getInt(ID);
		title = json.getString(TITLE);
		size = json.optLong(SIZE);
		sec = json.optInt(SEC);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNetUrl() {
		return netUrl;
	}

	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}
}
