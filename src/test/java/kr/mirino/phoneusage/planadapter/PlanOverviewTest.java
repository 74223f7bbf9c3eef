/*
 * Drives the main screen's usage overview under Robolectric: each test writes this month's usage
 * rows through UsageUtil, saves a plan to preferences, builds the activity and reads each row's
 * percent, used and left texts, the reset countdown and the plan box. The helpers share the cached
 * plan in PlanAdapter.mPlanAdapter, and month() and the period keys of stored rows depend on it,
 * so a test sets or clears it before storing rows or starting the activity. Other tests check
 * saving and reloading plans, reset-day arithmetic, and how exceptions and the outgoing-only flags
 * enter the monthly call and message totals.
 */
package kr.mirino.phoneusage.planadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2, J11, J22: the overview of several plans, the GB toggle, saved plans, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class PlanOverviewTest {
	/**
	 * Application context shared by the helpers; expected texts are built from its string
	 * resources so they follow the same formats as the screen.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Activity last built by start() or by savedPlanComesBackWhole; mainLayout() and the settings
	 * click read from it.
	 */
	private FragmentSupportActivity main;

	/**
	 * Clears every static cache the app keeps between calls: the loaded plan, the phone adapter,
	 * the usage cache and the GB setting. This keeps one test's plan or units from carrying into
	 * the next. Tests also call it midway to switch plans while keeping the stored rows.
	 */
	@Before
	public void reset() {
		PlanAdapter.mPlanAdapter = null;
		PhoneAdapter.mPhoneAdapter = null;
		UsageManager.clear();
		Unit.clearGbSetting();
	}

	@Test
	public void ltePlanOverviewShowsRowsCountdownAndPlanBoxAndRefreshes() {
		GeneticPlanAdapter plan = new SKT_LTE(SKT_LTE.LTE52);	// 2662 MB, 250 min, 250 messages
		// The countdown text below is checked against this reset day, formatted by
		// getEveryDayOfMonthString(ctx, 1).
		plan.resetDate = 1;
		store(1331, 10, 100, 30, 50);
		start(plan);

		// Worked: 1331 of 2662 MB is 50%, leaving 1331 MB; 100 of 250 minutes is 40% with 150
		// left; 50 sent of 250 messages is 20% with 200 left.
		assertRow(R.string.data, "50%", "1331.0 MB", "1331.0 MB");
		assertRow(R.string.call, "40%", "100 min", "150 min");	// outgoing only
		assertRow(R.string.message, "20%", "50 msgs", "200 msgs");

		// Children of the main layout read here: index 1 is the overview list, 2 the reset
		// countdown text and 4 the plan box.
		ViewGroup layout = mainLayout();
		String every = DateUtil.getEveryDayOfMonthString(ctx, 1);
		// The remaining days come from the live adapter and the real clock, so only the range 1 to
		// 31 is asserted, not a fixed count.
		int days = PlanAdapter.getAdapter(ctx).getResetRemainDays(ctx);
		assertEquals(ctx.getString(R.string.reset_remain, every, days), text(layout.getChildAt(2)));
		assertTrue(days >= 1 && days <= 31);
		View box = layout.getChildAt(4);
		assertEquals("LTE 52", text(box.findViewById(R.id.title)));
		assertEquals("- 데이터: 2662 MB\n- 음성: 250 분\n- 문자: 250 건", text(box.findViewById(R.id.content)));

		// The month row is raised to the full 2662 MB and the update broadcast is sent. Idling the
		// main looper lets the receiver run, and the data row should then redraw at 100% with 0 KB
		// left, without rebuilding the activity.
		UsageUtil.updateDataUsage(ctx, DataUsageProvider.URI_DATA_MONTH, month(), 2662);
		ctx.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertRow(R.string.data, "100%", "2662.0 MB", "0 KB");
	}

	@Test
	public void tabletShowsDataAloneAndUnlimitedShowsNoPercent() {
		// 600 outgoing minutes and 900 sent messages are stored but ignored by the tablet plan;
		// the unlimited plan then shows them with no percent.
		store(1024, 0, 600, 0, 900);
		start(new SKT_LTE_TABLET(SKT_LTE_TABLET.TABLET_35));	// 2560 MB, no call or message row
		assertEquals(1, overview().getChildCount());
		// 1024 of 2560 MB is 40%, leaving 1536 MB.
		assertRow(R.string.data, "40%", "1024.0 MB", "1536.0 MB");

		reset();
		start(new LGU_UNLIMITED(LGU_UNLIMITED.LTE_UNLIMITED_124));
		// With every quota unlimited, the overview has five children, against one for the
		// data-only tablet.
		assertEquals(5, overview().getChildCount());
		View call = row(R.string.call);
		assertEquals(View.GONE, call.findViewById(R.id.overview_percent).getVisibility());
		assertEquals(ctx.getString(R.string.unlimited), text(call.findViewById(R.id.overview_left)));
		// The left text is the unlimited label, and the used text is the raw 600 outgoing minutes
		// stored above.
		assertEquals(ctx.getString(R.string.overview_used, "600 min"), text(call.findViewById(R.id.overview_used)));
		assertEquals("- 데이터: 무제한\n- 음성: 무제한\n- 문자: 무제한", text(mainLayout().getChildAt(4).findViewById(R.id.content)));
	}

	@Test
	public void currencyPlanSpendsItsAllowanceBeyondTheFreeQuotas() {
		// KT_LTE_AL 190: 20000 al, 300 MB and 666 messages free, calls 150 al a minute, data 21 al a MB
		store(400, 0, 20, 0, 600);
		start(new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_190));
		// 100 MB * 21 + 20 min * 150 = 5100 al
		assertRow(R.string.allowance, "25%", "5100 al", "14900 al");
		assertRow(R.string.message, "90%", "600 msgs", "66 msgs");
		String content = text(mainLayout().getChildAt(4).findViewById(R.id.content));
		assertTrue(content, content.contains("\n- 기본제공: 20000 알 "));
		// The plan box ends with the calculator line: the leftover 14900 divided by each unit
		// price, giving 99 at 150, 709 at 21 and 993 at 15.
		assertTrue(content, content.endsWith(ctx.getString(R.string.plan_calculator, 14900 / 150, 14900 / 21, 14900 / 15)));

		// LGU_RING junior 42: 52000 ring, 1536 MB and 346 minutes free; data beyond at 20 ring a MB
		reset();
		store(1636, 0, 300, 0, 0);
		start(new LGU_RING(LGU_RING.LTE_JUNIOR_42));
		// Only the 100 MB beyond the free 1536 MB costs anything: 100 × 20 = 2000 ring. The 300
		// minutes stay within the free 346. 2000 of 52000 is about 3.8%, truncated to 3%.
		assertRow(R.string.allowance, "3%", "2000 ring", "50000 ring");

		reset();
		// Only the plan box text of this plan is checked, for the allowance line it adds.
		start(new KT_LTE_GOLDEN(KT_LTE_GOLDEN.KT_LTE_GOLDEN_275));
		content = text(mainLayout().getChildAt(4).findViewById(R.id.content));
		assertTrue(content, content.contains("\n- 기본제공: 20000원"));
	}

	@Test
	public void gbToggleInSettingsChangesTheUnits() {
		store(1536, 0, 0, 0, 0);
		start(new SKT_LTE(SKT_LTE.LTE62));
		// 1536 of 5120 MB is 30%, leaving 3584 MB.
		assertRow(R.string.data, "30%", "1536.0 MB", "3584.0 MB");

		// The setting is found by its label anywhere in the window and clicked. The looper idle
		// lets the change reach the preference and the redrawn row.
		find(main.getWindow().getDecorView(), ctx.getString(R.string.setting_setting_data_gb_unit)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Cons.getSharedPreferences(ctx).getBoolean("gb_unit", false));
		// The same bytes in GB: 1536/1024 = 1.50 and 3584/1024 = 3.50; the percent stays 30%.
		assertRow(R.string.data, "30%", "1.50 GB", "3.50 GB");
		// With GB on, 512 × 1024 bytes still prints in KB, since it is below one MB.
		assertEquals("512 KB", Unit.getSimpleButDetailDataSize(512 * 1024, true));
	}

	@Test
	public void savedPlanComesBackWhole() {
		// every plan of the catalogue comes back under its name with its quotas
		int carriers = PlanAdapter.getPlanList("SKT").size() + PlanAdapter.getPlanList("KT").size() + PlanAdapter.getPlanList("LGU").size();
		// The unfiltered list must hold as many plans as the three carrier lists together, so the
		// loop below covers that whole count.
		assertEquals(PlanAdapter.getPlanList("").size(), carriers);
		for (PlanAdapter each : PlanAdapter.getPlanList("")) {
			GeneticPlanAdapter saved = (GeneticPlanAdapter) each;
			saved.saveSetting(ctx);
			// Loading needs both the settings written by saveSetting and the class name under
			// plan_adapter. Nulling mPlanAdapter makes getAdapter rebuild the plan from them
			// instead of returning the cached one.
			Cons.getSharedPreferences(ctx).edit().putString("plan_adapter", saved.getClass().getName()).commit();
			PlanAdapter.mPlanAdapter = null;
			GeneticPlanAdapter loaded = PlanAdapter.getAdapter(ctx);
			String name = saved.toString();
			assertEquals(name, loaded.toString());
			// The plan name serves as the failure message. Data, call, message, extra and the
			// ticker default must all survive the round trip.
			assertEquals(name, saved.data + " " + saved.call + " " + saved.message + " " + saved.extra + " " + saved.mTickerContentDefault,
					loaded.data + " " + loaded.call + " " + loaded.message + " " + loaded.extra + " " + loaded.mTickerContentDefault);
		}
		PlanAdapter.mPlanAdapter = null;

		KT_MatChum plan = new KT_MatChum(KT_MatChum.KT_MACHUM_540);
		plan.resetDate = 15;
		plan.data = 100;
		plan.callOutgoingOnly = false;
		// Only the reset day, data and the call flag are changed before saving. These come back as
		// set, while totalWon, extra, message and messageOutgoingOnly come back as the constructor
		// gave them.
		plan.saveSetting(ctx);
		Cons.getSharedPreferences(ctx).edit().putString("plan_adapter", KT_MatChum.class.getName()).commit();

		KT_MatChum back = (KT_MatChum) PlanAdapter.getAdapter(ctx);
		assertEquals("맞춤조절 540", back.toString());
		assertEquals(48000, back.totalWon);
		assertEquals(10240, back.extra);
		assertEquals(100, back.data);
		assertEquals(50, back.message);
		assertEquals(15, back.getResetDate());
		assertEquals("udcm", back.mTickerContentDefault);
		assertEquals(false, back.callOutgoingOnly);
		assertEquals(true, back.messageOutgoingOnly);

		// the custom plan keeps its own file and flags
		CustomPlanAdapter custom = new CustomPlanAdapter();
		custom.data = 700;
		custom.saveSetting(ctx);
		Cons.getSharedPreferences(ctx).edit().putString("plan_adapter", CustomPlanAdapter.class.getName()).commit();
		PlanAdapter.mPlanAdapter = null;
		// The custom plan reloads its data of 700 and comes back with callOutgoingOnly true,
		// although that flag was never set on it.
		GeneticPlanAdapter again = PlanAdapter.getAdapter(ctx);
		assertEquals("Custom", again.toString());
		assertEquals(700, again.data);
		assertEquals(true, again.callOutgoingOnly);

		// a saved plan whose class is gone starts the app on the default plan
		PlanAdapter.mPlanAdapter = null;
		// A class name that cannot be loaded makes getAdapter fall back to DefaultPlanAdapter. The
		// data row then shows the unlimited label instead of a quota.
		Cons.getSharedPreferences(ctx).edit().putLong("end", 1).putBoolean("tried_to_setup_plan", true)
				.putString("plan_adapter", "kr.mirino.phoneusage.planadapter.GONE").commit();
		main = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
		assertEquals(DefaultPlanAdapter.class, PlanAdapter.getAdapter(ctx).getClass());
		assertEquals(ctx.getString(R.string.unlimited), text(row(R.string.data).findViewById(R.id.overview_left)));
	}

	@Test
	public void resetRemainDaysAroundMonthEnds() {
		// Days to the next reset, counted from 13:30 on the given day. With reset day 1, Jan 31 is
		// 1 day away. On Feb 1 itself, the full 28 days to Mar 1 are counted, as on Mar 15 with
		// reset day 15, which gives 31 days to Apr 15.
		assertEquals(1, days(1, 2023, Calendar.JANUARY, 31));
		assertEquals(28, days(1, 2023, Calendar.FEBRUARY, 1));
		assertEquals(31, days(15, 2023, Calendar.MARCH, 15));
		assertEquals(1, days(15, 2023, Calendar.MARCH, 14));
		assertEquals(15, days(31, 2023, Calendar.APRIL, 15));	// April's last day, April 30
		// Reset day 31 in a 31-day month stays the 31st: from May 1 it is 30 days away.
		assertEquals(30, days(31, 2023, Calendar.MAY, 1));
		assertEquals(28, days(30, 2023, Calendar.JANUARY, 31));	// Feb 28

		// the month period holding a day starts on or before it, on a short month's last day
		PlanAdapter.mPlanAdapter = new GeneticPlanAdapter();
		// DateUtil.getTime reads the reset day from the cached plan, so the period key depends on
		// mPlanAdapter. With day 30, Mar 1 and Feb 28 both fall in the period starting Feb 28, and
		// Feb 27 falls in the one starting Jan 30. The key is the start written as yyyyMMddHHmm.
		PlanAdapter.mPlanAdapter.resetDate = 30;
		assertEquals(202302280000L, DateUtil.getTime(new GregorianCalendar(2023, Calendar.MARCH, 1, 9, 0), DateUtil.MONTH));
		assertEquals(202302280000L, DateUtil.getTime(new GregorianCalendar(2023, Calendar.FEBRUARY, 28, 9, 0), DateUtil.MONTH));
		assertEquals(202301300000L, DateUtil.getTime(new GregorianCalendar(2023, Calendar.FEBRUARY, 27, 9, 0), DateUtil.MONTH));
	}

	@Test
	public void exceptionsAreSubtractedAndOutgoingOnlyFlagsCount() {
		GeneticPlanAdapter plan = new SKT_LTE(SKT_LTE.LTE52);
		// The plan is set directly rather than saved, so UsageManager reads its quotas and flags
		// from the cache.
		PlanAdapter.mPlanAdapter = plan;
		store(0, 10, 100, 30, 50);
		// 600 seconds of exempt calls and 5 exempt messages are stored for this month. The 6000
		// seconds dated last month must not be subtracted.
		exception(CallUsageProvider.URI_EXCEPTION_MONTH, month(), 600);
		exception(MessageUsageProvider.URI_EXCEPTION_MONTH, month(), 5);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		exception(CallUsageProvider.URI_EXCEPTION_MONTH, DateUtil.getTime(last, DateUtil.MONTH), 6000);

		UsageManager.Usage call = UsageManager.getInstance(ctx).getCallMonthUsage();
		// Outgoing only: 100 minutes less the 10 exempt gives 90 minutes, stored in seconds; 90 of
		// 250 is 36%. Messages: 50 sent less 5 exempt gives 45.
		assertEquals(90 * 60, call.used);
		assertEquals(250 * 60, call.total);
		assertEquals(36, call.percent);
		assertEquals(45, UsageManager.getInstance(ctx).getMessageMonthUsage().used);

		plan.callOutgoingOnly = false;
		plan.messageOutgoingOnly = false;
		// Clearing the usage cache lets the new flags take effect. Calls become 10 + 100 − 10 =
		// 100 minutes, and messages 30 + 50 − 5 = 75.
		UsageManager.clear();
		assertEquals(100 * 60, UsageManager.getInstance(ctx).getCallMonthUsage().used);
		assertEquals(75, UsageManager.getInstance(ctx).getMessageMonthUsage().used);
		assertNull(plan.getCurrency());
	}

	private int days(int resetDate, int year, int month, int day) {
		GeneticPlanAdapter plan = new GeneticPlanAdapter();
		plan.resetDate = resetDate;
		// The explicit calendar overload is used, so the count does not depend on today's date.
		return plan.getResetRemainDays(new GregorianCalendar(year, month, day, 13, 30));
	}

	private long month() {
		// Loads a plan first, because the month key is computed from the cached plan's reset day.
		PlanAdapter.getAdapter(ctx);
		return DateUtil.getTime(Calendar.getInstance(), DateUtil.MONTH);
	}

	// this month's rows: data MB, call minutes in / out, messages received / sent
	private void store(int mb, int in, int out, int received, int sent) {
		// Gives month() a plan to key the rows by, so it does not read one from preferences. Rows
		// stored before start() are therefore keyed under a bare GeneticPlanAdapter.
		if (PlanAdapter.mPlanAdapter == null) PlanAdapter.mPlanAdapter = new GeneticPlanAdapter();
		UsageUtil.updateDataUsage(ctx, DataUsageProvider.URI_DATA_MONTH, month(), mb);
		UsageUtil.updateCallUsage(ctx, CallUsageProvider.URI_CALL_MONTH, month(), in, out);
		UsageUtil.updateMessageUsage(ctx, MessageUsageProvider.URI_MSG_MONTH, month(), received, sent);
	}

	/**
	 * Writes one exception row with a period key, a number and the usage. The tests above read
	 * that usage as seconds for calls and as a count for messages.
	 */
	private void exception(android.net.Uri uri, long date, long usage) {
		ContentValues v = new ContentValues();
		v.put("date", date);
		v.put("number", "0101234");
		v.put("usage", usage);
		ctx.getContentResolver().insert(uri, v);
	}

	private void start(GeneticPlanAdapter plan) {
		// The cached plan is cleared and the plan saved with its class name, so the activity built
		// next loads it from preferences.
		PlanAdapter.mPlanAdapter = null;
		plan.saveSetting(ctx);
		Cons.getSharedPreferences(ctx).edit().putLong("end", 1).putBoolean("tried_to_setup_plan", true)
				.putString("plan_adapter", plan.getClass().getName()).commit();
		main = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
	}

	private ViewGroup mainLayout() {
		return (ViewGroup) main.findViewById(R.id.main_pager).findViewById(R.id.main_layout);
	}

	private ViewGroup overview() {
		return (ViewGroup) mainLayout().getChildAt(1);
	}

	private View row(int titleRes) {
		// Finds the title text anywhere under the overview, then climbs through parents to the
		// overview's direct child, which holds that row's percent, used and left views.
		View v = find(overview(), ctx.getString(titleRes));
		while (v.getParent() != overview()) v = (View) v.getParent();
		return v;
	}

	private void assertRow(int titleRes, String percent, String used, String left) {
		View row = row(titleRes);
		assertEquals(percent, text(row.findViewById(R.id.overview_percent)));
		// Used and left are wrapped in their string resources before comparing, so the caller
		// gives only the number and unit.
		assertEquals(ctx.getString(R.string.overview_used, used), text(row.findViewById(R.id.overview_used)));
		assertEquals(ctx.getString(R.string.overview_left, left), text(row.findViewById(R.id.overview_left)));
	}

	private static View find(View view, String text) {
		// Depth-first search that returns the first TextView whose text equals the string, or null
		// when none matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
