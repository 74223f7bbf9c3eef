/*
 * Models plans whose allowance is a won amount (totalWon) chosen by tier, with data and message
 * both fixed at 50 for every tier. getOverview builds on the superclass layout. When Wibro is
 * present it puts a Wibro row at the top, and it appends a row from the UsageManager's monthly won
 * usage. getPlanInfo adds the won total and the Wibro size, then the plan calculator. Subclasses
 * such as KT_LTE_GOLDEN replace setType and inherit the rest.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.UsageManager;

public class KT_MatChum extends GeneticPlanAdapter {

	public static final int KT_MACHUM_340 = 340;
	public static final int KT_MACHUM_440 = 440;
	public static final int KT_MACHUM_540 = 540;
	public static final int KT_MACHUM_640 = 640;
	public static final int KT_MACHUM_790 = 790;

	/**
	 * Stays 0 for a type outside the five constants, since the switch has no default.
	 */
	public int totalWon;

	int callWonPerMin = 108;
	int dataWonPerMB = 512;
	int msgWonPerMsg = 20;

	public KT_MatChum() {

	}

	public KT_MatChum(int type) {
		setType(type);
		// Set after setType, which does not read extra, so the order does not change the result.
		extra = 10240;
	}

	@Override
	public void setType(int type) {
		mTickerContentDefault = "udcm";
		this.type = type;
		switch (type) {
		case KT_MACHUM_340:
			totalWon = 25000;
			break;
		case KT_MACHUM_440:
			totalWon = 36000;
			break;
		case KT_MACHUM_540:
			totalWon = 48000;
			break;
		case KT_MACHUM_640:
			totalWon = 67000;
			break;
		case KT_MACHUM_790:
			totalWon = 96000;
			break;
		}

		// Assigned after the switch, so these values apply to every tier here; a subclass that
		// replaces setType skips them.
		data = 50;
		message = 50;
	}

	@Override
	public View getOverview(final Activity activity) {
		LinearLayout ll = (LinearLayout) super.getOverview(activity);

		// Fetched through getInstance here, while the Wibro branch below reads the instance stored
		// in the layout tag.
		UsageManager usageManager = UsageManager.getInstance(activity);
		UsageManager.Usage matchumUsage = usageManager.getMatChumMonthUsage();

		if (Cons.hasWibro(activity)) {
			mExtraTitle = activity.getString(R.string.wibro);
			UsageManager usageManger = (UsageManager) ll.getTag();
			UsageManager.Usage dataUsage = usageManger.getExtraMonthData(extra);

			View dataExtraView = getOverviewItem(activity, R.drawable.overview_button_wibro, R.string.wibro, dataUsage.percent, dataUsage.usedString, dataUsage.leftString);
			dataExtraView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showUsage(activity, 3);
				}
			});
			// Both inserts use index 0, so the Wibro row ends up above its divider at the top of
			// the list.
			ll.addView(getDivider(), 0);
			ll.addView(dataExtraView, 0, getLayoutParam());
		}

		return addCustomOverview(activity, ll, R.drawable.overview_button_al, matchumUsage.percent, matchumUsage.usedString, matchumUsage.leftString);
	}

	@Override
	public View getPlanInfo(Activity activity) {
		View view = super.getPlanInfo(activity);

		TextView content = (TextView) view.getTag();
		content.append("\n- 기본제공: " + totalWon + "원");
		if (Cons.hasWibro(activity)) {
			if (extra != NO_LIMIT) {
				// Integer division: 10240 prints as 10 GB.
				content.append("\n- 와이브로: " + (extra / 1024) + " GB");
			}
		}

		addPlanCalculator(activity, view);

		return view;
	}

	@Override
	public String toString() {
		return "맞춤조절 " + type;
	}
}
