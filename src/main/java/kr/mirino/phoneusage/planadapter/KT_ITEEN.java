/*
 * Sets its only quotas in the no-argument constructor, and its name and MMS weight are constants.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * Youth plan with no type codes; the quotas are set once here.
 */
public class KT_ITEEN extends GeneticPlanAdapter {

	public KT_ITEEN() {
		data = 500;
		call = 120;
		message = 300;
	}

	@Override
	public String toString() {
		return "i-틴";
	}

	@Override
	public int getSentMMSWeight() {
		return 2;
	}
}
