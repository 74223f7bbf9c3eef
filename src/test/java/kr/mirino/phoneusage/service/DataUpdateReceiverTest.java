/*
 * Exercises the usage collector end to end under Robolectric. A provider class registered under
 * the system call log and message authorities supplies rows, and a shadow feeds the mobile byte
 * counters. Each run is triggered by the REQUEST_UPDATE broadcast, the activity or the service
 * alarm, followed by idling the main looper, and the tests then read the app's own call, message
 * and data providers. The preference end marks where collection begins: rows dated before it are
 * expected to be skipped, and later runs to add only what is new. Static caches are cleared before
 * each test so a plan or device adapter chosen by one test does not carry over.
 */
package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.net.Uri;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_LTE;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataUpdateReceiverTest.MobileCounters.class)
public class DataUpdateReceiverTest {
	/**
	 * One minute in milliseconds, used to date rows relative to now.
	 */
	private static final long MIN = 60 * 1000;

	/** The platform's mobile byte counters, set by the tests. */
	@Implements(TrafficStats.class)
	public static class MobileCounters {
		/**
		 * Byte totals the shadow returns; each run is expected to compare them with the totals
		 * recorded by the previous run.
		 */
		static long rx, tx;

		@Implementation
		protected static long getMobileRxBytes() {
			return rx;
		}

		@Implementation
		protected static long getMobileTxBytes() {
			return tx;
		}
	}

