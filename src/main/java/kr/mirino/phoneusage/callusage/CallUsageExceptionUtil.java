/*
 * Recomputes the stored discounts from scratch. It clears the chosen kind's exception-month table
 * and loads the exceptions keyed by stripped number. It then sums the counted log usage per number
 * and month period, and writes one row per pair holding the discounted amount. The current plan
 * decides what counts, through its outgoing-only flags and the sent-MMS weight. It is therefore
 * rerun whenever the exceptions or those plan settings change.
 */
package kr.mirino.phoneusage.callusage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class CallUsageExceptionUtil {

	public static void regenerateCallExceptionMonthUsage(Context context) {
		regenerate(context, true);
	}

	/**
	 * Rebuilds the exception_month rows of calls (true) or messages (false): per exception number
	 * and month period, the counted usage in the log times the rate, capped. Usage is seconds for
	 * calls and weighted messages for messages; caps are minutes and messages.
	 */
	public static void regenerate(Context context, boolean call) {
		ContentResolver cr = context.getContentResolver();
		Uri monthUri = call ? CallUsageProvider.URI_EXCEPTION_MONTH : MessageUsageProvider.URI_EXCEPTION_MONTH;
		// Everything is deleted first, so an exception removed since the last run leaves no rows
		// behind.
		cr.delete(monthUri, null, null);
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(context);

		// number -> {rate, cap}
		Hashtable<String, int[]> exceptions = new Hashtable<String, int[]>();
		Cursor c = cr.query(call ? CallUsageProvider.URI_EXCEPTION : MessageUsageProvider.URI_EXCEPTION,
				null, null, null, null);
		while (c.moveToNext()) {
			// Keyed by stripped number so log entries written in another format still match. A
			// later row with the same stripped number overrides an earlier one.
			exceptions.put(Cons.stripPhoneNumber(c.getString(c.getColumnIndex(CallUsageProvider.NUMBER))),
					new int[] { c.getInt(c.getColumnIndex(CallUsageProvider.DISCOUNT_RATE)),
							c.getInt(c.getColumnIndex(CallUsageProvider.DISCOUNT_MAX)) });
		}
		c.close();

		// number -> month period -> counted usage
		Hashtable<String, TreeMap<Long, Long>> usage = new Hashtable<String, TreeMap<Long, Long>>();
		c = cr.query(call ? CallUsageProvider.URI_CALL_LOG : MessageUsageProvider.URI_MSG_LOG, null,
				null, null, null);
		while (c.moveToNext()) {
			String number = Cons.stripPhoneNumber(c.getString(c.getColumnIndex(CallUsageProvider.NUMBER)));
			// Log entries whose number strips to null, or that match no exception, are skipped.
			if (number == null || !exceptions.containsKey(number))
				continue;
			int type = c.getInt(c.getColumnIndex(CallUsageProvider.TYPE));
			long amount;
			if (call) {
				long duration = c.getLong(c.getColumnIndex(CallUsageProvider.DURATION));
				// For calls, a type ending in 2 always counts its seconds, and one ending in 1
				// counts only when callOutgoingOnly is false. Any other type counts 0.
				amount = type % 10 == 2 || (type % 10 == 1 && !plan.callOutgoingOnly) ? duration : 0;
			} else if (type % 10 != 2) {
				amount = plan.messageOutgoingOnly ? 0 : 1;
			} else {
				amount = type / 10 == 3 ? plan.getSentMMSWeight() : 1;
			}
			// Zero amounts are skipped, so a number with nothing counted in a month gets no row.
			if (amount == 0)
				continue;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(c.getLong(c.getColumnIndex(CallUsageProvider.DATE)));
			// Usage is grouped by the month key from DateUtil.getTime, the same key the provider
			// tables store in date.
			long month = DateUtil.getTime(cal, DateUtil.MONTH);
			if (!usage.containsKey(number))
				usage.put(number, new TreeMap<Long, Long>());
			Long sum = usage.get(number).get(month);
			usage.get(number).put(month, (sum == null ? 0 : sum) + amount);
		}
		c.close();

		for (Map.Entry<String, TreeMap<Long, Long>> entry : usage.entrySet()) {
			int[] exception = exceptions.get(entry.getKey());
			for (Map.Entry<Long, Long> month : entry.getValue().entrySet()) {
				// For example, 900 seconds at rate 50 gives 450. Integer division rounds down, so
				// 3 messages at rate 50 give 1.
				long discount = month.getValue() * exception[0] / 100;
				if (exception[1] >= 0)
					discount = Math.min(discount, exception[1] * (call ? 60L : 1L));
				ContentValues values = new ContentValues();
				values.put(CallUsageProvider.DATE, month.getKey());
				values.put(CallUsageProvider.NUMBER, entry.getKey());
				values.put(CallUsageProvider.USAGE, discount);
				cr.insert(monthUri, values);
			}
		}
		Cons.log("exception month usage regenerated call " + call);
	}
}
