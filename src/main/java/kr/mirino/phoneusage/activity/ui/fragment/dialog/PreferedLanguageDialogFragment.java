/*
 * Offers a fixed list of languages and stores the chosen locale code under "locale" in the app's
 * shared preferences, then asks for a restart. onStart fills strings through buildList and
 * preselects the saved locale if it appears in the list. It keeps OK disabled until a row is
 * clicked. On OK the chosen code is committed, a broadcast requesting a start is sent, and the
 * hosting activity finishes.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.KeyValue;
import kr.mirino.phoneusage.activity.ui.SelectListView;

public class PreferedLanguageDialogFragment extends GeneticDialogFragment {
	private ArrayList<KeyValue> strings;
	private SelectListView list;

	public PreferedLanguageDialogFragment() {
		// onStart reads activity again, because getActivity has no attached activity to return
		// while the fragment is being constructed.
		activity = getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();

		activity = getActivity();
		setTitle("Prefered Language");
		setPositiveButton("OK", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = list.getValue();
				SharedPreferences prefs = Cons
						.getSharedPreferences(activity);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("locale", value);
				// commit() writes synchronously, so the new locale is saved before the broadcast
				// below is sent and the activity finishes.
				edit.commit();
				Toast.makeText(activity,
						"Restarting...", Toast.LENGTH_LONG).show();
				activity
						.sendBroadcast(new Intent(
								"demo.galmoori.datausage.action.REQUEST_START"));
				activity.finish();
			}
		});
		setNegativeButton("Cancel", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setEnablePositiveButton(false);

		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);
		// A fresh list is built on each onStart, so returning to the dialog does not add the
		// entries a second time.
		strings = new ArrayList<KeyValue>();
		buildList();
		list = new SelectListView(activity);
		list.setItems(strings);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setEnablePositiveButton(true);
			}
		});
		// Preselects the saved locale only on an exact code match. For example, a saved "fr_LU"
		// matches nothing, selection stays -1 and no row is marked.
		SharedPreferences prefs = Cons.getSharedPreferences(activity);
		int i;
		int selection = -1;
		String locale = prefs.getString("locale", "");
		// An empty or missing preference skips the search, so a first run shows no selection.
		if (!TextUtils.isEmpty(locale)) {
			// The loop does not stop at a match, so if a code appeared twice the later row would
			// win.
			for (i = 0; i < strings.size(); i++) {
				if (strings.get(i).value.equals(locale))
					selection = i;
			}
		}
		if (selection >= 0)
			list.setSelection(selection);
		ll.addView(list);
		setView(ll);
	}

	/**
	 * The display label comes first and the locale code second; the code is what gets stored and
	 * compared against the saved preference.
	 */
	private void addLang(String lang, String values) {
		strings.add(new KeyValue(lang, values));
	}

	/**
	 * The order here is both the order shown and the index used by setSelection. Codes are either
	 * a bare language such as "de" or a language_COUNTRY pair such as "de_AT".
	 */
	private void buildList() {
		addLang("Arabic", "ar");
		addLang("Arabic, Egypt", "ar_EG");
		addLang("Arabic, Israel", "ar_IL");
		addLang("Bulgarian, Bulgaria", "bg_BG");
		addLang("Catalan, Spain", "ca_ES");
		addLang("Chinese", "zh");
		addLang("Chinese, PRC", "zh_CN");
		addLang("Chinese, Taiwan", "zh_TW");
		addLang("Czech, Czech Republic", "cs_CZ");
		addLang("Danish, Denmark", "da_DK");
		addLang("German", "de");
		addLang("German, Austria", "de_AT");
		addLang("German, Switzerland", "de_CH");
		addLang("German, Germany", "de_DE");
		addLang("German, Liechtenstein", "de_LI");
		addLang("Greek, Greece", "el_GR");
		addLang("English", "en");
		addLang("English, Australia", "en_AU");
		addLang("English, Canada", "en_CA");
		addLang("English, Britain", "en_GB");
		addLang("English, Ireland", "en_IE");
		addLang("English, India", "en_IN");
		addLang("English, New Zealand", "en_NZ");
		addLang("English, Singapore", "en_SG");
		addLang("English, US", "en_US");
		addLang("English, South Africa", "en_ZA");
		addLang("Spanish", "es");
		addLang("Spanish, Spain", "es_ES");
		addLang("Spanish, US", "es_US");
		addLang("Finnish, Finland", "fi_FI");
		addLang("French", "fr");
		addLang("French, Belgium", "fr_BE");
		addLang("French, Canada", "fr_CA");
		addLang("French, Switzerland", "fr_CH");
		addLang("French, France", "fr_FR");
		addLang("Hebrew, Israel", "he_IL");
		addLang("Hindi, India", "hi_IN");
		addLang("Croatian, Croatia", "hr_HR");
		addLang("Hungarian, Hungary", "hu_HU");
		addLang("Indonesian, Indonesia", "id_ID");
		addLang("Italian", "it");
		addLang("Italian, Switzerland", "it_CH");
		addLang("Italian, Italy", "it_IT");
		addLang("Japanese", "ja_JP");
		addLang("Korean", "ko_KR");
		addLang("Lithuanian, Lithuania", "lt_LT");
		addLang("Latvian, Latvia", "lv_LV");
		addLang("Norwegian bokm\u00e5l, Norway", "nb_NO");
		addLang("Dutch", "nl");
		addLang("Dutch, Belgium", "nl_BE");
		addLang("Dutch, Netherlands", "nl_NL");
		addLang("Polish", "pl_PL");
		addLang("Portuguese", "pt");
		addLang("Portuguese, Brazil", "pt_BR");
		addLang("Portuguese, Portugal", "pt_PT");
		addLang("Romanian, Romania", "ro_RO");
		addLang("Russian", "ru_RU");
		addLang("Slovak, Slovakia", "sk_SK");
		addLang("Slovenian, Slovenia", "sl_SI");
		addLang("Serbian", "sr_RS");
		addLang("Swedish, Sweden", "sv_SE");
		addLang("Thai, Thailand", "th_TH");
		addLang("Tagalog, Philippines", "tl_PH");
		addLang("Turkish, Turkey", "tr_TR");
		addLang("Ukrainian, Ukraine", "uk_UA");
		addLang("Vietnamese, Vietnam", "vi_VN");
	}
}
