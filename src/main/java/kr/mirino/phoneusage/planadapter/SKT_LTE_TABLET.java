/*
 * Describes data-only LTE tablet variants: setType sets just the data quota, 2560 for TABLET_35
 * and 5120 for TABLET_45, and the overview shows only the data view.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;

public class SKT_LTE_TABLET extends GeneticPlanAdapter {
	private int price;
	public static final int TABLET_35 = 35;
	public static final int TABLET_45 = 45;

	public SKT_LTE_TABLET() {

	}

	public SKT_LTE_TABLET(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;

		// call and message are never touched here.
		switch (type) {
			case TABLET_35:
				data = 2560;

				break;
			case TABLET_45:
				data = 5120;

				break;
			default:
				break;

		}
	}

	@Override
	public View getOverview(Activity activity) {
		return getDataOverView(activity);
	}

	@Override
	public String toString() {
		return "LTE 태블릿 " + type;
	}

}
