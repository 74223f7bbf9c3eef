/*
 * Adds only its own display name. Quotas and type handling come from SKT_ALLINONE through the type
 * constructor.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * SKT_ALLINONE quotas; the partner's number is a 100% call and message exception.
 */
public class SKT_ALLINONE_COUPLE extends SKT_ALLINONE {

	public SKT_ALLINONE_COUPLE() {

	}

	public SKT_ALLINONE_COUPLE(int type) {
		super(type);
	}

	@Override
	public String toString() {
		return "올인원 커플 " + type;
	}
}
