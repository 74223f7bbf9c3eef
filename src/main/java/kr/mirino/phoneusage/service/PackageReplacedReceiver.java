/*
 * Reacts to package broadcasts. When a package is replaced and the stored "end" preference is
 * missing or negative, it opens FragmentSupportActivity. When a package is added or removed and
 * its name matches the one saved under "ad_click_package_name", it compares the event with the
 * saved "ad_click_time". It then sends up to three AnalyticsTask actions, one for each time window
 * after the click that the event falls within.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import kr.mirino.phoneusage.AnalyticsTask;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.dodolapps.MirinoAppsV2;

public class PackageReplacedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// getLong returns -1 when "end" was never stored, so a missing value also counts as
		// needing setup.
		boolean needSetup = Cons.getSharedPreferences(context).getLong("end", -1) < 0;

		String action = intent.getAction();
		Log.d("NPG", "Action: " + action);
		if (action.equals("android.intent.action.PACKAGE_REPLACED") && needSetup) {
			Intent start = new Intent(context, FragmentSupportActivity.class);
			// A receiver's context is not an activity, so starting one from here needs
			// FLAG_ACTIVITY_NEW_TASK.
			start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}

		if (action.equals("android.intent.action.PACKAGE_ADDED") || action.equals("android.intent.action.PACKAGE_REMOVED")) {
			try {
				// Package broadcasts carry a "package:<name>" data URI, so the scheme-specific
				// part is the bare package name.
				String intentPackageName = intent.getData().getSchemeSpecificPart();
				SharedPreferences prefs = context.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), Context.MODE_PRIVATE);
				// Defaults to an empty string when no ad click has been recorded.
				String packageName = prefs.getString("ad_click_package_name", "");

				Cons.log("PackageReplacedReceiver 1 " + action.replace("android.intent.action.", "") + " " + packageName +" int " + intentPackageName);

				if (packageName != null && intentPackageName.equals(packageName)) {
					long adClickTime = prefs.getLong("ad_click_time", -1);

					long agoTime = (System.currentTimeMillis() - adClickTime);
					// The default of -1 for a missing click time fails this check, so nothing is
					// reported without a stored click.
					if (adClickTime > 0) {

						GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

						// The windows nest rather than exclude each other. An install 3 minutes
						// (180000 ms) after the click passes all three checks and sends "1day",
						// "1hour" and "5min", while one 2 hours later sends only "1day".
						if (agoTime < 24 * 60 * 60 * 1000) {
							Cons.log("PackageReplacedReceiver 2");
							// The action is reported without its "android.intent.action." prefix,
							// e.g. "PACKAGE_ADDED".
							new AnalyticsTask(tracker).execute(AnalyticsTask.TYPE_ACTION,
									action.replace("android.intent.action.", ""),
									intentPackageName,
									 "1day");
						}
						if (agoTime < 1 * 60 * 60 * 1000) {
							Cons.log("PackageReplacedReceiver 3");
							new AnalyticsTask(tracker).execute(AnalyticsTask.TYPE_ACTION,
									action.replace("android.intent.action.", ""),
									intentPackageName,
									 "1hour");
						}

						if (agoTime < 5 * 60 * 1000) {
							Cons.log("PackageReplacedReceiver 4");
							new AnalyticsTask(tracker).execute(AnalyticsTask.TYPE_ACTION,
									action.replace("android.intent.action.", ""),
									intentPackageName,
									 "5min");
						}
					}
				}
			} catch (Exception e) {
				// Any failure in reading the intent or the preferences is printed and swallowed,
				// so onReceive still returns normally.
				e.printStackTrace();
			}
		}
	}

}
