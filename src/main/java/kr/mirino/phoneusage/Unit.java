/*
 * Formats byte counts as short {value, unit} pairs and caches the user's GB preference in a static
 * field. clearGbSetting must follow any change to "gb_unit"; otherwise useGB keeps returning the
 * old value.
 */
package kr.mirino.phoneusage;

import android.content.Context;

import java.util.Locale;

public class Unit {
	/**
	 * Cached "gb_unit" preference, null until read.
	 */
	private static Boolean useGb;

	/**
	 * {value, unit}: KB below 1 MB, GB from 1 GB when useGb, MB otherwise.
	 */
	public static String[] getSimpleButDetailDataSizeArray(long bytes, boolean useGb) {
		// Example: 1572864 bytes is 1536 KB, so it shows as "1.5 MB"; with useGb, 1610612736 bytes
		// is 1536 MB and shows as "1.50 GB".
		double kb = bytes / 1024.0;
		if (kb < 1024) {
			return new String[] {String.format(Locale.US, "%.0f", kb), "KB"};
		}
		double mb = kb / 1024;
		if (useGb && mb >= 1024) {
			return new String[] {String.format(Locale.US, "%.2f", mb / 1024), "GB"};
		}
		return new String[] {String.format(Locale.US, "%.1f", mb), "MB"};
	}

	public static String getSimpleButDetailDataSize(long bytes, boolean useGb) {
		String[] size = getSimpleButDetailDataSizeArray(bytes, useGb);
		return size[0] + " " + size[1];
	}

	public static boolean useGB(Context context) {
		if (useGb == null) {
			useGb = Cons.getSharedPreferences(context).getBoolean("gb_unit", false);
		}
		return useGb;
	}

	public static void clearGbSetting() {
		useGb = null;
	}
}
