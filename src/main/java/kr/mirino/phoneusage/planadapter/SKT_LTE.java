/*
 * Describes the SKT LTE variants. setType records the variant number and fills price and the data,
 * call and message quotas from a fixed table; LTE52, for example, gives price 52000, data 2662,
 * call 250 and message 250.
 */
package kr.mirino.phoneusage.planadapter;

public class SKT_LTE extends GeneticPlanAdapter {
	public static final int LTE34 = 34;
	public static final int LTE42 = 42;
	public static final int LTE52 = 52;
	public static final int LTE62 = 62;
	public static final int LTE72 = 72;
	public static final int LTE85 = 85;
	public static final int LTE100 = 100;
	private int price;

	/**
	 * Empty public constructor for reflective creation by PlanAdapter.getAdapter; it applies no
	 * variant.
	 */
	public SKT_LTE() {

	}

	public SKT_LTE(int type) {
		setType(type);
	}


	@Override
	public void setType(int type) {
		this.type = type;

		// No default branch, so an unknown number sets type but keeps the previous quotas.
		switch (type) {
			case LTE34:
				price = 34000;
				data = 800;
				call = 120;
				message = 200;

				break;
			case LTE42:
				price = 42000;
				data = 1638;
				call = 180;
				message = 200;

				break;
			case LTE52:
				price = 52000;
				data = 2662;
				call = 250;
				message = 250;

				break;
			case LTE62:
				price = 62000;
				data = 5120;
				call = 350;
				message = 350;

				break;
			case LTE72:
				price = 72000;
				data = 9216;
				call = 450;
				message = 450;

				break;
			case LTE85:
				price = 85000;
				data = 13312;
				call = 650;
				message = 650;

				break;
			case LTE100:
				price = 100000;
				data = 18432;
				call = 1050;
				message = 1050;

				break;

		}
	}

	@Override
	public String toString() {
		return "LTE " + type;
	}
	
	@Override
	public int getSentMMSWeight() {
		return 2;
	}

}
