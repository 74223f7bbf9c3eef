/*
 * Describes the SKT unlimited LTE variants. Every variant gets NO_LIMIT for call and message plus
 * its own data quota, and toString names the group from the variant number.
 */
package kr.mirino.phoneusage.planadapter;

public class SKT_LTE_UNLIMITED extends GeneticPlanAdapter {

	public static final int LTE_UNLIMITED_85 = 85;
	public static final int LTE_UNLIMITED_100 = 100;
	public static final int LTE_UNLIMITED_69 = 69;
	public static final int LTE_UNLIMITED_75 = 75;
	public static final int LTE_UNLIMITED_T_35 = 35;
	public static final int LTE_UNLIMITED_T_45 = 45;
	public static final int LTE_UNLIMITED_T_55 = 55;
	public static final int LTE_UNLIMITED_T_65 = 65;

	public SKT_LTE_UNLIMITED() {

	}

	public SKT_LTE_UNLIMITED(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;

		// Set before the switch, so even an unknown number gets unlimited call and message while
		// data keeps its earlier value.
		call = NO_LIMIT;
		message = NO_LIMIT;

		switch (type) {
			case LTE_UNLIMITED_85:
				data = 12288;
				break;

			case LTE_UNLIMITED_100:
				data = 16384;
				break;
			case LTE_UNLIMITED_69:
				data = 5120;
				break;
			case LTE_UNLIMITED_75:
				data = 8192;
				break;
			case LTE_UNLIMITED_T_35:
				data = 550;
				break;
			case LTE_UNLIMITED_T_45:
				data = 1126;
				break;
			case LTE_UNLIMITED_T_55:
				data = 2048;
				break;
			case LTE_UNLIMITED_T_65:
				data = 5120;
				break;
			default:
				break;
		}

	}

	@Override
	public String toString() {

		String returnValue = null;

		// Groups by number. 35, 45, 55 and 65 give names like "LTE T끼리 45"; 69, 75, 85 and 100
		// give names like "LTE 전국민무한 85"; anything else falls back to "LTE " plus the number.
		switch (type) {

			case LTE_UNLIMITED_T_35:
			case LTE_UNLIMITED_T_45:
			case LTE_UNLIMITED_T_55:
			case LTE_UNLIMITED_T_65:
				returnValue = "LTE T끼리 " + type;
				break;
			case LTE_UNLIMITED_85:
			case LTE_UNLIMITED_100:
			case LTE_UNLIMITED_75:
			case LTE_UNLIMITED_69:
				returnValue = "LTE 전국민무한 " + type;
				break;

			default:
				returnValue = "LTE " + type;

		}

		return returnValue;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}

}
