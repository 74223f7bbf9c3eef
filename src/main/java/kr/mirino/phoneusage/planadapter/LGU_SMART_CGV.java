package kr.mirino.phoneusage.planadapter;

import kr.mirino.phoneusage.Cons;

public class LGU_SMART_CGV extends GeneticPlanAdapter {
	public static final int SMART_CGV_54 = 54;
	public static final int SMART_CGV_64 = 64;
	public static final int SMART_CGV_74 = 74;
	public static final int SMART_CGV_94 = 94;

	public LGU_SMART_CGV() {

	}

	public LGU_SMART_CGV(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// Every listed type sets data to NO_LIMIT; only call and message differ. A
		// type not listed here leaves all three unchanged.
		switch (type) {
		case SMART_CGV_94:
			data = NO_LIMIT;
			call = 900;
			message = 1050;
			break;
		case SMART_CGV_74:
			data = NO_LIMIT;
			call = 500;
			message = 650;
			break;
		case SMART_CGV_64:
			data = NO_LIMIT;
			call = 300;
			message = 450;
			break;
		case SMART_CGV_54:
			data = NO_LIMIT;
			call = 200;
			message = 350;
			break;
		}
		Cons.log("readd setType " + data);
	}

	@Override
	public String toString() {
		return "CGV 스마트 " + type;
	}
}
