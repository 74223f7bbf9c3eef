/*
 * Final step of the plan wizard, offering days 1 to 31. Done puts the chosen day into the shared
 * data under "resetDate", loads all answers into the plan with init, saves the plan and installs
 * it. When setNewAdapter returns false, the month usage is rebuilt here so changed plan flags
 * still apply. An update request is then broadcast and the dialog closes. Done stays disabled
 * until a day is tapped.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import demo.galmoori.datausage.R;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.DateUtil;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;

/**
 * Last step of the plan wizard: the day the plan restarts. Done makes the plan the current one.
 */
public class ResetDateDialogFragment extends GeneticDialogFragment {
	private GeneticPlanAdapter plan;
	private SelectListView list;

	public ResetDateDialogFragment() {
	}

	public ResetDateDialogFragment(Hashtable<String, String> data, GeneticPlanAdapter plan) {
		this.data = data;
		this.plan = plan;
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(R.string.reset_date_title);
		setNegativeButton(getString(R.string.popup_back), null);
		setPositiveButton(getString(R.string.popup_done), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String day = list.getValue();
				data.put("resetDate", day);
				// init reads the keys the earlier steps put, so it must run after the day is
				// stored.
				plan.init(data);
				plan.saveSetting(activity);
				// the sent-MMS weight and outgoing-only flags may have changed even when the reset day did not
				if (!PlanAdapter.setNewAdapter(activity, plan))
					PlanAdapter.regenerateMonthUsage(activity);
				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				dismiss();
			}
		});
		setEnablePositiveButton(false);

		ArrayList<KeyValue> days = new ArrayList<KeyValue>();
		for (int day = 1; day <= 31; day++)
			days.add(new KeyValue(DateUtil.getEveryDayOfMonthString(activity, day), day));
		list = new SelectListView(activity);
		list.setItems(days);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setEnablePositiveButton(true);
			}
		});
		setView(list);
	}
}
