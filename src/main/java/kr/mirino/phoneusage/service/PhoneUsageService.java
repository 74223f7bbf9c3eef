/*
 * Keeps a repeating RTC_WAKEUP alarm that broadcasts to DataUpdateReceiver and changes its period
 * with screen state. onCreate clears any earlier alarm and starts a new one 1 second out at the
 * 30-second short interval. It then registers a receiver that switches to the 10-minute long
 * interval, first firing 30 minutes later, on SCREEN_OFF, and back to the short interval, 100 ms
 * out, on SCREEN_ON. The static updateInterval records which schedule is active, so a reschedule
 * happens only when the mode changes. onDestroy cancels the alarm and unregisters the receiver.
 */
package kr.mirino.phoneusage.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import kr.mirino.phoneusage.Cons;

public class PhoneUsageService extends Service {
	
	
	/**
	 * 1000 * 60 * 10 = 600000 ms, i.e. 10 minutes.
	 */
	private static final long UPDATE_INTERVAL_LONG = 1000 * 60 * 10;
	/**
	 * 1000 * 30 = 30000 ms, i.e. 30 seconds.
	 */
	private static final long UPDATE_INTERVAL_SHORT = 1000 * 30;
	private AlarmManager mAlarmManager;
	/**
	 * The same PendingIntent is used both to set and to cancel the alarm, so cancel removes
	 * exactly the schedule this service created.
	 */
	private PendingIntent pendingIntent;
	  
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only when started.
		return null;
	}
		
	/**
	 * Counts onStartCommand calls and is used only in the log line.
	 */
	int count = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Cons.log("Receiver screenStateReceivesr register 1 " + screenStateReceiver);
		Log.i(PhoneUsageService.class.getSimpleName(), "onCreate");

		Intent intentToReport = new Intent(this, DataUpdateReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(this, 0, intentToReport, 0);
		 
	    mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    // Clears any alarm already scheduled with this PendingIntent before setting a new one. In
	    // a fresh instance screenStateReceiver is still null here, so only the alarm is cancelled.
	    unregisterReceiver();
	    mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, UPDATE_INTERVAL_SHORT, pendingIntent);
	    
		// Polls often while the screen is on and rarely while it is off
		screenStateReceiver = new BroadcastReceiver() {
			private long lastScreenOff;

			@Override
			public void onReceive(Context context, Intent intent) {
				Cons.log("Receiver screenStateReceivesr " +intent.getAction());
				Log.i(PhoneUsageService.class.getSimpleName(), "screenStateReceivesr");

				String action = intent.getAction();
				if (action.equals("android.intent.action.SCREEN_OFF")) {
					lastScreenOff = System.currentTimeMillis();
					// The interval check keeps repeated SCREEN_OFF broadcasts from cancelling and
					// rescheduling an alarm that is already on the long period.
					if (updateInterval == UPDATE_INTERVAL_SHORT) { 
						mAlarmManager.cancel(pendingIntent);
						mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 30, UPDATE_INTERVAL_LONG, pendingIntent);
						updateInterval = UPDATE_INTERVAL_LONG;
					}
				}

				if (action.equals("android.intent.action.USER_PRESENT") || action.equals("android.intent.action.SCREEN_ON")) {
					// Switches back only from the long schedule, so a SCREEN_ON while already
					// short leaves the running alarm untouched.
					if (updateInterval == UPDATE_INTERVAL_LONG) {
						mAlarmManager.cancel(pendingIntent);
						mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, UPDATE_INTERVAL_SHORT, pendingIntent);
						updateInterval = UPDATE_INTERVAL_SHORT;
					}
				}

				Cons.log("screenStateReceivesr updateIntervals "+updateInterval);
			}
		};

		IntentFilter mScreenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenStateFilter.setPriority(-1000);
		Cons.log("Receiver screenStateReceivesr register 2");
		registerReceiver(screenStateReceiver, mScreenStateFilter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Cons.log("restart  onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		count++;
		
		int superResult = super.onStartCommand(intent, flags, startId);
		Log.i(PhoneUsageService.class.getSimpleName(), "onStartCommand " + count + " a " + superResult);
		// START_STICKY is returned in place of the superclass result, so the system recreates the
		// service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	/**
	 * Static, so the value outlives a single service instance while the process lives. It is read
	 * and written by the screen receiver.
	 */
	public static long updateInterval = UPDATE_INTERVAL_SHORT;
	
	
	private BroadcastReceiver screenStateReceiver;
	
	/**
	 * Shared teardown, used before scheduling and in onDestroy. It cancels the alarm, then
	 * unregisters the receiver and nulls the field, so a second call skips the unregister.
	 */
	void unregisterReceiver() {
	    mAlarmManager.cancel(pendingIntent);
		if (screenStateReceiver != null) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// hence the catch.
				unregisterReceiver(screenStateReceiver);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			screenStateReceiver = null;
		}
		
	}
	
}
