package kr.mirino.phoneusage.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.sun.net.httpserver.HttpServer;

import demo.galmoori.datausage.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.ui.fragment.SettingsFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.UpdateInfoDialogFragment;
import kr.mirino.phoneusage.dodolapps.MirinoAppsV2;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.PackageReplacedReceiver;
import kr.mirino.phoneusage.stub.BannerServer;
import kr.mirino.phoneusage.stub.VolunteerServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The settings extras from the main screen: language, translation, mail, notification, update info, package events, banner. */
@RunWith(RobolectricTestRunner.class)
public class SettingsExtrasTest {
	/**
	 * Gives each test its own files for the volunteer log and the banner directory, deleted after
	 * the test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by main and bannerOfNewMainScreen, so lifecycle calls such as userLeaving act on the
	 * latest screen.
	 */
	private ActivityController<FragmentSupportActivity> controller;

	@Before
	public void reset() {
		// Clears the static plan and usage caches so nothing cached by an earlier test carries
		// over.
		PlanAdapter.mPlanAdapter = null;
		UsageManager.clear();
	}

	private FragmentSupportActivity main(Intent intent) {
		// Marks setup as done, then idles 2 s of looper time so delayed work finishes before the
		// settings button moves the pager to the settings page.
		Cons.getSharedPreferences(app).edit().putLong("end", 1).putBoolean("tried_to_setup_plan", true).commit();
		controller = Robolectric.buildActivity(FragmentSupportActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller.get().findViewById(R.id.actionbar_setting).performClick();
		return controller.get();
	}

	private void click(FragmentSupportActivity a, int tag) {
		// Settings rows are tagged with int resource ids such as R.string values. Idling after the
		// click lets the posted dialog work run.
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialog(FragmentSupportActivity a, int id) {
		// Reads a view from the shown dialog fragment's content. With no dialog shown, the cast
		// yields null and the call throws NullPointerException.
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(id);
	}

	/**
	 * Depth-first search that returns the first view of the type, the root included, or null when
	 * there is none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Runs up to 400 rounds 25 ms apart (about 10 s) and then asserts once more, so a timeout
	 * fails the test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	private void ok(FragmentSupportActivity a) {
		dialog(a, R.id.dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Choosing a language and confirming finishes the screen and starts FragmentSupportActivity
	 * again. That restart intent is fed back to main so the new locale takes effect.
	 */
	private FragmentSupportActivity pickLanguage(FragmentSupportActivity a, String label) {
		click(a, SettingsFragment.RESID_PREFERED_LANGUAGE);
		ListView list = find(dialog(a, R.id.dialog_content), ListView.class);
		// Rows are compared by display name, such as "Korean", and every matching row is clicked.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).toString().equals(label)) list.performItemClick(null, i, i);
		ok(a);
		assertTrue(a.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(FragmentSupportActivity.class.getName(), restart.getComponent().getClassName());
		return main(restart);
	}

	@Test
	public void preferredLanguageRestartsInThatLocale() {
		FragmentSupportActivity ko = pickLanguage(main(null), "Korean");
		// "Korean" maps to ko_KR, after which Cons.isKorean holds.
		assertEquals(new Locale("ko", "KR"), ko.getResources().getConfiguration().locale);
		assertTrue(Cons.isKorean(ko));
		click(ko, R.string.setting_faq);
		assertEquals(FaqActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// userLeaving plays the user moving to the started screen; the main screen must stay open
		// afterwards.
		controller.userLeaving();
		assertFalse(ko.isFinishing());
		click(ko, R.string.setting_request_new_plan);
		Intent form = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, form.getAction());
		assertEquals("http", form.getData().getScheme());
		controller.userLeaving();
		assertFalse(ko.isFinishing());

		FragmentSupportActivity de = pickLanguage(ko, "German, Austria");
		assertEquals(new Locale("de", "AT"), de.getResources().getConfiguration().locale);
		// Under a non-Korean locale the FAQ row is absent.
		assertNull(de.getWindow().getDecorView().findViewWithTag(R.string.setting_faq));
	}

	private void send(FragmentSupportActivity a, String email) {
		// Opens the translation wizard and confirms its first page. An invalid address must
		// disable the confirm button before the given address is sent.
		click(a, R.string.setting_volunteer_translation_title);
		ok(a);
		EditText et = find(dialog(a, R.id.dialog_content), EditText.class);
		et.setText("not an address");
		assertFalse(dialog(a, R.id.dialog_positive).isEnabled());
		et.setText(email);
		ok(a);
	}

	private String result(FragmentSupportActivity a) throws InterruptedException {
		// The positive button is enabled again once the reply arrives, and the content text then
		// holds the result message.
		await(dialog(a, R.id.dialog_positive)::isEnabled);
		return find(dialog(a, R.id.dialog_content), TextView.class).getText().toString();
	}

	@Test
	public void translationWizardSendsToVolunteerServerByName() throws Exception {
		FragmentSupportActivity a = main(null);
		File log = tmp.newFile();
		HttpServer server = VolunteerServer.start(80, log);
		try {
			send(a, "me@example.com");
			assertEquals(a.getString(R.string.setting_volunteer_translation_enter_email_sending_result_success, "me@example.com"), result(a));
		} finally {
			server.stop(0);
		}
		dialog(a, R.id.dialog_positive).performClick();
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).endsWith("\tdemo.galmoori.datausage\t" + a.getResources().getConfiguration().locale + "\tme@example.com"));
		// The server is stopped by now, so this send must report failure.
		send(a, "me@example.com");
		assertEquals(a.getString(R.string.setting_volunteer_translation_enter_email_sending_result_fail, "me@example.com"), result(a));
		dialog(a, R.id.dialog_positive).performClick();

		// a reply that comes after the user stepped back is dropped
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask work is held in a paused executor so the negative button is pressed before the
		// reply is delivered. The email field still showing afterwards shows the late result was
		// ignored.
		ShadowPausedAsyncTask.overrideExecutor(background);
		send(a, "me@example.com");
		dialog(a, R.id.dialog_negative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(find(dialog(a, R.id.dialog_content), EditText.class));
	}

	@Test
	public void sendToDeveloperOpensMailWithAppDeviceAndPlan() {
		FragmentSupportActivity a = main(null);
		click(a, R.string.setting_to_developer);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + a.getString(R.string.developer_email), mail.getDataString());
		// The subject is the app name and version 3.0.30 in brackets. The body must name the
		// device model, the Android release and the current plan.
		assertEquals("[" + a.getString(R.string.app_name) + " 3.0.30]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(Build.MODEL) && text.contains(Build.VERSION.RELEASE) && text.contains(PlanAdapter.getAdapter(a).toString()));
		controller.userLeaving();
		assertFalse(a.isFinishing());
	}

	@Test
	public void notificationShowsChosenItemsInThemeAndSettingsToggleCancelsIt() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		FragmentSupportActivity a = main(null);
		// Opening the main screen already posts one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		click(a, R.string.setting_noteification_content);
		ListView items = find(dialog(a, R.id.dialog_content), ListView.class);
		// The content dialog lists three items; row 1 is call.
		assertEquals(3, items.getCount());
		items.performItemClick(null, 1, 1); // call off
		ok(a);
		click(a, R.string.notification_theme);
		find(dialog(a, R.id.dialog_content), ListView.class).performItemClick(null, 1, 1); // dark
		ok(a);

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// With call turned off, the text starts with the data label and still holds the message
		// item.
		assertTrue(text, text.startsWith(a.getString(R.string.data)) && text.contains(a.getString(R.string.message)));
		assertFalse(text, text.contains(a.getString(R.string.call)));
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(FragmentSupportActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		View drawn = n.contentView.apply(app, new FrameLayout(app));
		// The dark theme paints the custom view with Color.BLACK, which is 0xFF000000 here.
		assertEquals(0xFF000000, ((ColorDrawable) drawn.getBackground()).getColor());

		// The ongoing-alarm row turns the notification off and then back on.
		click(a, R.string.setting_ongoing_alarm);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		click(a, R.string.setting_ongoing_alarm);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void updateInfoShowsOnceAfterUpgrade() {
		// Storing version 69 makes the app appear upgraded; after the update info is shown, the
		// stored version becomes 70.
		Cons.getSharedPreferences(app).edit().putInt("version", 69).commit();
		FragmentSupportActivity a = main(null);
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("dialog") instanceof UpdateInfoDialogFragment);
		// Restarting the lifecycle must not add a second copy of the version text to the dialog.
		controller.pause().stop().start().resume();
		String text = find(dialog(a, R.id.dialog_content), TextView.class).getText().toString();
		assertEquals(text.indexOf(" 3.0.30"), text.lastIndexOf(" 3.0.30"));
		assertEquals(70, Cons.getSharedPreferences(app).getInt("version", -1));
		// A fresh main screen after that shows no dialog.
		assertNull(main(null).getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/** Robolectric registers manifest receivers by action alone, so a package: intent is resolved and delivered here. */
	private void broadcast(String action, String pkg) {
		Intent intent = new Intent(action, Uri.parse("package:" + pkg));
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// The first receiver resolved for the intent must be PackageReplacedReceiver before it is
		// called directly.
		assertEquals(PackageReplacedReceiver.class.getName(), found.get(0).activityInfo.name);
		new PackageReplacedReceiver().onReceive(app, intent);
	}

	private static boolean tracked(String event) {
		// dispatch sends queued analytics hits. An event counts as tracked when any log line
		// contains its text.
		GoogleAnalyticsTracker.getInstance().dispatch();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.contains(event)) return true;
		return false;
	}

	@Test
	public void packageEventsReopenSetupAndCountBannerInstalls() throws Exception {
		// A replacement of the app's own package reopens the main screen while "end" is unset.
		broadcast(Intent.ACTION_PACKAGE_REPLACED, app.getPackageName());
		assertEquals(FragmentSupportActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		long now = System.currentTimeMillis();
		// A click 3 minutes before the install is expected to be reported as 5min.
		app.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), 0).edit()
				.putString("ad_click_package_name", "com.example.game").putLong("ad_click_time", now - 3 * 60 * 1000).commit();
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
		await(() -> tracked("PACKAGE_ADDED / com.example.game / 5min"));
		// With the click moved 2 hours back, the removal is expected to be reported as 1day.
		app.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), 0).edit().putLong("ad_click_time", now - 2 * 3600 * 1000).commit();
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
		await(() -> tracked("PACKAGE_REMOVED / com.example.game / 1day"));
		// Once "end" is stored, the same replacement starts nothing.
		Cons.getSharedPreferences(app).edit().putLong("end", 1).commit();
		broadcast(Intent.ACTION_PACKAGE_REPLACED, app.getPackageName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void overviewShowsBannerFromStandInAndItsClickAttributesTheInstall() throws Exception {
		File dir = new File("stubs/banner-server");
		// BannerServer serves the files of stubs/banner-server over port 443.
		HttpServer server = BannerServer.start("127.0.0.2", 443, dir);
		try {
			View decor = bannerOfNewMainScreen();
			await(() -> decor.findViewWithTag("mirinoApps") != null);
			View banner = decor.findViewWithTag("mirinoApps");
			String title = ((TextView) banner.findViewById(R.id.title)).getText().toString();
			// Finds the list entry whose title matches the shown banner, then checks its icon is
			// 48 px wide.
			JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(dir, "banners.json").toPath()))).getJSONArray("list");
			JSONObject shown = null;
			for (int i = 0; i < list.length(); i++)
				if (list.getJSONObject(i).getString("title").equals(title)) shown = list.getJSONObject(i);
			assertNotNull(title, shown);
			assertEquals(48, ((BitmapDrawable) ((ImageView) banner.findViewById(R.id.icon)).getDrawable()).getBitmap().getWidth());

			// The click opens the entry's linkUrl and records its package and click time. These
			// let the later install broadcast be reported as both 1day and 5min.
			banner.performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(shown.getString("linkUrl"), view.getDataString());
			String pkg = shown.getString("packageName");
			assertEquals(pkg, app.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), 0).getString("ad_click_package_name", null));
			assertTrue(app.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), 0).getLong("ad_click_time", -1) > 0);

			broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
			await(() -> tracked("PACKAGE_ADDED / " + pkg + " / 1day") && tracked("PACKAGE_ADDED / " + pkg + " / 5min"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Marks setup as done and builds a fresh main screen without idling, so the caller waits for
	 * the banner itself.
	 */
	private View bannerOfNewMainScreen() {
		Cons.getSharedPreferences(app).edit().putLong("end", 1).putBoolean("tried_to_setup_plan", true).commit();
		controller = Robolectric.buildActivity(FragmentSupportActivity.class).setup();
		return controller.get().getWindow().getDecorView();
	}

	@Test
	public void bannerWaitsForAllItsImagesAndFetchesMissingOnesAgain() throws Exception {
		// Copies the list, the server's PKCS#12 key store and one image only, so another image the
		// list names is missing.
		File dir = tmp.newFolder();
		for (String name : new String[] {"banners.json", "banner-server.p12", "star_garden.png"})
			Files.copy(new File("stubs/banner-server", name).toPath(), new File(dir, name).toPath());
		HttpServer server = BannerServer.start("127.0.0.2", 443, dir);
		try {
			// the first image is missing: the last one arriving shows no banner
			View decor = bannerOfNewMainScreen();
			// icon_1 being written marks the last fetch as done. has_icon false records that an
			// image was missing, and no banner is shown.
			await(() -> new File(app.getFilesDir(), "icon_1").exists());
			assertNull(decor.findViewWithTag("mirinoApps"));
			assertFalse(app.getSharedPreferences(MirinoAppsV2.class.getSimpleName(), 0).getBoolean("has_icon", true));

			// the same list once more: its images are fetched again
			Files.copy(new File("stubs/banner-server", "pocket_abacus.png").toPath(), new File(dir, "pocket_abacus.png").toPath());
			// With the missing image now added, a new screen fetches the images again and the
			// banner appears.
			View again = bannerOfNewMainScreen();
			await(() -> again.findViewWithTag("mirinoApps") != null);
		} finally {
			server.stop(0);
		}
	}
}
