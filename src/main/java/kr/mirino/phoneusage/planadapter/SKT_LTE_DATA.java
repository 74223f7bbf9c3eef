/*
 * A switch on three price constants sets only the data quota, so calls and messages keep whatever
 * the base class holds. getOverview hands back the data-only view.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;

/**
 * Data-only LTE plans keyed by price in hundreds of won (180 is 18000). The overview shows data
 * usage alone.
 */
public class SKT_LTE_DATA extends GeneticPlanAdapter {
	public static final int DATA_180 = 180;
	public static final int DATA_250 = 250;
	public static final int DATA_330 = 330;

	public SKT_LTE_DATA() {

	}

	public SKT_LTE_DATA(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;

		// A code outside the three cases still changes type but leaves data as it was, for example
		// 2048 from an earlier 250.
		switch (type) {
			case DATA_180:
				data = 1024;
				break;
			case DATA_250:
				data = 2048;
				break;
			case DATA_330:
				data = 4096;
				break;
		}
	}

	@Override
	public View getOverview(Activity activity) {
		return getDataOverView(activity);
	}

	@Override
	public String toString() {
		return "LTE 데이터 " + type;
	}
}
