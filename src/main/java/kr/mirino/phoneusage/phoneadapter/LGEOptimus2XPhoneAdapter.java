/*
 * A GeneticPhoneAdapter that only adds a CUSTOM_URI constant; the constructor passes the context
 * up, and all copying and summing is inherited.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;
import android.net.Uri;

/**
 * LG Optimus 2X.
 * Its own log format is not in the project, so it reads through the default code.
 * CUSTOM_URI stands for the device's own store, whose address is not in the project either:
 * nothing answers it, so getAdapter goes on to the next checks.
 */
public class LGEOptimus2XPhoneAdapter extends GeneticPhoneAdapter {
	/**
	 * The path names this model under the shared device authority.
	 */
	public static final Uri CUSTOM_URI = Uri.parse("content://demo.galmoori.datausage.device/lge_optimus2x");

	public LGEOptimus2XPhoneAdapter(Context context) {
		super(context);
	}
}
