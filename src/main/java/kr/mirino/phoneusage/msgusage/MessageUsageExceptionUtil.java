/*
 * Hands message exception month regeneration to CallUsageExceptionUtil.regenerate, passing false
 * as its flag.
 */
package kr.mirino.phoneusage.msgusage;

import android.content.Context;

import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;

public class MessageUsageExceptionUtil {

	public static void regenerateMsgExceptionMonthUsage(Context context) {
		CallUsageExceptionUtil.regenerate(context, false);
	}
}
