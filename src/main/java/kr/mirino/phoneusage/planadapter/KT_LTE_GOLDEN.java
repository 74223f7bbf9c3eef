/*
 * Reuses the won-based adapter from KT_MatChum with two tiers that set a data cap and a won total;
 * rendering, plan info and the 10240 extra come from the parent.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_LTE_GOLDEN extends KT_MatChum {

	public static final int KT_LTE_GOLDEN_150 = 150;
	public static final int KT_LTE_GOLDEN_275 = 275;

	public static int callWonPerMin = 150;
	public static int dataWonPerMB = 20;
	public static int msgWonPerMsg = 22;

	public KT_LTE_GOLDEN() {

	}

	public KT_LTE_GOLDEN(int type) {
		extra = 10240;
		setType(type);
	}

	@Override
	public void setType(int type) {
		mTickerContentDefault = "udcm";
		this.type = type;
		switch (type) {
		case KT_LTE_GOLDEN_150:
			data = 150;
			// This setType does not call the parent's, so the parent's fixed data and message of
			// 50 are never applied, and message keeps whatever value it held before.
			totalWon = 13000;
			break;
		case KT_LTE_GOLDEN_275:
			data = 300;
			totalWon = 20000;
			break;
		}
	}

	@Override
	public String toString() {
		return "LTE-골든 " + type;
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
