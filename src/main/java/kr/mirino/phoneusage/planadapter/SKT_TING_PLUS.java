/*
 * Describes the ting plus variants, which pair a price with a free allowance in won, unlimited
 * calls and 50 messages. The overview adds a ting usage tile, and the plan info appends the
 * allowance and a plan calculator.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.UsageManager;

public class SKT_TING_PLUS extends GeneticPlanAdapter {
	public static final int TING_PLUS_14 = 14;
	public static final int TING_PLUS_19 = 19;
	public static final int TING_PLUS_24 = 24;
	public static final int TING_PLUS_29 = 29;

	public int freeQuota;

	int price;

	public SKT_TING_PLUS() {

	}

	public SKT_TING_PLUS(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		// This class sets no data quota. An unknown number keeps the earlier price and freeQuota
		// but still gets the call and message values below.
		mTickerContentDefault = "tdcm";
		this.type = type;

		switch (type) {
			case TING_PLUS_14:
				price = 14000;
				freeQuota = 20000;
				break;
			case TING_PLUS_19:
				price = 19000;
				freeQuota = 30000;
				break;
			case TING_PLUS_24:
				price = 24000;
				freeQuota = 50000;
				break;
			case TING_PLUS_29:
				price = 29000;
				freeQuota = 75000;
				break;
		}

		// Applied after the switch, so every variant, known or not, shares these two limits.
		call = NO_LIMIT;
		message = 50;
	}

	@Override
	public View getOverview(Activity activity) {
		LinearLayout ll = (LinearLayout) super.getOverview(activity);
		UsageManager usageManager = (UsageManager) ll.getTag();

		UsageManager.Usage tingUsage = usageManager.getTingMonthUsage();

		return addCustomOverview(activity, ll, R.drawable.overview_button_ting, tingUsage.percent, tingUsage.usedString, tingUsage.leftString);
	}

	@Override
	public View getPlanInfo(Activity activity) {
		View view = super.getPlanInfo(activity);
		TextView content = (TextView) view.getTag();
		// Needs the base view's tag to be its content TextView; TING_PLUS_19 appends "- 기본제공:
		// 30000 원".
		content.append("\n- 기본제공: " + freeQuota + " 원 ");
		addPlanCalculator(activity, view);
		return view;
	}

	@Override
	public String toString() {
		return "팅플러스 " + type;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
