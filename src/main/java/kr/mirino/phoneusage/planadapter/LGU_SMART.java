/*
 * Sets call, message and, for most tiers, data caps for a ring-lite plan and six smart tiers, then
 * logs the resulting data value through Cons.log. toString prints a fixed name for RING_LITE and
 * the numeric type for anything else, including unknown codes.
 */
package kr.mirino.phoneusage.planadapter;

import kr.mirino.phoneusage.Cons;

public class LGU_SMART extends GeneticPlanAdapter {
	public static final int RING_LITE = 11;

	public static final int SMART_34 = 34;
	public static final int SMART_44 = 44;
	public static final int SMART_54 = 54;
	public static final int SMART_64 = 64;
	public static final int SMART_74 = 74;
	public static final int SMART_94 = 94;

	public LGU_SMART() {
	}

	public LGU_SMART(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// RING_LITE sets no data, and a type not listed here leaves all values unchanged. SMART_54
		// and higher have NO_LIMIT data; 34 and 44 get 1024 MB.
		switch (type) {
		case RING_LITE:
			call = 60;
			message = 950;
			break;
		case SMART_94:
			data = NO_LIMIT;
			call = 1000;
			message = 1050;
			break;
		case SMART_74:
			data = NO_LIMIT;
			call = 600;
			message = 650;
			break;
		case SMART_64:
			data = NO_LIMIT;
			call = 400;
			message = 450;
			break;
		case SMART_54:
			data = NO_LIMIT;
			call = 300;
			message = 350;
			break;
		case SMART_44:
			data = 1024;
			call = 200;
			message = 350;
			break;
		case SMART_34:
			data = 1024;
			call = 150;
			message = 200;
			break;
		}
		// Runs after the switch, so for RING_LITE or an unknown type it logs the data value left
		// over from before.
		Cons.log("readd setType " + data);
	}

	@Override
	public String toString() {
		String ret = "";
		switch (type) {
		case RING_LITE:
			ret = "링라이트";
			break;
		default:
			ret = "스마트 " + type;
			break;
		}
		return ret;
	}
}
