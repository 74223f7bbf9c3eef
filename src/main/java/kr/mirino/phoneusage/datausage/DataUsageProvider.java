/*
 * Declares the data-usage content provider. It hands UsageProvider its authority, database file
 * and six tables, and exposes one URI per table. The three data tables share one column list and
 * the three app tables share another.
 */
package kr.mirino.phoneusage.datausage;

import android.net.Uri;

import kr.mirino.phoneusage.UsageProvider;

/**
 * Mobile and WiBro (extra) bytes per hour, day and month, and per app. date is the period key
 * from DateUtil.getTime.
 */
public class DataUsageProvider extends UsageProvider {
	public static final String AUTHORITY = "demo.galmoori.datausage.datausage";
	public static final Uri URI_DATA_HOUR = Uri.parse("content://" + AUTHORITY + "/data_hour");
	public static final Uri URI_DATA_DAY = Uri.parse("content://" + AUTHORITY + "/data_day");
	public static final Uri URI_DATA_MONTH = Uri.parse("content://" + AUTHORITY + "/data_month");
	public static final Uri URI_APP_HOUR = Uri.parse("content://" + AUTHORITY + "/app_hour");
	public static final Uri URI_APP_DAY = Uri.parse("content://" + AUTHORITY + "/app_day");
	public static final Uri URI_APP_MONTH = Uri.parse("content://" + AUTHORITY + "/app_month");

	public static final String DATE = "date";
	public static final String MOBILE_RX = "mobile_rx";
	public static final String MOBILE_TX = "mobile_tx";
	public static final String EXTRA_RX = "extra_rx";
	public static final String EXTRA_TX = "extra_tx";

	private static final String[] TABLES = {"data_hour", "data_day", "data_month", "app_hour", "app_day", "app_month"};
	private static final String DATA_COLUMNS = "date INTEGER, mobile_rx INTEGER DEFAULT 0, mobile_tx INTEGER DEFAULT 0, extra_rx INTEGER DEFAULT 0, extra_tx INTEGER DEFAULT 0";
	/**
	 * App rows keep received and sent bytes per package and period, with no mobile/extra split.
	 */
	private static final String APP_COLUMNS = "date INTEGER, package TEXT, rx INTEGER DEFAULT 0, tx INTEGER DEFAULT 0";

	public DataUsageProvider() {
		// The column array follows TABLES order, three data definitions then three app
		// definitions, so the two arrays must stay aligned.
		super(AUTHORITY, "datausage.db", TABLES, new String[] {DATA_COLUMNS, DATA_COLUMNS, DATA_COLUMNS, APP_COLUMNS, APP_COLUMNS, APP_COLUMNS});
	}
}
