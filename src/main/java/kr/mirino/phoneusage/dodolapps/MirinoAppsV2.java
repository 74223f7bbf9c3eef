/*
 * Shows one promotional banner inside a supplied LinearLayout, drawn from data cached in
 * SharedPreferences. update() may start downloadUpdate, which asynchronously fetches the banner
 * list JSON, stores it and starts downloadImage for the first five banner images, saved as private
 * files icon_0 to icon_4. When every image request has ended successfully, has_icon is set and
 * addView("new") redraws. addView parses the stored JSON, picks a banner by weight, loads its icon
 * and hands both to generateView, which inflates or reuses a tagged view and opens linkUrl on
 * click. The preference keys data_v2, has_icon and last_update carry all state between the network
 * callbacks and the drawing code.
 */
package kr.mirino.phoneusage.dodolapps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import demo.galmoori.datausage.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import kr.mirino.phoneusage.AnalyticsTask;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MirinoAppsV2 {

    /**
     * Minimum gap between list downloads, 1000 * 60 * 60 ms, which is one hour; needUpdate
     * compares it against last_update.
     */
    private static final long UPDATE_GAP = 1000 * 60 * 60;

    private SharedPreferences pref;
    private FragmentSupportActivity fragmentActivity;
    private LinearLayout mainView;
    /**
     * Set by the first update call, so later calls on this instance only redraw from the cache and
     * never refetch.
     */
    private boolean updateChecked = false;

    private long updateTime;

    /**
     * List index of the banner being shown. It is kept between addView calls, so tags other than
     * "onResume" and "new" redraw the same banner, starting from 0.
     */
    private int currentPos;

    /**
     * The activity must really be a FragmentSupportActivity or the cast throws ClassCastException;
     * the preferences file is named after this class's simple name.
     */
    public MirinoAppsV2(FragmentActivity activity, LinearLayout ll) {
        fragmentActivity = (FragmentSupportActivity) activity;
        mainView = ll;
        pref = fragmentActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        Cons.log("dodolapps 0");
    }

    public void update(String tag) {
        Cons.log("MirinoApps update trial");
        Cons.log("dodolapps 1");
        if (updateChecked) {
            Cons.log("MirinoApps already checked");
            Cons.log("adaddView update1");
            updateTime = System.currentTimeMillis();
            addView(tag);
            return;
        }
        // Set before the try, so a first attempt that throws is not retried on this instance.
        updateChecked = true;
        try {
            new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_request");

            // downloadUpdate only starts the request and returns, so the addView below still draws
            // the previously stored data; fresh data appears later through downloadImage's
            // addView("new").
            if (needUpdate()) {
                Cons.log("MirinoApps ACTUAL UPDATE");
                downloadUpdate();
                new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_update");
            }
            Cons.log("adaddView update2");
            addView(tag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addView(String tag) {
        Cons.log("MirinoApps addView");
        // Nothing is drawn until a download has stored last_update and hasDataToShow confirms both
        // JSON and icons.
        if (pref.getLong("last_update", 0L) == 0L) {
            Cons.log("MirinoApps addView1");
        } else {
            if (hasDataToShow()) {
                try {
                    Gson gson = new Gson();
                    JsonBannerV2List data = gson.fromJson(pref.getString("data_v2", ""), JsonBannerV2List.class);

                    Cons.log("MirinoApps addView2 tag " + tag + " " + data);

                    // Only these tags pick a new banner; any other tag reuses currentPos.
                    if (tag.equals("onResume") || tag.equals("new")) {
                        currentPos = getBannerPos(data);
                    }
                    // If the stored list is empty, getBannerPos or this get throws, and the catch
                    // below reports Mirino_ad_error instead of drawing.
                    JsonBannerV2 banner = data.getList().get(currentPos);

                    Cons.log("MirinoApps addView2 banner " + banner.title);
                    new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_display_1", banner.packageName, banner.title);
                    new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_display_2", banner.packageName, banner.imageUrl);

                    // Icons are looked up by list position, matching the icon_<pos> files written
                    // by downloadImage.
                    Bitmap bmp = getIcon(currentPos);

                    Cons.log("MirinoApps addView2 icon " + bmp);
                    generateView(bmp, banner);
                } catch (Exception e) {
                    e.printStackTrace();
                    new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_error", "addView", e.toString());
                }
            }
            Cons.log("MirinoApps addView3");
        }
    }

    // Picks one of the first five banners at random; a smaller weight value makes a banner more likely.
    private int getBannerPos(JsonBannerV2List data) {
        // Example with banner weights 1, 4 and 0: the scores are 1000, 250 and 1000, so the total
        // is 2250. A random value from 0 to 999 picks index 0, 1000 to 1249 picks index 1, and
        // 1250 to 2249 picks index 2.
        int totalWeight = 0;
        int size = data.getList().size();
        int top = 5;
        int last = Math.min(top, size);
        int[] weight = new int[last];
        for (int i = 0; i < last; i++) {
            JsonBannerV2 banner = data.getList().get(i);
            // Integer division; a weight of 0 or less counts as 1, and a weight above 1000 gives
            // 0, which is raised to 1 so every candidate keeps some chance.
            weight[i] = Math.max(1, 1000 / Math.max(1, banner.weight));
            totalWeight += weight[i];
            Cons.log("getBannerPos weigt " + weight[i] + " banner.weight " + banner.weight);
        }

        // nextInt(0) throws, which can only happen with an empty list; addView's catch handles it.
        int random = new Random().nextInt(totalWeight);

        int currentW = 0;
        for (int i = 0; i < weight.length; i++) {
            currentW += weight[i];
            Cons.log("getBannerPos " + currentW + " > " + random + " ? " + totalWeight + " " + (currentW > random) + " weight[i] " + weight[i]);
            if (currentW > random) {
                return i;
            }

        }
        // Not reached: the running sum ends at totalWeight, which always exceeds random.
        return 0;
    }

    /**
     * Always returns null; all results are handled in the response callbacks below.
     */
    private String[] downloadUpdate() {
        Cons.log("downloadUpdate 1");
        final String locale = fragmentActivity.getResources().getConfiguration().locale.toString();
        // A locale string such as en_US becomes en-US for the request path.
        final String languageTag = locale.replace("_", "-");
        String url = "https://api.banners.example/2/banner/list/" + languageTag + "/" + fragmentActivity.getPackageName();
        Cons.log("downloadUpdate 2");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url,
                new JsonHttpResponseHandler() {
                    public void onStart() {
                        super.onStart();
                        Cons.log("downloadUpdate onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Cons.log("downloadUpdate 3");
                        try {
                            Cons.log("MirinoApps downloadUpdate 4");
                            Gson gson = new Gson();
                            // The banner list arrives as a JSON string under "result"; that same
                            // string is parsed here and stored verbatim below.
                            String result = response.getString("result");
                            JsonBannerV2List data = gson.fromJson(result, JsonBannerV2List.class);

                            Cons.log("MirinoApps downloadUpdate result 5 " + result);
                            // The reload is skipped only when the identical text is already stored
                            // and its icon batch completed; otherwise icons may be missing.
                            if (pref.getString("data_v2", "").equals(result) && pref.getBoolean("has_icon", false)) {
                                Cons.log("MirinoAppsb SAME BANNER");
                                new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_update", "same");
                            } else {
                                Cons.log("MirinoAppsb diff BANNER " + data);
                                new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_update", "new");
                                // has_icon is reset to false below, so addView stays blank until
                                // this batch's last onFinish sets it again.
                                downloadImage(data);

                                SharedPreferences.Editor edit = pref.edit();
                                edit.putString("data_v2", result);
                                edit.putBoolean("has_icon", false);
                                // last_update changes only when a different list is stored, so
                                // after an hour an unchanged list is fetched again on each new
                                // instance.
                                edit.putLong("last_update", System.currentTimeMillis());
                                edit.commit();
                                Cons.log("MirinoApps downloadUpdate 6");
                            }
                        } catch (JsonSyntaxException jse) {
                            jse.printStackTrace();
                            Cons.log("downloadUpdate 7 " + jse.toString());
                        } catch (JSONException e) {
                            Cons.log("downloadUpdate 8" + e.toString());
                            e.printStackTrace();
                        } catch (Exception e) {
                            Cons.log("downloadUpdate 9" + e.toString());
                            e.printStackTrace();
                            new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_error", "downloadUpdate", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // Failures are only logged; last_update stays as it was, so the next
                        // needUpdate check fetches again.
                        super.onFailure(statusCode, headers, responseBody, error);
                        Cons.log("downloadUpdate 10 " + statusCode + " " + responseBody);
                    }
                });
        Cons.log("downloadUpdate 11");
        Cons.log("downloadUpdate downlaodu " + url);
        return null;
    }

    int currentBannerPos = 0;
    /**
     * Shared by every image callback; any failed fetch or failed write clears it.
     */
    boolean imageDownloadSuccess = true;
    /**
     * Counts ended requests; reaching last marks the end of the batch.
     */
    int imageDownloadsFinished = 0;

    /**
     * If the list is empty, last is 0, no request starts and has_icon stays false.
     */
    protected void downloadImage(final JsonBannerV2List data) throws Exception {
        int top = 5;
        final int last = Math.min(top, data.getList().size());
        for (int i = 0; i < last; i++) {

            final int pos = i;
            final JsonBannerV2 banner = data.getList().get(i);

            AsyncHttpClient client = new AsyncHttpClient();
            // The handler accepts only PNG or JPEG content types; other responses end in
            // onFailure.
            client.get(banner.imageUrl, new BinaryHttpResponseHandler(new String[]{"image/png", "image/jpeg"}) {
                @Override
                public void onSuccess(byte[] imageData) {
                    Cons.log("MirinoApps downloadImage");
                    boolean ok = writeIcon("icon_" + pos, imageData);
                    if (ok == false) {
                        imageDownloadSuccess = false;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    imageDownloadSuccess = false;
                }

                @Override
                public void onFinish() {
                    // Downloads end in any order; the icons are complete once every one has ended.
                    if (++imageDownloadsFinished == last) {
                        // Records whether the whole batch succeeded; false keeps addView blank and
                        // makes needUpdate fetch again.
                        pref.edit().putBoolean("has_icon", imageDownloadSuccess).commit();
                        try {
                            if (imageDownloadSuccess) {
                                // The tag "new" makes addView pick a fresh banner from the new
                                // data.
                                addView("new");
                                Cons.log("adaddView update33");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null on any error, and generateView then keeps the current image. A missing file
     * clears has_icon, so the next update check downloads again.
     */
    public Bitmap getIcon(int i) {
        try {
            FileInputStream fis = fragmentActivity.openFileInput("icon_" + i);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            pref.edit().putBoolean("has_icon", false).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only if the file opened, all bytes were written and close succeeded; otherwise
     * the errors are printed and false is returned.
     */
    protected boolean writeIcon(String fileName, byte[] data) {
        boolean success = false;

        try {
            FileOutputStream fos = fragmentActivity.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Example: if last_update holds t, a fetch is due once the current time exceeds t + 3,600,000
     * ms, or earlier if nothing was ever stored or hasDataToShow fails.
     */
    private boolean needUpdate() {
        long lastUpdate = pref.getLong("last_update", 0L);
        if (lastUpdate == 0L) {
            return true;
        }
        if (!hasDataToShow()) {
            return true;
        }
        if (lastUpdate + UPDATE_GAP < System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    private boolean hasDataToShow() {
        // Requires both a completed icon batch and a non-empty stored JSON string.
        return pref.getBoolean("has_icon", false) && TextUtils.isEmpty(pref.getString("data_v2", "")) == false;
    }

    private void generateView(Bitmap bitmap, final JsonBannerV2 banner) {
        Cons.log("dodolapps 3");
        // An existing view tagged "mirinoApps" is reused, so repeated calls update one banner
        // instead of stacking new ones.
        View v = mainView.findViewWithTag("mirinoApps");
        if (v != null) {
            Cons.log("dodolapps 4");
        } else {
            Cons.log("dodolapps 5");
            v = LayoutInflater.from(fragmentActivity).inflate(R.layout.mirino_apps, null);
            v.setTag("mirinoApps");
            final View margin = new View(fragmentActivity);
            // A 15-pixel-high spacer goes in before the banner, and only when the banner is first
            // inflated.
            margin.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
            mainView.addView(margin);
            mainView.addView(v);
        }

        ImageView image = ((ImageView) v.findViewById(R.id.icon));
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }

        TextView title = (TextView) v.findViewById(R.id.title);
        // Concatenation means setText never receives null; a null title shows as the text "null".
        title.setText(banner.title + "");

        TextView description = (TextView) v.findViewById(R.id.description);
        // Turns literal backslash-n sequences from the JSON into real line breaks.
        description.setText(banner.description.replace("\\n", "\n"));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click time, running click count and package name are committed before the link
                // opens.
                SharedPreferences.Editor edit = pref.edit();
                edit.putLong("ad_click_time", System.currentTimeMillis());
                edit.putInt("ad_click_count", pref.getInt("ad_click_count", 0) + 1);
                edit.putString("ad_click_package_name", banner.packageName);
                edit.commit();
                new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_click_detail", banner.linkUrl, banner.title);

                fragmentActivity.disableuserLeaveHint();
                // Opens linkUrl in whatever app handles ACTION_VIEW for that URI.
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(banner.linkUrl));
                fragmentActivity.startActivity(it);
            }
        });
    }
}
