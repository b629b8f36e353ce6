/*
 * Sends form-encoded POST requests to the ad server on AsyncTask threads. Each send method builds
 * the form body and starts a PostTask that keeps the listener current at that moment, plus flags
 * choosing which onResponse form to call. post does the network call and returns the body or null.
 * onPostExecute turns null into onFinish and a body into onResponse.
 */
package kr.com.dradelix.sdk.pan.request;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.com.dradelix.sdk.pan.listener.ResponseListener;
import kr.com.dradelix.sdk.pan.util.Logger;
import kr.com.dradelix.sdk.pan.util.PanUtils;

/**
 * 광고 서버에 폼을 POST 하고, 응답을 메인 스레드에서 리스너에 전달 한다.
 */
public final class HttpSender {

	private Context context;

	/**
	 * The listener is read when a send method is called, so setListener must come before the send
	 * whose result it should receive; requests already started keep the old listener.
	 */
	private ResponseListener listener;

	public HttpSender(Context context) {
		this.context = context;
	}

	public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * 앱의 패키지명, 기기 아이디, 코드(1 시작, 2 종료 다이얼로그)를 보낸다.
	 * 응답이 오면 onResponse(body), 오지 않으면 onFinish()를 호출 한다.
	 */
	public final void sendWithCode(String url, int code) {
		// For example, package com.a, device id "x y" and code 1 give the body
		// packageName=com.a&deviceId=x+y&code=1.
		new PostTask(listener, false, false).execute(url, basicParams() + "&code=" + code);
	}

	/**
	 * params를 보내고 응답을 onResponse(body, isFirst)로 전달 한다.
	 */
	public final void sendWithFlag(String url, boolean isFirst, String params) {
		// params is sent exactly as given, so the caller must already have URL-encoded its values.
		new PostTask(listener, true, isFirst).execute(url, params);
	}

	/**
	 * 에러 로그를 보낸다. 결과는 전달하지 않는다.
	 */
	public final void sendWithCodeAndId(String url, int code, String id) {
		// Only id is encoded here. The null target means onPostExecute drops whatever comes back.
		new PostTask(null, false, false).execute(url, basicParams() + "&code=" + code + "&id=" + encode(id));
	}

	private final String basicParams() {
		return "packageName=" + encode(context.getPackageName()) + "&deviceId="
				+ encode(PanUtils.getAndroidId(context));
	}

	/**
	 * Any encoding error yields an empty value, so the parameter name is still sent, just with
	 * nothing after the equals sign.
	 */
	private final static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 응답 본문, 또는 응답이 없으면 null
	 */
	private final static String post(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read have their own 5-second limit. Running out throws, and the
			// catch returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();

			// Any status other than 200, including other 2xx codes, is treated as no response.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(url + " ==> " + conn.getResponseCode());
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Logger.error(url + " ==> " + e);
			return null;
		} finally {
			// disconnect runs on every path, including the early return after a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private final class PostTask extends AsyncTask<String, Void, String> {

		private ResponseListener target;
		private boolean withFlag;
		private boolean isFirst;

		PostTask(ResponseListener target, boolean withFlag, boolean isFirst) {
			this.target = target;
			this.withFlag = withFlag;
			this.isFirst = isFirst;
		}

		@Override
		protected String doInBackground(String... args) {
			// args are the url and then the form body, in the order every send method passes them
			// to execute.
			return post(args[0], args[1]);
		}

		@Override
		protected void onPostExecute(String body) {
			if (target == null) {
				return;
			}
			// A null body means failure for both kinds of request. withFlag selects the
			// two-argument onResponse that sendWithFlag promises.
			if (body == null) {
				target.onFinish();
			} else if (withFlag) {
				target.onResponse(body, isFirst);
			} else {
				target.onResponse(body);
			}
		}
	}
}
