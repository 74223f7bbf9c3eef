/*
 * Adds nothing to GeneticPhoneAdapter: the constructor passes the context up and every step is
 * inherited.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;

/**
 * Pantech Mirach A (call log with type_ext1, msgid and msgtype).
 * Its own log format is not in the project, so it reads through the default code.
 */
public class PantechMirachA extends GeneticPhoneAdapter {
	public PantechMirachA(Context context) {
		super(context);
	}
}
