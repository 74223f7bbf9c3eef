/*
 * Fallback plan that only sets message to 50 and a ticker default; each sent MMS weighs 2.
 */
package kr.mirino.phoneusage.planadapter;

public class KT_NORMAL extends GeneticPlanAdapter {

	public KT_NORMAL() {
		mTickerContentDefault = "dcm";
		message = 50;
	}

	@Override
	public String toString() {
		return "표준 요금제";
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
