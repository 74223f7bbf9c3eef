/*
 * Plans with NO_LIMIT call and message, where setType only changes data by type: the four tiers
 * from 69 to 99 use whole multiples of 1024, 124 is NO_LIMIT, and the three local tiers use
 * smaller fixed amounts. toString sorts codes into two name families and falls back to the raw
 * type.
 */
package kr.mirino.phoneusage.planadapter;

public class LGU_UNLIMITED extends GeneticPlanAdapter {

	public static final int LTE_UNLIMITED_69 = 69;

	public static final int LTE_UNLIMITED_79 = 79;

	public static final int LTE_UNLIMITED_89 = 89;

	public static final int LTE_UNLIMITED_99 = 99;

	public static final int LTE_UNLIMITED_124 = 124;

	public static final int LTE_UNLIMITED_LOCAL_34 = 34;

	public static final int LTE_UNLIMITED_LOCAL_42 = 42;

	public static final int LTE_UNLIMITED_LOCAL_52 = 52;

	public LGU_UNLIMITED() {
	}

	public LGU_UNLIMITED(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// Set before the switch, so every call, even one with an unknown type, leaves call and
		// message at NO_LIMIT.
		call = NO_LIMIT;
		message = NO_LIMIT;
		switch (type) {
		case LTE_UNLIMITED_89:
			data = 12 * 1024;
			break;
		case LTE_UNLIMITED_99:
			data = 16 * 1024;
			break;
		case LTE_UNLIMITED_69:
			data = 5 * 1024;
			break;
		case LTE_UNLIMITED_79:
			data = 8 * 1024;
			break;
		case LTE_UNLIMITED_LOCAL_42:
			data = 1433;
			break;
		case LTE_UNLIMITED_LOCAL_52:
			data = 2150;
			break;
		case LTE_UNLIMITED_LOCAL_34:
			data = 750;
			break;

		case LTE_UNLIMITED_124:
			data = NO_LIMIT;
			break;
		}
	}

	@Override
	public String toString() {
		String result = "";
		switch (type) {

		case LTE_UNLIMITED_89:
		case LTE_UNLIMITED_99:
		case LTE_UNLIMITED_69:
		case LTE_UNLIMITED_79:
			result = "LTE 음성 무한자유 " + type;
			break;

		case LTE_UNLIMITED_LOCAL_42:
		case LTE_UNLIMITED_LOCAL_52:
		case LTE_UNLIMITED_LOCAL_34:
			result = "LTE 망내 " + type;
			break;

		// LTE_UNLIMITED_124 has no named case and reaches this fallback.
		default:
			result = "LTE " + type;
		}
		return result;
	};

}
