/*
 * Runs the three quota steps of the custom-plan wizard with one class. Each instance asks for one
 * whole number and stores it in the shared data table under the key for its step. It then opens
 * the next step, or after the last one the reset-day step, passing on the same data and plan. Next
 * stays disabled until the field holds a number of 0 or more, and the field starts with any
 * earlier answer for that step.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import demo.galmoori.datausage.R;

import java.util.Hashtable;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

/**
 * The user's own quotas, one step each: 0 data MB, 1 call minutes, 2 messages. Then the reset day.
 */
public class CustomDataCallMsgDialogFragment extends GeneticDialogFragment {
	/**
	 * KEYS and TITLES are indexed by step, so they must keep the same length and order. Step 2 is
	 * the last one because KEYS has three entries.
	 */
	private static final String[] KEYS = { "data", "call", "message" };
	private static final int[] TITLES = { R.string.custom_data_title,
			R.string.custom_call_title, R.string.custom_message_title };

	private GeneticPlanAdapter plan;
	private int step;
	private EditText et;

	public CustomDataCallMsgDialogFragment() {
	}

	public CustomDataCallMsgDialogFragment(Hashtable<String, String> data,
			GeneticPlanAdapter plan, int step) {
		this.data = data;
		this.plan = plan;
		this.step = step;
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(TITLES[step]);
		setNegativeButton(getString(R.string.popup_back), null);
		setPositiveButton(getString(R.string.popup_next), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parsing and printing again normalises the text, so "007" is stored as "7". Next
				// is enabled only after isNumber accepted the text, so the parse sees a valid
				// number.
				data.put(KEYS[step], String.valueOf(Integer.parseInt(et.getText().toString())));
				GeneticDialogFragment next;
				if (step < KEYS.length - 1)
					next = new CustomDataCallMsgDialogFragment(data, plan, step + 1);
				else
					next = new ResetDateDialogFragment(data, plan);
				FragmentSupportActivity.showDialog(CustomDataCallMsgDialogFragment.this, next);
			}
		});
		setEnablePositiveButton(false);

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		et = addField(ll, 0, InputType.TYPE_CLASS_NUMBER, new Runnable() {
			@Override
			public void run() {
				setEnablePositiveButton(isNumber(et.getText().toString()));
			}
		});
		// stepping back shows the answer given before
		et.setText(data.get(KEYS[step]));
		setView(ll);
	}
}
