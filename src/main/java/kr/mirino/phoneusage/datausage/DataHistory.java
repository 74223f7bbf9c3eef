/*
 * Holds one data-usage row as plain fields. The cursor constructor reads the current row by column
 * name, so the caller positions the cursor first and keeps ownership of it.
 */
package kr.mirino.phoneusage.datausage;

import android.database.Cursor;

/**
 * One row of a data table, in bytes. Built from the cursor's current row.
 */
public class DataHistory {
	public long date;
	public long mobileRx;
	public long mobileTx;
	public long extraRx;
	public long extraTx;

	public DataHistory() {
	}

	public DataHistory(Cursor cur) {
		date = cur.getLong(cur.getColumnIndex(DataUsageProvider.DATE));
		mobileRx = cur.getLong(cur.getColumnIndex(DataUsageProvider.MOBILE_RX));
		mobileTx = cur.getLong(cur.getColumnIndex(DataUsageProvider.MOBILE_TX));
		extraRx = cur.getLong(cur.getColumnIndex(DataUsageProvider.EXTRA_RX));
		extraTx = cur.getLong(cur.getColumnIndex(DataUsageProvider.EXTRA_TX));
	}
}
