/*
 * Describes data-only tablet variants: setType sets only the data quota, 2048 for TABLET_29 and
 * 4096 for TABLET_45, and the overview shows the data view alone.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;

public class SKT_TABLET extends GeneticPlanAdapter {
	private int price;
	public static final int TABLET_29 = 29;
	public static final int TABLET_45 = 45;

	public SKT_TABLET() {

	}

	public SKT_TABLET(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;

		switch (type) {
			case TABLET_29:
				data = 2048;

				break;
			case TABLET_45:
				data = 4096;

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
		return "태블릿 " + type;
	}

}
