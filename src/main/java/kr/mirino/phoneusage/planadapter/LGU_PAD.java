/*
 * Data-only plans: setType turns the GB count in the type code into data by multiplying by 1024,
 * so PAD_6GB gives 6144, and toString prints that count with a GB suffix. getOverview skips the
 * combined layout and returns the superclass's data-only view.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.view.View;

public class LGU_PAD extends GeneticPlanAdapter {
	public static final int PAD_2GB = 2;
	public static final int PAD_3GB = 3;
	public static final int PAD_4GB = 4;
	public static final int PAD_6GB = 6;
	public static final int PAD_9GB = 9;
	public static final int PAD_15GB = 15;

	public LGU_PAD() {
	}

	public LGU_PAD(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// An unlisted code such as 5 leaves data unchanged.
		switch (type) {
		case PAD_2GB:
			data = 2 * 1024;
			break;
		case PAD_3GB:
			data = 3 * 1024;
			break;
		case PAD_4GB:
			data = 4 * 1024;
			break;
		case PAD_6GB:
			data = 6 * 1024;
			break;
		case PAD_9GB:
			data = 9 * 1024;
			break;
		case PAD_15GB:
			data = 15 * 1024;
			break;
		}
	}

	@Override
	public String toString() {
		return "패드 " + type + "GB";
	}

	@Override
	public View getOverview(Activity activity) {
		return getDataOverView(activity);
	}
}
