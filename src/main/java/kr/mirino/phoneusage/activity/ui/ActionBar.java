/*
 * A custom action bar that shows either a title with a home icon or a logo image, and shows or
 * hides a catalog button and a settings button. Each method looks up its child views by id on
 * every call. Calls only work once the bar's layout has been inflated with those ids, because
 * findViewById would otherwise return null and the next call on it would throw.
 */
package kr.mirino.phoneusage.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import demo.galmoori.datausage.R;

public class ActionBar extends LinearLayout {

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A non-null title shows the text and the home icon and hides the logo. A null title does the
     * reverse, and also sets the logo drawable again. An empty string still counts as a title.
     */
    public void setTitle(String title) {

        ImageView imageLogo = (ImageView) findViewById(R.id.actionbar_logo);
        ImageView imageHome = (ImageView) findViewById(R.id.actionbar_home);
        TextView textTitle = (TextView) findViewById(R.id.actionbar_title);

        if (title != null) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(title);
            imageLogo.setVisibility(View.GONE);
            imageHome.setVisibility(View.VISIBLE);
        }
        else {
            textTitle.setVisibility(View.GONE);
            imageLogo.setImageResource(R.drawable.actionbar_logo);
            imageLogo.setVisibility(View.VISIBLE);
            imageHome.setVisibility(View.GONE);
        }
    }

    public void setCatalogVisible(boolean vis) {
        if (vis) {
            // Uses GONE rather than INVISIBLE, so a hidden button takes no space and the other
            // items of the LinearLayout close the gap.
            findViewById(R.id.catalog_button).setVisibility(VISIBLE);
        }
        else {
            findViewById(R.id.catalog_button).setVisibility(GONE);
        }
    }

    public void setSettingVisible(boolean vis) {
        if (vis) {
            findViewById(R.id.actionbar_setting).setVisibility(VISIBLE);
        }
        else {
            findViewById(R.id.actionbar_setting).setVisibility(GONE);
        }

    }
}
