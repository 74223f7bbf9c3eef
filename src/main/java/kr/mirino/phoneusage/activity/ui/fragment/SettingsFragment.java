/*
 * Builds the settings screen in code as a vertical list inside a ScrollView. Every row carries a
 * string resource id (or one sentinel) as its tag, and all rows send clicks to the one onClick.
 * onClick switches on that tag to open a dialog fragment, flip a boolean in SharedPreferences, or
 * start another activity. After a toggle, the whole list is rebuilt through setupMenu so that each
 * checkbox icon shows the stored value. setupMenu decides which rows appear and in what order,
 * based on the locale check and the "wibro" preference.
 */
package kr.mirino.phoneusage.activity.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import demo.galmoori.datausage.R;

import java.util.Hashtable;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.LogHelper;
import kr.mirino.phoneusage.Unit;
import kr.mirino.phoneusage.activity.FaqActivity;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.AdjustPhonePlanDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.AdjustUsageDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.ExceptionDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.LocaleDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.NotificationContentFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.NotificationThemeFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.PreferedLanguageDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.TranslationDialogFragment;
import kr.mirino.phoneusage.activity.ui.fragment.dialog.UpdateInfoDialogFragment;
import kr.mirino.phoneusage.service.NotificationService;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * A negative tag used in place of a string id for the preferred-language row. Generated
     * resource ids are positive, so it cannot equal any R.string case in onClick. It cannot be
     * passed to setText(int), which is why addDialogButton handles it separately.
     */
    public static final int RESID_PREFERED_LANGUAGE = -23;

    private LayoutInflater mInflater;
    private LinearLayout mainLayout;

    private int mStackLevel;
    private SharedPreferences mPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // mInflater, mainLayout and mPref must all be set before setupMenu runs, because every add
        // helper uses them.
        mInflater = inflater;
        mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        mPref = Cons.getSharedPreferences(getActivity());

        setupMenu();

        // A ScrollView holds a single child, so all rows go into mainLayout and only mainLayout is
        // added here.
        ScrollView sv = new ScrollView(getActivity());
        sv.addView(mainLayout);

        return sv;
    }

    /**
     * Clears the list first so that calling it again after a toggle replaces the rows instead of
     * appending a second copy. Rows appear in the order they are added, and each category header
     * comes before its own buttons.
     */
    public void setupMenu() {
        mainLayout.removeAllViews();

        addCategory(R.string.category_develop_info);
        addDialogButton(R.string.setting_to_developer);
        addDialogButton(R.string.setting_version_info);
        // This is the only row with a second line of text. The description is read once per
        // rebuild from TranslationDialogFragment.
        addDialogButtonWithDescription(R.string.setting_volunteer_translation_title, TranslationDialogFragment.getDescription(getActivity()));
        // FAQ and new-plan rows are added only when Cons.isKorean is true. Otherwise their cases
        // in onClick are unreachable.
        if (Cons.isKorean(getActivity())) {
            addDialogButton(R.string.setting_faq);
            addDialogButton(R.string.setting_request_new_plan);
        }

        addCategory(R.string.category_display);

        addDialogButton(RESID_PREFERED_LANGUAGE);
        // The stored default is true, so the notification row shows as checked until the user
        // turns it off. The toggle in onClick reads the same key with the same default.
        addCheckButton(R.string.setting_ongoing_alarm,
                mPref.getBoolean("notification", true));
        addDialogButton(R.string.setting_noteification_content);
        addDialogButton(R.string.notification_theme);
        addCheckButton(R.string.setting_setting_data_gb_unit, mPref.getBoolean("gb_unit", false));
        addCategory(R.string.setting_category_exception);
        addDialogButton(R.string.setting_call_exception);
        addDialogButton(R.string.setting_msg_exception);

        addCategory(R.string.category_phone_plan);
        addDialogButton(R.string.setting_change_plan);
        addDialogButton(R.string.setting_adjust_phone_plan);
        addDialogButton(R.string.setting_adjust_data_usage);
        // The wibro adjustment row appears only when the "wibro" preference is true, and its
        // default is false.
        if (Cons.getSharedPreferences(getActivity()).getBoolean("wibro", false)) {
            addDialogButton(R.string.setting_adjust_wibro_usage);
        }

        addDialogButton(R.string.setting_adjust_call_usage);
        addDialogButton(R.string.setting_adjust_message_usage);

    }

    /**
     * Same look and click handling as addDialogButton, but inflated from a layout that wraps the
     * button in a FrameLayout together with a description TextView.
     */
    private void addDialogButtonWithDescription(int resId, String description) {
        FrameLayout fl = (FrameLayout) mInflater.inflate(R.layout.setting_dialog_button_with_description, null);

        Button button = (Button) fl.findViewById(R.id.title);

        button.setTextColor(getResources().getColorStateList(R.color.setting_text_color));
        Drawable d = getActivity().getResources().getDrawable(R.drawable.btn_popup_n);
        // setCompoundDrawables draws with the bounds exactly as set, so this line scales the popup
        // icon to two thirds, for example a 48x48 icon to 32x32. Integer division rounds down, so
        // 50 becomes 33.
        d.setBounds(0, 0, d.getIntrinsicWidth() * 2 / 3, d.getIntrinsicHeight() * 2 / 3);
        button.setCompoundDrawables(null, null, d, null);
        // onClick reads this tag to pick the action. It must be the same id as the text resource.
        button.setTag(resId);
        button.setOnClickListener(this);
        button.setText(resId);

        TextView descriptionTextView = (TextView) fl.findViewById(R.id.description);
        descriptionTextView.setText(description);

        mainLayout.addView(fl);
    }

    @Override
    public void onClick(View v) {

        // Every view that registers this listener sets an Integer tag first, so the unboxing does
        // not see null.
        final int resId = (Integer) v.getTag();

        switch (resId) {
            case R.string.setting_call_exception:
            case R.string.setting_msg_exception:

                // One dialog class serves both exception rows. The boolean is true only for the
                // call row and false for the message row.
                ExceptionDialogFragment dlg = new ExceptionDialogFragment(resId == R.string.setting_call_exception);
                FragmentSupportActivity.showDialog(SettingsFragment.this, dlg);
                break;

            case R.string.setting_adjust_data_usage: {// 데이터 사용량 조정
                // The four usage rows share AdjustUsageDialogFragment. Data passes 0, call 1,
                // message 2 and wibro 3.
                AdjustUsageDialogFragment dataAdj = new AdjustUsageDialogFragment(0);
                FragmentSupportActivity.showDialog(SettingsFragment.this, dataAdj);
                break;
            }

            case R.string.setting_adjust_wibro_usage: {// 와이브로 데이터 사용량 조정
                AdjustUsageDialogFragment wibroAdj = new AdjustUsageDialogFragment(3);
                FragmentSupportActivity.showDialog(SettingsFragment.this, wibroAdj);
                break;
            }

            case R.string.setting_adjust_call_usage: {// 통화 사용량 조정
                AdjustUsageDialogFragment callAdj = new AdjustUsageDialogFragment(1);
                FragmentSupportActivity.showDialog(SettingsFragment.this, callAdj);
                break;
            }

            case R.string.setting_adjust_message_usage: {// 메시지 사용량 조정
                AdjustUsageDialogFragment msgAdj = new AdjustUsageDialogFragment(2);
                FragmentSupportActivity.showDialog(SettingsFragment.this, msgAdj);
                break;
            }

            case R.string.setting_change_plan: {// 요금제 변경.
                // Opened with an empty Hashtable and null as its two arguments.
                LocaleDialogFragment newFragment = new LocaleDialogFragment(new Hashtable<>(), null);
                FragmentSupportActivity.showDialog(SettingsFragment.this, newFragment);
                break;
            }

            case R.string.setting_adjust_phone_plan: {// 상세요금제 조정
                FragmentSupportActivity.showDialog(SettingsFragment.this, new AdjustPhonePlanDialogFragment());
                break;
            }

            case R.string.setting_to_developer:
                // Calls LogHelper.send directly without opening a dialog.
                LogHelper.send(getActivity());
                break;

            case R.string.setting_version_info:
                FragmentSupportActivity.showDialog(SettingsFragment.this, new UpdateInfoDialogFragment());
                break;

            case R.string.setting_volunteer_translation_title:
                FragmentSupportActivity.showDialog(SettingsFragment.this, new TranslationDialogFragment(0));
                break;

            case R.string.notification_theme: {
                FragmentSupportActivity.showDialog(SettingsFragment.this, new NotificationThemeFragment());
                break;
            }

            case R.string.setting_ongoing_alarm: {
                // Reads the old value with the same default as setupMenu, writes the negation, and
                // commits synchronously. The list is then rebuilt so the checkbox icon flips.
                // Turning the option off cancels the notification at once. Turning it on sends a
                // REQUEST_UPDATE broadcast instead.
                boolean wasOn = mPref.getBoolean("notification", true);
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean("notification", !wasOn);
                editor.commit();
                setupMenu();
                if (wasOn) {
                    NotificationService.cancelNotification(getActivity());
                }
                else {
                    getActivity().sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
                }
                break;
            }

            case R.string.setting_in_call_screen_widget: {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean("call_overlay", !mPref.getBoolean("call_overlay", true));
                editor.commit();
                setupMenu();
                break;
            }

            case R.string.setting_setting_data_gb_unit: {
                // Commits the flipped value before Unit.clearGbSetting, the menu rebuild and the
                // REQUEST_UPDATE broadcast, so all three run after the new value is stored.
                boolean wasGbUnit = mPref.getBoolean("gb_unit", false);
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean("gb_unit", !wasGbUnit);
                editor.commit();
                Unit.clearGbSetting();
                setupMenu();
                getActivity().sendBroadcast(new Intent("demo.galmoori.datausage.action.REQUEST_UPDATE"));
                break;
            }

            case R.string.setting_noteification_content: {
                FragmentSupportActivity.showDialog(SettingsFragment.this, new NotificationContentFragment());
                break;
            }

            case R.string.setting_request_new_plan: {
                ((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://me2.do/GIyZVD7Q"));
                getActivity().startActivity(it);
                break;
            }

            case R.string.setting_faq: {
                ((FragmentSupportActivity) getActivity()).disableuserLeaveHint();
                Intent it = new Intent(getActivity(), FaqActivity.class);
                // setFlags replaces any flags the Intent already had rather than adding to them.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(it);
                break;
            }

            case RESID_PREFERED_LANGUAGE: {
                FragmentSupportActivity.showDialog(SettingsFragment.this, new PreferedLanguageDialogFragment());
                break;
            }
        }

    }

    private void addCategory(int resId) {
        TextView tv = (TextView) mInflater.inflate(R.layout.setting_category, null);
        // Headers also send clicks to onClick, but no case matches a category id, so clicking a
        // header does nothing.
        tv.setOnClickListener(this);
        tv.setTag(resId);
        tv.setText(resId);
        mainLayout.addView(tv);
    }

    /**
     * Picks the checked or unchecked icon from bCheck. The icon is scaled to four fifths, for
     * example 40x40 to 32x32. The caller passes the current preference value, which is how each
     * rebuild keeps the icon in step with storage.
     */
    private void addCheckButton(int resId, boolean bCheck) {
        Button b = (Button) mInflater.inflate(R.layout.setting_check_button, null);
        b.setTag(resId);
        b.setOnClickListener(this);
        b.setTextColor(getResources().getColorStateList(R.color.setting_text_color));

        if (bCheck) {
            Drawable d = getActivity().getResources().getDrawable(R.drawable.btn_checkbox_c);
            d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
            b.setCompoundDrawables(null, null, d, null);
        }
        else {
            Drawable d = getActivity().getResources().getDrawable(R.drawable.btn_checkbox_n);
            d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
            b.setCompoundDrawables(null, null, d, null);
        }

        b.setText(resId);
        mainLayout.addView(b);
    }

    private void addDialogButton(int resId) {
        Button button = (Button) mInflater.inflate(R.layout.setting_dialog_button, null);
        button.setTextColor(getResources().getColorStateList(R.color.setting_text_color));
        Drawable d = getActivity().getResources().getDrawable(R.drawable.btn_popup_n);
        d.setBounds(0, 0, d.getIntrinsicWidth() * 2 / 3, d.getIntrinsicHeight() * 2 / 3);
        button.setCompoundDrawables(null, null, d, null);
        button.setTag(resId);
        button.setOnClickListener(this);
        // The sentinel gets literal text, because setText(int) would look it up as a resource and
        // throw Resources.NotFoundException. Every other tag is used as a real string id.
        switch (resId) {
            case RESID_PREFERED_LANGUAGE:
                button.setText("Prefered Language");
                break;

            default:
                button.setText(resId);
        }

        mainLayout.addView(button);
    }

}
