/*
 * Sets up Adlib ad mediation and an update prompt. initAds maps ad-network names to view class
 * names, picks the Adlib key from the locale and package name, and sets ad info. It also registers
 * a listener on the supplied AdlibManager. That listener compares the installed version with the
 * one Adlib reports and, if the installed one is lower, calls showUpdateDialog. Nothing is
 * configured until initAds is called after construction.
 */
package kr.mirino.phoneusage.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;

import demo.galmoori.datausage.R;

import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.VersionChecker;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

public class AdLib {
  /**
   * Used for the package name, locale check, version lookup and as the dialog's context.
   */
  private FragmentSupportActivity activity;
  /**
   * initAds chooses only among ADLIB_KEY_DEMO_INTERNATIONAL, ADLIB_KEY_DEMO and ADLIB_KEY_BETA.
   */
  private static final String ADLIB_KEY_BETA = "YOUR_ADLIB_KEY_BETA";
  private static final String ADLIB_KEY_DEMO = "YOUR_ADLIB_KEY_DEMO";
  private static final String ADLIB_KEY_DEMO_INTERNATIONAL = "YOUR_ADLIB_KEY_DEMO_INTERNATIONAL";
  private static final String ADLIB_KEY_DEMO_NEW = "YOUR_ADLIB_KEY_DEMO_NEW";
  private static final String ADLIB_KEY_DEMO_ADHUB = "YOUR_ADLIB_KEY_DEMO_ADHUB";
  private static final String ADLIB_KEY_DEMO_ADHUB_INTERNATIONAL = "YOUR_ADLIB_KEY_DEMO_ADHUB_INTERNATIONAL";

  public static final String ID_ADHUB = "YOUR_ADHUB_ID";
  public static final String ID_INMOBI = "YOUR_INMOBI_ID";
  public static final String ID_ADMOB = "YOUR_ADMOB_ID";
  public static final String ID_CAULY = "YOUR_CAULY_ID";
  public static final String ID_ADAM = "YOUR_ADAM_ID";
  public static final String ID_ADCUBE = "YOUR_ADCUBE_ID";
  public static final String ID_ADPOST = "YOUR_ADPOST_ID";

  private AdlibManager adLibManager;

  /**
   * Only stores its arguments; initAds does the configuration.
   */
  public AdLib(FragmentSupportActivity activity, AdlibManager adLibManager) {
    this.activity = activity;
    this.adLibManager = adLibManager;
  }

  public void initAds() {
    // Default key, kept for every non-Korean locale whatever the package name.
    String adLibKey = ADLIB_KEY_DEMO_INTERNATIONAL;

    String packageName = activity.getPackageName();

    // Platforms are bound to class names given as strings, so renaming or moving one of these
    // classes requires updating the matching string here.
    AdlibConfig.getInstance().bindPlatform("ADAM", "kr.mirino.phoneusage.ads.SubAdlibAdViewAdam");
    AdlibConfig.getInstance().bindPlatform("ADMOB", "kr.mirino.phoneusage.ads.SubAdlibAdViewAdmob");
    AdlibConfig.getInstance().bindPlatform("CAULY", "kr.mirino.phoneusage.ads.SubAdlibAdViewCauly");
    AdlibConfig.getInstance().bindPlatform("TAD", "kr.mirino.phoneusage.ads.SubAdlibAdViewTAD");
    AdlibConfig.getInstance().bindPlatform("INMOBI", "kr.mirino.phoneusage.ads.SubAdlibAdViewInmobi");
    AdlibConfig.getInstance().bindPlatform("NAVER", "kr.mirino.phoneusage.ads.SubAdlibAdViewNaverAdPost");

    // Example: Korean locale with package equal to Cons.PACKAGE_NAME gives ADLIB_KEY_DEMO; Korean
    // locale with any other package gives ADLIB_KEY_BETA.
    if (Cons.isKorean(activity)) {
      if (packageName.equals(Cons.PACKAGE_NAME)) {
        adLibKey = ADLIB_KEY_DEMO;
      } else {
        adLibKey = ADLIB_KEY_BETA;
      }
    }
    Cons.log("Adlib key:" + adLibKey);
    AdlibConfig.getInstance().setAdlibKey(adLibKey);
    AdlibConfig.getInstance().setAdInfo("M", "10", "31.111", "127.111");

    // Ad Version Checker
    adLibManager.setVersionCheckingListner(new AdlibManager.AdlibVersionCheckingListener() {
      @Override
      public void gotCurrentVersion(String version) {

        double curVersion = VersionChecker.getVersion(activity, activity.getPackageName());
        // The reported version must parse as a plain decimal such as "3.1"; a string with two dots
        // such as "3.0.30" makes parseDouble throw NumberFormatException, which is not caught
        // here.
        double reportedVersion = Double.parseDouble(version);

        // Example: installed 3.0, reported 3.1 shows the dialog; equal versions show nothing.
        // Written as a negation, so a NaN on either side also shows it.
        if (!(curVersion >= reportedVersion)) {
          showUpdateDialog(activity);
        }
      }
    });

  }

  public void showUpdateDialog(final Activity activity) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    // Not cancelable, so the back key cannot close it; only the two buttons can.
    builder.setTitle(R.string.update_title).setMessage(R.string.update_content).setCancelable(false)
        .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int id) {
            String packageName = activity.getPackageName();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            activity.startActivity(intent);
          }
        }).setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int id) {
            // "Later" just closes the dialog; the prompt can appear again the next time a version
            // is reported.
            dialog.cancel();
          }
        });
    final AlertDialog alert = builder.create();
    alert.show();
  }

}
