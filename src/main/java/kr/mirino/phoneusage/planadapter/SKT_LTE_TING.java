/*
 * Describes the LTE ting variants, each with a data quota, a price and a free allowance shown in
 * won. The overview adds a ting usage tile, and the plan info adds the allowance and a plan
 * calculator to the base views.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.UsageManager;

public class SKT_LTE_TING extends GeneticPlanAdapter {
	public static final int TING_24 = 24;
	public static final int TING_34 = 34;
	public static final int TING_42 = 42;
	public static final int TING_52 = 52;

	public int freeQuota;

	int price;

	public SKT_LTE_TING() {

	}

	public SKT_LTE_TING(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		// Set on every call, even for an unknown number, which keeps the earlier data, price and
		// freeQuota since the switch has no default.
		mTickerContentDefault = "dcm";
		this.type = type;

		switch (type) {
			case TING_24:
				data = 500;
				price = 24000;
				freeQuota = 28000;
				break;
			case TING_34:
				data = 750;
				price = 34000;
				freeQuota = 34000;
				break;
			case TING_42:
				data = 1536;
				price = 42000;
				freeQuota = 52000;
				break;
			case TING_52:
				data = 2560;
				price = 52000;
				freeQuota = 62000;
				break;
		}
	}

	@Override
	public View getOverview(Activity activity) {
		// Needs the base overview to be a LinearLayout tagged with a UsageManager; anything else
		// makes these casts throw ClassCastException.
		LinearLayout ll = (LinearLayout) super.getOverview(activity);
		UsageManager usageManager = (UsageManager) ll.getTag();

		UsageManager.Usage tingUsage = usageManager.getTingMonthUsage();

		return addCustomOverview(activity, ll, R.drawable.overview_button_ting, tingUsage.percent, tingUsage.usedString, tingUsage.leftString);
	}

	@Override
	public View getPlanInfo(Activity activity) {
		View view = super.getPlanInfo(activity);
		TextView content = (TextView) view.getTag();
		// The base view must carry its content TextView as its tag; for TING_42 this appends "-
		// 기본제공: 52000 원".
		content.append("\n- 기본제공: " + freeQuota + " 원 ");
		addPlanCalculator(activity, view);
		return view;
	}

	@Override
	public String toString() {
		return "LTE 팅 " + type;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
