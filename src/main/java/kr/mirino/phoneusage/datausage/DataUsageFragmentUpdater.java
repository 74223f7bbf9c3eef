/*
 * Fills a usage screen with today's and this month's data totals, and with two five-bar graphs of
 * recent days and months. Both paths read one stored record per period through getDataHistory,
 * which queries the day or month table of DataUsageProvider by a date key. Both pick the mobile or
 * the extra counters depending on whether setExtra gave a non-null name. When the plan sets a data
 * limit, updateSummary also shows a suggested daily amount and the quota left, computed from this
 * month's total.
 */
package kr.mirino.phoneusage.datausage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.util.Calendar;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.activity.ui.GraphData;
import kr.mirino.phoneusage.activity.ui.GraphVerticalHolder;
import kr.mirino.phoneusage.activity.ui.fragment.UsageFragmentUpdater;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

public class DataUsageFragmentUpdater extends UsageFragmentUpdater {

	public DataUsageFragmentUpdater(Context context, ViewGroup parent) {
		super(context, parent);
	}

	/**
	 * Any non-null value, even an empty string, switches every total in this class from the mobile
	 * counters to the extra counters.
	 */
	String mExtra;

	public void setExtra(String name) {
		mExtra = name;
	}

	private boolean isExtraUsage() {
		return mExtra != null;
	}

	//----------------------------------
	//	UI update
	//----------------------------------

