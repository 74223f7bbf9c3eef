/*
 * setType always sets calls and messages to NO_LIMIT and then scans the data table for the type's
 * row. toString splits at 100 to tell the two code ranges apart.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * Plans with unlimited calls and messages; only data varies. Codes below 100 are 3G prices in
 * thousands of won, the others LTE prices in hundreds (190 is 19000).
 */
public class SKT_FREE_VOICE extends GeneticPlanAdapter {

	// {type, data MB}
	private static final int[][] DATA = {{44, 500}, {54, 1024}, {64, 2048}, {79, 3072}, {94, 5120},
			{190, 300}, {280, 550}, {340, 750}, {440, 1536}, {540, 2560}, {640, 5120}, {790, 10240}, {940, NO_LIMIT}};

	public SKT_FREE_VOICE() {

	}

	public SKT_FREE_VOICE(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		call = NO_LIMIT;
		message = NO_LIMIT;
		// An unknown type leaves data unchanged.
		for (int[] plan : DATA) {
			if (plan[0] == type) data = plan[1];
		}
	}

	@Override
	public String toString() {
		// An LTE code is divided by ten for display, so 940 prints as "94 (LTE)", while 44 prints
		// as "44 (3G)".
		return type < 100 ? "프리보이스 " + type + " (3G)" : "프리보이스 " + type / 10 + " (LTE)";
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
