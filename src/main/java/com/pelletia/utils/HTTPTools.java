/*
 * Performs blocking HTTP requests through HttpURLConnection and returns the response body decoded
 * as UTF-8. The four public verbs all go through request, which form-encodes params for POST and
 * PUT, reads the error stream for status 400 and above, and disconnects in every case.
 */
package com.pelletia.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具：阻塞执行（只在子线程调用），返回服务器应答正文（UTF-8）。
 * 任何HTTP应答都返回其正文（包括401等错误码的JSON），连接失败或没有正文时返回null。
 */
public class HTTPTools {

	/** GET，参数已由调用者拼在url里，url原样使用 */
	public static String DatebyparamsGet(String url) {
		return request("GET", url, null);
	}

	/** POST，params以表单（application/x-www-form-urlencoded）发送，可为null */
	public static String DatebyparamsPost(Map<String, String> params, String url) {
		return request("POST", url, params);
	}

	/** PUT，params同POST以表单发送 */
	public static String DatebyparamsPut(Map<String, String> params, String url) {
		return request("PUT", url, params);
	}

	/** DELETE，无正文，参数都在url里 */
	public static String doDelete(String url) {
		return request("DELETE", url, null);
	}

	/** 七牛图片缩略图地址：宽高为width×height的裁剪缩略图 */
	public static String getThumbnailUrl(String imageUrl, int width, int height) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return imageUrl;
		}
		// Appends crop-thumbnail query parameters, so "a.jpg" with 100 and 80 becomes
		// "a.jpg?imageView2/1/w/100/h/80"; null or empty input comes back unchanged.
		return imageUrl + "?imageView2/1/w/" + width + "/h/" + height;
	}

	private static String request(String method, String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if ("POST".equals(method) || "PUT".equals(method)) {
				StringBuilder body = new StringBuilder();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						// A null value is sent as an empty field, and URLEncoder turns a space
						// into "+", so {q: "a b"} becomes "q=a+b"; field order follows the map's
						// iteration order.
						String value = e.getValue() == null ? "" : e.getValue();
						body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(value, "UTF-8"));
					}
				}
				byte[] data = body.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The length has to be fixed before getOutputStream is called; with null params
				// the body is zero bytes.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			// For 4xx and 5xx codes the body is on the error stream, which can be null when the
			// server sent none.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
