/*
 * Backs several content URIs with one SQLite database, mapping each URI path to a table through a
 * UriMatcher whose codes are table indices. The helper is created in onCreate and opens the
 * database on the first query or write. The schema is built once, from the tables and columns
 * arrays, when the database file is first created. Every operation resolves its table through
 * table(uri), so an unknown URI throws IllegalArgumentException.
 */
package kr.mirino.phoneusage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One SQLite database whose tables are content://AUTHORITY/TABLE; base of the data, call and
 * message providers. Selections and their arguments are passed through.
 */
public abstract class UsageProvider extends ContentProvider {
	private final String mDatabase;
	private final String[] mTables;
	private final String[] mColumns;
	private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteOpenHelper mHelper;

	/**
	 * columns[i] holds the column definitions of tables[i]; every table also gets _id.
	 */
	protected UsageProvider(String authority, String database, String[] tables, String[] columns) {
		mDatabase = database;
		mTables = tables;
		mColumns = columns;
		// Table i answers to authority/tables[i] with match code i; columns needs at least as many
		// entries as tables, since onCreate indexes it by table.
		for (int i = 0; i < tables.length; i++) mMatcher.addURI(authority, tables[i], i);
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), mDatabase, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (int i = 0; i < mTables.length; i++) {
					db.execSQL("CREATE TABLE " + mTables[i] + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + mColumns[i] + ")");
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private String table(Uri uri) {
		int i = mMatcher.match(uri);
		// UriMatcher returns NO_MATCH, which is -1, for any path not registered above.
		if (i < 0) throw new IllegalArgumentException("Unknown URI " + uri);
		return mTables[i];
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
		// The returned URI ends with the new row id.
		return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(table(uri), null, values));
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String table = table(uri);
		int n = 0;
		// All rows go in one transaction: a thrown exception rolls back every row, while a row
		// whose insert returns -1 is simply not counted.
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
