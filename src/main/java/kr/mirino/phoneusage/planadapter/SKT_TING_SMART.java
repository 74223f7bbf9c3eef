/*
 * setType picks one of three price codes with a switch and writes data, call and message quotas
 * together. An unknown code changes type but no quota.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * Youth smartphone plans keyed by price in thousands of won.
 */
public class SKT_TING_SMART extends GeneticPlanAdapter {
	public static final int TING_SMART_19 = 19;
	public static final int TING_SMART_24 = 24;
	public static final int TING_SMART_29 = 29;

	/**
	 * The no-argument constructor leaves type and quotas at their defaults until setType is
	 * called.
	 */
	public SKT_TING_SMART() {

	}

	public SKT_TING_SMART(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;

		switch (type) {
			case TING_SMART_19:
				data = 100;
				call = 60;
				message = 100;
				break;
			case TING_SMART_24:
				data = 500;
				call = 100;
				message = 200;
				break;
			case TING_SMART_29:
				data = 1024;
				call = 150;
				message = 300;
				break;
		}
	}

	@Override
	public String toString() {
		return "팅 스마트 " + type;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
