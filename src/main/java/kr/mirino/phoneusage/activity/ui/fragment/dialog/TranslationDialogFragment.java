/*
 * Runs a three-step volunteer translation sign-up as a chain of dialogs, each a new instance
 * created with the next step number. Step 0 shows instructions naming the current display
 * language. Step 1 collects an e-mail address and passes it to a step 2 instance, which sends a
 * request with the package name, locale and encoded address, then reports success or failure.
 * onStart builds the step's view and buttons through getLayout, and the static helpers supply the
 * settings entry's title and description.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.InternetAsyncTask;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

public class TranslationDialogFragment extends GeneticDialogFragment {
	private String email;
	private int step;

	public TranslationDialogFragment(int step) {
		this.step = step;
	}

	/**
	 * Used only for step 2, which needs the address collected in step 1.
	 */
	public TranslationDialogFragment(int step, String email) {
		this.step = step;
		this.email = email;
	}

	public static String getTitle(Context context) {
		return "Volunteer Translation";
	}

	/**
	 * The need-translation resource holds a number as text. A value of 0 picks the first
	 * description; any other value fills the second with that number and the display language, for
	 * example "12" and "Korean". A non-numeric value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static String getDescription(Context context) {
		String lang = context.getResources().getConfiguration().locale
				.getDisplayLanguage();
		String description = null;
		String needTranslation = context.getResources().getString(
				R.string.mirino_trans_prop_need_translation);
		int needTrans = Integer.valueOf(needTranslation);
		if (needTrans == 0) {
			description = context
					.getString(R.string.setting_volunteer_translation_description_1);
		} else {
			description = context.getString(
					R.string.setting_volunteer_translation_description_2,
					needTranslation, lang);
		}
		return description;
	}

	public static void checkUpdate(Activity activity) {
	}

	/**
	 * Leaves step at 0, so a dialog made this way opens on the introduction.
	 */
	public TranslationDialogFragment() {
		activity = getActivity();
	}

	@Override
	public void onStart() {
		Cons.log("step " + step);
		super.onStart();

		activity = getActivity();
		setTitle(R.string.setting_volunteer_translation_title);
		// Each step builder also sets its own buttons. A step outside 0 to 2 yields a null view. A
		// step is built once per dialog view, so coming back to the foreground sends nothing again.
		if (((ViewGroup) getView().findViewById(R.id.dialog_content)).getChildCount() == 0)
			setView(getLayout(step));
	}

	private View getLayout(int step) {
		switch (step) {
		case 0:
			return step0Introduction();
		case 1:
			return step1Email();
		case 2:
			return step2Send();
		}
		return null;
	}

	/**
	 * Done stays disabled until the request answers, whether it succeeded or failed, so the result
	 * text is in place before the user can close.
	 */
	private View step2Send() {
		setNegativeButton(activity.getString(R.string.popup_back), null);
		setPositiveButton(getString(R.string.popup_done),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		setEnablePositiveButton(false);

		ScrollView sv = new ScrollView(getContext());
		final LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		final TextView tv = new TextView(activity);
		tv.setLineSpacing(2, 1.23f);
		tv.setPadding(0, 10, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setText(getString(
				R.string.setting_volunteer_translation_enter_email_sending,
				email));
		ll.addView(tv);
		sv.addView(ll);

		String lang = getActivity().getResources().getConfiguration().locale
				.toString();
		String packageName = getActivity().getPackageName();

		String from = email;
		// Encoding keeps characters such as "+" or "&" in the address from breaking the query
		// string. UTF-8 is a standard charset in Java, so the catch branch keeps the raw address
		// only as a formality.
		try {
			if (email != null)
				from = URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			from = email;
		}
		String url = "http://volunteer-service.example/send?type=volunteer&package="
				+ packageName + "&lang=" + lang + "&from=" + from;
		Cons.log("lang " + lang);
		Cons.log("url " + url);
		new InternetAsyncTask(url).execute(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				// The dialog may be gone by the time the reply arrives.
				if (!isAdded()) return false;
				String result = (String) msg.obj;
				// Any reply containing "ok" anywhere counts as success; a null reply or any other
				// text shows the failure message.
				if (result != null && result.contains("ok")) {
					tv.setText(getString(
							R.string.setting_volunteer_translation_enter_email_sending_result_success,
							email));
				} else {
					tv.setText(getString(
							R.string.setting_volunteer_translation_enter_email_sending_result_fail,
							email));
				}
				setEnablePositiveButton(true);
				return false;
			}
		});
		return sv;
	}

	/**
	 * The introduction has no input to check, so next is left enabled. Next opens step 1 without
	 * an address.
	 */
	private View step0Introduction() {
		setNegativeButton(getString(R.string.popup_close),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skips dismiss once the fragment is detached from its activity.
						if (!isDetached())
							dismiss();
					}
				});

		setPositiveButton(getString(R.string.popup_next),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentSupportActivity.showDialog(
								TranslationDialogFragment.this,
								new TranslationDialogFragment(1));
					}
				});
		String st = null;
		String lang = getResources().getConfiguration().locale
				.getDisplayLanguage();
		st = getString(R.string.setting_volunteer_translation_instruction, lang);

		ScrollView sv = new ScrollView(getContext());
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(activity);
		tv.setLineSpacing(2, 1.23f);
		tv.setPadding(0, 10, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setText(st);
		ll.addView(tv);
		sv.addView(ll);
		return sv;
	}

	/**
	 * email is updated from the text field on every change, and whatever it holds when next is
	 * pressed is what step 2 receives.
	 */
	private View step1Email() {
		setNegativeButton(activity.getString(R.string.popup_back), null);
		setPositiveButton(getString(R.string.popup_next),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentSupportActivity.showDialog(
								TranslationDialogFragment.this,
								new TranslationDialogFragment(2, email));
					}
				});

		setEnablePositiveButton(false);

		ScrollView sv = new ScrollView(getContext());
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(activity);
		tv.setLineSpacing(2, 1.23f);
		tv.setPadding(0, 10, 0, 0);
		tv.setTextColor(Color.WHITE);
		tv.setText(R.string.setting_volunteer_translation_enter_email_instruction);
		ll.addView(tv);

		// Rough e-mail address check; enables "next" once one is found
		final Pattern pattern = Pattern
				.compile("\\b[\\w\\.-]+@[\\w\\.-]+\\.\\w{2,4}\\b");

		EditText et = new EditText(activity);
		et.setHint(R.string.setting_volunteer_translation_enter_email_here);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Matcher matches = pattern.matcher(s);
				boolean found = matches.find();
				setEnablePositiveButton(found);
				// email keeps only the matched address; without one it keeps the whole text.
				email = found ? matches.group() : s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ll.addView(et);
		sv.addView(ll);
		return sv;
	}

}
