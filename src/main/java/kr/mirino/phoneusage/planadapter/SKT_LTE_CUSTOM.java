/*
 * Keeps a user-chosen reset day, quotas and outgoing-only flags in a private SharedPreferences
 * file named after the simple class name. saveSetting writes it and init(Context) reads it back
 * under the same keys, so renaming any key stops saved plans from loading.
 */
package kr.mirino.phoneusage.planadapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;

public class SKT_LTE_CUSTOM extends GeneticPlanAdapter {
	private String planName = "Custom";

	@Override
	public String toString() {
		return "LTE 맞춤형";
	}

	@Override
	public void saveSetting(Context context) {
		SharedPreferences pref = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("resetDate", resetDate);
		edit.putInt("data", data);
		edit.putInt("call", call);
		edit.putInt("message", message);
		edit.putBoolean("call_outgoing_only", callOutgoingOnly);
		edit.putBoolean("message_outgoing_only", messageOutgoingOnly);
		edit.commit();
	}

	@Override
	public void init(Context context) {
		SharedPreferences pref = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);

		// Defaults when nothing was saved: reset day 1 and -1 for each quota, a value distinct
		// from NO_LIMIT.
		resetDate = pref.getInt("resetDate", 1);
		data = pref.getInt("data", -1);
		call = pref.getInt("call", -1);

		callOutgoingOnly = pref.getBoolean("call_outgoing_only", false);
		messageOutgoingOnly = pref.getBoolean("message_outgoing_only", false);

		Cons.log("calloutgoi " + callOutgoingOnly + " messageoutgoing " + messageOutgoingOnly);

		message = pref.getInt("message", -1);

		// Runs after the fields are loaded, so whatever the base init reads from them is already
		// filled.
		super.init(context);
	}

	@Override
	public int getResetDate() {
		return resetDate;
	}

	@Override
	public void init(Hashtable<String, String> settings) {
		// Every value must be present and numeric, or Integer.valueOf throws
		// NumberFormatException; a resetDate of "15" gives 15.
		resetDate = Integer.valueOf(settings.get("resetDate"));
		data = Integer.valueOf(settings.get("data"));
		call = Integer.valueOf(settings.get("call"));
		message = Integer.valueOf(settings.get("message"));

		// Both flags become true whatever the table holds.
		callOutgoingOnly = true;
		messageOutgoingOnly = true;
	}

}
