/*
 * Declares the call-usage content provider. It passes its authority, database file name and
 * parallel table and column lists to UsageProvider. It exposes one URI per table plus the column
 * names other classes use in queries and inserts. The exception column names match those the
 * message exception code writes, so the exception dialog and the regeneration use these names for
 * both kinds.
 */
package kr.mirino.phoneusage.callusage;

import android.net.Uri;

import kr.mirino.phoneusage.UsageProvider;

/**
 * Copied call log (date in ms, duration in seconds), incoming and outgoing seconds per day and
 * month (date is the period key from DateUtil.getTime), and the call exceptions.
 */
public class CallUsageProvider extends UsageProvider {
	public static final String AUTHORITY = "demo.galmoori.datausage.callusage";
	public static final Uri URI_CALL_LOG = Uri.parse("content://" + AUTHORITY + "/call_log");
	public static final Uri URI_CALL_DAY = Uri.parse("content://" + AUTHORITY + "/call_day");
	public static final Uri URI_CALL_MONTH = Uri.parse("content://" + AUTHORITY + "/call_month");
	public static final Uri URI_EXCEPTION = Uri.parse("content://" + AUTHORITY + "/exception");
	public static final Uri URI_EXCEPTION_MONTH = Uri.parse("content://" + AUTHORITY + "/exception_month");

	public static final String DATE = "date";
	public static final String NUMBER = "number";
	public static final String TYPE = "type";
	public static final String DURATION = "duration";
	public static final String INCOMING = "incoming";
	public static final String OUTGOING = "outgoing";
	public static final String DISCOUNT_RATE = "discount_rate";
	public static final String DISCOUNT_MAX = "discount_max";
	public static final String USAGE = "usage";

	/**
	 * TABLES and COLUMNS are parallel: each column definition belongs to the table at the same
	 * index. The URI paths above use these same table names.
	 */
	private static final String[] TABLES = {"call_log", "call_day", "call_month", "exception", "exception_month"};
	private static final String[] COLUMNS = {"date INTEGER, number TEXT, type INTEGER, duration INTEGER DEFAULT 0",
			"date INTEGER, incoming INTEGER DEFAULT 0, outgoing INTEGER DEFAULT 0",
			"date INTEGER, incoming INTEGER DEFAULT 0, outgoing INTEGER DEFAULT 0",
			"date INTEGER, number TEXT, discount_rate INTEGER, discount_max INTEGER DEFAULT -1, type INTEGER",
			"date INTEGER, number TEXT, usage INTEGER DEFAULT 0"};

	public CallUsageProvider() {
		super(AUTHORITY, "callusage.db", TABLES, COLUMNS);
	}
}
