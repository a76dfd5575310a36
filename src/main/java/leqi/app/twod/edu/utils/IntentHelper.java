package leqi.app.twod.edu.utils;

import android.content.Context;
import android.content.Intent;

import leqi.app.twod.edu.ui.SettingActivity;

/**
 * Opens SettingActivity from any Context; both MainActivity's settings button and the tests use
 * it.
 */
public class IntentHelper {

	public static void toSettingActivity(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}
}
