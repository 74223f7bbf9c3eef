/*
 * Keeps a plan's quotas, reset day and outgoing-only flags, writes them with saveSetting and reads
 * them back with init from one preferences file per plan class. The same fields feed the plan-info
 * text, while the overview rows take their numbers from UsageManager's month usage.
 * getDataOverView and getPlanInfo leave a tag (the UsageManager, or the content TextView) that
 * getOverview and subclasses pick up to add more. getResetRemainDays counts days to the next
 * reset, and getCurrency with addPlanCalculator turns a currency plan's remaining allowance into
 * minutes, megabytes and messages.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.util.Calendar;
import java.util.Hashtable;

import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageManager;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.fragment.SubFragmentPagerAdapter;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.LocaleDialogFragment;

/**
 * Concrete base of every plan. Quotas: data and extra (WiBro) in MB, call in minutes, message in
 * messages; NO_LIMIT where the plan gives no allowance to compare against.
 */
public class GeneticPlanAdapter extends PlanAdapter {
	// Rates of the currency plans whose classes hold none: ring a minute (LGU_RING's LTE_JUNIOR
	// cases), and the ting plans' won
	static final int RING_PER_MIN = 150;
	static final int RING_PER_MB = 20;
	static final int RING_PER_MSG = 15;
	static final int TING_PER_MIN = 108;
	static final int TING_PER_MB = 51;
	static final int TING_PER_MSG = 20;

	/**
	 * Every quota starts as NO_LIMIT until setType or the saved preferences set one.
	 */
	public int data = NO_LIMIT;
	public int call = NO_LIMIT;
	public int message = NO_LIMIT;
	public int extra = NO_LIMIT;
	/**
	 * Only stored here; saveSetting writes it and init gives it back to setType.
	 */
	public int type;
	/**
	 * The day of the month on which the usage period restarts; 1 unless set.
	 */
	public int resetDate = 1;
	// Korean carriers bill outgoing calls and messages only
	public boolean callOutgoingOnly = true;
	public boolean messageOutgoingOnly = true;
	public String mTickerContentDefault = "dcm";
	public String mExtraTitle;

	@Override
	public void setType(int planType) {
		type = planType;
	}

