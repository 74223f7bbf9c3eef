/*
 * Sets up the message usage store on top of UsageProvider. It gives one authority, a content URI
 * per table and the column keys callers put into ContentValues. It hands the table list, with its
 * column definitions, to the superclass along with the database file name msgusage.db. Callers
 * reach each table only through these URIs.
 */
package kr.mirino.phoneusage.msgusage;

import android.net.Uri;

import kr.mirino.phoneusage.UsageProvider;

/**
 * Copied message log (date in ms; type: tens digit the kind, 2 SMS, 3 long message or MMS; last
 * digit the direction, 1 received, 2 sent),
 * received and weighted sent counts per day and month (date is the period key from
 * DateUtil.getTime), and the message exceptions.
 */
public class MessageUsageProvider extends UsageProvider {
	public static final String AUTHORITY = "demo.galmoori.datausage.msgusage";
	/**
	 * Each URI path is one of the TABLES names, so renaming a table means renaming its URI as
	 * well.
	 */
	public static final Uri URI_MSG_LOG = Uri.parse("content://" + AUTHORITY + "/msg_log");
	public static final Uri URI_MSG_DAY = Uri.parse("content://" + AUTHORITY + "/msg_day");
	public static final Uri URI_MSG_MONTH = Uri.parse("content://" + AUTHORITY + "/msg_month");
	public static final Uri URI_EXCEPTION = Uri.parse("content://" + AUTHORITY + "/exception");
	public static final Uri URI_EXCEPTION_MONTH = Uri.parse("content://" + AUTHORITY + "/exception_month");

	public static final String DATE = "date";
	public static final String NUMBER = "number";
	public static final String TYPE = "type";
	public static final String MESSAGE = "message";
	public static final String RECEIVED = "received";
	public static final String SENT = "sent";
	public static final String DISCOUNT_RATE = "discount_rate";
	public static final String DISCOUNT_MAX = "discount_max";
	public static final String USAGE = "usage";

	/**
	 * TABLES and COLUMNS are parallel: the definition at index i belongs to the table at index i.
	 * Adding or moving a table means changing both arrays together.
	 */
	private static final String[] TABLES = {"msg_log", "msg_day", "msg_month", "exception", "exception_month"};
	private static final String[] COLUMNS = {"date INTEGER, number TEXT, type INTEGER, message TEXT",
			"date INTEGER, received INTEGER DEFAULT 0, sent INTEGER DEFAULT 0",
			"date INTEGER, received INTEGER DEFAULT 0, sent INTEGER DEFAULT 0",
			"date INTEGER, number TEXT, discount_rate INTEGER, discount_max INTEGER DEFAULT -1, type INTEGER",
			"date INTEGER, number TEXT, usage INTEGER DEFAULT 0"};

	public MessageUsageProvider() {
		super(AUTHORITY, "msgusage.db", TABLES, COLUMNS);
	}
}
