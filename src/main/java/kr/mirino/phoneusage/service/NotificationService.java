/*
 * updateNotification reads the on/off switch, the plan and the chosen item letters from
 * preferences. It builds one line of "label used / left" pairs from freshly read month usage and
 * posts that line as an ongoing notification under a fixed id, which cancelNotification removes.
 * Each letter is mapped to a label by its position in ITEMS and to a usage getter in getUsage. The
 * theme only swaps the background and text colors, and a tap opens FragmentSupportActivity.
 */
package kr.mirino.phoneusage.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.KT_LTE_AL;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * The ongoing notification: "used / left" of each chosen item (letters of "notification_content",
 * the plan's mTickerContentDefault by default) in the chosen theme (0 light, 1 dark).
 */
public class NotificationService {
	private static final int NOTIFICATION_ID = 1;
	// Letter order of R.array.notification_items.
	public static final String ITEMS = "dcmaurt";

	public static void updateNotification(Context context) {
		SharedPreferences pref = Cons.getSharedPreferences(context);
		// The notification is on unless the preference was set false. When it is off, nothing is
		// posted and nothing is cancelled here.
		if (!pref.getBoolean("notification", true)) return;

		GeneticPlanAdapter plan = PlanAdapter.getAdapter(context);
		String letters = pref.getString("notification_content", plan.mTickerContentDefault);
		String[] labels = context.getResources().getStringArray(R.array.notification_items);
		// The month rows were just written, so they are read again.
		UsageManager.clear();
		UsageManager um = UsageManager.getInstance(context);
		StringBuilder sb = new StringBuilder();
		for (char c : letters.toCharArray()) {
			// A letter saved under an earlier plan is skipped when this plan lacks the item.
			if (("dcm" + plan.mTickerContentDefault).indexOf(c) < 0) continue;
			// This line is reached only for d, c, m and the plan's default letters, so the
			// KT_LTE_AL cast in getUsage runs only when those defaults contain 'a'.
			UsageManager.Usage u = getUsage(um, plan, c);
			if (sb.length() > 0) sb.append("  ");
			// Items are separated by two spaces with none before the first. The label index comes
			// from ITEMS, so 'd' reads labels[0] and 'r' reads labels[5]; ITEMS and the string
			// array must stay in the same order.
			sb.append(labels[ITEMS.indexOf(c)]).append(' ').append(u.usedString).append(" / ").append(u.leftString);
		}
		Cons.log("updateNotification " + letters + " " + sb);

		boolean dark = pref.getInt("notification_theme", 0) == 1;
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_usage);
		views.setInt(R.id.notification_layout, "setBackgroundColor", dark ? Color.BLACK : Color.WHITE);
		views.setTextViewText(R.id.notification_title, plan.toString());
		views.setTextColor(R.id.notification_title, dark ? Color.WHITE : Color.BLACK);
		views.setTextViewText(R.id.notification_text, sb);
		views.setTextColor(R.id.notification_text, dark ? Color.LTGRAY : Color.DKGRAY);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every update reuse one PendingIntent for
		// the tap target.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, FragmentSupportActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Title and text are set as well as the custom RemoteViews, so the same strings are also
		// present outside the custom layout.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true)
				.setContentTitle(plan.toString())
				.setContentText(sb)
				.setContent(views)
				.setContentIntent(open);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}

	public static void cancelNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}

	/**
	 * Any letter not matched falls to the default and gets ting usage. 'a' hands the KT_LTE_AL
	 * plan's dataAlPerMB to the usage getter.
	 */
	private static UsageManager.Usage getUsage(UsageManager um, GeneticPlanAdapter plan, char c) {
		switch (c) {
		case 'd':
			return um.getDataMonthUsage();
		case 'c':
			return um.getCallMonthUsage();
		case 'm':
			return um.getMessageMonthUsage();
		case 'a':
			return um.getAlMonthUsage(((KT_LTE_AL) plan).dataAlPerMB);
		case 'u':
			return um.getMatChumMonthUsage();
		case 'r':
			return um.getRingMonthUsage();
		default:
			return um.getTingMonthUsage();
		}
	}
}
