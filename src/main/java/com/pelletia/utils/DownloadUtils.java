/*
 * Downloads a url to a file on the calling thread while posting progress, completion or failure to
 * the main thread through a Handler.
 */
package com.pelletia.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（在子线程调用），进度与结果在主线程回调
 */
public class DownloadUtils {

	public interface DownloadListener {
		/** 下载进度 0～100 */
		void downloading(int progress);

		void downloaded(File dest);

		void exception(Exception e);
	}

	/**
	 * 把url下载到dest；append为true时从dest已有的长度续传。
	 * 出错时回调exception并抛出该异常。
	 */
	public static void download(String url, final File dest, boolean append, final DownloadListener listener) throws Exception {
		Handler handler = new Handler(Looper.getMainLooper());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Resuming asks only for the bytes after the current file length, for example
			// "bytes=1000-" for a 1000-byte file.
			long done = append && dest.exists() ? dest.length() : 0;
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			// Any status other than 206 means the body is the whole file, so done resets and the
			// stream below overwrites the file instead of appending.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				done = 0;// 服务器不支持续传时重新下载
			}
			// With 1000 bytes kept and 3000 more announced, total is 4000; an unknown length of -1
			// makes total less than done, so progress reads 100.
			long total = done + conn.getContentLength();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = conn.getInputStream();
				out = new FileOutputStream(dest, done > 0);
				byte[] buf = new byte[8192];
				int n, last = -1;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					final int progress = total > done ? (int) (done * 100 / total) : 100;
					// Posting only when the percentage changes limits the main thread to about one
					// message per percent.
					if (progress != last) {
						last = progress;
						handler.post(new Runnable() {
							public void run() {
								listener.downloading(progress);
							}
						});
					}
				}
			} finally {
				try {
					if (out != null) out.close();
				} finally {
					try {
						if (in != null) in.close();
					} finally {
						conn.disconnect();
					}
				}
			}
			handler.post(new Runnable() {
				public void run() {
					listener.downloaded(dest);
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {
				public void run() {
					listener.exception(e);
				}
			});
			// The failure reaches both the listener and the caller, and downloaded is not posted.
			throw e;
		}
	}
}
