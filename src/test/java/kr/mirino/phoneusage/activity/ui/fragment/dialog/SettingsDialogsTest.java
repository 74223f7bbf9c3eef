/*
 * Robolectric tests of the settings dialogs, run on a custom plan written straight into
 * preferences. Before each test, startWithPlan resets shared state through PlanWizardTest, saves
 * the plan, starts the activity and opens the settings page. open then taps a row on pager page 1
 * by its tag, and idle lets the dialog attach. field, month and sum read dialog inputs and
 * provider rows, and each test checks what a dialog saves to the plan preferences and to the usage
 * and exception providers.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.child;
import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.click;
import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.count;
import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.ctx;
import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.dialog;
import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.find;
import static kr.mirino.phoneusage.activity.ui.fragment.dialog.PlanWizardTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import demo.galmoori.datausage.R;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_LTE_CUSTOM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings rows that open the plan, usage and exception dialogs, on a saved custom plan
 * (reset day 1, outgoing only).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {
	/**
	 * The activity under test, rebuilt for each test by startWithPlan.
	 */
	FragmentSupportActivity a;

	@Before
	public void startWithPlan() {
		// reset is an instance method, so a throwaway instance runs it; it also sets the shared
		// ctx that every imported helper uses.
		new PlanWizardTest().reset();
		Cons.getSharedPreferences(ctx).edit().putBoolean("tried_to_setup_plan", true)
				.putString("plan_adapter", SKT_LTE_CUSTOM.class.getName()).commit();
		// Stored in the plan's own preference file: reset day 1, data 1000, call 200, message 100
		// and both outgoing-only flags set; the adjust-plan test reads these back as its starting
		// fields.
		ctx.getSharedPreferences("SKT_LTE_CUSTOM", 0).edit().putInt("resetDate", 1).putInt("data", 1000)
				.putInt("call", 200).putInt("message", 100).putBoolean("call_outgoing_only", true)
				.putBoolean("message_outgoing_only", true).commit();
		a = PlanWizardTest.start();
		a.findViewById(R.id.actionbar_setting).performClick();
	}

	void open(int row) {
		// Rows are found on settings page 1 by a tag equal to their title's string resource id.
		a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":1")
				.getView().findViewWithTag(row).performClick();
		idle(a);
	}

	EditText field(int i) {
		// Fields are the EditText siblings of the first EditText, counted in order while other
		// views are skipped; asking past the last one fails the test.
		ViewGroup fields = (ViewGroup) child(find(a, R.id.dialog_content), EditText.class).getParent();
		int n = 0;
		for (int j = 0; j < fields.getChildCount(); j++)
			if (fields.getChildAt(j) instanceof EditText && n++ == i)
				return (EditText) fields.getChildAt(j);
		throw new AssertionError(i);
	}

	static long month(Calendar cal) {
		// The month key that DateUtil gives for the period holding cal, as stored in the month
		// tables.
		return DateUtil.getTime(cal, DateUtil.MONTH);
	}

	static long sum(Uri uri, String column) {
		// Totals a column over every row; an empty table gives 0.
		Cursor c = ctx.getContentResolver().query(uri, null, null, null, null);
		long sum = 0;
		while (c.moveToNext())
			sum += c.getLong(c.getColumnIndex(column));
		c.close();
		return sum;
	}

	@Test
	public void adjustPlanSavesAndRebuildsMonthsOnANewResetDay() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		// updateDataUsage is given 10, and the rebuilt month total later reads 10 << 20 bytes, so
		// the value is taken in MB.
		UsageUtil.updateDataUsage(ctx, DataUsageProvider.URI_DATA_DAY, DateUtil.getTime((Calendar) day.clone(), DateUtil.DAY), 10);
		open(R.string.setting_adjust_phone_plan);
		assertEquals("1", field(0).getText().toString());
		assertEquals("1000", field(1).getText().toString());
		// 32 is refused as a reset day, which keeps OK disabled.
		field(0).setText("32");
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		// The usage day's own date becomes the new reset day, or 2 when that date is the 1st, so
		// the reset day always moves away from 1 and the months are rebuilt.
		int newReset = day.get(Calendar.DATE) == 1 ? 2 : day.get(Calendar.DATE);
		field(0).setText(String.valueOf(newReset));
		// An empty data field saves NO_LIMIT; the first CheckBox clears call outgoing-only while
		// the message flag stays set.
		field(1).setText("");
		field(2).setText("250");
		child(find(a, R.id.dialog_content), CheckBox.class).setChecked(false);
		click(a, R.id.dialog_positive);
		assertNull(dialog(a));

		PlanAdapter.mPlanAdapter = null;
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(ctx);
		assertEquals(newReset, plan.getResetDate());
		assertEquals(PlanAdapter.NO_LIMIT, plan.data);
		assertEquals(250, plan.call);
		assertFalse(plan.callOutgoingOnly);
		assertTrue(plan.messageOutgoingOnly);
		// the day rows were summed again under the new reset day
		assertEquals(1, count(DataUsageProvider.URI_DATA_MONTH, "date=?", String.valueOf(month((Calendar) day.clone()))));
		assertEquals(10L << 20, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX));
	}

	@Test
	public void adjustUsageSetsThisMonthAndRefusesBadEntries() {
		// Loads the plan before the month key is computed and the month row is written.
		PlanAdapter.getAdapter(ctx);
		long month = month(Calendar.getInstance());
		UsageUtil.updateDataUsage(ctx, DataUsageProvider.URI_DATA_MONTH, month, 300);
		open(R.string.setting_adjust_data_usage);
		assertEquals("300", field(0).getText().toString());
		field(0).setText("");
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		field(0).setText("512");
		click(a, R.id.dialog_positive);
		// The 512 entered becomes 512 << 20 bytes of received data for this month.
		assertEquals(512L << 20, sum(DataUsageProvider.URI_DATA_MONTH, DataUsageProvider.MOBILE_RX));

		open(R.string.setting_adjust_call_usage);
		// Call usage is entered in minutes and stored in seconds: 90 outgoing becomes 5400 and 10
		// incoming becomes 600.
		assertEquals("0", field(0).getText().toString());
		field(0).setText("90");
		field(1).setText("10");
		click(a, R.id.dialog_positive);
		assertEquals(5400, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.OUTGOING));
		assertEquals(600, sum(CallUsageProvider.URI_CALL_MONTH, CallUsageProvider.INCOMING));
	}

	/**
	 * Inserts a call-log row dated when, with the number as typed; the type 2 calls are the ones
	 * the test expects to count.
	 */
	void call(String number, int type, long duration, Calendar when) {
		ContentValues v = new ContentValues();
		v.put(CallUsageProvider.DATE, when.getTimeInMillis());
		v.put(CallUsageProvider.NUMBER, number);
		v.put(CallUsageProvider.TYPE, type);
		v.put(CallUsageProvider.DURATION, duration);
		ctx.getContentResolver().insert(CallUsageProvider.URI_CALL_LOG, v);
	}

	@Test
	public void callExceptionsAddCapReplaceAndDelete() {
		Calendar now = Calendar.getInstance();
		call("010-1111-2222", 2, 600, now);
		call("01011112222", 1, 300, now); // incoming: not counted, outgoing only
		call("0103333", 2, 100, now);
		open(R.string.setting_call_exception);
		// OK stays disabled until a number is entered, and a rate of 101 is refused.
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		field(0).setText("010 1111 2222");
		field(1).setText("101");
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		field(1).setText("50");
		field(2).setText("3");
		// At 50%, the 600 outgoing seconds to that number give 300, which the 3-minute cap cuts to
		// 180; the incoming call and the other number add nothing.
		click(a, R.id.dialog_positive);
		assertEquals(180, sum(CallUsageProvider.URI_EXCEPTION_MONTH, CallUsageProvider.USAGE));

		// The same number formatted differently replaces the exception instead of adding one; at
		// 100% the month usage is the whole 600 seconds.
		field(0).setText("(010)1111-2222");
		field(1).setText("100");
		click(a, R.id.dialog_positive);
		assertEquals(1, count(CallUsageProvider.URI_EXCEPTION, null));
		assertEquals(600, sum(CallUsageProvider.URI_EXCEPTION_MONTH, CallUsageProvider.USAGE));

		// The dialog's first Button deletes the listed exception together with its month usage,
		// after which no such button remains.
		Button delete = child(find(a, R.id.dialog_content), Button.class);
		delete.performClick();
		idle(a);
		assertEquals(0, count(CallUsageProvider.URI_EXCEPTION, null));
		assertEquals(0, count(CallUsageProvider.URI_EXCEPTION_MONTH, null));
		assertNull(child(find(a, R.id.dialog_content), Button.class));
	}

	@Test
	public void messageExceptionsWeighSentAndSplitByPeriod() {
		PlanAdapter.getAdapter(ctx);
		Calendar now = Calendar.getInstance();
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		// Each row holds a message type and a flag, 0 for this month or 1 for the month before;
		// all rows go to the same number as the exception.
		int[][] log = { { 22, 0 }, { 32, 0 }, { 32, 0 }, { 21, 0 }, { 22, 1 } };
		for (int[] row : log) {
			ContentValues v = new ContentValues();
			v.put(MessageUsageProvider.DATE, (row[1] == 0 ? now : before).getTimeInMillis());
			v.put(MessageUsageProvider.NUMBER, "010-5555");
			v.put(MessageUsageProvider.TYPE, row[0]);
			ctx.getContentResolver().insert(MessageUsageProvider.URI_MSG_LOG, v);
		}
		// A message exception at 100% with no cap (-1), for the number in digits only; month usage
		// is then regenerated from the log.
		ExceptionDialogFragment.addException(ctx, false, "0105555", 100, -1);
		MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(ctx);
		Cursor c = ctx.getContentResolver().query(MessageUsageProvider.URI_EXCEPTION_MONTH, null, null, null, "date");
		// Rows are sorted by date: last month has one counted message, and this month counts three
		// of its four.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals(month((Calendar) before.clone()), c.getLong(c.getColumnIndex("date")));
		assertEquals(1, c.getLong(c.getColumnIndex("usage")));
		c.moveToNext();
		assertEquals(3, c.getLong(c.getColumnIndex("usage"))); // the received one is not counted
		c.close();
	}
}
