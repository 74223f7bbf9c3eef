/*
 * Uses the type as a direct index into two parallel tables, so setType and toString must agree on
 * one index. Index 2, for example, gives 1024 MB, 250 minutes and 300 messages. An index outside 0
 * to 8 throws ArrayIndexOutOfBoundsException in setType or toString.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * i plans; the type indexes the tables below.
 */
public class KT_I extends GeneticPlanAdapter {
	private static final String[] NAMES = {"i-라이트", "i-토크", "i-밸류", "i-프로", "i-스페셜", "i-미디엄", "i-슬림", "i-세이프", "i-프리미엄"};
	// {data MB, call minutes, messages} per type
	private static final int[][] QUOTAS = {{500, 150, 200}, {500, 300, 250}, {1024, 250, 300}, {3072, 400, 400},
			{NO_LIMIT, 800, 800}, {NO_LIMIT, 1200, 1000}, {100, 70, 100}, {2048, 300, 350}, {NO_LIMIT, 1500, 1500}};

	public KT_I() {

	}

	public KT_I(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// Each row is read in the order data, call, message, so a new plan must be added to NAMES
		// and QUOTAS at the same position.
		data = QUOTAS[type][0];
		call = QUOTAS[type][1];
		message = QUOTAS[type][2];
	}

	@Override
	public String toString() {
		return NAMES[type];
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
