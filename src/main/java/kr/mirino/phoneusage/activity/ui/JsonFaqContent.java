/*
 * Filled by Gson from the JSON keys id, title and content, and exposed read-only through getters.
 */
package kr.mirino.phoneusage.activity.ui;

/**
 * One FAQ entry; content is HTML and may link to another entry with ?view=id.
 */
public class JsonFaqContent {
	int id;
	String title;
	String content;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
