/*
 * Stand-in for the app-catalog library's button, which no package registry serves. It is a button
 * with a normal and a "new" image. With no catalog server, updateButton reports the app's own
 * version as the latest one, so the normal image stays; a click opens the app's store page.
 */
package com.peldatia.android.appcataloglibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;

public class CatalogButton extends Button {
	private int imageNormalResId;
	private int imageNewResId;
	private OnVersionCheckListener versionCheckListener;

	public CatalogButton(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageNormalResId(int resId) {
		imageNormalResId = resId;
	}

	public void setImageNewResId(int resId) {
		imageNewResId = resId;
	}

	public void setAnimation(int animation) {
	}

	public void setImageResource(int resId) {
		setBackgroundResource(resId);
	}

	public void setOnVersionCheckListener(OnVersionCheckListener listener) {
		versionCheckListener = listener;
	}

	public void updateButton() {
		int myVersion = -1;
		try {
			myVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int lastVersion = myVersion;
		setImageResource(lastVersion > myVersion ? imageNewResId : imageNormalResId);
		if (versionCheckListener != null) versionCheckListener.onVersionCheck(myVersion, lastVersion);
	}

	public void startCatalogActivity(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
