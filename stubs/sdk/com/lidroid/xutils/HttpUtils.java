/*
 * Stand-in (stubs/sdk) for the xUtils HTTP library, which no registry serves. send() posts the
 * form over HttpURLConnection on a background thread (urlencoded, or multipart/form-data when it
 * has files) and reports the answer to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs each send on a new thread over HttpURLConnection and builds the whole body in memory:
 * URL-encoded text fields, or multipart/form-data once any file is added. It writes the body in
 * 8192-byte chunks, posting onLoading after each one. It then posts onSuccess with the reply read
 * as UTF-8, or onFailure for an IOException or a status outside 200–299, all on the main looper.
 * Unlike xUtils, send returns no HttpHandler, so a request cannot be cancelled.
 */
public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = post(method, url, params, callBack);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private String post(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) throws HttpException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			byte[] body;
			if (params.files.isEmpty()) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				StringBuilder form = new StringBuilder();
				for (String[] text : params.texts) {
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(text[0], "UTF-8"))
							.append('=').append(URLEncoder.encode(text[1], "UTF-8"));
				}
				body = form.toString().getBytes("UTF-8");
			} else {
				String boundary = "----xutils" + System.currentTimeMillis();
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(params, boundary);
			}
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			final long total = body.length;
			for (int sent = 0; sent < body.length;) {
				int n = Math.min(8192, body.length - sent);
				out.write(body, sent, n);
				sent += n;
				final long current = sent;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(total, current, true);
					}
				});
			}
			out.close();
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			return new String(readAll(connection.getInputStream()), "UTF-8");
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}

	private static byte[] multipart(RequestParams params, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] text : params.texts) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + text[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(text[1].getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (int i = 0; i < params.files.size(); i++) {
			File file = params.files.get(i);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params.fileNames.get(i)
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				out.write(readAll(in));
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
