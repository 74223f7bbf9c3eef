/*
 * Pairs a label with any object; toString returns the label, so an ArrayAdapter displays it.
 */
package kr.mirino.phoneusage.activity.ui;

/**
 * A list row: key is the label shown, value is what the row stands for.
 */
public class KeyValue {
	public String key;
	public Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key;
	}
}
