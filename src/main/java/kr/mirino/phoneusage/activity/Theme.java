/*
 * Applies the AppTheme style to the given activity, replacing the theme it started with.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;

import demo.galmoori.datausage.R;

public class Theme {
	/**
	 * Must run before setContentView so the inflated views pick the theme up.
	 */
	public static void setTheme(Activity activity) {
		activity.setTheme(R.style.AppTheme);
	}
}
