/*
 * Overrides only toString. Every quota is set through SKT_ALLINONE's type constructor, so the
 * label is the only change.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * Youth version of the all-in-one plans: the same quotas.
 */
public class SKT_ALLINONE_TING extends SKT_ALLINONE {

	public SKT_ALLINONE_TING() {

	}

	public SKT_ALLINONE_TING(int type) {
		super(type);
	}

	@Override
	public String toString() {
		return "올인원 팅 " + type;
	}
}
