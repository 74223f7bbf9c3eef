/*
 * Each broadcast first restarts the usage service. It then turns the system's cumulative byte
 * counters into deltas against the counters kept in shared preferences, and adds those deltas to
 * the hourly, daily and monthly data rows. Mobile traffic is always counted; the wimax0 interface
 * is counted only when Cons.hasWibro is true. Calls and messages are copied over a time window
 * ending now. Finally the notification is rebuilt and DATA_UPDATED is broadcast so that open
 * screens can refresh.
 */
package kr.mirino.phoneusage.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.NetworkStatistics;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.phoneadapter.PhoneAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * The collector: on REQUEST_UPDATE, the service's alarm and boot it adds the data bytes, calls and
 * messages since the last run to the usage rows, then refreshes the notification and the overview.
 */
public class DataUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Cons.log("DataUpdateReceiver " + intent.getAction());
		// PlanAdapter.setNewAdapter stops the service; each run starts it again
		context.startService(new Intent(context, PhoneUsageService.class));
		PlanAdapter.getAdapter(context);

		SharedPreferences pref = Cons.getSharedPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		// One timestamp serves both as the end of the copy window and as the fallback start. With
		// no stored "end", the window runs from now to now.
		long now = System.currentTimeMillis();

		addData(context, DataUsageProvider.MOBILE_RX, delta(pref, edit, "last_mobile_rx", TrafficStats.getMobileRxBytes()),
				DataUsageProvider.MOBILE_TX, delta(pref, edit, "last_mobile_tx", TrafficStats.getMobileTxBytes()));
		if (Cons.hasWibro(context)) {
			addData(context, DataUsageProvider.EXTRA_RX, delta(pref, edit, "last_extra_rx", NetworkStatistics.getRxBytes("wimax0")),
					DataUsageProvider.EXTRA_TX, delta(pref, edit, "last_extra_tx", NetworkStatistics.getTxBytes("wimax0")));
		}

		// The new counters are committed before the call and message copy, so they are saved
		// whether or not that copy throws.
		edit.commit();
		try {
			// The first run takes the calls and messages since the setup was done
			if (PhoneAdapter.getAdapter(context).copyCallsAndMessages(pref.getLong("end", now), now)) {
				// Month exception usage is rebuilt only when copyCallsAndMessages returns true.
				// Any exception is printed and swallowed, so the notification and broadcast below
				// still happen.
				CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(context);
				MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		NotificationService.updateNotification(context);
		context.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
	}

	/**
	 * Bytes since the stored counter, storing the new one. Nothing on the first run (no stored
	 * counter) or while the counter is unavailable; a counter below the stored one restarted
	 * (reboot), so all of it is new.
	 */
	private static long delta(SharedPreferences pref, SharedPreferences.Editor edit, String key, long counter) {
		// -1 marks a key that was never written. The new counter is stored even when it is -1
		// (unavailable), so the next run treats it as unset and adds nothing. For example, last
		// 5000 and counter 7000 give 2000, while a counter of 300 after a reboot gives 300.
		long last = pref.getLong(key, -1);
		edit.putLong(key, counter);
		if (last < 0 || counter < 0) return 0;
		return counter < last ? counter : counter - last;
	}

	/**
	 * Skips all three writes when both deltas are zero. The same ContentValues goes to the hour,
	 * day and month rows, each keyed by DateUtil.getTime for that unit of the current time.
	 */
	private static void addData(Context context, String rxColumn, long rx, String txColumn, long tx) {
		if (rx + tx == 0) return;
		ContentValues cv = new ContentValues();
		cv.put(rxColumn, rx);
		cv.put(txColumn, tx);
		UsageUtil.addUsage(context, DataUsageProvider.URI_DATA_HOUR, DateUtil.getTime(Calendar.getInstance(), DateUtil.HOUR), cv);
		UsageUtil.addUsage(context, DataUsageProvider.URI_DATA_DAY, DateUtil.getTime(Calendar.getInstance(), DateUtil.DAY), cv);
		UsageUtil.addUsage(context, DataUsageProvider.URI_DATA_MONTH, DateUtil.getTime(Calendar.getInstance(), DateUtil.MONTH), cv);
	}
}