	public SharedPreferences getPlanSharedPreferences(Context context) {
		// The file name is the runtime class's simple name, so each plan class keeps its own
		// settings, and a renamed class starts without its saved values.
		return context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * Restores what saveSetting wrote. The type comes first, so the saved quotas (the user's
	 * adjustments) win over the ones setType gives.
	 */
	@Override
	public void init(Context context) {
		mContext = context;
		SharedPreferences pref = getPlanSharedPreferences(context);
		// Without a saved type, the type set in code stays and setType is not called again.
		if (pref.contains("type")) {
			setType(pref.getInt("type", type));
		}
		// Each read falls back to the field's current value, so a missing key changes nothing.
		resetDate = pref.getInt("resetDate", resetDate);
		data = pref.getInt("data", data);
		call = pref.getInt("call", call);
		message = pref.getInt("message", message);
		extra = pref.getInt("extra", extra);
		callOutgoingOnly = pref.getBoolean("call_outgoing_only", callOutgoingOnly);
		messageOutgoingOnly = pref.getBoolean("message_outgoing_only", messageOutgoingOnly);
	}

	@Override
	public void init(Hashtable<String, String> keyValuePair) {
		// Reads resetDate only; the key must be present and numeric, or Integer.valueOf throws
		// NumberFormatException.
		resetDate = Integer.valueOf(keyValuePair.get("resetDate"));
	}

	@Override
	public void saveSetting(Context context) {
		SharedPreferences.Editor edit = getPlanSharedPreferences(context).edit();
		// These keys must match the ones init reads.
		edit.putInt("type", type);
		edit.putInt("resetDate", resetDate);
		edit.putInt("data", data);
		edit.putInt("call", call);
		edit.putInt("message", message);
		edit.putInt("extra", extra);
		edit.putBoolean("call_outgoing_only", callOutgoingOnly);
		edit.putBoolean("message_outgoing_only", messageOutgoingOnly);
		// commit writes synchronously, so the settings are stored by the time the method returns.
		edit.commit();
	}

	@Override
	public int getResetDate() {
		return resetDate;
	}

	public int getResetRemainDays(Context context) {
		return getResetRemainDays(Calendar.getInstance());
	}

	/**
	 * Days from today to the next reset day, 1 to 31. A reset day past the month's end falls on
	 * its last day, as in DateUtil.getTime (31 in April is April 30).
	 */
	int getResetRemainDays(Calendar today) {
		// next is a copy, so moving it leaves today as the start point.
		Calendar next = (Calendar) today.clone();
		DateUtil.getTime(today, DateUtil.DAY);
		DateUtil.getTime(next, DateUtil.DAY);
		// On the reset day itself, the next reset is a month ahead. With reset day 15, April 10
		// gives April 15, 5 days away, while April 15 and April 20 both give May 15, 30 and 25
		// days away.
		if (next.get(Calendar.DATE) >= DateUtil.getResetDay(next, getResetDate())) {
			next.add(Calendar.MONTH, 1);
		}
		next.set(Calendar.DATE, DateUtil.getResetDay(next, getResetDate()));
		// Dividing by a day's milliseconds and rounding keeps the count whole when the span
		// includes a 23- or 25-hour day.
		return (int) Math.round((next.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	public String getResetRemainString(Context context) {
		// The resource is filled with the reset day as text and the remaining day count.
		return context.getString(R.string.reset_remain, DateUtil.getEveryDayOfMonthString(context, getResetDate()), getResetRemainDays(context));
	}

	/**
	 * Sent long messages and MMS count once each unless a plan overrides this.
	 */
	public int getSentMMSWeight() {
		return 1;
	}

	@Override
	public void showPlanSetup(Context context) {
		((FragmentSupportActivity) context).showDialog(new LocaleDialogFragment(new Hashtable<String, String>(), null));
	}

	@Override
	public View getOverview(Activity activity) {
		// getDataOverView leaves the UsageManager on the layout's tag, and it is read back here to
		// fill the call and message rows.
		LinearLayout ll = (LinearLayout) getDataOverView(activity);
		UsageManager usageManager = (UsageManager) ll.getTag();
		UsageManager.Usage callUsage = usageManager.getCallMonthUsage();
		UsageManager.Usage msgUsage = usageManager.getMessageMonthUsage();
		// A divider goes before each added row so the rows stay apart.
		ll.addView(getDivider());
		ll.addView(getOverviewItem(activity, R.drawable.overview_button_call, R.string.call, callUsage.percent, callUsage.usedString, callUsage.leftString), getLayoutParam());
		ll.addView(getDivider());
		ll.addView(getOverviewItem(activity, R.drawable.overview_button_message, R.string.message, msgUsage.percent, msgUsage.usedString, msgUsage.leftString), getLayoutParam());
		return ll;
	}

	public View getDataOverView(final Activity activity) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		UsageManager usageManager = UsageManager.getInstance(activity);
		ll.setTag(usageManager);
		UsageManager.Usage dataUsage = usageManager.getDataMonthUsage();
		View dataView = getOverviewItem(activity, R.drawable.overview_button_data, R.string.data, dataUsage.percent, dataUsage.usedString, dataUsage.leftString);
		dataView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// kind 0 opens the data usage pages.
				showUsage(activity, 0);
			}
		});
		ll.addView(dataView, getLayoutParam());
		return ll;
	}

	public View getOverviewItem(Activity activity, int iconRes, int titleRes, int percent, String usedString, String leftString) {
		View item = activity.getLayoutInflater().inflate(R.layout.overview_item, null);
		((ImageView) item.findViewById(R.id.overview_icon)).setImageResource(iconRes);
		((TextView) item.findViewById(R.id.overview_title)).setText(titleRes);
		((TextView) item.findViewById(R.id.overview_used)).setText(activity.getString(R.string.overview_used, usedString));
		// The unlimited case is recognised by comparing leftString with the unlimited text, so
		// UsageManager must return exactly that string.
		TextView left = (TextView) item.findViewById(R.id.overview_left);
		// An unlimited quota has neither a left amount nor a percent
		if (leftString.equals(activity.getString(R.string.unlimited))) {
			left.setText(leftString);
			item.findViewById(R.id.overview_percent).setVisibility(View.GONE);
			item.findViewById(R.id.overview_progress).setVisibility(View.GONE);
		} else {
			left.setText(activity.getString(R.string.overview_left, leftString));
			((TextView) item.findViewById(R.id.overview_percent)).setText(percent + "%");
			((ProgressBar) item.findViewById(R.id.overview_progress)).setProgress(percent);
		}
		return item;
	}

