/*
 * Robolectric tests that drive the app's real entry points. The first test resolves the launcher
 * intent, follows each started activity from the first-run StartActivity into the main screen, and
 * prints what each screen shows. The second checks action-bar paging, the catalog link, the ad
 * slot and the analytics dispatch on exit. Helper methods start an activity from an intent, follow
 * the next started activity, and walk the view tree for visible texts.
 */
package kr.mirino.phoneusage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import demo.galmoori.datausage.R;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: the launcher activity as Android resolves it, each activity it opens, and what
 * every screen shows. README names this as the start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void reset() {
		// The cached adapter is a static field, so without this reset a plan built in one test
		// would carry into the next.
		PlanAdapter.mPlanAdapter = null;
	}

	@Test
	public void firstRunShowsStartScreenThenMainScreen() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		// The launch intent must resolve to FragmentSupportActivity, which on a first run opens
		// StartActivity next.
		assertEquals(FragmentSupportActivity.class.getName(), info.activityInfo.name);

		Activity launcher = start(launch);
		Activity start = follow(launcher);
		assertTrue(start instanceof StartActivity);
		print("first run", start);

		start.findViewById(R.id.start_button).performClick();
		// Tapping start stores "end", the value DataUpdateReceiver later takes as the start of its
		// first call and message copy. It also starts PhoneUsageService and finishes the start
		// screen.
		assertTrue(Cons.getSharedPreferences(context).getLong("end", -1) > 0);
		assertEquals("kr.mirino.phoneusage.service.PhoneUsageService",
				shadowOf(start).getNextStartedService().getComponent().getClassName());
		assertTrue(start.isFinishing());

		FragmentSupportActivity main = (FragmentSupportActivity) follow(start);
		// Advancing the main looper by 400 ms lets delayed posts run before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// with the banner stand-in up (README's start), loopj's threads bring the banner to the overview
		int waits = answers("api.banners.example") ? 400 : 0;
		// Polls up to 400 times, 25 ms apart (about 10 s at most), until a view tagged mirinoApps
		// appears. When the host does not answer, waits is 0 and the loop is skipped.
		for (int i = 0; i < waits && main.getWindow().getDecorView().findViewWithTag("mirinoApps") == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		print("main screen", main);
		// The main screen reached on this path shows a fragment tagged "dialog".
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void actionBarSwitchesPagesAndAdsAndAnalyticsRun() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		// Setting "end" to 1 and tried_to_setup_plan to true marks setup as done, so the main
		// screen opens without the start screen.
		Cons.getSharedPreferences(context).edit().putLong("end", 1).putBoolean("tried_to_setup_plan", true).commit();
		ActivityController<FragmentSupportActivity> controller = Robolectric.buildActivity(FragmentSupportActivity.class).setup();
		FragmentSupportActivity main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		TextView title = (TextView) main.findViewById(R.id.actionbar_title);

		// The settings button moves the pager to page 1, retitles the action bar and hides the
		// catalog button.
		main.findViewById(R.id.actionbar_setting).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(main.getString(R.string.settings), title.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.catalog_button).getVisibility());

		// Back on page 1 returns to page 0 and restores the logo, catalog and settings buttons
		// instead of finishing.
		main.onBackPressed();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_logo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.catalog_button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.actionbar_setting).getVisibility());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.actionbar_setting).performClick();
		main.findViewById(R.id.actionbar_home).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, main.findViewById(R.id.catalog_button).getVisibility());

		// The catalog button starts an ACTION_VIEW intent and leaves the main screen open.
		main.findViewById(R.id.catalog_button).performClick();
		Intent catalog = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, catalog.getAction());
		assertFalse(main.isFinishing());

		// After 400 ms of looper time the ad holder's first child is a TextView reading "AD".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		ViewGroup ad = (ViewGroup) main.findViewById(R.id.ad_holder);
		assertEquals("AD", ((TextView) ad.getChildAt(0)).getText().toString());

		main.onBackPressed();
		// Back on page 0 finishes the activity.
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
		// the tracker's dispatch runs on AsyncTask's background thread
		boolean dispatched = false;
		// Polls up to 100 times, 50 ms apart, for a GoogleAnalyticsTracker log line containing
		// app_catalog.
		for (int i = 0; i < 100 && !dispatched; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
				dispatched |= item.msg.contains("app_catalog");
			}
			Thread.sleep(50);
		}
		assertTrue(dispatched);
	}

	/**
	 * Takes the class from the explicit component or, for an implicit intent, resolves it through
	 * the package manager. It then creates, starts and resumes that activity with the intent; an
	 * unknown class name fails the test.
	 */
	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
					: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name)
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Any IOException, an unknown host included, counts as not answering. The socket is closed at
	 * once by try-with-resources.
	 */
	private static boolean answers(String host) {
		try (Socket socket = new Socket(host, 443)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fails with the source activity's name when it started nothing.
	 */
	private static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity opened from " + from, next);
		return start(next);
	}

	/** Prints the visible texts of the activity's window and of a shown dialog. */
	static void print(String screen, Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + screen + ": " + activity.getClass().getSimpleName() + " " + texts);
		if (activity instanceof FragmentActivity) {
			DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
			Dialog shown = dialog == null ? null : dialog.getDialog();
			if (shown != null && shown.isShowing()) {
				texts.clear();
				collect(shown.getWindow().getDecorView(), texts);
				System.out.println("== " + screen + " dialog: " + dialog.getClass().getSimpleName() + " " + texts);
			}
		}
	}

	/**
	 * Depth-first walk that adds every non-empty TextView text. An invisible or gone view hides
	 * its whole subtree.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Inside a ViewPager only a child whose left edge equals the pager's scrollX is walked;
		// with scrollX 480, only the page at left 480 is read.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// a pager shows only the page under its scroll position
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) collect(child, texts);
			}
		}
	}
}
