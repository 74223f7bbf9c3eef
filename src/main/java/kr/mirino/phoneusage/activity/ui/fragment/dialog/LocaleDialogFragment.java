/*
 * First step of the plan wizard. It lists three carrier codes and an outside-Korea choice, and
 * Next stays disabled until a row is tapped. A carrier code is put into the shared data under
 * "carrier" and leads to the plan-choice step. The outside choice leads instead to the first
 * custom-quota step with a new CustomPlanAdapter. Close has no listener, so it steps back to the
 * dialog given as back, or dismisses when there is none.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.view.View;
import android.widget.AdapterView;

import demo.galmoori.datausage.R;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;
import kr.mirino.phoneusage.planadapter.CustomPlanAdapter;

/**
 * First step of the plan wizard: the carrier in Korea, or outside Korea for a custom plan.
 */
public class LocaleDialogFragment extends GeneticDialogFragment {
	private SelectListView list;

	public LocaleDialogFragment() {
	}

	public LocaleDialogFragment(Hashtable<String, String> data, GeneticDialogFragment back) {
		this.data = data;
		setBackStack(back);
	}

	@Override
	public void onStart() {
		super.onStart();
		setTitle(R.string.locale_title);
		setNegativeButton(getString(R.string.popup_close), null);
		setPositiveButton(getString(R.string.popup_next), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the value is the plan class-name prefix getPlanList matches; "" is outside Korea
				String carrier = list.getValue();
				GeneticDialogFragment next;
				// The empty value of the last item is what selects the custom path.
				if (carrier.length() > 0) {
					data.put("carrier", carrier);
					next = new PlanDialogFragment(data);
				} else {
					// The custom path stores no carrier. The adapter created here travels through
					// the later steps and is initialised at the reset-day step.
					next = new CustomDataCallMsgDialogFragment(data, new CustomPlanAdapter(), 0);
				}
				FragmentSupportActivity.showDialog(LocaleDialogFragment.this, next);
			}
		});
		setEnablePositiveButton(false);

		ArrayList<KeyValue> items = new ArrayList<KeyValue>();
		items.add(new KeyValue(getString(R.string.locale_korea_skt), "SKT"));
		items.add(new KeyValue(getString(R.string.locale_korea_kt), "KT"));
		items.add(new KeyValue(getString(R.string.locale_korea_lgu), "LGU"));
		items.add(new KeyValue(getString(R.string.locale_outside_korea), ""));
		list = new SelectListView(activity);
		list.setItems(items);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No row is chosen when the dialog opens, so Next becomes enabled only from a tap.
				setEnablePositiveButton(true);
			}
		});
		setView(list);
	}
}
