/*
 * Formats times for display and converts them to and from a yyyyMMddkkmm number, the form that
 * Usage.date holds. getTime cuts a Calendar back to the start of its hour, day, billing month or
 * year and returns that number. For months it uses the reset day from PlanAdapter.mPlanAdapter.
 * getDataUri and getAppDataUri map the same HOUR, DAY and MONTH constants to DataUsageProvider
 * tables.
 */
package kr.mirino.phoneusage;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import demo.galmoori.datausage.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class DateUtil {
	public static final int YEAR = Calendar.YEAR;
	public static final int MONTH = Calendar.MONTH;
	public static final int DAY = Calendar.DATE;
	public static final int HOUR = Calendar.HOUR_OF_DAY;
	
	public static String getReadableTime(long timeInMillis) {
		return (String) DateFormat.format("yyyy/MM/dd aa h:mm:ss", timeInMillis);
	}
	public static String getSimpleReadableTime(long timeInMillis) {
		return (String) DateFormat.format("MM/dd h:mmaa", timeInMillis);
	}
	
	public static String getMonthString(UsageManager.Usage usage) {
		// usage.date must parse in the yyyyMMddkkmm form. Otherwise the calendar is null and
		// getTime throws.
		return (String) DateFormat.format("MMMMM", getCalendarFromFormatedTime(usage.date).getTime());
	}
	
	/**
	 * Parses the number's decimal digits back into a Calendar. A value that does not parse gives
	 * null after its stack trace is printed.
	 */
	public static Calendar getCalendarFromFormatedTime(long formatedTime) {
		Date date;
		Calendar calendar = null;
		try {
	        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyyMMddkkmm");
	    	date =  newDateFormat.parse(String.valueOf(formatedTime));
	        calendar = Calendar.getInstance();
	        calendar.setTime(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return calendar;
	}
	
	/**
	 * Minute precision: seconds and milliseconds are dropped.
	 */
	public static long getFormatedTime(long timeInMillis) {
		return Long.valueOf( DateFormat.format("yyyyMMddkkmm", timeInMillis).toString() );
	}
	
	// Falls through so that each coarser unit also clears all finer fields
	public static long getTime(Calendar c, int type) {
		// Changes c in place. YEAR and MONTH need PlanAdapter.mPlanAdapter to be set.
		switch (type) {
		case YEAR:
			c.set(Calendar.MONTH, Calendar.JANUARY);
		case MONTH:
			// Steps back one month when the day is before the reset day. For example, with reset
			// day 15, March 10 gives February 15 and March 20 gives March 15. For YEAR this runs
			// on January, so it can land in December of the year before.
			if( c.get(Calendar.DATE) < getResetDay(c, PlanAdapter.mPlanAdapter.getResetDate()) ) {
				c.add(Calendar.MONTH, -1);
			}
			// Recomputed for the month now in c. With reset day 31 and c moved to February, this
			// gives February's last day.
			c.set(Calendar.DATE, getResetDay(c, PlanAdapter.mPlanAdapter.getResetDate()));
			
			Cons.log("reset Date new  " + PlanAdapter.mPlanAdapter.getResetDate());
		case DAY:
			c.set(Calendar.HOUR_OF_DAY, 0);
		case HOUR:
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		
		return DateUtil.getFormatedTime(c.getTimeInMillis());
	}

	/**
	 * The reset day in c's month: a reset day past the month's end falls on its last day, e.g. 31
	 * in April gives April 30.
	 */
	public static int getResetDay(Calendar c, int resetDate) {
		return Math.min(resetDate, c.getActualMaximum(Calendar.DATE));
	}
	
	
	/**
	 * Returns null for YEAR or any other type without a case here.
	 */
	public static Uri getDataUri(int dateType) {
		switch (dateType) {
		case DateUtil.HOUR:
			return DataUsageProvider.URI_DATA_HOUR;
		case DateUtil.DAY:
			return DataUsageProvider.URI_DATA_DAY;
		case DateUtil.MONTH:
			return DataUsageProvider.URI_DATA_MONTH;
		}
		return null;
	}	
	
	public static Uri getAppDataUri(int dateType) {
		switch (dateType) {
		case DateUtil.HOUR:
			return DataUsageProvider.URI_APP_HOUR;
		case DateUtil.DAY:
			return DataUsageProvider.URI_APP_DAY;
		case DateUtil.MONTH:
			return DataUsageProvider.URI_APP_MONTH;
		}
		return null;
	}

	/**
	 * 1, 21 and 31 use the first form, 2 and 22 the second, and 3 and 23 the third. All other
	 * days, 11 to 13 included, take the default form.
	 */
	public static String getEveryDayOfMonthString(Context c, int day) {
		switch (day) {
		case 1:
		case 21:
		case 31:
			return c.getString(R.string.reset_date_1st, day);
		case 2:
		case 22:
			return c.getString(R.string.reset_date_2nd, day);
		case 3:
		case 23:
			return c.getString(R.string.reset_date_3rd, day);
		default:
			return c.getString(R.string.reset_date_other, day);
		}
	}
}
