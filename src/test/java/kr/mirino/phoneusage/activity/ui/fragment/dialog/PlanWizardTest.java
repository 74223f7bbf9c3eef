/*
 * Robolectric tests that drive the first-run plan wizard from a freshly started activity: locale,
 * then plan, then any extra steps such as custom quotas or a partner number, then the reset day.
 * Each step is a dialog fragment under the tag "dialog"; pick, type and click act on it, and idle
 * drains the looper and fragment transactions so the next step is attached before it is looked up.
 * After the last step the tests check saved preferences, provider rows and the overview text.
 * SettingsDialogsTest also uses these static helpers and ctx, so reset must have set ctx before
 * any of them runs.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.time.Duration;
import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_LTE;
import kr.mirino.phoneusage.planadapter.SKT_LTE_COUPLE;
import kr.mirino.phoneusage.planadapter.SKT_LTE_CUSTOM;
import kr.mirino.phoneusage.service.DataUpdateReceiverTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first-run plan wizard, from the app's start, by each route.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanWizardTest {
	/**
	 * Static so other test classes can share it through static imports; reset sets it.
	 */
	static Context ctx;

	@Before
	public void reset() {
		ctx = RuntimeEnvironment.getApplication();
		PlanAdapter.mPlanAdapter = null;
		PhoneAdapter.mPhoneAdapter = null;
		UsageManager.clear();
	}

	static FragmentSupportActivity start() {
		// Committed before building so the activity sees it at creation; the wizard's first dialog
		// then arrives through posted work, hence the idle.
		Cons.getSharedPreferences(ctx).edit().putLong("end", 1).commit();
		FragmentSupportActivity a = Robolectric.buildActivity(FragmentSupportActivity.class).setup().get();
		idle(a);
		return a;
	}

	static void idle(FragmentSupportActivity a) {
		// Drains the looper, runs pending fragment transactions, then drains again for work those
		// transactions post; a dialog shown by a click is not attached until this has run.
		shadowOf(Looper.getMainLooper()).idle();
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GeneticDialogFragment dialog(FragmentSupportActivity a) {
		// Returns null when no dialog is showing, which the tests use to assert that the wizard
		// has finished.
		return (GeneticDialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	static View find(FragmentSupportActivity a, int id) {
		return dialog(a).getDialog().findViewById(id);
	}

	static void click(FragmentSupportActivity a, int id) {
		// A refused input leaves the button disabled, so the test fails here instead of clicking
		// through.
		assertTrue(find(a, id).isEnabled());
		find(a, id).performClick();
		idle(a);
	}

	/**
	 * Depth-first search that returns v itself or the first matching descendant in child order, or
	 * null; callers rely on getting the dialog's first EditText or Button.
	 */
	static <T extends View> T child(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = child(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	static void pick(FragmentSupportActivity a, int position) {
		// Positions are zero-based: picking 14 on the reset-day list gives reset day 15, 9 gives
		// 10 and 30 gives 31, as the tests check.
		child(find(a, R.id.dialog_content), SelectListView.class).performItemClick(null, position, 0);
	}

	/** Types into the dialog's first field; Next/OK must follow what was typed. */
	static void type(FragmentSupportActivity a, String text) {
		child(find(a, R.id.dialog_content), EditText.class).setText(text);
	}

	static int planIndex(Class<?> type, String name) {
		// Returns the position of the first SKT plan of the given class, and of the given name
		// when one is passed; that position is then picked in the plan dialog, so it relies on the
		// dialog listing plans in this order. Fails with the class in the message if nothing
		// matches.
		ArrayList<PlanAdapter> plans = PlanAdapter.getPlanList("SKT");
		for (int i = 0; i < plans.size(); i++)
			if (plans.get(i).getClass() == type && (name == null || plans.get(i).toString().equals(name)))
				return i;
		throw new AssertionError(type);
	}

	static String overviewText(FragmentSupportActivity a, int id) {
		// The fragment tag for pager page 0 follows the android:switcher:<pager id>:<position>
		// form the support pager adapter uses.
		View main = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":0").getView();
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static int count(Uri uri, String where, String... args) {
		// Counts the rows matching the selection and closes the cursor before returning.
		Cursor c = ctx.getContentResolver().query(uri, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void ordinaryPlanRouteStepsBackAndSurvivesRestart() {
		FragmentSupportActivity a = start();
		assertTrue(dialog(a) instanceof LocaleDialogFragment);
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		pick(a, 0); // SKT
		click(a, R.id.dialog_positive);
		GeneticDialogFragment planDialog = dialog(a);
		assertTrue(planDialog instanceof PlanDialogFragment);
		// Going back rebuilds the locale dialog with nothing selected, so OK stays disabled until
		// a locale is picked again.
		click(a, R.id.dialog_negative); // back to the same locale dialog, rebuilt
		assertTrue(dialog(a) instanceof LocaleDialogFragment);
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		pick(a, 0);
		click(a, R.id.dialog_positive);

		String name = new SKT_LTE(SKT_LTE.LTE52).toString();
		pick(a, planIndex(SKT_LTE.class, name));
		click(a, R.id.dialog_positive);
		assertTrue(dialog(a) instanceof ResetDateDialogFragment);
		pick(a, 14);
		click(a, R.id.dialog_positive);
		assertNull(dialog(a));

		assertEquals(SKT_LTE.class.getName(), Cons.getSharedPreferences(ctx).getString("plan_adapter", null));
		assertEquals(name, overviewText(a, R.id.title));
		// Clearing the static adapter and starting again makes the checks below depend on what the
		// wizard saved; no dialog appears on the second start.
		PlanAdapter.mPlanAdapter = null;
		FragmentSupportActivity again = start();
		assertNull(dialog(again));
		assertEquals(name, PlanAdapter.getAdapter(ctx).toString());
		assertEquals(15, PlanAdapter.getAdapter(ctx).getResetDate());
		assertEquals(name, overviewText(again, R.id.title));
	}

	@Test
	public void messagesCollectedWhileTheWizardIsOpenFollowTheWeightOfThePlanChosen() {
		// Registers DataUpdateReceiverTest.SystemStore as the "mms" authority and inserts one
		// message with msg_box 2, dated now in seconds; after two seconds of looper time it is
		// counted as 1 sent.
		Robolectric.setupContentProvider(DataUpdateReceiverTest.SystemStore.class, "mms");
		ContentValues mms = new ContentValues();
		mms.put("date", System.currentTimeMillis() / 1000);
		mms.put("msg_box", 2);
		ctx.getContentResolver().insert(Uri.parse("content://mms"), mms);
		FragmentSupportActivity a = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, sent());

		pick(a, 0);
		click(a, R.id.dialog_positive);
		pick(a, planIndex(SKT_LTE.class, new SKT_LTE(SKT_LTE.LTE52).toString()));
		click(a, R.id.dialog_positive);
		pick(a, 0); // the 1st, as the default plan's
		click(a, R.id.dialog_positive);
		// The same single message now counts 2, so the total gathered before a plan existed
		// follows the chosen plan's weight once the plan is saved.
		assertEquals(2, sent());
	}

	private static long sent() {
		// Reads SENT from the first monthly message row; the assertion fails if there is no row.
		Cursor c = ctx.getContentResolver().query(MessageUsageProvider.URI_MSG_MONTH, null, null, null, null);
		assertTrue(c.moveToFirst());
		long sent = c.getLong(c.getColumnIndex(MessageUsageProvider.SENT));
		c.close();
		return sent;
	}

	@Test
	public void customQuotasRefuseEmptyFieldsAndKeepTheResetDay() {
		FragmentSupportActivity a = start();
		pick(a, 0);
		click(a, R.id.dialog_positive);
		pick(a, planIndex(SKT_LTE_CUSTOM.class, null));
		click(a, R.id.dialog_positive);
		// Each quota step keeps OK disabled until the field holds a plain number: both empty and
		// "12x" are refused.
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		type(a, "12x");
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		type(a, "2048");
		click(a, R.id.dialog_positive);
		type(a, "300");
		click(a, R.id.dialog_positive);
		click(a, R.id.dialog_negative); // back: the call step shows its answer
		// The call step comes back with its saved 300 still in the field; OK then moves on to the
		// message step again.
		assertEquals("300", child(find(a, R.id.dialog_content), EditText.class).getText().toString());
		click(a, R.id.dialog_positive);
		type(a, "");
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		type(a, "100");
		click(a, R.id.dialog_positive);
		pick(a, 9);
		click(a, R.id.dialog_positive);

		PlanAdapter.mPlanAdapter = null;
		SKT_LTE_CUSTOM plan = (SKT_LTE_CUSTOM) PlanAdapter.getAdapter(ctx);
		assertEquals(SKT_LTE_CUSTOM.class, plan.getClass());
		assertEquals(10, plan.getResetDate());
		assertEquals(2048, plan.data);
		assertEquals(300, plan.call);
		assertEquals(100, plan.message);
	}

	@Test
	public void coupleRouteAddsFullExceptionsForThePartner() {
		FragmentSupportActivity a = start();
		pick(a, 0);
		click(a, R.id.dialog_positive);
		pick(a, planIndex(SKT_LTE_COUPLE.class, null));
		click(a, R.id.dialog_positive);
		assertTrue(dialog(a) instanceof ExceptionPeopleDialogFragment);
		// A number with no digits is refused; formatted numbers are accepted and stored as digits
		// only.
		type(a, " - ");
		assertFalse(find(a, R.id.dialog_positive).isEnabled());
		type(a, "010-1234 5678");
		click(a, R.id.dialog_positive);
		click(a, R.id.dialog_negative); // back, another number: only that one is free
		type(a, "(010) 9753 8642");
		click(a, R.id.dialog_positive);
		pick(a, 0);
		click(a, R.id.dialog_positive);

		// Only the last number entered is saved, and it gets a full, uncapped exception row in
		// both the call and the message exception tables.
		assertEquals("01097538642", ctx.getSharedPreferences("SKT_LTE_COUPLE", 0).getString("couple_number", null));
		String where = "number=? AND discount_rate=100 AND discount_max=-1";
		assertEquals(1, count(CallUsageProvider.URI_EXCEPTION, where, "01097538642"));
		assertEquals(1, count(MessageUsageProvider.URI_EXCEPTION, where, "01097538642"));
		assertEquals(0, count(CallUsageProvider.URI_EXCEPTION, "number=?", "01012345678") + count(MessageUsageProvider.URI_EXCEPTION, "number=?", "01012345678"));
		assertEquals(SKT_LTE_COUPLE.class, PlanAdapter.getAdapter(ctx).getClass());
	}

	@Test
	public void outsideKoreaGoesToTheCustomPlan() {
		FragmentSupportActivity a = start();
		// Locale position 3 skips the plan list and goes straight to the custom quota steps, whose
		// first value is read back as the plan's data.
		pick(a, 3);
		click(a, R.id.dialog_positive);
		assertTrue(dialog(a) instanceof CustomDataCallMsgDialogFragment);
		for (String quota : new String[] { "500", "60", "50" }) {
			type(a, quota);
			click(a, R.id.dialog_positive);
		}
		pick(a, 30);
		click(a, R.id.dialog_positive);
		PlanAdapter.mPlanAdapter = null;
		assertEquals(CustomPlanAdapter.class, PlanAdapter.getAdapter(ctx).getClass());
		assertEquals(31, PlanAdapter.getAdapter(ctx).getResetDate());
		assertEquals(500, PlanAdapter.getAdapter(ctx).data);
		assertTrue(overviewText(a, R.id.content).contains("500"));
	}
}
