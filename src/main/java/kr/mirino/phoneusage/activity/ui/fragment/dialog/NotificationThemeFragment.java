/*
 * Shows the themes as a single-choice list, preselected with the saved index, or 0 when none is
 * saved. Done stores the checked position and broadcasts an update request; Cancel dismisses.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;

/**
 * Picks the notification theme (the index in R.array.notification_themes: 0 light, 1 dark); saves
 * it under "notification_theme" and asks for an update so the notification redraws.
 */
public class NotificationThemeFragment extends GeneticDialogFragment {

	@Override
	public void onStart() {
		super.onStart();
		final ListView list = new ListView(activity);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.notification_themes)));
		// The saved index must lie within notification_themes for a row to start checked.
		list.setItemChecked(Cons.getSharedPreferences(activity).getInt("notification_theme", 0), true);

		setTitle(R.string.notification_theme);
		setView(list);
		setNegativeButton(getString(R.string.popup_cancel), null);
		setPositiveButton(getString(R.string.popup_done), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checked position is stored as the index, which is the value the next opening
				// reads back to preselect a row.
				Cons.getSharedPreferences(activity).edit().putInt("notification_theme", list.getCheckedItemPosition()).commit();
				activity.sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
				dismiss();
			}
		});
	}
}
