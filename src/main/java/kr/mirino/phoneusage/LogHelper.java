/*
 * Builds a mail intent addressed to the developer_email string and starts it. The subject carries
 * the app name and installed version. The body leaves room for the user's own text above a
 * separator, followed by device model, Android release and the current plan adapter's toString.
 */
package kr.mirino.phoneusage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * Opens an e-mail to the developer holding the app, device and plan facts.
 */
public class LogHelper {

	public static void send(Activity activity) {
		// Opening the mail app must not finish the main screen through onUserLeaveHint.
		if (activity instanceof FragmentSupportActivity)
			((FragmentSupportActivity) activity).disableuserLeaveHint();

		// Stays empty when the package lookup fails, so the mail still opens with a bare app name
		// in the subject.
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.developer_email)));
		it.putExtra(Intent.EXTRA_SUBJECT, "[" + activity.getString(R.string.app_name) + " " + version + "]");
		it.putExtra(Intent.EXTRA_TEXT, "\n\n----\nModel: " + Build.MODEL + "\nAndroid: " + Build.VERSION.RELEASE
				+ "\nPlan: " + PlanAdapter.getAdapter(activity).toString());
		activity.startActivity(it);
	}
}
