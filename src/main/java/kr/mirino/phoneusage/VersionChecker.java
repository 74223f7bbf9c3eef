/*
 * Compares the app's installed version code with the one saved under "version" in the shared
 * preferences, runs one-time data migrations chosen by the saved value, then saves the current
 * code. A saved value of -1 means no earlier run was recorded, so every range check below starts
 * above zero. The method returns true only when a positive saved version is lower than the
 * installed one.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import kr.mirino.phoneusage.msgusage.MessageUsageException;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_ALLINONE_COUPLE;

public class VersionChecker {
	public static boolean isUpdatedNewVersion(final Context context) {
		int headVersion = 17;
		int checkBeforeVersion = 61;
		int couple_bug_fix = 67;
		int currentVersion = getVersion(context, context.getPackageName());
		SharedPreferences pref = Cons.getSharedPreferences(context);
		int vs = pref.getInt("version", -1);

		Cons.log("lastvs " + vs + " currentVersion " + currentVersion);

		// Saved versions 1 to 16 get an "end" timestamp of now, written only if none exists yet.
		if (vs > 0 && vs < headVersion) {
			long end = pref.getLong("end", -1);
			if (end < 0) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("end", System.currentTimeMillis());
				editor.commit();
			}
		}


		// Runs only when the saved version is exactly 61. For a custom plan with both flags off,
		// it turns both on in the preferences file named after CustomPlanAdapter and on the
		// adapter's fields.
		if (vs == checkBeforeVersion) {
			GeneticPlanAdapter planAdapter = PlanAdapter.getAdapter(context);
			if (planAdapter.getClass() == CustomPlanAdapter.class && PlanAdapter.getAdapter(context).callOutgoingOnly == false && PlanAdapter.getAdapter(context).messageOutgoingOnly == false) {
				SharedPreferences sp = context.getSharedPreferences(CustomPlanAdapter.class.getSimpleName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("call_outgoing_only", true);
				edit.putBoolean("message_outgoing_only", true);
				edit.commit();
				PlanAdapter.getAdapter(context).callOutgoingOnly = true;
				PlanAdapter.getAdapter(context).messageOutgoingOnly = true;
			}
		}


		// Saved versions 1 to 67 on the couple plan get a message usage exception for the stored
		// couple number, with discountRate 100 and discountMax -1. An empty number adds nothing.
		if (vs > 0 && vs <= couple_bug_fix) {
			if (PlanAdapter.getAdapter(context).getClass() == SKT_ALLINONE_COUPLE.class) {
				String coupleNum = PlanAdapter.getAdapter(context).getPlanSharedPreferences(context).getString("couple_number", "");
				if (!TextUtils.isEmpty(coupleNum)) {
					MessageUsageException messageUsageException = new MessageUsageException();
					messageUsageException.date = System.currentTimeMillis();
					messageUsageException.number = coupleNum;
					messageUsageException.discountRate = 100;
					messageUsageException.discountMax = -1;
					messageUsageException.type = 0;
					messageUsageException.insert(context);
				}

			}
		}

        Cons.log("verererion " + vs + " " + currentVersion);
		// Example: saved 70 and installed 72 stores 72 and returns true. Saved -1 stores 72 and
		// returns false. A saved value of 72 or higher writes nothing and returns false.
		if (vs < currentVersion) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("version", currentVersion);
			editor.commit();
			if (vs == -1) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the versionCode of the named package, or -1 if the package manager cannot find it.
	 */
	public static int getVersion(Context context, String packageName) {
		int version = -1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return version;
	}

}
