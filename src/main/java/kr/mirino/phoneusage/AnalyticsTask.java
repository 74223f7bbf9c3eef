/*
 * Runs Google Analytics tracker calls off the main thread, one command per execute call. params[0]
 * is one of the TYPE_ constants and the rest are that command's arguments. With a null tracker,
 * every command is ignored.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AnalyticsTask extends AsyncTask<Object, String, Object> {
	
	private GoogleAnalyticsTracker tracker;
	
	public static final int TYPE_PAGE_VIEW = 0, TYPE_DISPATCH = 1, TYPE_STOP = 2, 
			TYPE_ACTION = 3, TYPE_START = 4, TYPE_FLUSH_AND_STOP = 5;

	public AnalyticsTask(GoogleAnalyticsTracker googleAnalyticsTracker) {
		tracker = googleAnalyticsTracker;
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (tracker != null) {
			// params[0] must be an Integer, or this cast throws.
			int type = (Integer) params[0];

			switch (type) {
			case TYPE_PAGE_VIEW: 
				tracker.trackPageView((String) params[1]);  break;
			case TYPE_DISPATCH:  
				tracker.dispatch();        					break;
			case TYPE_STOP:  	 
				tracker.stopSession();     					break;
			case TYPE_ACTION:  	 
				// The number of params sets how many event fields are filled. Missing fields
				// become empty strings and a value of 0. A length of 1 or more than 5 sends
				// nothing.
				switch (params.length) {
				case 2: tracker.trackEvent(String.valueOf(params[1]), "", "", 0); break;
				case 3: tracker.trackEvent(String.valueOf(params[1]), String.valueOf(params[2]), "", 0); break;
				case 4: tracker.trackEvent(String.valueOf(params[1]), String.valueOf(params[2]), 
						String.valueOf(params[3]), 0); break;
				// params[4] is turned into an Integer through its string form, so a non-numeric
				// value throws NumberFormatException.
				case 5: tracker.trackEvent(String.valueOf(params[1]), String.valueOf(params[2]), 
						String.valueOf(params[3]), Integer.valueOf(String.valueOf(params[4]))); break;
				}
				break;
			case TYPE_START:	
				// params[1] must be a Context. It gives the package name and the version code,
				// which is -1 when the package lookup fails.
				Context context = (Context) params[1];
				tracker.trackEvent("packageName", context.getPackageName(), null, 0);
				tracker.trackEvent("version", String.valueOf(getVersion(context)), null, 0);
				tracker.trackEvent("fingerPrint", Build.FINGERPRINT, null, 0);
				tracker.trackEvent("device", Build.DEVICE, null, 0);
				break;
			// Sends the queued hits before the session ends.
			case TYPE_FLUSH_AND_STOP:  	 
				tracker.dispatch();   
				tracker.stopSession();  					break;
			}
		}
		return null;
	}
	
	/**
	 * Reads versionCode for the context's own package. Returns -1 after printing the stack trace
	 * if the package is not found.
	 */
	public static int getVersion(Context context) {
        int ret = -1;
        String moduleName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                            moduleName, PackageManager.GET_META_DATA);
            ret = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
