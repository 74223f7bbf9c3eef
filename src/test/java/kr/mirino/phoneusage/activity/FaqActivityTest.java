/*
 * A single Robolectric test walks the FAQ screen. It checks the list of five questions, the answer
 * pane replacing the list on a tap, the home button bringing the list back, and links inside
 * answers that open FaqActivity again on another entry.
 */
package kr.mirino.phoneusage.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FAQ from assets/faq_kr.json: list, answer, back, and the ?view= links its answers hold. */
@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

	private static String text(FaqActivity faq, int id) {
		return ((TextView) faq.findViewById(id)).getText().toString();
	}

	/** Follows the answer's link the way a tap does and opens what it resolves to. */
	private static FaqActivity follow(FaqActivity faq) {
		// Clicks the first URLSpan in the answer text, checks that the started intent resolves to
		// FaqActivity, and builds a new instance from that intent.
		TextView answer = (TextView) faq.findViewById(R.id.content_text);
		((Spanned) answer.getText()).getSpans(0, answer.length(), URLSpan.class)[0].onClick(answer);
		Intent link = shadowOf(faq).getNextStartedActivity();
		assertEquals(FaqActivity.class.getName(), faq.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		return Robolectric.buildActivity(FaqActivity.class, link).setup().get();
	}

	@Test
	public void listAnswerBackAndLinks() {
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		ListView list = (ListView) faq.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		// The answer pane starts hidden while the list is shown.
		assertEquals(View.GONE, faq.findViewById(R.id.content).getVisibility());

		list.performItemClick(null, 0, 0);
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(text(faq, R.id.content_title).startsWith("Q. 데이터 사용량"));
		FaqActivity linked = follow(faq);
		assertTrue(text(linked, R.id.content_title).startsWith("Q. 요금제 초기화 날짜"));
		// Back on a screen opened from a link finishes that screen rather than returning to a
		// list.
		linked.onBackPressed();
		assertTrue(linked.isFinishing());

		// Home on the answer pane restores the list without finishing the activity.
		faq.findViewById(R.id.actionbar_home).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(faq.isFinishing());

		// Item 3's answer link does not open an entry.
		list.performItemClick(null, 3, 3);
		assertTrue(follow(faq).isFinishing()); // view=-1 opens the battery screen instead
	}
}
