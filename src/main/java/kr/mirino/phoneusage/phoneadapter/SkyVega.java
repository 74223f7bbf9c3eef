/*
 * Behaves exactly as GeneticPhoneAdapter; only the context is passed up.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;

/**
 * Sky Vega (ef12s).
 * Its own log format is not in the project, so it reads through the default code.
 */
public class SkyVega extends GeneticPhoneAdapter {
	public SkyVega(Context context) {
		super(context);
	}
}
