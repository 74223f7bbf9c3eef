/*
 * Rebuilds a horizontal row of equal-width columns from a GraphData array each time updateGraph
 * runs. Each column stacks value text, a fixed-colour bar and a label. The columns are
 * bottom-aligned so the labels line up along the base.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of vertical bars, one column a slot: value, bar, label.
 */
public class GraphVerticalHolder extends LinearLayout {

	public static final int MAX_BAR_HEIGHT = 150;	// px
	private static final int BAR_WIDTH = 30;	// px

	public GraphVerticalHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM);
	}

	public void updateGraph(GraphData[] data) {
		// Old columns are removed first, so each call shows exactly the slots passed in.
		removeAllViews();
		for (int i = 0; i < data.length; i++) {
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			column.setGravity(Gravity.CENTER_HORIZONTAL);

			column.addView(getText(data[i].value, 0xFF2565AD));

			View bar = new View(getContext());
			bar.setBackgroundColor(0xFF5B9BD5);
			// Height is percent of 150 px, truncated; e.g. 0.4 gives 60 px, and values above 1
			// exceed the maximum.
			column.addView(bar, new LinearLayout.LayoutParams(BAR_WIDTH, (int) (data[i].percent * MAX_BAR_HEIGHT)));

			column.addView(getText(data[i].label, 0xFF7F7F7F));
			// Width 0 with weight 1 splits the row evenly among the columns.
			addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private TextView getText(String text, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(11);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
}
