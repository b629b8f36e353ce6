/*
 * Downloads an ad image into PanUtils' cache folder on a background AsyncTask, unless a cached
 * copy already passes the checksum test. loadOrDownload decides whether to download, and download
 * does the GET and writes the file. Nothing is reported back to the caller; failures only reach
 * Logger.
 */
package kr.com.dradelix.sdk.pan.request;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.com.dradelix.sdk.pan.util.Logger;
import kr.com.dradelix.sdk.pan.util.PanUtils;

/**
 * 광고 이미지를 캐시 폴더에 URL의 파일명으로 받아 둔다.
 */
public final class ImageCache {

	private Context context;

	public ImageCache(Context context) {
		this.context = context;
	}

	/**
	 * 체크섬이 맞는 캐시 파일은 그대로 두고, 그 밖에는 새로 받는다.
	 */
	public final void loadOrDownload(final String imageUrl, final String checksum) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				File dir = PanUtils.getCacheDir(context);
				File file = new File(dir, PanUtils.getFileName(imageUrl));
				// A missing file and a file with a wrong checksum both lead to a new download that
				// overwrites it.
				if (file.exists() && PanUtils.isCheckSumValid(file.getPath(), checksum)) {
					return null;
				}
				download(imageUrl, dir, file);
				return null;
			}
		}.execute();
	}

	private final static void download(String imageUrl, File dir, File file) {
		HttpURLConnection conn = null;
		try {
			// The cache folder, and any missing parents, must exist before the file can be opened
			// for writing.
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Returning here, before the FileOutputStream is made, leaves any existing file
			// untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(imageUrl + " ==> " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			// The body is copied in 4096-byte chunks until read returns -1.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Logger.error(imageUrl + " ==> " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
