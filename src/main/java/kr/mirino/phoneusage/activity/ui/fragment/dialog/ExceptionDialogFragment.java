/*
 * Manages the exception list of one usage kind through its content provider. onStart builds a list
 * area plus number, rate and cap fields, and Add writes a row through addException. Every add or
 * delete goes through changed, which rebuilds that kind's exception-month rows, broadcasts a data
 * update and redraws the list from a fresh query. The static getUri and addException are also used
 * by the couple-partner step, so both kinds share one row format built with MessageUsageException.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.msgusage.MessageUsageException;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageProvider;

/**
 * The call (true) or message (false) exceptions: numbers whose usage is discounted by a rate, up
 * to an optional cap. Lists, adds and removes them.
 */
public class ExceptionDialogFragment extends GeneticDialogFragment {
	/**
	 * Fixed at construction. It selects the provider URI, the title, the cap label and which
	 * regeneration runs.
	 */
	private boolean call;
	private LinearLayout listLayout;
	private EditText number, rate, max;

	public ExceptionDialogFragment() {
	}

	public ExceptionDialogFragment(boolean call) {
		this.call = call;
	}

	/**
	 * Both exception tables take the same columns, so the rest of the class only switches the URI.
	 */
	static Uri getUri(boolean call) {
		return call ? CallUsageProvider.URI_EXCEPTION : MessageUsageProvider.URI_EXCEPTION;
	}

	/**
	 * Replaces any exception of the same number. max is minutes for calls, messages otherwise; -1
	 * for no cap.
	 */
	public static void addException(Context context, boolean call, String number, int rate, int max) {
		// Deleting by number first means that adding a number twice leaves one row, the newer one.
		// The number is matched exactly as passed, so callers strip it beforehand.
		context.getContentResolver().delete(getUri(call), CallUsageProvider.NUMBER + "=?",
				new String[] { number });
		// The call table is also written with the message exception class. type stays at its
		// default 0, and date records when the row was added, which orders the list.
		MessageUsageException exception = new MessageUsageException();
		exception.date = System.currentTimeMillis();
		exception.number = number;
		exception.discountRate = rate;
		exception.discountMax = max;
		exception.insert(context, getUri(call));
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(call ? R.string.setting_call_exception : R.string.setting_msg_exception);
		setNegativeButton(getString(R.string.popup_close), null);
		setPositiveButton(getString(R.string.popup_add), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty cap becomes -1, meaning no cap. checkInput has already held rate to
				// 0..100 before Add could be pressed.
				String cap = max.getText().toString();
				addException(activity, call, Cons.stripPhoneNumber(number.getText().toString()),
						Integer.parseInt(rate.getText().toString()),
						TextUtils.isEmpty(cap) ? -1 : Integer.parseInt(cap));
				// The rate is kept for the next entry. Clearing the number runs checkInput through
				// the watcher, which disables Add again.
				number.setText("");
				max.setText("");
				changed();
			}
		});

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		listLayout = new LinearLayout(activity);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		ll.addView(listLayout);
		Runnable check = new Runnable() {
			@Override
			public void run() {
				checkInput();
			}
		};
		number = addField(ll, R.string.exception_number, InputType.TYPE_CLASS_PHONE, check);
		rate = addField(ll, R.string.exception_rate, InputType.TYPE_CLASS_NUMBER, check);
		max = addField(ll, call ? R.string.exception_max_call : R.string.exception_max_message,
				InputType.TYPE_CLASS_NUMBER, check);
		rate.setText("100"); // also sets Add's state, now that every field exists
		ScrollView sv = new ScrollView(activity);
		sv.addView(ll);
		setView(sv);
		// Fills the rows once on open; later refreshes come from changed.
		showList();
	}

	/**
	 * Add needs a number, a rate of 0 to 100 and a cap that is empty or a number.
	 */
	private void checkInput() {
		String r = rate.getText().toString();
		String cap = max.getText().toString();
		// For example, rate 150 disables Add and an empty rate fails isNumber. A cap of "abc"
		// fails, while an empty cap passes.
		setEnablePositiveButton(!TextUtils.isEmpty(Cons.stripPhoneNumber(number.getText().toString()))
				&& isNumber(r) && Integer.parseInt(r) <= 100
				&& (cap.length() == 0 || isNumber(cap)));
	}

	private void showList() {
		// Clearing first lets changed call this again without duplicating rows.
		listLayout.removeAllViews();
		// Sorted by the date column, oldest first, since addException stamps each row with the
		// time it was added.
		Cursor c = activity.getContentResolver().query(getUri(call), null, null, null,
				CallUsageProvider.DATE);
		while (c.moveToNext()) {
			// The row id is captured as final so each Delete button removes its own row.
			final String id = c.getString(c.getColumnIndex("_id"));
			int cap = c.getInt(c.getColumnIndex(CallUsageProvider.DISCOUNT_MAX));
			String text = c.getString(c.getColumnIndex(CallUsageProvider.NUMBER)) + " · "
					+ c.getInt(c.getColumnIndex(CallUsageProvider.DISCOUNT_RATE)) + "%";
			// A cap of -1, the column default, shows no cap part, giving "number · 50%". A cap of
			// 30 appends the exception_max text filled with 30.
			if (cap >= 0)
				text += " · " + getString(R.string.exception_max, cap);

			LinearLayout row = new LinearLayout(activity);
			TextView tv = new TextView(activity);
			tv.setText(text);
			tv.setTextColor(Color.WHITE);
			row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			Button delete = new Button(activity);
			delete.setText(R.string.popup_delete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting by _id removes only this row. changed then redraws the list, which
					// drops this button too.
					activity.getContentResolver().delete(getUri(call), "_id=?", new String[] { id });
					changed();
				}
			});
			row.addView(delete);
			listLayout.addView(row);
		}
		c.close();
	}

	/**
	 * Rebuilds this kind's exception-month rows and refreshes the overview and the list.
	 */
	private void changed() {
		// Only the kind shown here is regenerated, since the exception tables are separate per
		// kind.
		if (call)
			CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(activity);
		else
			MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(activity);
		// Sent after the regeneration, so receivers read the rebuilt rows.
		activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
		showList();
	}
}
