/*
 * Gives subclasses helpers bound to one page: view lookups scoped to that page, plus strings and
 * the content resolver from the context. Subclasses supply updateSummary and updateGraph.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import demo.galmoori.datausage.R;

/**
 * Fills one usage detail page. Views are looked up in the page's parent layout.
 */
public abstract class UsageFragmentUpdater {

	protected Context mContext;
	private ViewGroup mParent;

	public UsageFragmentUpdater(Context context, ViewGroup parent) {
		mContext = context;
		mParent = parent;
	}

	public abstract void updateSummary();

	public abstract void updateGraph();

	protected View findViewById(int id) {
		// Searching only this page keeps views with the same ids on other pages from matching.
		return mParent.findViewById(id);
	}

	protected String getString(int resId) {
		return mContext.getString(resId);
	}

	protected ContentResolver getContentResolver() {
		return mContext.getContentResolver();
	}

	// viewId is an item holding title, value and unit TextViews
	protected void updateItem(int viewId, int titleRes, String value, String unit) {
		// The item must contain TextViews with ids title, value and unit; title takes a string
		// resource, the other two take raw text.
		View item = findViewById(viewId);
		((TextView) item.findViewById(R.id.title)).setText(titleRes);
		((TextView) item.findViewById(R.id.value)).setText(value);
		((TextView) item.findViewById(R.id.unit)).setText(unit);
	}
}