	/** The system call log (call_log), SMS (sms), MMS (mms, mms/ID/addr) and KT Tech message (com.kt.mmsclient) stores. */
	public static class SystemStore extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database, so stores start empty. All tables are
			// created in every instance because one class serves every authority.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, date INTEGER, duration INTEGER, number TEXT, type INTEGER)");
			db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, date INTEGER, address TEXT, type INTEGER, body TEXT)");
			db.execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, date INTEGER, msg_box INTEGER)");
			db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)");
			db.execSQL("CREATE TABLE kt (_id INTEGER PRIMARY KEY, TimeStamp INTEGER, Headline2 TEXT, Content TEXT, MsgType INTEGER)");
			return true;
		}

		private String table(Uri uri) {
			if (uri.getAuthority().equals("call_log")) return "calls";
			if (uri.getAuthority().equals("com.kt.mmsclient")) return "kt";
			return uri.getPathSegments().contains("addr") ? "addr" : uri.getAuthority();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (table(uri).equals("addr")) {
				// The message id sits in the URI's first path segment (7 in mms/7/addr), not in
				// the selection, so it is prepended as msg_id. This requires the caller's
				// selection to take exactly one argument, args[0].
				selection = "msg_id = ? AND " + selection;
				args = new String[] {uri.getPathSegments().get(0), args[0]};
			}
			return db.query(table(uri), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the URI with the new row id appended, as a provider insert is expected to.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Updates and deletes change nothing and report zero rows; the tests here only insert and
		 * query these stores.
		 */
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	private Application app;

	@Before
	public void setUp() {
		PlanAdapter.mPlanAdapter = null;
		PhoneAdapter.mPhoneAdapter = null;
		UsageManager.clear();
		app = RuntimeEnvironment.getApplication();
		// The vendor message authority is registered only in the test that switches to that
		// device.
		Robolectric.setupContentProvider(SystemStore.class, "call_log");
		Robolectric.setupContentProvider(SystemStore.class, "sms");
		Robolectric.setupContentProvider(SystemStore.class, "mms");
	}

	private void insert(String uri, Object... pairs) {
		ContentValues cv = new ContentValues();
		// Every value is stored as a string. SQLite's INTEGER column affinity turns numeric
		// strings back into integers, so date and type compare as numbers.
		for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		app.getContentResolver().insert(Uri.parse(uri), cv);
	}

	private void call(long date, int type, int duration, String number) {
		insert("content://call_log/calls", "date", date, "type", type, "duration", duration, "number", number);
	}

	/**
	 * Sets the counters, sends the update request and idles the main looper, so collection has
	 * finished before the caller reads the providers.
	 */
	private void runCollector(long rx, long tx) {
		MobileCounters.rx = rx;
		MobileCounters.tx = tx;
		app.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
		ShadowLooper.idleMainLooper();
	}

	private int count(Uri uri) {
		Cursor cur = app.getContentResolver().query(uri, null, null, null, null);
		int n = cur.getCount();
		cur.close();
		return n;
	}

	// sum of a column over all rows, or over the row of one period when date >= 0
	private long sum(Uri uri, String column, long date) {
		// A negative date selects all rows; any other value selects only the row keyed by that
		// period.
		Cursor cur = app.getContentResolver().query(uri, null, date < 0 ? null : "date = ?", date < 0 ? null : new String[] {String.valueOf(date)}, null);
		long sum = 0;
		while (cur.moveToNext()) sum += cur.getLong(cur.getColumnIndex(column));
		cur.close();
		return sum;
	}

	@Test
	public void collectsCallsMessagesAndBytesFromTheAppStartAndThenOnlyWhatIsNew() throws Exception {
		long now = System.currentTimeMillis();
		// Collection starts an hour ago, so the call dated 90 minutes ago falls before it.
		Cons.getSharedPreferences(app).edit().putLong("end", now - 60 * MIN).commit();
		// An exception for one number with a discount rate of 100. The 120-second outgoing call to
		// that number is then expected in the exception month total.
		insert(CallUsageProvider.URI_EXCEPTION.toString(), "date", now, "number", "0101234", "discount_rate", 100, "discount_max", -1, "type", 0);
		call(now - 90 * MIN, 2, 600, "0105555"); // before the setup
		call(now - 30 * MIN, 2, 120, "0101234");
		call(now - 20 * MIN, 1, 60, "0105555");
		// The zero-second type 3 call is logged but adds to neither total. This gives three logged
		// calls, 120 seconds out and 60 in.
		call(now - 10 * MIN, 3, 0, "0105555");
		insert("content://sms", "date", now - 15 * MIN, "type", 1, "address", "0105555", "body", "hi");
		insert("content://sms", "date", now - 14 * MIN, "type", 2, "address", "0105555", "body", "yo");
		// The draft (type 3) is not expected to count, leaving one received and one sent SMS.
		insert("content://sms", "date", now - 13 * MIN, "type", 3, "address", "0105555", "body", "draft");
		// The MMS store dates in seconds while the SMS store uses milliseconds. msg_box 2 marks it
		// sent, and its addr row gives the number the log keeps.
		insert("content://mms", "_id", 7, "date", (now - 12 * MIN) / 1000, "msg_box", 2);
		insert("content://mms/7/addr", "msg_id", 7, "address", "0107777", "type", 151);
		MobileCounters.rx = 1000;
		MobileCounters.tx = 500;

		// the main screen asks for an update a second after it resumes
		Robolectric.buildActivity(FragmentSupportActivity.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// The activity has started the service, and this run has already collected from the
		// stores.
		assertEquals(PhoneUsageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(3, count(CallUsageProvider.URI_CALL_LOG));
		assertEquals(120, sum(CallUsageProvider.URI_CALL_DAY, CallUsageProvider.OUTGOING, -1));
		assertEquals(60, sum(CallUsageProvider.URI_CALL_DAY, CallUsageProvider.INCOMING, -1));
		assertEquals(120, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING, -1));
		assertEquals(60, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.INCOMING, -1));
		assertEquals(120, sum(CallUsageProvider.URI_EXCEPTION_MONTH, CallUsageProvider.USAGE, -1));

		// The MMS enters the message log as type 32, with the addr number and its date scaled back
		// to milliseconds as seconds × 1000.
		Cursor cur = app.getContentResolver().query(MessageUsageProvider.URI_MSG_LOG, null, "type = 32", null, null);
		assertTrue(cur.moveToFirst());
		assertEquals("0107777", cur.getString(cur.getColumnIndex(MessageUsageProvider.NUMBER)));
		assertEquals((now - 12 * MIN) / 1000 * 1000, cur.getLong(cur.getColumnIndex(MessageUsageProvider.DATE)));
		cur.close();
		// Three logged messages: the received SMS, the sent SMS and the MMS. The sent total of 2
		// is the SMS plus the MMS.
		assertEquals(3, count(MessageUsageProvider.URI_MSG_LOG));
		assertEquals(1, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.RECEIVED, -1));
		assertEquals(2, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.SENT, -1));
		assertEquals(2, sum(MessageUsageProvider.URI_MSG_DAY, MessageUsageProvider.SENT, -1));
		// the first run only records the counters
		assertEquals(0, count(DataUsageProvider.URI_DATA_MONTH));

		// a call after the first run (the collector reads the real clock)
		Thread.sleep(5);
		// The sleep dates this call after the first run. It adds 30 seconds, for 150 out, while
		// the calls and messages already collected are not logged again (4 calls, 3 messages).
		call(System.currentTimeMillis(), 2, 30, "0109999");
		// Counters rise from 1000/500 to 3000/700, so the hour, day and month rows each get rx
		// 2000 and tx 200.
		runCollector(3000, 700);

		assertEquals(4, count(CallUsageProvider.URI_CALL_LOG));
		assertEquals(150, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING, -1));
		assertEquals(3, count(MessageUsageProvider.URI_MSG_LOG));
		for (Uri uri : new Uri[] {DataUsageProvider.URI_DATA_HOUR, DataUsageProvider.URI_DATA_DAY, DataUsageProvider.URI_DATA_MONTH}) {
			assertEquals(2000, sum(uri, DataUsageProvider.MOBILE_RX, -1));
			assertEquals(200, sum(uri, DataUsageProvider.MOBILE_TX, -1));
		}
		// The last broadcast sent is the data-updated notice that refreshes the overview.
		assertEquals("demo.galmoori.datausage.action.DATA_UPDATED", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
	}

	@Test
	public void aCallWrittenAfterTheRunsItSpansAndAnMmsOfACopiedSecondAreCountedOnce() {
		Cons.getSharedPreferences(app).edit().putLong("end", System.currentTimeMillis() - 60 * MIN).commit();
		long start = System.currentTimeMillis() - 20 * 1000;
		long sms = System.currentTimeMillis();
		insert("content://sms", "date", sms, "type", 1, "address", "0105555", "body", "hi");
		// Two runs pass both the SMS and the call's start time before either late row exists.
		runCollector(0, 0);
		runCollector(0, 0);
		// the phone writes the call when it ends, dated by its start; the MMS is of the SMS's second
		call(start, 2, 300, "0101234");
		insert("content://mms", "_id", 8, "date", sms / 1000, "msg_box", 1);
		insert("content://mms/8/addr", "msg_id", 8, "address", "0107777", "type", 137);
		// Two more runs. The late call must be picked up once despite its older date, and the MMS
		// must count as a second received message rather than merge with the SMS of the same
		// second.
		runCollector(0, 0);
		runCollector(0, 0);

		assertEquals(1, count(CallUsageProvider.URI_CALL_LOG));
		assertEquals(300, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING, -1));
		assertEquals(2, count(MessageUsageProvider.URI_MSG_LOG));
		assertEquals(2, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.RECEIVED, -1));
	}

	@Test
	public void deviceAdaptersCodesCountByDirectionAndSentLongMessagesWeigh() {
		long now = System.currentTimeMillis();
		Cons.getSharedPreferences(app).edit().putLong("end", now - 60 * MIN).commit();
		// The fingerprint and device select the device adapter that decodes these call types.
		ShadowBuild.setFingerprint("lge/vu2u");
		ShadowBuild.setDevice("vu2u");
		// The test expects 6511 as incoming and 6512 and 6502 as outgoing. That gives 60 in and
		// 120 + 30 = 150 out, with the log keeping types 11, 12 and 2.
		call(now - 30 * MIN, 6511, 60, "0105555");
		call(now - 20 * MIN, 6512, 120, "0105555");
		call(now - 19 * MIN, 6502, 30, "0105555");	// VoLTE
		runCollector(0, 0);
		assertEquals(60, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.INCOMING, -1));
		assertEquals(150, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING, -1));
		assertEquals(11 + 12 + 2, sum(CallUsageProvider.URI_CALL_LOG, CallUsageProvider.TYPE, -1));

		// Changing the fingerprint and manufacturer selects the adapter that reads the vendor
		// message store, registered just below.
		ShadowBuild.setFingerprint("kttech/take");
		ShadowBuild.setManufacturer("KTTech");
		Robolectric.setupContentProvider(SystemStore.class, "com.kt.mmsclient");
		PlanAdapter.mPlanAdapter = new SKT_LTE(SKT_LTE.LTE52);	// a sent long message or MMS counts 2
		// A 90-character body, which this plan treats as a long message.
		String longText = new String(new char[90]).replace('\0', 'x');
		insert("content://sms", "date", now - 15 * MIN, "type", 1, "address", "0105555", "body", longText);
		insert("content://sms", "date", now - 14 * MIN, "type", 2, "address", "0105555", "body", longText);
		insert("content://sms", "date", now - 13 * MIN, "type", 2, "address", "0105555", "body", "yo");
		insert("content://com.kt.mmsclient/messages", "TimeStamp", now - 12 * MIN, "MsgType", 22, "Headline2", "0107777", "Content", "photo");
		runCollector(0, 0);
		assertEquals(1, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.RECEIVED, -1));
		// Worked: the received long SMS counts 1. On the sent side, the long SMS counts 2, the
		// short one 1 and the vendor row of MsgType 22 counts 2, giving 5.
		assertEquals(5, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.SENT, -1));
	}

	@Test
	public void theServiceAlarmRunsTheCollector() throws Exception {
		// This first run records the counters 100/10 as the baseline.
		runCollector(100, 10);
		Robolectric.buildService(PhoneUsageService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The service schedules an alarm repeating every 30 seconds. Firing its pending intent
		// with rx raised to 400 runs the collector and stores 400 − 100 = 300.
		assertEquals(30 * 1000, alarm.getIntervalMs());
		MobileCounters.rx = 400;
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals(300, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX, -1));
	}

	@Test
	public void aCounterThatWentDownCountsFromZero() {
		// Worked: 5000 to 7000 adds 2000 rx and 200 tx. The drop to 800/50 is taken as a counter
		// restart, so 800 and 50 are added whole, giving 2800 rx and 250 tx.
		runCollector(5000, 100);
		runCollector(7000, 300);
		runCollector(800, 50);
		assertEquals(2800, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX, -1));
		assertEquals(250, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_TX, -1));
	}

	@Test
	public void monthRowsAreRebuiltUnderANewResetDay() {
		// Log rows on Jan 5 and Jan 15 fall on either side of the new reset day 10.
		long jan5 = new GregorianCalendar(2024, Calendar.JANUARY, 5, 12, 0).getTimeInMillis();
		long jan15 = new GregorianCalendar(2024, Calendar.JANUARY, 15, 12, 0).getTimeInMillis();
		insert(CallUsageProvider.URI_CALL_LOG.toString(), "date", jan5, "type", 2, "duration", 100, "number", "1");
		insert(CallUsageProvider.URI_CALL_LOG.toString(), "date", jan15, "type", 2, "duration", 200, "number", "1");
		// Judging by the assertions below, types 22 and 32 count as sent and 21 as received.
		insert(MessageUsageProvider.URI_MSG_LOG.toString(), "date", jan5, "type", 22, "number", "1");
		insert(MessageUsageProvider.URI_MSG_LOG.toString(), "date", jan15, "type", 32, "number", "1");
		insert(MessageUsageProvider.URI_MSG_LOG.toString(), "date", jan15, "type", 21, "number", "1");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(jan5);
		// Day rows are given in MB and stored as bytes (5 << 20). The month row keyed 1 with 99 is
		// stale and must not survive the rebuild.
		UsageUtil.updateDataUsage(app, DataUsageProvider.URI_DATA_DAY, DateUtil.getTime(cal, DateUtil.DAY), 5);
		cal.setTimeInMillis(jan15);
		UsageUtil.updateDataUsage(app, DataUsageProvider.URI_DATA_DAY, DateUtil.getTime(cal, DateUtil.DAY), 7);
		UsageUtil.updateDataUsage(app, DataUsageProvider.URI_DATA_MONTH, 1, 99);

		// The reset day is changed on the cached plan before rebuilding, so the month rows take
		// periods starting Dec 10 and Jan 10.
		PlanAdapter.getAdapter(app).resetDate = 10;
		PlanAdapter.regenerateMonthUsage(app);

		// Month rows are keyed by their period's first day, so the DAY keys of Dec 10 and Jan 10
		// select them.
		long dec10 = DateUtil.getTime(new GregorianCalendar(2023, Calendar.DECEMBER, 10), DateUtil.DAY);
		long jan10 = DateUtil.getTime(new GregorianCalendar(2024, Calendar.JANUARY, 10), DateUtil.DAY);
		assertEquals(2, count(CallUsageProvider.URI_CALL_MONTH));
		assertEquals(100, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING, dec10));
		assertEquals(200, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING, jan10));
		assertEquals(2, count(MessageUsageProvider.URI_MSG_MONTH));
		assertEquals(1, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.SENT, dec10));
		assertEquals(1, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.SENT, jan10));
		assertEquals(1, sum(MessageUsageProvider.URI_MSG_MONTH, MessageUsageProvider.RECEIVED, jan10));
		assertEquals(2, count(DataUsageProvider.URI_DATA_MONTH));
		assertEquals(5 << 20, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX, dec10));
		assertEquals(7 << 20, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX, jan10));
	}
}
