/*
 * Lets the user pick a plan for the carrier stored under "carrier" in the shared data table, then
 * opens the next setup dialog. onStart builds a selectable list from PlanAdapter.getPlanList and
 * keeps the clicked entry in plan. The positive button stays disabled until a row is clicked. On
 * next, the plan's text is stored under "plan" in the same table, the table is handed on, and the
 * plan's class decides which dialog follows.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import demo.galmoori.datausage.R;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.planadapter.SKT_LTE_CUSTOM;

public class PlanDialogFragment extends GeneticDialogFragment {
	private GeneticPlanAdapter plan;
	protected String key;
	protected String value;

	public PlanDialogFragment() {
		super();
	}

	/**
	 * The same table reference is passed to whichever dialog comes next, so entries put here reach
	 * the later steps.
	 */
	public PlanDialogFragment(Hashtable<String, String> data) {
		this.data = data;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity = getActivity();
		setTitle(R.string.select_plan);
		setPositiveButton(activity.getString(R.string.popup_next),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String newValue = plan.toString();
						// Writes only when the text differs from the last one this dialog stored;
						// value starts null, so the first press writes.
						if (value == null || !value.equals(newValue)) {
							key = "plan";
							value = newValue;
							data.put(key, value);
						}
						GeneticDialogFragment nextDialog = null;
						// This is an exact class match, so a subclass of SKT_LTE_CUSTOM falls
						// through to the name test. Any other class whose simple name contains
						// COUPLE goes to the exception-people step, and the rest go to the reset
						// date step.
						if (plan.getClass() == SKT_LTE_CUSTOM.class) {
							nextDialog = new CustomDataCallMsgDialogFragment(
									data, plan, 0);
						} else if (plan.getClass().getSimpleName()
								.contains("COUPLE")) {
							nextDialog = new ExceptionPeopleDialogFragment(
									data, plan);
						} else {
							nextDialog = new ResetDateDialogFragment(data, plan);
						}
						FragmentSupportActivity.showDialog(PlanDialogFragment.this, nextDialog);
					}
				});
		setNegativeButton(activity.getString(R.string.popup_back), null);

		// Kept disabled until a row is picked, so that onClick does not run while plan is still
		// null.
		setEnablePositiveButton(false);

		final LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		final ArrayList<PlanAdapter> planList = PlanAdapter
				.getPlanList(data.get("carrier"));
		ArrayList<KeyValue> strings = new ArrayList<KeyValue>();
		for (PlanAdapter adapter : planList) {
			strings.add(new KeyValue(adapter.toString(), adapter));
		}
		SelectListView list = new SelectListView(activity);
		list.setItems(strings);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setEnablePositiveButton(true);
				// position indexes planList directly because strings was built from it in the same
				// order.
				plan = (GeneticPlanAdapter) planList.get(position);
			}
		});

		ll.addView(list);
		setView(ll);
	}
}
