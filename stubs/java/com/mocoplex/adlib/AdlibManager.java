/*
 * Stand-in for the Adlib ad-mediation SDK's manager, which no package registry serves. There is no ad
 * server here: on resume the ads container shows a plain placeholder, and no current version is ever
 * reported to the version-checking listener.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdlibManager {

	public interface AdlibVersionCheckingListener {
		void gotCurrentVersion(String version);
	}

	private Activity activity;
	private int containerId;
	private AdlibVersionCheckingListener versionListener;

	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	public void setAdsContainer(int resId) {
		containerId = resId;
	}

	public void setVersionCheckingListner(AdlibVersionCheckingListener listener) {
		versionListener = listener;
	}

	public void onResume(Activity activity) {
		ViewGroup container = getContainer();
		if (container == null) return;
		container.removeAllViews();
		TextView placeholder = new TextView(activity);
		placeholder.setText("AD");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.GRAY);
		container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void onPause() {
	}

	public void onDestroy(Activity activity) {
		this.activity = null;
	}

	public void destroyAdsContainer() {
		ViewGroup container = getContainer();
		if (container != null) container.removeAllViews();
	}

	private ViewGroup getContainer() {
		return activity == null ? null : (ViewGroup) activity.findViewById(containerId);
	}
}
