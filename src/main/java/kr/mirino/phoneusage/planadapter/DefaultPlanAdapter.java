/*
 * A quota-free plan whose plan box swaps the quota lines for a setup hint and opens the plan setup
 * when tapped.
 */
package kr.mirino.phoneusage.planadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import demo.galmoori.datausage.R;

/**
 * The plan in use until the user picks one: no quotas. Its plan box opens the plan wizard.
 */
public class DefaultPlanAdapter extends GeneticPlanAdapter {

	/**
	 * Leaves mContext unset, so toString needs init or the other constructor first.
	 */
	public DefaultPlanAdapter() {
	}

	public DefaultPlanAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getPlanInfo(final Activity activity) {
		View view = super.getPlanInfo(activity);
		((TextView) view.getTag()).setText(R.string.plan_setup_hint);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showPlanSetup casts the activity to FragmentSupportActivity, so this box only
				// works inside one.
				showPlanSetup(activity);
			}
		});
		return view;
	}

	@Override
	public String toString() {
		return mContext.getString(R.string.plan_not_set);
	}
}
