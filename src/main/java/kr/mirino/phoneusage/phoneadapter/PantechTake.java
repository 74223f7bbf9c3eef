/*
 * Adds nothing to GeneticPhoneAdapter: the constructor passes the context up and all steps are
 * inherited.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;

/**
 * Pantech Take (before Android 4.0).
 * Its own log format is not in the project, so it reads through the default code.
 */
public class PantechTake extends GeneticPhoneAdapter {
	public PantechTake(Context context) {
		super(context);
	}
}
