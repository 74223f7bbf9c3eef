/*
 * Robolectric tests that seed daily and monthly data-usage rows, start the main activity on a
 * saved plan, tap an overview row and check the detail screen's figures, bar graphs and back
 * navigation. reset clears the static plan, phone and usage state so each test builds only from
 * the preferences start writes. store inserts rows dated relative to now through the content
 * resolver. openRow finds the overview row by its title and drains the main looper so the detail
 * shows. assertItem and assertBars then read the views, formatting expected sizes with the app's
 * own Unit helper and scaling bars by GraphVerticalHolder.MAX_BAR_HEIGHT.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.GraphVerticalHolder;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_LTE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: the overview's data and WiBro rows open the usage detail; back returns to the overview. */
@RunWith(RobolectricTestRunner.class)
public class UsageDetailTest {
	/**
	 * Bytes in a mebibyte, 1,048,576; every stored and expected byte count is written as a
	 * multiple of it.
	 */
	private static final long MB = 1024 * 1024;
	private Context ctx;
	private FragmentSupportActivity main;

	@Before
	public void reset() {
		ctx = RuntimeEnvironment.getApplication();
		// These statics outlive a single test, so they are cleared here; start then saves the plan
		// the activity should load.
		PlanAdapter.mPlanAdapter = null;
		PhoneAdapter.mPhoneAdapter = null;
		UsageManager.clear();
		Unit.clearGbSetting();
	}

	@Test
	public void dataRowOpensDetailWithFiguresSuggestionAndGraphs() {
		start(new SKT_LTE(SKT_LTE.LTE34), false);	// 800 MB a month
		// Today's row totals 3 + 1 = 4 MB, the row two days back 2 MB, and the month row 300 + 100
		// = 400 MB.
		store(DataUsageProvider.URI_DATA_DAY, Calendar.DAY_OF_MONTH, 0, 3 * MB, 1 * MB, 0);
		store(DataUsageProvider.URI_DATA_DAY, Calendar.DAY_OF_MONTH, -2, 2 * MB, 0, 0);
		store(DataUsageProvider.URI_DATA_MONTH, Calendar.MONTH, 0, 300 * MB, 100 * MB, 0);

		openRow(R.string.data);
		assertEquals(View.GONE, main.findViewById(R.id.main_pager).getVisibility());
		assertEquals(ctx.getString(R.string.detail_data_usage), text(main.findViewById(R.id.actionbar_title)));
		assertEquals(ctx.getString(R.string.detail_tab), text(main.findViewById(R.id.tab_1)));
		assertFalse(main.findViewById(R.id.tab_2).isEnabled());

		// Day and month totals add received and sent bytes; the month quota left is the 800 MB
		// plan less the 400 MB used.
		assertItem(R.id.day_data, 4 * MB);
		assertItem(R.id.day_data_down, 3 * MB);
		assertItem(R.id.day_data_up, 1 * MB);
		assertItem(R.id.month_data, 400 * MB);
		assertItem(R.id.month_data_up, 100 * MB);
		assertItem(R.id.month_quota_left, 400 * MB);
		// The daily suggestion spreads the 400 MB left over the days until reset as the plan
		// reports them, so the expected value is derived the same way.
		assertItem(R.id.day_suggestion, 400 * MB / PlanAdapter.getAdapter(ctx).getResetRemainDays(ctx));
		assertEquals(View.VISIBLE, main.findViewById(R.id.day_suggestion_divider).getVisibility());

		// bars scale to the largest slot; slots without a row get no value and no bar
		assertBars(R.id.days, 0, 0, 1, 0, 2);
		// Slots run oldest first, so today's 4 MB sits at index 4 at full height and the 2 MB two
		// days back at index 2 at half; the month graph has only the current month's row.
		assertBars(R.id.months, 0, 0, 0, 0, 2);
		// Each column's third child is its date label, and today's must show the current day of
		// the month.
		ViewGroup today = (ViewGroup) ((ViewGroup) main.findViewById(R.id.days)).getChildAt(4);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(today.getChildAt(2)));

