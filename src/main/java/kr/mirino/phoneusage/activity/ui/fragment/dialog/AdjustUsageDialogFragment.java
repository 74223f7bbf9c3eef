/*
 * Reads this month's row for the chosen kind and shows its figures, converted to whole units, in
 * one or two number fields. On OK it overwrites that row through UsageUtil and broadcasts
 * DATA_UPDATED. Kinds 0 and 3 both use the data month table and differ only in which column pair
 * they show and write.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import demo.galmoori.datausage.R;

import java.util.Calendar;

import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.UsageUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.datausage.DataUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * This month's stored usage of one kind, set to what the user types: 0 data MB, 1 call minutes
 * (outgoing, incoming), 2 messages (sent, received), 3 WiBro MB.
 */
public class AdjustUsageDialogFragment extends GeneticDialogFragment {
	private static final long MB = 1024 * 1024;
	private static final int[] TITLES = { R.string.setting_adjust_data_usage,
			R.string.setting_adjust_call_usage, R.string.setting_adjust_message_usage,
			R.string.setting_adjust_wibro_usage };

	/**
	 * Stays 0 when the no-argument constructor is used, which selects the data form; TITLES[kind]
	 * needs a value from 0 to 3.
	 */
	private int kind;
	private EditText[] fields;

	public AdjustUsageDialogFragment() {
	}

	public AdjustUsageDialogFragment(int kind) {
		this.kind = kind;
	}

	@Override
	public void onStart() {
		super.onStart();
		PlanAdapter.getAdapter(activity);
		final long month = DateUtil.getTime(Calendar.getInstance(), DateUtil.MONTH);
		final Uri uri = kind == 1 ? CallUsageProvider.URI_CALL_MONTH
				: kind == 2 ? MessageUsageProvider.URI_MSG_MONTH : DataUsageProvider.URI_DATA_MONTH;
		int[] labels;
		long[] values;
		// The date column name comes from DataUsageProvider for all three tables.
		Cursor c = activity.getContentResolver().query(uri, null, DataUsageProvider.DATE + "=?",
				new String[] { String.valueOf(month) }, null);
		// With no row for the month every figure shows as 0, and OK then inserts a new row.
		boolean found = c.moveToFirst();
		switch (kind) {
		case 1:
			labels = new int[] { R.string.adjust_call_outgoing, R.string.adjust_call_incoming };
			// Seconds are floored to minutes; e.g. 150 s shows as 2, and saving unchanged writes
			// 120 s back.
			values = new long[] { get(c, found, CallUsageProvider.OUTGOING) / 60,
					get(c, found, CallUsageProvider.INCOMING) / 60 };
			break;
		case 2:
			labels = new int[] { R.string.adjust_message_sent, R.string.adjust_message_received };
			values = new long[] { get(c, found, MessageUsageProvider.SENT),
					get(c, found, MessageUsageProvider.RECEIVED) };
			break;
		case 3:
			labels = new int[] { R.string.adjust_wibro_mb };
			values = new long[] { (get(c, found, DataUsageProvider.EXTRA_RX)
					+ get(c, found, DataUsageProvider.EXTRA_TX)) / MB };
			break;
		default:
			// Receive and transmit are summed, then floored to MB; saving puts the whole figure
			// into receive.
			labels = new int[] { R.string.adjust_data_mb };
			values = new long[] { (get(c, found, DataUsageProvider.MOBILE_RX)
					+ get(c, found, DataUsageProvider.MOBILE_TX)) / MB };
		}
		c.close();

		setTitle(TITLES[kind]);
		setNegativeButton(getString(R.string.popup_cancel), null);
		setPositiveButton(getString(R.string.popup_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fields[0] is outgoing for calls and sent for messages, passed as the last
				// argument; fields[1] is the incoming or received count.
				int first = Integer.parseInt(fields[0].getText().toString());
				switch (kind) {
				case 1:
					UsageUtil.updateCallUsage(activity, uri, month,
							Integer.parseInt(fields[1].getText().toString()), first);
					break;
				case 2:
					UsageUtil.updateMessageUsage(activity, uri, month,
							Integer.parseInt(fields[1].getText().toString()), first);
					break;
				case 3:
					UsageUtil.updateExtraDataUsage(activity, uri, month, first);
					break;
				default:
					UsageUtil.updateDataUsage(activity, uri, month, first);
				}
				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
				dismiss();
			}
		});

		Runnable check = new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				for (EditText et : fields)
					ok &= isNumber(et.getText().toString());
				// OK stays disabled unless every field passes isNumber, so the parseInt calls
				// above only see accepted input.
				setEnablePositiveButton(ok);
			}
		};
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		fields = new EditText[labels.length];
		for (int i = 0; i < labels.length; i++)
			fields[i] = addField(ll, labels[i], InputType.TYPE_CLASS_NUMBER, check);
		// Values are set only once every field exists, so any check triggered by setText sees a
		// full array.
		for (int i = 0; i < labels.length; i++)
			fields[i].setText(String.valueOf(values[i]));
		setView(ll);
	}

	private static long get(Cursor c, boolean found, String column) {
		// A missing row reads as 0 rather than touching the empty cursor.
		return found ? c.getLong(c.getColumnIndex(column)) : 0;
	}
}
