/*
 * Uses GeneticPhoneAdapter unchanged: the constructor only passes the context up, so all copying
 * and summing is inherited.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.Context;

/**
 * HTC with WiBro (wimax0); DataUpdateReceiver counts the WiBro bytes.
 * Its own log format is not in the project, so it reads through the default code.
 */
public class HTCWibroPhoneAdapter extends GeneticPhoneAdapter {
	public HTCWibroPhoneAdapter(Context context) {
		super(context);
	}
}
