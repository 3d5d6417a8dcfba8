/*
 * Decides at each launch whether to ask the user to rate the app, keeping its state in the
 * "apprater" shared preferences: a launch counter, the time of the first counted launch, and a
 * flag that stops the prompt for good. app_launched increments and saves the counter, records the
 * first launch time once, and then checks both thresholds. When both are met, showRateDialog
 * offers three buttons whose listeners write back through the same editor that app_launched used.
 */
package com.application.golffrontier.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Counts launches and, once the app has been launched often enough over enough days, asks the
 * user to rate it in the store.
 */
public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;
	private final static String PREFS_NAME = "apprater";

	/**
	 * Call once per launch. Example: with the first launch stored three days ago, the seventh call
	 * raises the count to 7 and shows the dialog, while the sixth call shows nothing however old
	 * the first launch is.
	 */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no launch has been recorded yet, so this launch's time becomes the
		// start of the day wait.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// The count is saved before the threshold check, so it persists whether or not the dialog
		// appears.
		editor.commit();

		// Three days is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, computed in long arithmetic
		// because of the 24L.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
			showRateDialog(context, editor);
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.rating_dialog_title));
		builder.setMessage(context.getString(R.string.rating_dialog_message));
		builder.setPositiveButton(context.getString(R.string.rating_dialog_ratenow), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).commit();
				ActivityHelper.launchAndroidMarketLiteAppDetails(context);
			}
		});
		// Only the count is reset and date_firstlaunch is kept, so after seven more launches the
		// day wait is already met and the prompt returns at once.
		builder.setNeutralButton(context.getString(R.string.rating_dialog_remindme), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Count the launches again from here
				editor.putLong("launch_count", 0).commit();
			}
		});
		builder.setNegativeButton(context.getString(R.string.rating_dialog_nothanks), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean("dontshowagain", true).commit();
			}
		});
		builder.show();
	}
}
