/*
 * Fetches one URL on AsyncTask's worker thread and delivers the reply body to a Handler.Callback
 * on the main thread. The callback must be passed as the first argument of execute: doInBackground
 * stores it and onPostExecute calls it. Connecting and each read time out after 5 seconds. Any
 * exception is logged with the URL and becomes a null result, so the callback runs whether or not
 * the fetch worked.
 */
package kr.mirino.phoneusage;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL off the main thread and hands the callback, on the main thread, a Message whose obj
 * is the reply body, or null when the request failed.
 */
public class InternetAsyncTask extends AsyncTask<Handler.Callback, Void, String> {

	private String url;
	private Handler.Callback callback;

	public InternetAsyncTask(String url) {
		this.url = url;
	}

	@Override
	protected String doInBackground(Handler.Callback... params) {
		callback = params[0];
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try {
				// getInputStream throws on an error status, which counts as a failure too.
				InputStream in = conn.getInputStream();
				// The whole body is buffered in memory, read 4096 bytes at a time until read stops
				// returning a positive count, then decoded as UTF-8.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Cons.log("InternetAsyncTask " + url + " " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = Message.obtain();
		msg.obj = result;
		callback.handleMessage(msg);
	}
}
