/*
 * Wizard step for the couple partner's number. Next stores the stripped number in the plan's
 * preferences under couple_number. It then adds that number as a 100 percent, uncapped exception
 * for both calls and messages, and opens the reset-day step. The partner number saved before is
 * first deleted from both exception tables, so going back and changing it leaves only the new one.
 * The field starts with the saved number, and Next is enabled only when stripping leaves
 * something.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import demo.galmoori.datausage.R;

import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.callusage.CallUsageProvider;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;

/**
 * The partner's number of a COUPLE plan: calls and messages to it are free.
 */
public class ExceptionPeopleDialogFragment extends GeneticDialogFragment {
	private GeneticPlanAdapter plan;
	private EditText et;

	public ExceptionPeopleDialogFragment() {
	}

	public ExceptionPeopleDialogFragment(Hashtable<String, String> data, GeneticPlanAdapter plan) {
		this.data = data;
		this.plan = plan;
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(R.string.exception_people_title);
		setNegativeButton(getString(R.string.popup_back), null);
		setPositiveButton(getString(R.string.popup_next), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = Cons.stripPhoneNumber(et.getText().toString());
				// a number typed before going back is no longer free
				String old = plan.getPlanSharedPreferences(activity).getString("couple_number", "");
				// Runs once for the call table and once for the message table.
				for (boolean call : new boolean[] { true, false })
					activity.getContentResolver().delete(ExceptionDialogFragment.getUri(call),
							CallUsageProvider.NUMBER + "=?", new String[] { old });
				// Saved before the exceptions are added, so the next pass through this step finds
				// this number as old.
				plan.getPlanSharedPreferences(activity).edit().putString("couple_number", number).commit();
				// Rate 100 with cap -1 discounts all counted usage to this number. addException
				// also removes any earlier row with the same number.
				ExceptionDialogFragment.addException(activity, true, number, 100, -1);
				ExceptionDialogFragment.addException(activity, false, number, 100, -1);
				FragmentSupportActivity.showDialog(ExceptionPeopleDialogFragment.this,
						new ResetDateDialogFragment(data, plan));
			}
		});
		setEnablePositiveButton(false);

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		et = addField(ll, R.string.exception_number, InputType.TYPE_CLASS_PHONE, new Runnable() {
			@Override
			public void run() {
				setEnablePositiveButton(!TextUtils.isEmpty(Cons.stripPhoneNumber(et.getText().toString())));
			}
		});
		// Setting the saved text also runs the watcher, so Next starts enabled whenever a number
		// was saved.
		et.setText(plan.getPlanSharedPreferences(activity).getString("couple_number", ""));
		setView(ll);
	}
}
