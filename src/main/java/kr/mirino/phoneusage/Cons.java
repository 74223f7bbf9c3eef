/*
 * Groups shared helpers: log hooks, the two private preference files, a locale check, a cached
 * WiBro check and phone number cleanup. hasWibro keeps its answer both in a static field and in
 * the "wibro" key of the "pref" file.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Cons {	
	public static final boolean DEBUG_MODE = false;
	public static final String PACKAGE_NAME = "demo.galmoori.datausage";
	
	public static void log(Object obj, String str) {
	}
	public static void log(String str) { log(Cons.class, str); }
	
	public static SharedPreferences getSharedPreferences(Context c) {
		return c.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences getWidgetSharedPreferences(Context c) {
		return c.getSharedPreferences("widget", Context.MODE_PRIVATE);
	}
	
	public static final int LIGHT_GREEN = 30;
	public static final int LIGHT_BLUE = 80;
	public static final int LIGHT_RED = 100;
	
	/**
	 * False when the locale's ISO3 language is not "kor", or when reading the locale throws.
	 */
	public static boolean isKorean(Context c) {
		boolean isKo = false;
		try {
			isKo = c.getResources().getConfiguration().locale.getISO3Language().equalsIgnoreCase("kor");
		} catch(RuntimeException e) {
			e.printStackTrace();
		}
		return isKo;
	}
	
	private static Boolean hasWibro;
	/**
	 * The "rider" device returns true at once and skips the cache. A false answer is not final:
	 * each call rereads the preference and probes wimax0 again. Once support is found, true is
	 * stored and returned.
	 */
	public static boolean hasWibro(Context c) {
		if( Build.DEVICE.equals("rider") ){
			Cons.log("wibro rider");
			return true;
		}
		
		if( Cons.hasWibro == null || !Cons.hasWibro ) {
			SharedPreferences sp = Cons.getSharedPreferences(c);
			Cons.hasWibro = sp.getBoolean("wibro", false);
			// A WiMAX interface reporting traffic means the device supports WiBro
			if( !Cons.hasWibro && NetworkStatistics.getRxBytes("wimax0") >= 0) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("wibro", true);
				editor.commit();
				Cons.hasWibro = true;
			}
		}
		return Cons.hasWibro;
	}
	
	/**
	 * Removes only spaces, parentheses and hyphens. For example, "(02) 123-4567" becomes
	 * "021234567".
	 */
	public static String stripPhoneNumber(String phoneNumber) {
		if( phoneNumber == null ) return null;
		phoneNumber = phoneNumber.replace(" ", "");
		phoneNumber = phoneNumber.replace("(", "");
		phoneNumber = phoneNumber.replace(")", "");
		phoneNumber = phoneNumber.replace("-", "");
		return phoneNumber;
	}
}
