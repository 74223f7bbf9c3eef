/*
 * Describes the all-in-one variants. The constants equal the number given to setType, which fills
 * price and the data, call and message quotas, using NO_LIMIT for data from AIO54 up.
 */
package kr.mirino.phoneusage.planadapter;

public class SKT_ALLINONE extends GeneticPlanAdapter {
	public static final int AIO34 = 34;
	public static final int AIO44 = 44;
	public static final int AIO54 = 54;
	public static final int AIO64 = 64;
	public static final int AIO79 = 79;
	public static final int AIO94 = 94;
	private String oldName;
	private int price;

	/**
	 * Empty public constructor lets PlanAdapter.getAdapter create this class by name; it applies
	 * no variant.
	 */
	public SKT_ALLINONE() {

	}

	public SKT_ALLINONE(int type) {
		setType(type);
	}


	@Override
	public void setType(int type) {
		this.type = type;

		switch (type) {
			case AIO34:
				price = 34000;
				data = 600;
				call = 150;
				message = 200;
				oldName = "올인원 35";

				break;
			case AIO44:
				price = 44000;
				data = 1228;
				call = 200;
				message = 250;
				oldName = "올인원 45";

				break;
			case AIO54:
				price = 54000;
				data = NO_LIMIT;
				call = 300;
				message = 250;
				oldName = "올인원 55";

				break;
			case AIO64:
				price = 64000;
				data = NO_LIMIT;
				call = 400;
				message = 450;
				oldName = "올인원 65";

				break;
			case AIO79:
				price = 79000;
				data = NO_LIMIT;
				call = 600;
				message = 650;
				oldName = "올인원 80";

				break;
			case AIO94:
				price = 94000;
				data = NO_LIMIT;
				call = 1000;
				message = 1050;
				oldName = "올인원 95";

				break;
			// An unknown number changes only type and leaves earlier quotas in place.
			default:
				break;

		}
	}

	@Override
	public String toString() {
		// Uses the variant number, so AIO34 shows as 올인원 34 while oldName holds 올인원 35.
		return "올인원 " + type;
	}
	
	@Override
	public int getSentMMSWeight() {
		return 2;
	}

}
