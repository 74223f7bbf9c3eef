/*
 * Reuses the parent's quotas for every type; only for 440 does it overwrite data and totalAl,
 * after super.setType has run, so the parent cannot undo them.
 */
package kr.mirino.phoneusage.planadapter;

/**
 * LTE-알 allowances for 190 to 340, plus its own 440.
 */
public class KT_AL_SMART extends KT_LTE_AL {
	public static final int KT_AL_SMART_440 = 440;

	public KT_AL_SMART() {

	}

	public KT_AL_SMART(int type) {
		super(type);
	}

	@Override
	public void setType(int type) {
		super.setType(type);
		if (type == KT_AL_SMART_440) {
			data = 2048;
			totalAl = 54000;
		}
	}

	@Override
	public String toString() {
		return "알 스마트 " + type;
	}
}
