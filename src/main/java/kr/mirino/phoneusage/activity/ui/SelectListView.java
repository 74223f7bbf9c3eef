/*
 * Shows KeyValue rows as a single-choice list under a Holo theme and reports the checked row's
 * value as text.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Single-choice list of KeyValue rows.
 */
public class SelectListView extends ListView {

	public SelectListView(Context context) {
		// dark theme: the dialogs are light text on a dark background
		super(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setItems(ArrayList<KeyValue> items) {
		// The stock single-choice row displays each item's toString, which is the key.
		setAdapter(new ArrayAdapter<KeyValue>(getContext(),
				android.R.layout.simple_list_item_single_choice, items));
	}

	/**
	 * The checked row's value as a String, or null when no row is checked.
	 */
	public String getValue() {
		int position = getCheckedItemPosition();
		if (position == INVALID_POSITION)
			return null;
		// String.valueOf turns a null value into "null" and any other object into its toString.
		return String.valueOf(((KeyValue) getItemAtPosition(position)).value);
	}

	/**
	 * Scrolls to the row and checks it too.
	 */
	@Override
	public void setSelection(int position) {
		// Checking before scrolling keeps getValue in step with the row scrolled to.
		setItemChecked(position, true);
		super.setSelection(position);
	}
}
