/*
 * Shows a list of FAQ questions read from the faq_kr.json asset with Gson. Picking one hides the
 * list and shows a detail pane with the question and its HTML answer. When started with an intent
 * action, the "view" query parameter selects what to show. A value of -1 opens the system battery
 * usage screen and closes this screen. Any other value opens the FAQ entry whose id matches it.
 */
package kr.mirino.phoneusage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import demo.galmoori.datausage.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.ui.ActionBar;
import kr.mirino.phoneusage.activity.ui.JsonFaq;
import kr.mirino.phoneusage.activity.ui.JsonFaqContent;

public class FaqActivity extends Activity implements AdapterView.OnItemClickListener , View.OnClickListener {

	private JsonFaq faq;
	private ActionBar actionBar;
	/**
	 * Set only when the activity is started with an action. While it is non-null, back closes the
	 * activity instead of returning to the list.
	 */
	private Integer viewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("FAQ");
		actionBar.setCatalogVisible(false);
		actionBar.setSettingVisible(false);
		
		ListView lv = (ListView) findViewById(R.id.list);
		// If the asset cannot be opened or read, the IOException is printed and faq keeps its
		// previous value.
		try {
			InputStream in = getAssets().open("faq_kr.json");

			Gson gson = new Gson();
			InputStreamReader reader = new InputStreamReader(in);
			try {
				faq = gson.fromJson(reader, JsonFaq.class);
			} finally {
				reader.close();
			}
			Cons.log("faqq " + faq.total);

		} catch (IOException e) {
			e.printStackTrace();
		}

		lv.setAdapter(new FaqAadapter());
		lv.setOnItemClickListener(this);

		if (getIntent().getAction() != null) {
			String param = getIntent().getData().getQueryParameter("view");
			viewId = Integer.valueOf(param);
			if (viewId == -1) { // -1 : battery usage
				final Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		        // Starts the battery screen only if some activity resolves the intent. The
		        // activity finishes in both cases.
		        if (getPackageManager().resolveActivity(intent, 0) != null) {
		        	startActivity(intent);
				}
		        finish();
			}else {
				// Matches on the entry's id, not its list position. indexOf turns the match back
				// into the position that view() expects.
				for (JsonFaqContent each : faq.getContent()) {
					if (each.getId() == viewId.intValue()) {
						view(faq.getContent().indexOf(each));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// A visible list means the user is already at the top level, so back leaves the activity.
		// Otherwise back only returns from the detail pane to the list.
		if (findViewById(R.id.list).getVisibility() == View.VISIBLE || viewId != null) {
			super.onBackPressed();
		} else {
			setContentVisible(false);
			actionBar.setTitle("FAQ");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view(position);
	}

	/**
	 * position indexes faq.getContent(), the same list the adapter shows.
	 */
	private void view(int position) {
		JsonFaqContent faqContent = faq.getContent().get(position);

		TextView title = (TextView) findViewById(R.id.content_title);
		title.setText("Q. " + faqContent.getTitle());

		TextView answer = (TextView) findViewById(R.id.content_text);
		// Html.fromHtml renders the answer's markup, and LinkMovementMethod makes any links in it
		// clickable.
		answer.setText(Html.fromHtml("A. " + faqContent.getContent()));
		answer.setMovementMethod(LinkMovementMethod.getInstance());

		setContentVisible(true);
	}

	/**
	 * Keeps exactly one of the list and the detail pane visible.
	 */
	private void setContentVisible(boolean visible) {
		if (visible) {
			findViewById(R.id.list).setVisibility(View.GONE);
			findViewById(R.id.content).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.list).setVisibility(View.VISIBLE);
			findViewById(R.id.content).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds each row from a new item_faq layout that shows only the title. getItem and getItemId
	 * return fixed values, and clicks are handled by position in onItemClick.
	 */
	class FaqAadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return faq.getContent().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(FaqActivity.this).inflate(R.layout.item_faq, null);
			TextView t = (TextView) ll.findViewById(R.id.title);
			t.setText("Q. " + faq.getContent().get(position).getTitle());
			return ll;
		}
	}
}
