/*
 * Shows a single remote banner in a given LinearLayout and keeps it cached across launches. The
 * first update call requests the banner JSON when the cache is missing, incomplete or more than an
 * hour old, and in any case builds the view from whatever is already cached. The HTTP callbacks
 * later store the new JSON, fetch the icon into a private file and rebuild the view once the icon
 * is written. All these paths share three preference keys: data holds the banner JSON, has_icon
 * says the icon file is usable, and last_update holds when new JSON was last stored.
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

import kr.mirino.phoneusage.AnalyticsTask;
import kr.mirino.phoneusage.Cons;
import kr.mirino.phoneusage.activity.FragmentSupportActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MirinoApps {

	/**
	 * One hour in milliseconds.
	 */
	private final static long UPDATE_GAP = 1000 * 60 * 60 * 1;
	private LinearLayout mainView;
	private SharedPreferences pref;
	private FragmentSupportActivity fragmentActivity;
	/**
	 * Set on the first update call, so later calls on this instance only re-add the view from
	 * cache, with no new request or request event.
	 */
	private boolean updateChecked = false;


	public MirinoApps(FragmentActivity fragmentActivity, LinearLayout ll) {
		this.fragmentActivity = (FragmentSupportActivity) fragmentActivity;
		this.mainView = ll;
		// The preferences file is named after the class, "MirinoApps".
		pref = this.fragmentActivity.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);

		Cons.log("dodolapps 0");
	}

	public void update() {
		Cons.log("MirinoApps update trial");
		Cons.log("dodolapps 1");
		if (updateChecked) {
			Cons.log("MirinoApps already checked");
			addView();
		} else {
			updateChecked = true;
			try {
				new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_request");
				// downloadUpdate only starts the request, so the addView right after shows the
				// previously cached banner, if there is one.
				if (needUpdate()) {
					Cons.log("MirinoApps ACTUAL UPDATE");
					downloadUpdate();
					new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_update");
				}
				addView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addView() {
		Cons.log("MirinoApps addView");
		long lastUpdate = pref.getLong("last_update", 0);
		// A last_update of 0 means no banner JSON was ever stored, so nothing is shown.
		if (lastUpdate == 0) {
			Cons.log("MirinoApps addView1");
		} else {
			if (hasDataToShow()) {
				Cons.log("MirinoApps addView2");
				JsonBanner banner = new Gson().fromJson(pref.getString("data", ""), JsonBanner.class);
				generateView(getIcon(), banner);
			}
			Cons.log("MirinoApps addView3");
		}
	}

	/**
	 * The request runs asynchronously and the method returns null at once; all results arrive in
	 * the callback below.
	 */
	private String[] downloadUpdate() {
		String locale = fragmentActivity.getResources().getConfiguration().locale.toString();
		// The locale's underscore becomes a hyphen, so en_US is sent as en-US.
		String url = "https://api.appcatalog.example/1/banner/get?locale=" + locale.replace("_", "-");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					Cons.log("MirinoApps downloadUpdate");
					String result = response.getString("result");
					JsonBanner banner = new Gson().fromJson(result, JsonBanner.class);
					Cons.log("MirinoApps result " + result);

					// An unchanged result whose icon was saved skips the image download and leaves
					// last_update as it was. After UPDATE_GAP, a new instance asks again.
					if (pref.getString("data", "").equals(result) && pref.getBoolean("has_icon", false)) {
						Cons.log("MirinoApps SAME BANNER");
						new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_update_same");
						return;
					}

					new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_update_new");

					// The image request is only started here; has_icon is reset to false below, so
					// the new JSON is not shown with the old icon before the new one is written.
					downloadImage(banner.imageUrl);

					SharedPreferences.Editor edit = pref.edit();
					edit.putString("data", result);
					edit.putBoolean("has_icon", false);
					edit.putLong("last_update", System.currentTimeMillis());
					edit.commit();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

		    }
		});
		Cons.log("downlaodu " + url);

		return null;
	}

	protected void downloadImage(String imageLink) {

		AsyncHttpClient client = new AsyncHttpClient();
		// This handler accepts only PNG and JPEG responses.
		client.get(imageLink, new BinaryHttpResponseHandler( new String[] { "image/png", "image/jpeg" }) {

		    @Override
		    public void onSuccess(byte[] fileData) {
				Cons.log("MirinoApps downloadImage");
		        boolean result = writeIcon(fileData);
		        // has_icon records whether the file write worked, so a failed write keeps the
		        // banner hidden and makes needUpdate ask again.
		        pref.edit().putBoolean("has_icon", result).commit();
		        if (result) {
		        	try {
		        		addView();
		        	} catch(Exception e) {
		        		e.printStackTrace();
		        	}
		        }
		    }
		});
	}

	public Bitmap getIcon() {
    	try {
    		FileInputStream is = fragmentActivity.openFileInput("mirino_icon");
    		Bitmap bit = BitmapFactory.decodeStream(is);
			is.close();
    		return bit;
    	} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing icon file clears has_icon, so the next needUpdate returns true and a new
			// download is made.
			pref.edit().putBoolean("has_icon", false).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

    	return null;
    }

    protected boolean writeIcon(byte[] fileData) {
    	try {
    		// Overwrites the same private file that getIcon reads.
    		FileOutputStream fos = fragmentActivity.openFileOutput("mirino_icon", Context.MODE_PRIVATE);
			fos.write(fileData);
			fos.close();

			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return false;
    }

	/**
	 * True when nothing was ever stored, when the JSON or icon is missing, or when more than
	 * UPDATE_GAP has passed: JSON stored at 10:00 and checked at 11:05 gives true, while a check
	 * at 10:30 gives false.
	 */
	private boolean needUpdate() {
		long lastUpdate = pref.getLong("last_update", 0);
		if (lastUpdate == 0) return true;
		if (!hasDataToShow()) return true;
		if (lastUpdate + UPDATE_GAP < System.currentTimeMillis()) return true;
		return false;
	}

	private boolean hasDataToShow() {
		return pref.getBoolean("has_icon", false) && !TextUtils.isEmpty(pref.getString("data", ""));
	}


	private void generateView(Bitmap icon, final JsonBanner banner) {
		Cons.log("dodolapps 3");
		// The tag lookup keeps the banner from being added twice. An existing view gets the new
		// title, description, icon and link.
		View mirinoLayout = mainView.findViewWithTag("mirinoApps");
		if (mirinoLayout != null) {
			Cons.log("dodolapps 4");
		} else {
			Cons.log("dodolapps 5");

			mirinoLayout = LayoutInflater.from(fragmentActivity).inflate(R.layout.mirino_apps, null);
			mirinoLayout.setTag("mirinoApps");

			// A 1 by 15 pixel spacer goes above the banner; it is added only together with a new
			// banner view, so repeated calls do not stack spacers.
			View v = new View(fragmentActivity);
			v.setLayoutParams(new LinearLayout.LayoutParams(1, 15));
			mainView.addView(v);

			mainView.addView(mirinoLayout);
		}

		// A null icon leaves whatever image the layout already shows.
		if (icon != null) {
			((ImageView)mirinoLayout.findViewById(R.id.icon)).setImageBitmap(icon);
		}
		((TextView)mirinoLayout.findViewById(R.id.title)).setText(banner.title + "");
		((TextView)mirinoLayout.findViewById(R.id.description)).setText(banner.description + "");

		// The listener is replaced on each call, so a click logs and opens the latest banner's
		// link through an ACTION_VIEW intent.
		mirinoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_click_1",banner.title,banner.linkUrl);
				new AnalyticsTask(fragmentActivity.mTracker).execute(AnalyticsTask.TYPE_ACTION, "Mirino_ad_click_2",banner.linkUrl,banner.title);
				fragmentActivity.disableuserLeaveHint();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(banner.linkUrl));
				fragmentActivity.startActivity(intent);

			}
		});
	}
}
