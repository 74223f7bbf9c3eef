/*
 * Adds nothing to GeneticPhoneAdapter: the constructor passes the context up and all steps are
 * inherited.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;

/**
 * Pantech Sirius (call log with type_ext1).
 * Its own log format is not in the project, so it reads through the default code.
 */
public class PantechSirius extends GeneticPhoneAdapter {
	public PantechSirius(Context context) {
		super(context);
	}
}
