/*
 * Holds one copied call or message and turns it into a row for the call log or the message log.
 * The call constructor sets duration and the message constructor sets message; the field a
 * constructor does not set keeps its default.
 */
package kr.mirino.phoneusage.phoneadapter;

import android.content.ContentValues;

import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

/**
 * One call (duration in seconds) or message (type codes as in MessageUsageProvider). date is in ms.
 */
public class CallMsgLog {
	public int type;
	public String number;
	public long date;
	public int duration;
	public String message;

	/**
	 * message stays null for a call.
	 */
	public CallMsgLog(int type, String number, long date, int duration) {
		this.type = type;
		this.number = number;
		this.date = date;
		this.duration = duration;
	}

	/**
	 * duration stays 0 for a message.
	 */
	public CallMsgLog(int type, String number, long date, String message) {
		this.type = type;
		this.number = number;
		this.date = date;
		this.message = message;
	}

	/**
	 * The call row takes date, number, type and duration; message is not stored.
	 */
	public ContentValues getContentValuesForCall() {
		ContentValues cv = new ContentValues();
		cv.put(CallUsageProvider.DATE, date);
		cv.put(CallUsageProvider.NUMBER, number);
		cv.put(CallUsageProvider.TYPE, type);
		cv.put(CallUsageProvider.DURATION, duration);
		return cv;
	}

	/**
	 * For an MMS the message is null, so the row's message column is null.
	 */
	public ContentValues getContentValuesForSMS() {
		ContentValues cv = new ContentValues();
		cv.put(MessageUsageProvider.DATE, date);
		cv.put(MessageUsageProvider.NUMBER, number);
		cv.put(MessageUsageProvider.TYPE, type);
		cv.put(MessageUsageProvider.MESSAGE, message);
		return cv;
	}

	@Override
	public String toString() {
		// Used for logging; unset fields print as 0 or null.
		return "type " + type + " number " + number + " date " + date + " duration " + duration + " message " + message;
	}
}
