/*
 * A GeneticPhoneAdapter that only adds a CUSTOM_URI constant; the constructor passes the context
 * up, and all copying and summing is inherited.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;
import android.net.Uri;

/**
 * Samsung Galaxy for LG U+ (SHW-M130L).
 * Its own log format is not in the project, so it reads through the default code.
 * CUSTOM_URI stands for the device's own store, whose address is not in the project either:
 * nothing answers it, so getAdapter goes on to the next checks.
 */
public class SamsungGalaxyLGUPhoneAdapter extends GeneticPhoneAdapter {
	public static final Uri CUSTOM_URI = Uri.parse("content://demo.galmoori.datausage.device/samsung_lgu");

	public SamsungGalaxyLGUPhoneAdapter(Context context) {
		super(context);
	}
}
