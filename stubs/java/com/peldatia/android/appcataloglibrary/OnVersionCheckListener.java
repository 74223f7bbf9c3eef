/*
 * Stand-in for the app-catalog library's version listener, which no package registry serves.
 */
package com.peldatia.android.appcataloglibrary;

public interface OnVersionCheckListener {
	void onVersionCheck(int myVersion, int lastVersion);
}
