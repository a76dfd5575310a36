/*
 * Gives the app its own dialog builder type; Builder adds nothing to AlertDialog.Builder beyond
 * its constructor.
 */
package leqi.app.twod.edu.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's message dialog: a message with a positive and a negative button.
 */
public class CommonDialog {

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
