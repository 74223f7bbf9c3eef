/*
 * Keeps SKT_LTE's quotas and type handling by passing the type up through the constructor; only
 * the displayed name differs.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * SKT_LTE quotas; the partner's number is a 100% call and message exception.
 */
public class SKT_LTE_COUPLE extends SKT_LTE {

	public SKT_LTE_COUPLE() {

	}

	public SKT_LTE_COUPLE(int type) {
		super(type);
	}

	@Override
	public String toString() {
		return "LTE 커플 " + type;
	}
}
