/*
 * Gives the dialogs a shared frame. onCreate drops the system title, onCreateView inflates the
 * fixed layout, and onStart caches the activity. Subclasses therefore call super.onStart first and
 * only then fill the frame through setTitle, setView and the button setters, which all look up
 * views in getView(). Wizard steps pass the shared data table along, and a negative button with a
 * null listener reopens the step recorded by setBackStack. addField and isNumber give an input row
 * whose every edit reruns a check that enables or disables the positive button.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.util.Hashtable;

import kr.mirino.phoneusage.activity.FragmentSupportActivity;

/**
 * Base of the app's dialogs: a title, a content area and two buttons (genetic_dialog), filled by
 * the subclasses from onStart. Wizard steps share data and link back to the step before.
 */
public class GeneticDialogFragment extends DialogFragment {
	/**
	 * Null until onStart runs; addField and the subclasses' listeners read it.
	 */
	protected FragmentActivity activity;
	/**
	 * Shared by reference along a wizard. Each step's puts are seen by the later steps and by any
	 * step reopened with Back.
	 */
	protected Hashtable<String, String> data;
	/**
	 * The dialog to reopen on Back; null means Back closes this dialog.
	 */
	private GeneticDialogFragment backStack;

	public GeneticDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.genetic_dialog, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		activity = getActivity();
	}

	public void setBackStack(GeneticDialogFragment backStack) {
		this.backStack = backStack;
	}

	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	public void setTitle(String title) {
		((TextView) getView().findViewById(R.id.dialog_title)).setText(title);
	}

	/**
	 * Replaces whatever the content area held.
	 */
	public void setView(View view) {
		// Only valid after onCreateView, since it searches the inflated layout for the content
		// area.
		ViewGroup content = (ViewGroup) getView().findViewById(R.id.dialog_content);
		content.removeAllViews();
		content.addView(view);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(R.id.dialog_positive, text, listener);
	}

	/**
	 * A null listener steps back to the dialog this one was opened from, or closes when there is
	 * none.
	 */
	public void setNegativeButton(String text, View.OnClickListener listener) {
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (backStack != null)
						((FragmentSupportActivity) getActivity()).showDialog(backStack);
					else
						dismiss();
				}
			};
		}
		setButton(R.id.dialog_negative, text, listener);
	}

	public void setEnablePositiveButton(boolean enable) {
		getView().findViewById(R.id.dialog_positive).setEnabled(enable);
	}

	private void setButton(int id, String text, View.OnClickListener listener) {
		Button button = (Button) getView().findViewById(id);
		button.setText(text);
		button.setOnClickListener(listener);
		// Visibility is set here, so calling either setter shows its button.
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds a field (under a label unless labelRes is 0) to ll; every edit runs onChange.
	 */
	protected EditText addField(LinearLayout ll, int labelRes, int inputType, final Runnable onChange) {
		// A labelRes of 0 means no label, as the custom-quota step uses.
		if (labelRes != 0) {
			TextView label = new TextView(activity);
			label.setText(labelRes);
			label.setTextColor(Color.WHITE);
			ll.addView(label);
		}
		EditText et = new EditText(activity);
		et.setInputType(inputType);
		// onTextChanged also fires for setText from code, so a subclass that sets initial text has
		// its check run at once.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onChange.run();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ll.addView(et);
		return et;
	}

	/**
	 * True for a whole number of 0 or more.
	 */
	protected static boolean isNumber(String s) {
		try {
			// Empty text, text, negatives and values beyond int range all give false. For example,
			// "-3" and "3000000000" are rejected, while "0" passes.
			return Integer.parseInt(s) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
