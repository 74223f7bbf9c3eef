/*
 * Describes a plan family whose allowance is a single pooled count (totalAl) plus a data cap; the
 * typed constructor fixes the extra allowance at 10240 and then picks a tier through setType.
 * getOverview takes the base layout from the superclass and reads the UsageManager stored in its
 * tag. When Wibro is present it puts a Wibro row at the top, and it always appends a pooled-usage
 * row. getPlanInfo appends the pooled total and the Wibro size to the superclass text, then adds
 * the plan calculator.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.UsageManager;

public class KT_LTE_AL extends GeneticPlanAdapter {
	public static final int KT_LTE_AL_190 = 190;
	public static final int KT_LTE_AL_240 = 240;
	public static final int KT_LTE_AL_340 = 340;
	public static final int KT_LTE_AL_420 = 420;
	public static final int KT_LTE_AL_520 = 520;

	/**
	 * Pooled allowance for the chosen tier; it stays 0 when setType gets a value outside the five
	 * constants, since the switch has no default.
	 */
	public int totalAl;

	int callAlPerMin = 150;
	/**
	 * Passed to getAlMonthUsage as the per-MB rate when data use is counted against the pooled
	 * total.
	 */
	public int dataAlPerMB = 21;
	int msgAlPerMsg = 15;

	public KT_LTE_AL() {

	}

	public KT_LTE_AL(int type) {
		// Set before setType, which never touches extra; getPlanInfo shows 10240 as 10240 / 1024 =
		// 10 GB.
		extra = 10240;
		setType(type);
	}

	@Override
	public void setType(int type) {
		mTickerContentDefault = "adcm";
		this.type = type;
		switch (type) {
		case KT_LTE_AL_190:
			data = 300;
			totalAl = 20000;
			break;
		case KT_LTE_AL_240:
			data = 500;
			totalAl = 28000;
			break;
		case KT_LTE_AL_340:
			data = 750;
			totalAl = 34000;
			break;
		case KT_LTE_AL_420:
			data = 1536;
			totalAl = 52000;
			break;
		case KT_LTE_AL_520:
			data = 2560;
			totalAl = 62000;
			break;
		}
		// Assigned after the switch, so every tier, and an unlisted type, ends with message 666.
		message = 666;
	}

	@Override
	public View getOverview(final Activity activity) {
		LinearLayout ll = (LinearLayout) super.getOverview(activity);

		UsageManager usageManager = (UsageManager) ll.getTag();

		if (Cons.hasWibro(activity)) {
			mExtraTitle = activity.getString(R.string.wibro);
			UsageManager.Usage dataUsage = usageManager.getExtraMonthData(extra);
			View dataExtraView = getOverviewItem(activity, R.drawable.overview_button_wibro, R.string.wibro, dataUsage.percent, dataUsage.usedString, dataUsage.leftString);
			dataExtraView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUsage(activity, 3);
				}
			});
			// Both inserts use index 0, so the row added second lands first: the Wibro row ends up
			// on top with its divider just below it.
			ll.addView(getDivider(), 0);
			ll.addView(dataExtraView, 0, getLayoutParam());
		}

		// Runs whether or not the Wibro branch ran, so the pooled row is always appended by
		// addCustomOverview.
		UsageManager.Usage alUsage = usageManager.getAlMonthUsage(dataAlPerMB);
		return addCustomOverview(activity, ll, R.drawable.overview_button_al, alUsage.percent, alUsage.usedString, alUsage.leftString);
	}

	@Override
	public View getPlanInfo(Activity activity) {
		View view = super.getPlanInfo(activity);

		TextView content = (TextView) view.getTag();
		content.append("\n- 기본제공: " + totalAl + " 알 ");
		if (Cons.hasWibro(activity)) {
			// Integer division: 10240 prints as 10, and any value under 1024 would print as 0.
			if (extra != NO_LIMIT) {
				content.append("\n- 와이브로: " + (extra / 1024) + " GB");
			}
		}

		addPlanCalculator(activity, view);

		return view;
	}

	@Override
	public String toString() {
		return "LTE-알 " + type;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
