/*
 * Carries one exception row and writes it with insert, either into the message exception table by
 * default or into any URI given. Every field is put, including type.
 */
package kr.mirino.phoneusage.msgusage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * A number whose usage is discounted: discountRate percent, at most discountMax (-1 no cap).
 */
public class MessageUsageException {
	public long date;
	public String number;
	public int discountRate;
	public int discountMax;
	public int type;

	public Uri insert(Context context) {
		return insert(context, MessageUsageProvider.URI_EXCEPTION);
	}

	/**
	 * The call exception table has the same columns.
	 */
	public Uri insert(Context context, Uri uri) {
		ContentValues values = new ContentValues();
		values.put(MessageUsageProvider.DATE, date);
		values.put(MessageUsageProvider.NUMBER, number);
		values.put(MessageUsageProvider.DISCOUNT_RATE, discountRate);
		values.put(MessageUsageProvider.DISCOUNT_MAX, discountMax);
		// type is written as held; addException leaves it at 0.
		values.put(MessageUsageProvider.TYPE, type);
		return context.getContentResolver().insert(uri, values);
	}
}
