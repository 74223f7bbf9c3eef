/*
 * Gson fills these fields by reflection, so their names must match the JSON keys.
 */
package kr.mirino.phoneusage.activity.ui;

import java.util.List;

/**
 * assets/faq_kr.json as Gson maps it: the entry count and the entries in list order.
 */
public class JsonFaq {
	public int total;
	List<JsonFaqContent> content;

	public List<JsonFaqContent> getContent() {
		return content;
	}
}
