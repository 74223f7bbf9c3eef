/*
 * Copies new calls, SMS and MMS from the phone's stores into the app's own logs and adds each
 * copied batch to per-day and per-month totals. copyCallsAndMessages drives the flow: newest picks
 * the lower bound, the copy methods read and bulk-insert, and the update methods pass the same
 * batch to addHistory once per period. The regenerate methods instead sum the whole stored log, or
 * the data day rows, into month rows.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * Reads the system call log and SMS / MMS stores into the app's logs and adds them to the day
 * and month rows.
 */
public class GeneticPhoneAdapter extends PhoneAdapter {
	public static final Uri URI_DEFAULT_CALL = CallLog.Calls.CONTENT_URI;
	private static final Uri URI_DEFAULT_SMS = Uri.parse("content://sms");
	private static final Uri URI_DEFAULT_MMS = Uri.parse("content://mms");

	public GeneticPhoneAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Copies the calls and messages up to now that are newer than the newest one in the app's log
	 * (than end while that log is empty) and adds them to the usage rows. The phone writes a call
	 * when it ends, dated by its start, so the bound is what was copied, not the last run's clock.
	 * True when any came in.
	 */
	public boolean copyCallsAndMessages(long end, long now) throws Exception {
		// Calls and messages keep separate bounds, so a side that copied nothing does not hold
		// back the other.
		ArrayList<CallMsgLog> calls = copyDefaultCallLog(newest(CallUsageProvider.URI_CALL_LOG, end), now);
		// A null batch means nothing was read or the insert stored nothing, and the totals are
		// then left alone.
		if (calls != null) updateCallHistory(calls);
		ArrayList<CallMsgLog> msgs = copyMsgLog(newest(MessageUsageProvider.URI_MSG_LOG, end), now);
		if (msgs != null) updateMsgHistory(msgs);
		return calls != null || msgs != null;
	}

	private long newest(Uri log, long end) {
		Cursor cur = mContext.getContentResolver().query(log, new String[] {"max(date)"}, null, null, null);
		// max(date) on an empty table still yields one row holding NULL, which is why isNull falls
		// back to end.
		long newest = cur.moveToFirst() && !cur.isNull(0) ? cur.getLong(0) : end;
		cur.close();
		return newest;
	}

	private boolean isLogged(long date, int type) {
		Cursor cur = mContext.getContentResolver().query(MessageUsageProvider.URI_MSG_LOG, null, "date = ? AND type = ?",
				new String[] {String.valueOf(date), String.valueOf(type)}, null);
		boolean logged = cur.getCount() > 0;
		cur.close();
		return logged;
	}

	protected ArrayList<CallMsgLog> copyDefaultCallLog(long lastTimeStamp, long thisTimeStamp) {
		final String[] projection = {CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER, CallLog.Calls.TYPE};
		// The lower bound is strict, so the newest call already copied, whose date equals
		// lastTimeStamp, is not copied again; the upper bound includes thisTimeStamp.
		Cursor cur = mContext.getContentResolver().query(URI_DEFAULT_CALL, projection, CallLog.Calls.DATE + " > ? AND " + CallLog.Calls.DATE + " <= ? ",
				new String[] {String.valueOf(lastTimeStamp), String.valueOf(thisTimeStamp)}, CallLog.Calls.DATE + " ASC");
		if (cur == null) return null;

		ArrayList<CallMsgLog> phoneDataList = new ArrayList<CallMsgLog>();
		// cvs is sized from the row count and filled at the list's current size, so the two stay
		// in step index for index.
		ContentValues[] cvs = new ContentValues[cur.getCount()];
		while (cur.moveToNext()) {
			CallMsgLog data = getDefaultCallDataFromCursor(cur);
			cvs[phoneDataList.size()] = data.getContentValuesForCall();
			phoneDataList.add(data);
		}
		cur.close();
		// No rows returns null without an insert, the same result as a failed insert.
		if (cvs.length == 0) return null;

		int i = mContext.getContentResolver().bulkInsert(CallUsageProvider.URI_CALL_LOG, cvs);
		Cons.log("copyDefaultCallLog bulk insert " + i);
		return i <= 0 ? null : phoneDataList;
	}

