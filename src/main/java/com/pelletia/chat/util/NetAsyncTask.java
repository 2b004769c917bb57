/*
 * Runs doInBack off the main thread, then passes onPost, on the main thread, null on success or
 * the caught Exception.
 */
package com.pelletia.chat.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * 后台执行 doInBack，在主线程用其异常（成功为 null）调用 onPost
 */
public abstract class NetAsyncTask extends AsyncTask<Void, Void, Exception> {

	protected NetAsyncTask(Context context) {
	}

	protected abstract void doInBack() throws Exception;

	protected abstract void onPost(Exception e);

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			doInBack();
			return null;
		} catch (Exception e) {
			// Only Exception is caught; an Error still escapes the background thread.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Exception e) {
		onPost(e);
	}
}
