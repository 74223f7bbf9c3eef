package kr.mirino.phoneusage.datausage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Mobile and WiBro (extra) bytes per hour, day and month, and per app. date is the period key
 * from DateUtil.getTime.
 */
public class DataUsageProvider extends ContentProvider {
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
	private static final String APP_COLUMNS = "date INTEGER, package TEXT, rx INTEGER DEFAULT 0, tx INTEGER DEFAULT 0";
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) sMatcher.addURI(AUTHORITY, TABLES[i], i);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "datausage.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (int i = 0; i < TABLES.length; i++) {
					db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + (i < 3 ? DATA_COLUMNS : APP_COLUMNS) + ")");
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