	protected CallMsgLog getDefaultCallDataFromCursor(Cursor cur) {
		return new CallMsgLog(cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)), cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER)),
				cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)), cur.getInt(cur.getColumnIndex(CallLog.Calls.DURATION)));
	}

	public ArrayList<CallMsgLog> copyMsgLog(long lastTimeStamp, long thisTimeStamp) throws Exception {
		ArrayList<CallMsgLog> phoneDataList = new ArrayList<CallMsgLog>();
		// SMS rows come before MMS rows in the batch; addHistory sums by period, so the mixed
		// order does not change the totals.
		copyDefaultSMSLog(phoneDataList, lastTimeStamp, thisTimeStamp);
		copyDefaultMMSLog(phoneDataList, lastTimeStamp, thisTimeStamp);
		if (phoneDataList.size() == 0) return null;

		ContentValues[] cvs = new ContentValues[phoneDataList.size()];
		for (int i = 0; i < cvs.length; i++) cvs[i] = phoneDataList.get(i).getContentValuesForSMS();
		int i = mContext.getContentResolver().bulkInsert(MessageUsageProvider.URI_MSG_LOG, cvs);
		Cons.log("copyMsgLog bulk insert " + i);
		return i <= 0 ? null : phoneDataList;
	}

	// SMS inbox (type 1) becomes 21, sent (type 2) 22; drafts, outbox and failed ones are skipped
	protected void copyDefaultSMSLog(ArrayList<CallMsgLog> phoneDataList, long lastTimeStamp, long thisTimeStamp) {
		Cursor cur = mContext.getContentResolver().query(URI_DEFAULT_SMS, new String[] {"date", "address", "type", "body"}, "date > ? AND date <= ?",
				new String[] {String.valueOf(lastTimeStamp), String.valueOf(thisTimeStamp)}, "date ASC");
		if (cur == null) return;
		while (cur.moveToNext()) {
			// Column indexes follow the projection order: 0 date, 1 address, 2 type, 3 body.
			int type = cur.getInt(2);
			if (type == 1 || type == 2) phoneDataList.add(new CallMsgLog(20 + type, cur.getString(1), cur.getLong(0), cur.getString(3)));
		}
		cur.close();
	}

	// MMS msg_box 1 (inbox) becomes 31, 2 (sent) 32. MMS dates are in seconds: the second of
	// lastTimeStamp is read again, and an MMS of it that is logged already is skipped.
	protected void copyDefaultMMSLog(ArrayList<CallMsgLog> phoneDataList, long lastTimeStamp, long thisTimeStamp) {
		Cursor cur = mContext.getContentResolver().query(URI_DEFAULT_MMS, new String[] {"_id", "date", "msg_box"}, "date >= ? AND date <= ?",
				new String[] {String.valueOf(lastTimeStamp / 1000), String.valueOf(thisTimeStamp / 1000)}, "date ASC");
		if (cur == null) return;
		while (cur.moveToNext()) {
			int box = cur.getInt(2);
			// MMS seconds are scaled to milliseconds so the message log holds one unit for SMS and
			// MMS alike.
			long date = cur.getLong(1) * 1000;
			// Example: with lastTimeStamp 5500 the query starts at second 5. An MMS at second 5
			// becomes 5000, not above 5500, so it is copied only if isLogged finds no row with
			// date 5000 and its type. One at second 6 (6000) is copied without that check.
			if ((box == 1 || box == 2) && !(date <= lastTimeStamp && isLogged(date, 30 + box)))
				phoneDataList.add(new CallMsgLog(30 + box, getMMSAddress(cur.getString(0), box), date, (String) null));
		}
		cur.close();
	}

	// The sender of a received MMS (address type 137) or the recipient of a sent one (151)
	private String getMMSAddress(String id, int box) {
		String address = null;
		// Takes the first matching address row; with none, or a null cursor, the log gets a null
		// number.
		Cursor cur = mContext.getContentResolver().query(Uri.parse("content://mms/" + id + "/addr"), new String[] {"address"}, "type = ?",
				new String[] {box == 1 ? "137" : "151"}, null);
		if (cur == null) return null;
		if (cur.moveToFirst()) address = cur.getString(0);
		cur.close();
		return address;
	}

	public void updateCallHistory(ArrayList<CallMsgLog> list) {
		// The same batch goes to the day rows first and then to the month rows, each summed
		// separately by addHistory.
		addHistory(mContext, list, true, CallUsageProvider.URI_CALL_DAY, DateUtil.DAY);
		addHistory(mContext, list, true, CallUsageProvider.URI_CALL_MONTH, DateUtil.MONTH);
	}

	public void updateMsgHistory(ArrayList<CallMsgLog> list) {
		addHistory(mContext, list, false, MessageUsageProvider.URI_MSG_DAY, DateUtil.DAY);
		addHistory(mContext, list, false, MessageUsageProvider.URI_MSG_MONTH, DateUtil.MONTH);
	}

	// The month rows are deleted before these rebuild them under the current reset day.
	public void regenerateCallMonthUsage(Context context) {
		// readLog returns every stored call, so the whole log is summed anew; numbers are left
		// null because addHistory does not read them.
		addHistory(context, readLog(context, CallUsageProvider.URI_CALL_LOG, true), true, CallUsageProvider.URI_CALL_MONTH, DateUtil.MONTH);
	}

	public void regenerateMessageMonthUsage(Context context) {
		addHistory(context, readLog(context, MessageUsageProvider.URI_MSG_LOG, false), false, MessageUsageProvider.URI_MSG_MONTH, DateUtil.MONTH);
	}

	public void regenerateDataMonthUsage(Context context) {
		PlanAdapter.getAdapter(context);
		final String[] columns = {DataUsageProvider.MOBILE_RX, DataUsageProvider.MOBILE_TX, DataUsageProvider.EXTRA_RX, DataUsageProvider.EXTRA_TX};
		HashMap<Long, ContentValues> sums = new HashMap<Long, ContentValues>();
		Cursor cur = context.getContentResolver().query(DataUsageProvider.URI_DATA_DAY, null, null, null, null);
		while (cur.moveToNext()) {
			// Each day row's date is a period key; it is turned back into a Calendar and then into
			// the key of the month that holds it.
			long month = DateUtil.getTime(DateUtil.getCalendarFromFormatedTime(cur.getLong(cur.getColumnIndex(DataUsageProvider.DATE))), DateUtil.MONTH);
			ContentValues sum = sums.get(month);
			if (sum == null) {
				sum = new ContentValues();
				// Every column starts at 0 so getAsLong below never meets a missing value.
				for (String column : columns) sum.put(column, 0L);
				sums.put(month, sum);
			}
			for (String column : columns) sum.put(column, sum.getAsLong(column) + cur.getLong(cur.getColumnIndex(column)));
		}
		cur.close();
		// One addUsage call per month, with the summed bytes as the values to add.
		for (Map.Entry<Long, ContentValues> e : sums.entrySet()) UsageUtil.addUsage(context, DataUsageProvider.URI_DATA_MONTH, e.getKey(), e.getValue());
	}

	private static ArrayList<CallMsgLog> readLog(Context context, Uri uri, boolean call) {
		// Builds a batch from the app's own log, reading type, date and, for calls, duration by
		// column name.
		ArrayList<CallMsgLog> list = new ArrayList<CallMsgLog>();
		Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
		while (cur.moveToNext()) {
			int type = cur.getInt(cur.getColumnIndex("type"));
			long date = cur.getLong(cur.getColumnIndex("date"));
			list.add(call ? new CallMsgLog(type, null, date, cur.getInt(cur.getColumnIndex(CallUsageProvider.DURATION))) : new CallMsgLog(type, null, date, (String) null));
		}
		cur.close();
		return list;
	}

	/**
	 * Sums the batch per period and adds the sums to that period's row. Calls: seconds, type 1 or
	 * 11 incoming, 2 or 12 outgoing, others not counted. Messages: type x2 sent, others received;
	 * a sent long message or MMS (32) counts as the plan's getSentMMSWeight().
	 */
	private static void addHistory(Context context, ArrayList<CallMsgLog> list, boolean call, Uri uri, int period) {
		// The weight is read once per batch. With weight 3, a day holding codes 21, 22 and 32 gets
		// received 1 and sent 1 + 3 = 4.
		int mmsWeight = PlanAdapter.getAdapter(context).getSentMMSWeight();
		HashMap<Long, long[]> sums = new HashMap<Long, long[]>();
		for (CallMsgLog log : list) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(log.date);
			long key = DateUtil.getTime(cal, period);
			long[] sum = sums.get(key);
			if (sum == null) {
				sum = new long[2];
				sums.put(key, sum);
			}
			if (call) {
				if (log.type % 10 == CallLog.Calls.INCOMING_TYPE) sum[0] += log.duration;
				else if (log.type % 10 == CallLog.Calls.OUTGOING_TYPE) sum[1] += log.duration;
			} else if (log.type % 10 != 2) {
				sum[0]++;
			} else {
				sum[1] += log.type / 10 == 3 ? mmsWeight : 1;
			}
		}
		// Each period key gets one addUsage call with its two totals: incoming and outgoing when
		// call is set, otherwise received and sent.
		for (Map.Entry<Long, long[]> e : sums.entrySet()) {
			ContentValues cv = new ContentValues();
			cv.put(call ? CallUsageProvider.INCOMING : MessageUsageProvider.RECEIVED, e.getValue()[0]);
			cv.put(call ? CallUsageProvider.OUTGOING : MessageUsageProvider.SENT, e.getValue()[1]);
			UsageUtil.addUsage(context, uri, e.getKey(), cv);
		}
	}
}
