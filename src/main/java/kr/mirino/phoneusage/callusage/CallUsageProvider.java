package kr.mirino.phoneusage.callusage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Copied call log (date in ms, duration in seconds), incoming and outgoing seconds per day and
 * month (date is the period key from DateUtil.getTime), and the call exceptions.
 */
public class CallUsageProvider extends ContentProvider {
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

	private static final String[] TABLES = {"call_log", "call_day", "call_month", "exception", "exception_month"};
	private static final String[] COLUMNS = {"date INTEGER, number TEXT, type INTEGER, duration INTEGER DEFAULT 0",
			"date INTEGER, incoming INTEGER DEFAULT 0, outgoing INTEGER DEFAULT 0",
			"date INTEGER, incoming INTEGER DEFAULT 0, outgoing INTEGER DEFAULT 0",
			"date INTEGER, number TEXT, discount_rate INTEGER, discount_max INTEGER DEFAULT -1, type INTEGER",
			"date INTEGER, number TEXT, usage INTEGER DEFAULT 0"};
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) sMatcher.addURI(AUTHORITY, TABLES[i], i);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "callusage.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (int i = 0; i < TABLES.length; i++) {
					db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS[i] + ")");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private String table(Uri uri) {
		int i = sMatcher.match(uri);
		if (i < 0) throw new IllegalArgumentException("Unknown URI " + uri);
		return TABLES[i];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(table(uri), null, values));
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String table = table(uri);
		int n = 0;
		db.beginTransaction();
		try {
			for (ContentValues cv : values) {
				if (db.insert(table, null, cv) >= 0) n++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}
}