	@Override
	public void updateSummary() {
		DataHistory dayData = getDataHistory(Calendar.getInstance(), Calendar.DAY_OF_MONTH);
		// A missing record is replaced by an empty DataHistory, so the items below are still
		// filled instead of failing on null.
		if (dayData == null) dayData = new DataHistory();

		long rx;
		long tx;

		if (isExtraUsage()) {
			rx = dayData.extraRx;
			tx = dayData.extraTx;
		} else {
			rx = dayData.mobileRx;
			tx = dayData.mobileTx;
		}

		// Each call returns two strings: index 0 is the number text and index 1 the unit text,
		// with the unit chosen by the user's GB setting.
		String[] dayTotal = Unit.getSimpleButDetailDataSizeArray(rx + tx, Unit.useGB(mContext));
		String[] dayDown  = Unit.getSimpleButDetailDataSizeArray(rx, Unit.useGB(mContext));
		String[] dayUp    = Unit.getSimpleButDetailDataSizeArray(tx, Unit.useGB(mContext));

		updateItem(R.id.day_data,      R.string.datausage_activity_data_used, dayTotal[0], dayTotal[1]);
		updateItem(R.id.day_data_down, R.string.datausage_activity_data_down, dayDown[0],  dayDown[1]);
		updateItem(R.id.day_data_up,   R.string.datausage_activity_data_up,   dayUp[0],    dayUp[1]);

		DataHistory monthData = getDataHistory(Calendar.getInstance(), Calendar.MONTH);
		if (monthData == null) monthData = new DataHistory();

		if (isExtraUsage()) {
			rx = monthData.extraRx;
			tx = monthData.extraTx;
		} else {
			rx = monthData.mobileRx;
			tx = monthData.mobileTx;
		}

		String[] monthTotal = Unit.getSimpleButDetailDataSizeArray(rx + tx, Unit.useGB(mContext));
		String[] monthDown  = Unit.getSimpleButDetailDataSizeArray(rx, Unit.useGB(mContext));
		String[] monthUp    = Unit.getSimpleButDetailDataSizeArray(tx, Unit.useGB(mContext));

		updateItem(R.id.month_data,      R.string.datausage_activity_data_used, monthTotal[0], monthTotal[1]);
		updateItem(R.id.month_data_down, R.string.datausage_activity_data_down, monthDown[0],  monthDown[1]);
		updateItem(R.id.month_data_up,   R.string.datausage_activity_data_up,   monthUp[0],    monthUp[1]);

		GeneticPlanAdapter planAdapter = PlanAdapter.getAdapter(mContext);
		int data;

		if(isExtraUsage()) {
			data= planAdapter.extra;
		} else {
			data= planAdapter.data;
		}
		// From here rx and tx hold the month totals, so the quota is measured against this month's
		// usage. With no limit, the suggestion and quota views are left untouched.
		if (data != PlanAdapter.NO_LIMIT) {
			// The long literals make the product long, so a large limit cannot overflow int; a
			// limit of 500 becomes 524,288,000.
			long plan = data * 1024l * 1024l;

			int untilNextMonth = planAdapter.getResetRemainDays(mContext);

			long monthLeft = (plan - (rx + tx));
			// Spreads what is left over the days until reset: with 524,288,000 allowed,
			// 124,288,000 used and 10 days left, monthLeft is 400,000,000 and the suggestion is
			// 40,000,000 per day.
			long daySuggestion = monthLeft / untilNextMonth;

			// Usage past the limit makes both values negative; they are clamped so the views show
			// 0.
			if (daySuggestion < 0) daySuggestion = 0;
			if (monthLeft < 0) monthLeft = 0;

			String[] daySuggestionData = Unit.getSimpleButDetailDataSizeArray(daySuggestion, Unit.useGB(mContext));
			LinearLayout daySuggestionView = (LinearLayout) findViewById(R.id.day_suggestion);
			((TextView) daySuggestionView.findViewById(R.id.title)).setText(getString(R.string.suggestion));
			((TextView) daySuggestionView.findViewById(R.id.value)).setText(daySuggestionData[0]);
			((TextView) daySuggestionView.findViewById(R.id.unit)).setText(daySuggestionData[1]);
			daySuggestionView.setVisibility(View.VISIBLE);
			findViewById(R.id.day_suggestion_divider).setVisibility(View.VISIBLE);


			String[] monthQuotaLeftData = Unit.getSimpleButDetailDataSizeArray(monthLeft, Unit.useGB(mContext));
			LinearLayout monthQuotaLeftView = (LinearLayout) findViewById(R.id.month_quota_left);
			((TextView) monthQuotaLeftView.findViewById(R.id.title)).setText(getString(R.string.quota_left));
			((TextView) monthQuotaLeftView.findViewById(R.id.value)).setText(monthQuotaLeftData[0]);
			((TextView) monthQuotaLeftView.findViewById(R.id.unit)).setText(monthQuotaLeftData[1]);
			monthQuotaLeftView.setVisibility(View.VISIBLE);
			findViewById(R.id.month_quota_divider).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateGraph() {
		((GraphVerticalHolder) findViewById(R.id.days)).updateGraph(getDataFromDB(DataUsageProvider.URI_DATA_DAY));
		((GraphVerticalHolder) findViewById(R.id.months)).updateGraph(getDataFromDB(DataUsageProvider.URI_DATA_MONTH));
	}

	/**
	 * Builds bars for the current period and the four before it, oldest first, with each percent
	 * scaled so the largest period reads 1.0.
	 */
	private GraphData[] getDataFromDB(Uri uri) {
		GraphData[] graphData = new GraphData[5];

		int type;

		if (uri.equals(DataUsageProvider.URI_DATA_DAY)) {
			type = Calendar.DAY_OF_MONTH;
		} else {
			type = Calendar.MONTH;
		}
		Calendar calendar = Calendar.getInstance();
		// Stepping one period ahead first lets the loop's first step back land on the current
		// period at i = 0.
		calendar.add(type, 1);

		float max = 0;

		for (int i = 0; i < graphData.length; i++) {
			calendar.add(type, -1);

			String label;
			DataHistory data;

			if(type == Calendar.MONTH) {
				Cons.log("calendar "+calendar.getTimeInMillis());
				label = DateUtils.getMonthString(calendar.get(type), DateUtils.LENGTH_SHORT);
				data = getDataHistory((Calendar) calendar.clone(), Calendar.MONTH);
			} else {
				label = String.valueOf(calendar.get(type));
				data = getDataHistory(calendar, Calendar.DAY_OF_MONTH);
			}

			if (data == null) { //no data
				// Filling from the end puts i = 0, the current period, in the last slot, and i = 4
				// in slot 0.
				graphData[graphData.length - i - 1] = new GraphData(label);
			} else {
				long totalData;
				if (isExtraUsage()) {
					totalData = data.extraRx + data.extraTx;
				} else {
					totalData = data.mobileRx + data.mobileTx;
				}

				String[] size = Unit.getSimpleButDetailDataSizeArray(totalData, Unit.useGB(mContext));
				String value = size[0] + " " + size[1];
				// Holds the raw byte total for now; the loop below turns it into a fraction of the
				// largest total.
				float percent = totalData;

				if (max < percent)
					max = percent;

				graphData[graphData.length - i - 1] = new GraphData(label, value, percent);
			}
		}

		if (max == 0) {
			max = 1; //avoid dividing by zero (0 / 1 gives 0.0)
		}

		for (int i = 0; i < graphData.length; i++) {
			// For example, totals of 200 and 800 bytes become 0.25 and 1.0.
			graphData[i].percent = (graphData[i].percent / max);
		}

		return graphData;
	}

	//----------------------------------
	//	DB process
	//----------------------------------

	public DataHistory getDataHistory(Calendar cal, int type) {
		// Looks up the stored record for the day or month containing cal, keyed by the value
		// DateUtil.getTime gives for that period, and returns null when no row matches.
		DataHistory data = null;
		Uri uri = null;
		String time = String.valueOf(DateUtil.getTime(cal, type));

		switch (type) {
			case Calendar.DAY_OF_MONTH : uri = DataUsageProvider.URI_DATA_DAY; break;
			case Calendar.MONTH : uri = DataUsageProvider.URI_DATA_MONTH; break;
		}

		String selection = "date = ? ";
		String[] selectionArgs ={time};

		Cursor cur = getContentResolver()
				.query(uri, null,
				selection,
				selectionArgs,
				null);
		// When several rows share the date, the last one is the one read.
		cur.moveToLast();

		Cons.log("getCallStats " + cal.getTimeInMillis() + " uri " + uri.toString() + " count " + cur.getCount());

		if (cur.getCount() == 0) {
			if (cur != null && !cur.isClosed())
				cur.close();
		} else {
			// The record is built from the cursor's current row, so it must be created before the
			// close below.
			data = new DataHistory(cur);
			Cons.log("data usage "+data.date+" cal "+cal.getTimeInMillis());
			if (cur != null && !cur.isClosed())
				cur.close();
		}

		return data;
	}
}
