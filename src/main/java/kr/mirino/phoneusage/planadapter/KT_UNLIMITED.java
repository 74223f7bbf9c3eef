/*
 * Maps integer plan codes to data caps for plans where call and message are normally NO_LIMIT;
 * setType resets both to NO_LIMIT first, and the two safe variants then cap them. 3G codes are the
 * price with a trailing 3 (673 for 67), which keeps them apart from LTE codes of the same price.
 * toString strips that digit with integer division by 10. The safe variants add 1000 to the price
 * and are printed with type % 1000.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_UNLIMITED extends GeneticPlanAdapter {
	public static final int UNLIMITED_3G_67 = 673;
	public static final int UNLIMITED_3G_77 = 773;
	public static final int UNLIMITED_3G_97 = 973;
	public static final int UNLIMITED_3G_129 = 1293;

	public static final int UNLIMITED_3G_OLLEH_35 = 353;
	public static final int UNLIMITED_3G_OLLEH_45 = 453;
	public static final int UNLIMITED_3G_OLLEH_55 = 553;


	public static final int UNLIMITED_LTE_67 = 67;
	public static final int UNLIMITED_LTE_77 = 77;
	public static final int UNLIMITED_LTE_97 = 97;
	public static final int UNLIMITED_LTE_129 = 129;

	public static final int SAFE_UNLIMITED_LTE_67 = 1067;
	public static final int SAFE_UNLIMITED_LTE_77 = 1077;

	public static final int UNLIMITED_LTE_OLLEH_35 = 35;
	public static final int UNLIMITED_LTE_OLLEH_45 = 45;
	public static final int UNLIMITED_LTE_OLLEH_55 = 55;
	public static final int UNLIMITED_LTE_OLLEH_65 = 65;
	public static final int UNLIMITED_LTE_OLLEH_75 = 75;
	public static final int UNLIMITED_LTE_OLLEH_85 = 85;
	public static final int UNLIMITED_LTE_OLLEH_100 = 100;
	public static final int UNLIMITED_LTE_OLLEH_125 = 125;

	private int price;

	public KT_UNLIMITED() {
	}

	public KT_UNLIMITED(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// Reset on each call, so moving from a safe variant to another tier does not keep its 100
		// or 300 caps.
		call = NO_LIMIT;
		message = NO_LIMIT;
		// 3G and LTE codes with the same price share one data cap; a code outside every case
		// leaves data unchanged.
		switch (type) {
		case UNLIMITED_3G_67:
		case UNLIMITED_LTE_67:
			data = 5120;
			break;
		case UNLIMITED_3G_77:
		case UNLIMITED_LTE_77:
			data = 9216;
			break;
		case UNLIMITED_3G_97:
		case UNLIMITED_LTE_97:
			data = 17408;
			break;
		case UNLIMITED_3G_129:
		case UNLIMITED_LTE_129:
			data = NO_LIMIT;
			break;
		case UNLIMITED_LTE_OLLEH_65:
			data = 6144;
			break;
		case UNLIMITED_LTE_OLLEH_75:
			data = 10240;
			break;
		case UNLIMITED_LTE_OLLEH_85:
			data = 14336;
			break;
		case UNLIMITED_LTE_OLLEH_100:
			data = 20480;
			break;
		case UNLIMITED_LTE_OLLEH_125:
			data = 25600;
			break;

		// The only cases that replace the NO_LIMIT call and message set above.
		case SAFE_UNLIMITED_LTE_67:
			call = 100;
			message = 100;
			data = 15360;
			break;
		case SAFE_UNLIMITED_LTE_77:
			call = 300;
			message = 300;
			data = 15360;
			break;

		case UNLIMITED_LTE_OLLEH_35:
		case UNLIMITED_3G_OLLEH_35:
			data = 750;
			break;
		case UNLIMITED_LTE_OLLEH_45:
		case UNLIMITED_3G_OLLEH_45:
			data = 1536;
			break;
		case UNLIMITED_LTE_OLLEH_55:
		case UNLIMITED_3G_OLLEH_55:
			data = 2560;
			break;
		}
	}

	@Override
	public String toString() {
		String result = "";
		switch (type) {
		case SAFE_UNLIMITED_LTE_67:
		case SAFE_UNLIMITED_LTE_77:
			// 1067 % 1000 = 67 and 1077 % 1000 = 77, so both safe variants print their price.
			result = "광대역 안심무한 " + (type % 1000);
			break;
		case UNLIMITED_3G_67:
		case UNLIMITED_3G_77:
		case UNLIMITED_3G_97:
		case UNLIMITED_3G_129:
			// Drops the trailing 3: 1293 / 10 = 129.
			result = "완전무한 " + (type / 10) + " (3G)";
			break;

		case UNLIMITED_LTE_67:
		case UNLIMITED_LTE_77:
		case UNLIMITED_LTE_97:
		case UNLIMITED_LTE_129:
			result = "완전무한 " + type + " (LTE)";
			break;

		case UNLIMITED_LTE_OLLEH_35:
		case UNLIMITED_LTE_OLLEH_45:
		case UNLIMITED_LTE_OLLEH_55:
		case UNLIMITED_LTE_OLLEH_65:
		case UNLIMITED_LTE_OLLEH_75:
		case UNLIMITED_LTE_OLLEH_85:
		case UNLIMITED_LTE_OLLEH_100:
		case UNLIMITED_LTE_OLLEH_125:
			result = "모두다 올레 " + type + " (LTE)";
			break;

		case UNLIMITED_3G_OLLEH_35:
		case UNLIMITED_3G_OLLEH_45:
		case UNLIMITED_3G_OLLEH_55:
			// 353 / 10 = 35, matching the LTE form of the same tier.
			result = "모두다 올레 " + (type / 10) + " (3G)";
			break;
		// Reached for any code not listed above.
		default:
			result = "LTE-" + type;

		}
		return result;
	}

	@Override
	public int getResetDate() {
		// Returns the inherited resetDate field as is.
		return resetDate;
	}

	@Override
	public int getSentMMSWeight() {
		// Each sent MMS counts 1 here, while KT_LTE_AL, KT_LTE_GOLDEN, KT_NORMAL and LGU_RING
		// return 2.
		return 1;
	}
}
