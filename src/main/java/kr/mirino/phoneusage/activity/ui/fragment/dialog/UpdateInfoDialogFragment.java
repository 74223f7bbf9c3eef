/*
 * Shows a release-notes dialog for the app. Each time the dialog starts, onStart sets the title
 * and close button, then empties the shared buffer sb. It then builds either the Korean or the
 * international notes, depending on Cons.isKorean. Those builders append HTML fragments through
 * addTitle, addNewLine, addNewLineSimple and addNewSpace, so the order of calls is the display
 * order. The HTML is converted with Html.fromHtml and shown in a TextView wrapped in a ScrollView.
 */
package kr.mirino.phoneusage.activity.ui.fragment.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;

/**
 * Builds the "what's new" text as HTML in sb, cleared on each onStart, and shows it in a scrolling
 * TextView inside the dialog.
 */
public class UpdateInfoDialogFragment extends GeneticDialogFragment {

  /**
   * Both getVersionInfo methods only append to this buffer and never clear it, so the reset in
   * onStart must come before either of them runs.
   */
  StringBuilder sb = new StringBuilder();

  /**
   * Wraps the text in small grey font with a "- " bullet and a line break; txt is inserted as-is,
   * so any HTML inside it is rendered.
   */
  private void addNewLine(final String txt) {
    sb.append("<font color=#999999><small>- " + txt + "</small></font><br>");
  }

  /**
   * Same styling as addNewLine but with a single space instead of the bullet, so callers that want
   * a dash put "- " in the text themselves.
   */
  private void addNewLineSimple(final String txt) {
    sb.append("<font color=#999999><small> " + txt + "</small></font><br>");
  }

  /**
   * Returns the rendering of everything currently in sb, not just what this method appended.
   */
  private CharSequence getVersionInfoKor() {

    addTitle(getString(R.string.app_name) + " 3.0.30");
    addNewLine("알림에 보여지는 정보가 베터리 효율적인 방법으로 더 정확하게 업데이트 됩니다.");
    addNewLine("도돌 폰 알림이 언제나 같은 자리에 있도록 수정");
    addNewLine("설정에서 FAQ 신설 - 자주 묻는 질문들을 이곳에 정리할 예정입니다. :)");
    addNewLine("설정에서 없는 요금제 / 잘못된 요금제 신고 기능 추가");
    addNewLine("화면에 따라 불필요한 버튼 제거");
    addNewLine("앱을 강제 종료시키는 작은 버그들 수정");
    addNewLineSimple("선택형 요금제 업데이트 위해 준비중입니다.");
    addNewSpace();

    addTitle(getString(R.string.app_name) + " 3.0.28");
    addNewLine("요금제 추가 (KT 광대역 안심 무한, LGU+ 청소년 50)");
    addNewLine("요금제 수정에서 송신 메세지만 계산 옵션 추가");
    addNewLine("다국어 언어팩 업데이트");
    addNewLine("실행이 안되거나 갑자기 앱이 종료되는 버그들 수정");
    addNewSpace();

    addTitle(getString(R.string.app_name) + " 3.0.27");
    addNewLineSimple("- 작은 버그 해결, 전체 배포");
    addNewSpace();

    addTitle(getString(R.string.app_name) + " 3.0.26");
    addNewLine("오랫만의 업데이트 입니다, 메이저 업데이트도 한번 해야 할 것 같은데 유지보수만 조금씩 하고 있네요! 피드백은 잘 받아 정리하고 있습니다. 피드백 부탁드립니다. :)");

    addTitle("업데이트");
    addNewLineSimple("- 요금제 업데이트 (혹시 안보이는 요금제가 있다면 요청 부탁드립니다)");
    addNewLineSimple("- 안드로이드 4.0 이항 글씨가 작게 보이던 문제 해결");
    addNewLineSimple("- 언어 팩 업데이트");
    addNewLineSimple("- 자잘한 버그 해결");
    addNewSpace();

    addNewSpace();

    return Html.fromHtml(sb.toString());
  }

  private CharSequence getVersionInfoInternational() {
    addTitle(getString(R.string.app_name) + " 3.0.30");
    addNewLine("Adaptable notification update rate. Usage info from notification is more accurate in battery efficient way.");
    addNewLine("Minor UI fix, remove less favored buttons");
    addNewLine("Minor bug fix");
    addNewSpace();

    addTitle(getString(R.string.app_name) + " 3.0.28");
    addNewLine("Plan adjust option added (Calculate outgoing message)");
    addNewLine("Multi language pack updated");
    addNewLine("Minor bug fix");
    addNewSpace();

    addTitle(getString(R.string.app_name) + " 3.0.27");
    addNewLine("Small bug fix");
    addNewSpace();

    addTitle(getString(R.string.app_name) + " 3.0.26");
    addNewLine("Planning to publish totally differnt app version for Mexico user. Please, give me advice if you use cellphone in Mexico");
    addNewSpace();

    addTitle("Update!");
    addNewLineSimple("- Too small text problem on android 4.x");
    addNewLineSimple("- Language pack update");
    addNewLineSimple("- Minor bug fix");
    addNewSpace();

    addNewSpace();

    return Html.fromHtml(sb.toString());
  }

  /**
   * getActivity() returns null until the fragment is attached, so onStart assigns activity again.
   */
  public UpdateInfoDialogFragment() {
    activity = this.getActivity();

  }

  public static void checkUpdate(Activity a) {

  }

  /**
   * Runs on every start, so the view and text are rebuilt each time the dialog becomes visible.
   */
  @Override
  public void onStart() {
    super.onStart();
    activity = this.getActivity();

    setTitle("Update");
    setPositiveButton(getString(R.string.popup_close), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismisses only while the fragment is still attached.
        if (!isDetached()) dismiss();
      }
    });

    ScrollView sv = new ScrollView(getContext());
    TextView tv = new TextView(activity);
    // Adds 2 pixels to each line and multiplies the line height by 1.23.
    tv.setLineSpacing(2.0f, 1.23f);
    tv.setPadding(0, 10, 0, 0);
    tv.setTextColor(Color.WHITE);

    // Without this reset, a second start would show the notes twice.
    sb.setLength(0);
    if (Cons.isKorean(getContext())) {
      tv.setText(getVersionInfoKor());
    } else {
      tv.setText(getVersionInfoInternational());
    }

    // The TextView is wrapped so that notes longer than the dialog can scroll.
    sv.addView(tv);
    setView(sv);
  }

  /**
   * Section heading: large, light text prefixed with "* ".
   */
  private void addTitle(String title) {
    sb.append("<big><font color=#EEEEEE>* " + title + "</font></big><br>");
  }

  /**
   * Appends an unclosed paragraph tag, which separates sections.
   */
  private void addNewSpace() {
    sb.append("<p>");
  }

}
