/*
 * Builds a multiple-choice list from letter codes. The current plan's default letters come first,
 * then any of d, c and m the defaults lack, each mapped to a label through its position in
 * NotificationService.ITEMS. Rows start checked when their letter is in the saved string. Done
 * saves the checked letters in list order and broadcasts an update request. Cancel dismisses,
 * since no back step is set.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.planadapter.GeneticPlanAdapter;
import kr.mirino.phoneusage.planadapter.PlanAdapter;
import kr.mirino.phoneusage.service.NotificationService;

/**
 * Picks the items the notification shows among those the plan has; saves their letters under
 * "notification_content" and asks for an update so the notification redraws.
 */
public class NotificationContentFragment extends GeneticDialogFragment {
	@Override
	public void onStart() {
		super.onStart();
		GeneticPlanAdapter plan = PlanAdapter.getAdapter(activity);
		// The plan's default letters (its currency item among them), then data, call and message.
		final StringBuilder letters = new StringBuilder(plan.mTickerContentDefault);
		// For example, defaults "cd" become "cdm", while defaults already holding all three
		// letters stay unchanged.
		for (char c : "dcm".toCharArray())
			if (letters.indexOf(String.valueOf(c)) < 0) letters.append(c);
		// Until a choice is saved, the plan's defaults decide which rows start checked.
		String chosen = Cons.getSharedPreferences(activity).getString("notification_content", plan.mTickerContentDefault);

		String[] labels = getResources().getStringArray(R.array.notification_items);
		String[] items = new String[letters.length()];
		for (int i = 0; i < items.length; i++)
			items[i] = labels[NotificationService.ITEMS.indexOf(letters.charAt(i))];
		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, items));
		for (int i = 0; i < items.length; i++)
			list.setItemChecked(i, chosen.indexOf(letters.charAt(i)) >= 0);

		setTitle(R.string.setting_noteification_content);
		setView(list);
		setNegativeButton(getString(R.string.popup_cancel), null);
		setPositiveButton(getString(R.string.popup_done), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder content = new StringBuilder();
				// The saved string follows list order, not the order in which rows were tapped.
				// Unchecking every row saves an empty string.
				for (int i = 0; i < letters.length(); i++)
					if (list.isItemChecked(i)) content.append(letters.charAt(i));
				Cons.getSharedPreferences(activity).edit().putString("notification_content", content.toString()).commit();
				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				dismiss();
			}
		});
	}
}
