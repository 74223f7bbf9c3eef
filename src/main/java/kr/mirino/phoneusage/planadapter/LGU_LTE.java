/*
 * Selects data, call and message caps for eight LTE tiers keyed by price; each listed tier sets
 * all three, and an unknown type leaves the earlier values in place. toString prints the type as
 * given.
 */
package kr.mirino.phoneusage.planadapter;

public class LGU_LTE extends GeneticPlanAdapter {

	public static final int LTE34 = 34;

	public static final int LTE42 = 42;

	public static final int LTE52 = 52;

	public static final int LTE62 = 62;

	public static final int LTE72 = 72;

	public static final int LTE85 = 85;

	public static final int LTE100 = 100;

	public static final int LTE120 = 120;

	public LGU_LTE() {
	}

	public LGU_LTE(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case LTE34:
			data = 750;
			call = 160;
			message = 200;
			break;

		case LTE42:
			data = 1536;
			call = 200;
			message = 200;
			break;

		case LTE52:
			data = 2560;
			call = 250;
			message = 250;
			break;

		case LTE62:
			data = 6144;
			call = 350;
			message = 350;
			break;

		case LTE72:
			data = 10240;
			call = 500;
			message = 450;
			break;

		case LTE85:
			data = 14336;
			call = 750;
			message = 650;
			break;

		case LTE100:
			data = 20480;
			call = 1200;
			message = 1000;
			break;

		// The top tier keeps message at 1000, the same as LTE100, while data and call still rise.
		case LTE120:
			data = 24576;
			call = 1500;
			message = 1000;
			break;
		}
	}

	@Override
	public String toString() {
		return "LTE " + type;
	}
}
