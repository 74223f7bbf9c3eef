/*
 * Totals the current month period's data, WiBro, call and message rows from the usage providers
 * and turns them into Usage figures against the current plan. The totals are computed once in the
 * constructor and kept in fields, while the plan is fetched again on every getter, so a plan
 * change without clear() pairs old totals with new quotas. Every getter funnels into getUsage,
 * which derives the total, the percent and the formatted used and left strings.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import demo.galmoori.datausage.R;

import java.util.Calendar;

import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * This period's usage against the plan. The month rows are read once per instance; clear() drops
 * the instance so the next getInstance reads them again.
 */
public class UsageManager {
	private static final long MB = 1024L * 1024L;

	private static UsageManager mInstance;

	public static class Usage {
		public int percent;
		public String usedString;
		public String leftString;
		// month period key
		public long date;
		// raw figures: bytes, seconds, messages or currency; total -1 when unlimited
		public long used;
		public long total;
	}

	private Context mContext;
	private long mDate;
	private long mData;
	private long mExtra;
	private long mCall;
	private long mMessage;

	/**
	 * Lazily creates the shared instance; the context passed on that first call is kept for all
	 * later queries and strings.
	 */
	public static UsageManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UsageManager(context);
		}
		return mInstance;
	}

	public static void clear() {
		mInstance = null;
	}

	/**
	 * Calls and messages count outgoing only when the plan says so, less the month's exception
	 * discounts.
	 */
	private UsageManager(Context context) {
		mContext = context;
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(context);
		mDate = DateUtil.getTime(Calendar.getInstance(), DateUtil.MONTH);

		mData = sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX, DataUsageProvider.MOBILE_TX);
		mExtra = sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.EXTRA_RX, DataUsageProvider.EXTRA_TX);

		mCall = sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING);
		if (!plan.callOutgoingOnly) mCall += sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.INCOMING);
		// The exception discount is subtracted after both directions are summed and is floored at
		// 0, so a discount larger than the usage gives 0, never a negative total.
		mCall = Math.max(mCall - sum(CallUsageProvider.URI_EXCEPTION_MONTH, CallUsageProvider.USAGE), 0);

		mMessage = sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.SENT);
		if (!plan.messageOutgoingOnly) mMessage += sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.RECEIVED);
		mMessage = Math.max(mMessage - sum(MessageUsageProvider.URI_EXCEPTION_MONTH, MessageUsageProvider.USAGE), 0);

		Cons.log("UsageManager " + mDate + " data " + mData + " call " + mCall + " message " + mMessage);
	}

	/**
	 * Adds the named columns over every row whose date equals mDate, so duplicate rows for one
	 * period are all counted.
	 */
	private long sum(Uri uri, String... columns) {
		long sum = 0;
		Cursor cur = mContext.getContentResolver().query(uri, null, "date = ?", new String[] {String.valueOf(mDate)}, null);
		while (cur.moveToNext()) {
			for (String column : columns) {
				sum += cur.getLong(cur.getColumnIndex(column));
			}
		}
		cur.close();
		return sum;
	}

	public Usage getDataMonthUsage() {
		return getUsage(mData, PlanAdapter.getAdapter(mContext).data, MB, 0);
	}

	public Usage getExtraMonthData(int extraMb) {
		return getUsage(mExtra, extraMb, MB, 0);
	}

	public Usage getCallMonthUsage() {
		return getUsage(mCall, PlanAdapter.getAdapter(mContext).call, 60, R.string.unit_minutes);
	}

	public Usage getMessageMonthUsage() {
		return getUsage(mMessage, PlanAdapter.getAdapter(mContext).message, 1, R.string.unit_messages);
	}

	/**
	 * Sets the per-MB rate in the plan's currency array to dataAlPerMB before pricing; the other
	 * rates stay as the plan gives them.
	 */
	public Usage getAlMonthUsage(int dataAlPerMB) {
		int[] currency = PlanAdapter.getAdapter(mContext).getCurrency();
		currency[2] = dataAlPerMB;
		return getCurrencyUsage(currency, R.string.unit_al);
	}

	public Usage getMatChumMonthUsage() {
		return getCurrencyUsage(PlanAdapter.getAdapter(mContext).getCurrency(), R.string.unit_won);
	}

	public Usage getRingMonthUsage() {
		return getCurrencyUsage(PlanAdapter.getAdapter(mContext).getCurrency(), R.string.unit_ring);
	}

	public Usage getTingMonthUsage() {
		return getCurrencyUsage(PlanAdapter.getAdapter(mContext).getCurrency(), R.string.unit_won);
	}

	/**
	 * A currency plan spends its allowance (currency {allowance, per minute, per MB, per message},
	 * see GeneticPlanAdapter.getCurrency) on the usage beyond its free quotas; a NO_LIMIT quota
	 * gives nothing free, so all of that usage is paid from the allowance.
	 */
	public Usage getCurrencyUsage(int[] currency, int unitRes) {
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(mContext);
		// Calls are priced in started minutes and data in whole MB: with a 100-minute quota, 6001
		// seconds is 101 minutes, so one minute's rate is spent, and 1.9 MB counts as 1.
		long spent = beyond((mCall + 59) / 60, plan.call) * currency[1]
				+ beyond(mData / MB, plan.data) * currency[2]
				+ beyond(mMessage, plan.message) * currency[3];
		return getUsage(spent, currency[0], 1, unitRes);
	}

	private static long beyond(long used, int free) {
		return free == PlanAdapter.NO_LIMIT ? used : Math.max(used - free, 0);
	}

	/**
	 * quota is in units of unit (MB, minutes, ...); unitRes 0 formats bytes.
	 */
	private Usage getUsage(long used, int quota, long unit, int unitRes) {
		Usage usage = new Usage();
		usage.date = mDate;
		usage.used = used;
		// A quota of NO_LIMIT gives total -1 and a negative quota gives 0; otherwise it is quota
		// times unit, e.g. 2048 MB is 2147483648 bytes.
		usage.total = quota == PlanAdapter.NO_LIMIT ? -1 : Math.max(quota, 0) * unit;
		// Percent is not capped: 3 GB used against 2048 MB gives 150, and a zero or unlimited
		// total gives 0.
		usage.percent = usage.total > 0 ? (int) (used * 100 / usage.total) : 0;
		usage.usedString = format(used, unit, unitRes);
		// What is left never drops below zero, and an unlimited total shows the unlimited string
		// instead of a figure.
		usage.leftString = usage.total < 0 ? mContext.getString(R.string.unlimited) : format(Math.max(usage.total - used, 0), unit, unitRes);
		return usage;
	}

	private String format(long value, long unit, int unitRes) {
		// The other branch rounds up by unit: 61 seconds with unit 60 gives 2, and unit 1 leaves
		// counts and currency unchanged.
		if (unitRes == 0) {
			return Unit.getSimpleButDetailDataSize(value, Unit.useGB(mContext));
		}
		// seconds are shown in started minutes
		return mContext.getString(unitRes, (value + unit - 1) / unit);
	}
}
