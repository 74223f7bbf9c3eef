/*
 * Writes usage rows through the ContentResolver. The update* methods convert units and overwrite a
 * period's figures, while addUsage adds deltas to them. Both paths find the row by its date key
 * and insert a new row with that date when none exists.
 */
package kr.mirino.phoneusage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

/**
 * Sets or adds to the usage row of one period (date = key from DateUtil.getTime).
 * Units: the update* methods take what a user types (data and WiBro in MB, calls in minutes,
 * messages in counts) and store bytes (MB * 1024 * 1024), seconds (minutes * 60) and counts.
 */
public class UsageUtil {

	public static void updateDataUsage(Context context, Uri uri, long time, int mb) {
		ContentValues cv = new ContentValues();
		// The whole typed amount goes into receive with transmit zeroed, so receive plus transmit
		// equals the entered MB; e.g. 5 MB stores 5242880.
		cv.put(DataUsageProvider.MOBILE_RX, mb * 1024L * 1024L);
		cv.put(DataUsageProvider.MOBILE_TX, 0L);
		setUsage(context, uri, time, cv);
	}

	public static void updateExtraDataUsage(Context context, Uri uri, long time, int mb) {
		ContentValues cv = new ContentValues();
		cv.put(DataUsageProvider.EXTRA_RX, mb * 1024L * 1024L);
		cv.put(DataUsageProvider.EXTRA_TX, 0L);
		setUsage(context, uri, time, cv);
	}

	public static void updateCallUsage(Context context, Uri uri, long time, int incomingMinutes, int outgoingMinutes) {
		ContentValues cv = new ContentValues();
		cv.put(CallUsageProvider.INCOMING, incomingMinutes * 60L);
		cv.put(CallUsageProvider.OUTGOING, outgoingMinutes * 60L);
		setUsage(context, uri, time, cv);
	}

	public static void updateMessageUsage(Context context, Uri uri, long time, int received, int sent) {
		ContentValues cv = new ContentValues();
		cv.put(MessageUsageProvider.RECEIVED, received);
		cv.put(MessageUsageProvider.SENT, sent);
		setUsage(context, uri, time, cv);
	}

	/**
	 * Updates first; only when no row matched is the date added and a row inserted, so repeated
	 * calls keep one row per period.
	 */
	private static void setUsage(Context context, Uri uri, long time, ContentValues cv) {
		ContentResolver cr = context.getContentResolver();
		if (cr.update(uri, cv, "date = ?", new String[] {String.valueOf(time)}) == 0) {
			cv.put("date", time);
			cr.insert(uri, cv);
		}
	}

	/**
	 * Adds each value of delta to the period's row, inserting the row when there is none.
	 */
	public static void addUsage(Context context, Uri uri, long time, ContentValues delta) {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(uri, null, "date = ?", new String[] {String.valueOf(time)}, null);
		ContentValues cv = new ContentValues();
		// Only the first matching row is read and rewritten, by its _id; each delta column must
		// exist in that row.
		if (cur.moveToFirst()) {
			for (String column : delta.keySet()) {
				// Example: a stored 1000 plus a delta of 24 writes 1024; only the delta's columns
				// are touched.
				cv.put(column, cur.getLong(cur.getColumnIndex(column)) + delta.getAsLong(column));
			}
			cr.update(uri, cv, "_id = ?", new String[] {cur.getString(cur.getColumnIndex("_id"))});
		} else {
			cv.putAll(delta);
			cv.put("date", time);
			cr.insert(uri, cv);
		}
		cur.close();
		Cons.log("addUsage " + uri + " " + time + " " + cv);
	}
}
