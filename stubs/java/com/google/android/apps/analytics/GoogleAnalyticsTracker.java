/*
 * Stand-in for the Google Analytics tracker of the analytics SDK, which no package registry serves.
 * It keeps the calls the app makes: hits are queued in memory and dispatch() hands them to the
 * Android log, since there is no analytics server to send them to.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private final List<String> hits = new ArrayList<String>();
	private String accountId;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) instance = new GoogleAnalyticsTracker();
		return instance;
	}

	/**
	 * The context is ignored here, unlike the SDK, which uses it to open the local database where
	 * hits wait until dispatch.
	 */
	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		hits.add("page " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + " / " + action + " / " + label + " / " + value);
	}

	/** Hands every queued hit to the log and returns whether there were any. */
	public synchronized boolean dispatch() {
		for (String hit : hits) {
			Log.i(TAG, accountId + " " + hit);
		}
		boolean any = !hits.isEmpty();
		hits.clear();
		return any;
	}

	public synchronized void stopSession() {
		accountId = null;
	}
}