		// Back must close the detail and restore the pager and settings button rather than finish
		// the activity.
		main.onBackPressed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_pager).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.sub_layout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_setting).getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void wibroRowShowsExtraBytesUnderThePlansTitle() {
		KT_LTE_AL plan = new KT_LTE_AL(KT_LTE_AL.KT_LTE_AL_190);
		plan.resetDate = 28;	// later than today (before the 28th): the month slots are still five months in a row
		start(plan, true);
		// With WiBro on, the detail counts only the extra bytes: today's 9 MB of mobile traffic is
		// ignored and 5 MB is shown.
		store(DataUsageProvider.URI_DATA_DAY, Calendar.DAY_OF_MONTH, 0, 9 * MB, 0, 5 * MB);
		store(DataUsageProvider.URI_DATA_MONTH, Calendar.MONTH, 0, 90 * MB, 0, 50 * MB);

		openRow(R.string.wibro);
		assertEquals(ctx.getString(R.string.wibro), text(main.findViewById(R.id.actionbar_title)));
		assertItem(R.id.day_data, 5 * MB);
		assertItem(R.id.month_data_down, 50 * MB);
		// The expected quota left is 10240 MB less the 50 MB of extra bytes used this month.
		assertItem(R.id.month_quota_left, (10240 - 50) * MB);
		assertBars(R.id.days, 0, 0, 0, 0, 2);
		assertBars(R.id.months, 0, 0, 0, 0, 2);
		// Slot i carries the short name of the month i - 4 months from now, so slot 4 is the
		// current month and slot 0 is four months back.
		for (int i = 0; i < 5; i++) {
			Calendar month = Calendar.getInstance();
			month.add(Calendar.MONTH, i - 4);
			ViewGroup slot = (ViewGroup) ((ViewGroup) main.findViewById(R.id.months)).getChildAt(i);
			assertEquals(DateUtils.getMonthString(month.get(Calendar.MONTH), DateUtils.LENGTH_SHORT), text(slot.getChildAt(2)));
		}
	}

	/**
	 * Saves the plan's own settings, then the main preferences that name the plan class and WiBro
	 * flag, committed synchronously so the activity built by setup() reads them when it is
	 * created.
	 */
	private void start(GeneticPlanAdapter plan, boolean wibro) {
		plan.saveSetting(ctx);
		Cons.getSharedPreferences(ctx).edit().putLong("end", 1).putBoolean("tried_to_setup_plan", true)
				.putBoolean("wibro", wibro).putString("plan_adapter", plan.getClass().getName()).commit();
		main = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
	}

	/**
	 * Inserts one usage row dated back units of the given Calendar field from now and keyed by
	 * DateUtil.getTime for that field; for example, DAY_OF_MONTH with -2 gives the row for two
	 * days ago.
	 */
	private void store(android.net.Uri uri, int type, int back, long mobileRx, long mobileTx, long extraRx) {
		Calendar cal = Calendar.getInstance();
		cal.add(type, back);
		ContentValues v = new ContentValues();
		v.put(DataUsageProvider.DATE, DateUtil.getTime(cal, type));
		v.put(DataUsageProvider.MOBILE_RX, mobileRx);
		v.put(DataUsageProvider.MOBILE_TX, mobileTx);
		v.put(DataUsageProvider.EXTRA_RX, extraRx);
		ctx.getContentResolver().insert(uri, v);
	}

	private void openRow(int titleRes) {
		// The overview is the second child of the first pager page's layout; every child whose
		// title matches is clicked, and children without an overview_title are skipped.
		ViewGroup page = (ViewGroup) main.findViewById(R.id.main_pager).findViewById(R.id.main_layout);
		ViewGroup overview = (ViewGroup) page.getChildAt(1);
		for (int i = 0; i < overview.getChildCount(); i++) {
			View title = overview.getChildAt(i).findViewById(R.id.overview_title);
			if (title != null && text(title).equals(ctx.getString(titleRes))) overview.getChildAt(i).performClick();
		}
		// The click's effect is posted, so the main looper is drained before the detail's
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.sub_layout).getVisibility());
	}

	private void assertItem(int id, long bytes) {
		View item = main.findViewById(id);
		// The expected text comes from the same Unit formatter the screen uses, so the check
		// follows its units and rounding rather than fixed strings.
		String[] size = Unit.getSimpleButDetailDataSizeArray(bytes, false);
		assertEquals(View.VISIBLE, item.getVisibility());
		assertEquals(size[0] + " " + size[1], text(item.findViewById(R.id.value)) + " " + text(item.findViewById(R.id.unit)));
	}

	// halves of the full bar height per slot, oldest first
	private void assertBars(int id, int... halves) {
		ViewGroup graph = (ViewGroup) main.findViewById(id);
		// Each graph holds exactly five slots; in each, child 1 is the bar and child 0 is the
		// value label, which must be empty exactly when the bar is.
		assertEquals(5, graph.getChildCount());
		for (int i = 0; i < 5; i++) {
			ViewGroup column = (ViewGroup) graph.getChildAt(i);
			// The expected height is halves * MAX_BAR_HEIGHT / 2: 2 gives the full bar, 1 half, 0
			// none.
			assertEquals(halves[i] * GraphVerticalHolder.MAX_BAR_HEIGHT / 2, column.getChildAt(1).getLayoutParams().height);
			assertEquals(halves[i] == 0, text(column.getChildAt(0)).isEmpty());
		}
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
