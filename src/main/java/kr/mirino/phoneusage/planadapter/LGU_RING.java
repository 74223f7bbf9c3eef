/*
 * Models plans whose main allowance is a pooled count (totalRing) per tier, with a data cap and,
 * for the junior LTE tiers, a message cap and sometimes a derived call cap. getOverview reuses the
 * superclass layout, reads the UsageManager from its tag and appends a ring-usage row. getPlanInfo
 * adds the ring total and, for every tier except one, the plan calculator. Junior codes are the
 * price times 10, and toString divides them back.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.UsageManager;

public class LGU_RING extends GeneticPlanAdapter {
	public static final int RING_BASIC = 20;
	public static final int RING_MINI = 13;
	public static final int RING_SMART_19 = 19;
	public static final int RING_SMART_24 = 24;
	public static final int RING_SMART_34 = 34;
	public static final int RING_SMART_44 = 44;
	public static final int RING_SMART_54 = 54;
	public static final int RING_MOONJA_PREMIUM = 27;


	/**
	 * Price times 10 (190 for 19), which keeps these apart from the smart codes 19, 24 and 34;
	 * toString prints type / 10.
	 */
	public static final int LTE_JUNIOR_19 = 190;
	public static final int LTE_JUNIOR_24 = 240;
	public static final int LTE_JUNIOR_34 = 340;
	public static final int LTE_JUNIOR_42 = 420;
	public static final int LTE_JUNIOR_50 = 500;

	/**
	 * Stays 0 for an unlisted type.
	 */
	public int totalRing;

	public LGU_RING() {

	}

	public LGU_RING(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		mTickerContentDefault = "rdcm";
		this.type = type;
		// Nothing is reset first, so a case that skips data, call or message keeps the earlier
		// values; RING_BASIC, RING_MINI and RING_MOONJA_PREMIUM set no data at all.
		switch (type) {
		case RING_SMART_19:
			data = 100;
			totalRing = 20000;
			break;
		case RING_SMART_24:
			data = 300;
			totalRing = 28000;
			break;
		case RING_SMART_34:
			data = 500;
			totalRing = 31000;
			break;
		case RING_SMART_44:
			data = 1024;
			totalRing = 51000;
			break;
		case RING_SMART_54:
			data = 2048;
			totalRing = 61000;
			break;
		case LTE_JUNIOR_19:
			data = 350;
			totalRing = 20000;
			message = 1000;
			break;
		case LTE_JUNIOR_24:
			data = 500;
			totalRing = 28000;
			message = 1000;
			break;
		case LTE_JUNIOR_34:
			data = 750;
			totalRing = 34000;
			message = 1000;
			break;
		case LTE_JUNIOR_42:
			data = 1536;
			totalRing = 52000;
			// Integer division of the pool by RING_PER_MIN, so any remainder is dropped.
			call = totalRing / RING_PER_MIN;
			message = NO_LIMIT;
			break;
		case LTE_JUNIOR_50:
			data = 2248;
			totalRing = 60000;
			call = totalRing / RING_PER_MIN;
			message = NO_LIMIT;
			break;
		case RING_BASIC:
			totalRing = 30000;
			break;
		case RING_MINI:
			totalRing = 15500;
			break;
		case RING_MOONJA_PREMIUM:
			totalRing = 30000;
			message = 3000;
			break;
		}
	}

	@Override
	public View getOverview(Activity activity) {
		LinearLayout ll = (LinearLayout) super.getOverview(activity);

		UsageManager usageManager = (UsageManager) ll.getTag();
		UsageManager.Usage ringUsage = usageManager.getRingMonthUsage();
		return addCustomOverview(activity, ll, R.drawable.overview_button_ring, ringUsage.percent, ringUsage.usedString, ringUsage.leftString);
	}

	@Override
	public View getPlanInfo(Activity activity) {
		View view = super.getPlanInfo(activity);
		TextView content = (TextView) view.getTag();
		content.append("\n- 기본제공: " + totalRing + " 링 ");

		// Only LTE_JUNIOR_42 skips the plan calculator; every other type gets it.
		if (type != LTE_JUNIOR_42) {
			addPlanCalculator(activity, view);
		}
		return view;
	}

	@Override
	public String toString() {
		String result = "";
		switch (type) {
		case RING_MINI:
			result = "링 미니";
			break;
		case RING_BASIC:
			result = "링 베이직";
			break;
		case RING_MOONJA_PREMIUM:
			result = "링 프리미엄";
			break;
		case LTE_JUNIOR_19:
		case LTE_JUNIOR_24:
		case LTE_JUNIOR_34:
		case LTE_JUNIOR_42:
		case LTE_JUNIOR_50:
			result = "LTE 청소년 " + type / 10;
			break;
		// Any other code, including the smart tiers, prints the raw type, so 44 gives "링 스마트 44".
		default:
			result = "링 스마트 " + type;
			break;

		}
		return result;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