	public View getDivider() {
		// mContext must already be set, by init or a constructor, before a divider is made.
		View divider = new View(mContext);
		// One pixel high, across the parent's full width.
		divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		divider.setBackgroundColor(0xFFD0D0D0);
		return divider;
	}

	public LinearLayout.LayoutParams getLayoutParam() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Puts the plan's allowance row (al, won, ring, ting) and a divider on top of ll.
	 */
	public View addCustomOverview(Activity activity, LinearLayout ll, int iconRes, int percent, String usedString, String leftString) {
		// Both inserts use index 0, so the divider goes in first and the allowance row is then
		// placed above it.
		ll.addView(getDivider(), 0);
		ll.addView(getOverviewItem(activity, iconRes, R.string.allowance, percent, usedString, leftString), 0, getLayoutParam());
		return ll;
	}

	/**
	 * Plan name and allowances, tagged with the content TextView that subclasses append to.
	 */
	public View getPlanInfo(Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.plan_info, null);
		((TextView) view.findViewById(R.id.title)).setText(toString());
		TextView content = (TextView) view.findViewById(R.id.content);
		// Through quota, a NO_LIMIT value shows the unlimited word instead of a number and unit.
		content.setText("- 데이터: " + quota(data, " MB") + "\n- 음성: " + quota(call, " 분") + "\n- 문자: " + quota(message, " 건"));
		// DefaultPlanAdapter replaces this text, and addPlanCalculator appends to it, by reading
		// the tag.
		view.setTag(content);
		return view;
	}

	private static String quota(int value, String unit) {
		return value == NO_LIMIT ? "무제한" : value + unit;
	}

	/**
	 * The currency plans' month allowance and rates: {allowance, per call minute, per MB, per
	 * message}; null for the other plans. KT_LTE_GOLDEN hides KT_MatChum's rates with its own.
	 */
	public int[] getCurrency() {
		// The first matching instanceof wins, so where one plan class extends another, the
		// subclass test must come first.
		if (this instanceof KT_LTE_GOLDEN) {
			return new int[] {((KT_LTE_GOLDEN) this).totalWon, KT_LTE_GOLDEN.callWonPerMin, KT_LTE_GOLDEN.dataWonPerMB, KT_LTE_GOLDEN.msgWonPerMsg};
		} else if (this instanceof KT_MatChum) {
			KT_MatChum plan = (KT_MatChum) this;
			return new int[] {plan.totalWon, plan.callWonPerMin, plan.dataWonPerMB, plan.msgWonPerMsg};
		} else if (this instanceof KT_LTE_AL) {
			KT_LTE_AL plan = (KT_LTE_AL) this;
			return new int[] {plan.totalAl, plan.callAlPerMin, plan.dataAlPerMB, plan.msgAlPerMsg};
		} else if (this instanceof LGU_RING) {
			return new int[] {((LGU_RING) this).totalRing, RING_PER_MIN, RING_PER_MB, RING_PER_MSG};
		} else if (this instanceof SKT_LTE_TING) {
			return new int[] {((SKT_LTE_TING) this).freeQuota, TING_PER_MIN, TING_PER_MB, TING_PER_MSG};
		} else if (this instanceof SKT_TING_PLUS) {
			return new int[] {((SKT_TING_PLUS) this).freeQuota, TING_PER_MIN, TING_PER_MB, TING_PER_MSG};
		}
		return null;
	}

	/**
	 * Appends what the allowance left this month still buys at the plan's rates.
	 */
	public void addPlanCalculator(Activity activity, View view) {
		// currency must not be null here: on a plan whose getCurrency returns null, currency[1]
		// throws.
		int[] currency = getCurrency();
		UsageManager.Usage usage = UsageManager.getInstance(activity).getCurrencyUsage(currency, R.string.unit_won);
		// Usage over the allowance leaves 0. Integer division then gives whole units: 10000 left
		// at the ring rates 150, 20 and 15 buys 66 minutes, 500 MB and 666 messages.
		long left = Math.max(usage.total - usage.used, 0);
		((TextView) view.getTag()).append(activity.getString(R.string.plan_calculator, left / currency[1], left / currency[2], left / currency[3]));
	}

	/**
	 * kind 0 data, 3 WiBro.
	 */
	public void showUsage(Activity activity, int kind) {
		((FragmentSupportActivity) activity).setSubFragmentPager(new SubFragmentPagerAdapter((FragmentActivity) activity, kind));
	}
}
