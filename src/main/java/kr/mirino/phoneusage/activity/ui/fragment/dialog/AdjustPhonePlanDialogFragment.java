/*
 * Builds a form from the current plan each time the dialog starts and enables OK only while the
 * input passes the check. On OK it writes the plan, reloads the cached adapter and regenerates the
 * stored month totals that depend on the changed settings. A DATA_UPDATED broadcast follows so
 * that listening screens refresh. An empty quota field stands for NO_LIMIT, both when shown and
 * when saved.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.callusage.CallUsageExceptionUtil;
import kr.mirino.phoneusage.msgusage.MessageUsageExceptionUtil;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * The current plan's reset day, quotas (empty for unlimited) and outgoing-only counting.
 */
public class AdjustPhonePlanDialogFragment extends GeneticDialogFragment {
	private EditText resetDateField, dataField, callField, messageField;
	private CheckBox callOutgoingOnly, messageOutgoingOnly;

	public AdjustPhonePlanDialogFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
		final GeneticPlanAdapter plan = PlanAdapter.getAdapter(activity);
		setTitle(R.string.setting_adjust_phone_plan);
		setNegativeButton(getString(R.string.popup_cancel), null);
		setPositiveButton(getString(R.string.popup_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before the field is overwritten, so a changed reset day can be detected
				// below.
				int oldResetDate = plan.getResetDate();
				// parseInt only sees input the check below accepted, since OK is disabled
				// otherwise.
				plan.resetDate = Integer.parseInt(resetDateField.getText().toString());
				plan.data = getQuota(dataField);
				plan.call = getQuota(callField);
				plan.message = getQuota(messageField);
				plan.callOutgoingOnly = callOutgoingOnly.isChecked();
				plan.messageOutgoingOnly = messageOutgoingOnly.isChecked();
				plan.saveSetting(activity);
				// Dropping the cached adapter makes getAdapter load the saved setting afresh, so
				// later callers see the new plan.
				PlanAdapter.mPlanAdapter = null;
				PlanAdapter.getAdapter(activity);
				// A new reset day moves the month period boundaries, so all month usage is rebuilt
				// rather than only the exception months.
				if (oldResetDate != plan.resetDate) {
					PlanAdapter.regenerateMonthUsage(activity);
				} else {
					// the outgoing-only choices change what the exceptions discount
					CallUsageExceptionUtil.regenerateCallExceptionMonthUsage(activity);
					MessageUsageExceptionUtil.regenerateMsgExceptionMonthUsage(activity);
				}
				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.DATA_UPDATED"));
				dismiss();
			}
		});

		Runnable check = new Runnable() {
			@Override
			public void run() {
				String day = resetDateField.getText().toString();
				// The day must be a number from 1 to 31, so 0 or 32 keeps OK disabled; quota
				// fields may be left empty.
				setEnablePositiveButton(isNumber(day) && Integer.parseInt(day) >= 1 && Integer.parseInt(day) <= 31
						&& isQuota(dataField) && isQuota(callField) && isQuota(messageField));
			}
		};
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		resetDateField = addField(ll, R.string.adjust_reset_date, InputType.TYPE_CLASS_NUMBER, check);
		dataField = addField(ll, R.string.adjust_data, InputType.TYPE_CLASS_NUMBER, check);
		callField = addField(ll, R.string.adjust_call, InputType.TYPE_CLASS_NUMBER, check);
		messageField = addField(ll, R.string.adjust_message, InputType.TYPE_CLASS_NUMBER, check);
		callOutgoingOnly = new CheckBox(activity);
		callOutgoingOnly.setText(R.string.adjust_call_outgoing_only);
		callOutgoingOnly.setChecked(plan.callOutgoingOnly);
		callOutgoingOnly.setTextColor(Color.WHITE);
		ll.addView(callOutgoingOnly);
		messageOutgoingOnly = new CheckBox(activity);
		messageOutgoingOnly.setText(R.string.adjust_message_outgoing_only);
		messageOutgoingOnly.setChecked(plan.messageOutgoingOnly);
		messageOutgoingOnly.setTextColor(Color.WHITE);
		ll.addView(messageOutgoingOnly);

		setQuota(dataField, plan.data);
		setQuota(callField, plan.call);
		setQuota(messageField, plan.message);
		resetDateField.setText(String.valueOf(plan.getResetDate()));
		// The ScrollView lets the form scroll when it is taller than the dialog.
		ScrollView sv = new ScrollView(activity);
		sv.addView(ll);
		setView(sv);
	}

	private void setQuota(EditText et, int quota) {
		et.setHint(R.string.adjust_unlimited);
		// NO_LIMIT leaves the field empty so only the unlimited hint shows; 0 is written as 0 and
		// stays a real zero quota.
		if (quota != PlanAdapter.NO_LIMIT)
			et.setText(String.valueOf(quota));
	}

	private boolean isQuota(EditText et) {
		return et.length() == 0 || isNumber(et.getText().toString());
	}

	private int getQuota(EditText et) {
		// Inverse of setQuota: empty becomes NO_LIMIT and anything else is parsed, so clearing a
		// field makes that quota unlimited.
		return et.length() == 0 ? PlanAdapter.NO_LIMIT : Integer.parseInt(et.getText().toString());
	}
}
