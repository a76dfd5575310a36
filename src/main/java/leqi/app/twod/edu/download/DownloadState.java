/*
 * Lists an article's download states, each with the int kept in Article: NONE is 0, FINISHED is 1.
 */
package leqi.app.twod.edu.download;

/**
 * An article's download state; value() is the int kept in Article.
 */
public enum DownloadState {
	NONE(0), FINISHED(1);

	private final int value;

	DownloadState(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
