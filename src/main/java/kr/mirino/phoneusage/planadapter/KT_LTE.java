/*
 * Looks the type up in a table of price codes and copies that row's data, call and message quotas.
 * The name is built from the code itself, so toString also works for codes the table lacks.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * LTE plans keyed by price in hundreds of won (340 is 34000).
 */
public class KT_LTE extends GeneticPlanAdapter {

	// {type, data MB, call minutes, messages}
	private static final int[][] PLANS = {{340, 750, 180, 200}, {420, 1536, 200, 200}, {520, 2560, 250, 250},
			{550, 3072, 300, 300}, {620, 6144, 350, 350}, {650, 6144, 400, 400}, {720, 10240, 450, 450},
			{750, 10240, 500, 500}, {850, 14336, 750, 650}, {1000, 20480, 1200, 1000}, {1250, 25600, 1500, 1000}};

	public KT_LTE() {

	}

	public KT_LTE(int type) {
		setType(type);
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// An unknown type leaves the quotas unchanged.
		for (int[] plan : PLANS) {
			// For 520 the loop sets 2560 MB, 250 minutes and 250 messages. The codes are unique,
			// so at most one row matches.
			if (plan[0] == type) {
				data = plan[1];
				call = plan[2];
				message = plan[3];
			}
		}
	}

	@Override
	public String toString() {
		return "LTE-" + type;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
