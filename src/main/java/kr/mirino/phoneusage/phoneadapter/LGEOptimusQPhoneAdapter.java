/*
 * A GeneticPhoneAdapter that only adds a CUSTOM_URI constant; the constructor passes the context
 * up, and every copy and sum step is inherited unchanged.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;
import android.net.Uri;

/**
 * LG Optimus Q and its siblings (lu2300, hub, lu3100, lu3700).
 * Its own log format is not in the project, so it reads through the default code.
 * CUSTOM_URI stands for the device's own store, whose address is not in the project either:
 * nothing answers it, so getAdapter goes on to the next checks.
 */
public class LGEOptimusQPhoneAdapter extends GeneticPhoneAdapter {
	/**
	 * The path names this model under the shared device authority.
	 */
	public static final Uri CUSTOM_URI = Uri.parse("content://demo.galmoori.datausage.device/lge_optimusq");

	public LGEOptimusQPhoneAdapter(Context context) {
		super(context);
	}
}
