/*
 * Holds one graph column's label, value text and bar fraction; GraphVerticalHolder turns percent
 * into a bar height of percent times 150 px.
 */
package kr.mirino.phoneusage.activity.ui;

/**
 * One graph slot. percent is the bar's share of the full height, 0..1.
 */
public class GraphData {

	public String label;
	public String value;
	public float percent;

	// a slot without data: no value, no bar
	public GraphData(String label) {
		this(label, "", 0);
	}

	public GraphData(String label, String value, float percent) {
		this.label = label;
		this.value = value;
		this.percent = percent;
	}
}
