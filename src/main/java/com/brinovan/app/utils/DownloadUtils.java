/*
 * Downloads a URL with a GET request into the app's own image cache and checks whether the cache
 * already holds a non-empty copy. readStream and isValidFile both name the file by URL-encoding
 * the full path in UTF-8 under "<package>/cache/images", so a file written by one is found by the
 * other.
 */
package com.brinovan.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadUtils {

	public static InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Only status 200 yields a stream; any other code, including redirects, returns null,
		// which readStream turns into an IOException.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	public static File readStream(Context context, String path)
			throws Exception {
		InputStream inStream = getImageStream(path);
		if (inStream == null) {
			throw new IOException("Unexpected response status for " + path);
		}
		try {
			File imageCacheDir = StorageUtils.getOwnCacheDirectory(context,
					context.getPackageName() + File.separator + "cache/images");
			File outputFile = new File(imageCacheDir,
					URLEncoder.encode(path, "utf-8"));
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}
			// FileOutputStream truncates an existing file, so downloading the same path again
			// overwrites the old copy.
			BufferedOutputStream outStream = new BufferedOutputStream(
					new FileOutputStream(outputFile));
			// The output is closed in its own finally before the outer finally closes the input,
			// so both are closed even when the copy throws.
			try {
				byte[] buffer = new byte[1024 * 4];
				int len;
				while ((len = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				outStream.close();
			}
			return outputFile;
		} finally {
			inStream.close();
		}
	}

	public static boolean isValidFile(Context context, String path) {
		boolean isValidFile = false;
		if (!TextUtils.isEmpty(path)) {
			File imageCacheDir = StorageUtils.getOwnCacheDirectory(context,
					context.getPackageName() + File.separator + "cache/images");
			File file = null;
			try {
				file = new File(imageCacheDir,
						URLEncoder.encode(path, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// A zero-length file counts as invalid, as does an empty path, which skips the lookup.
			if (file != null && file.exists() && file.length() > 0) {
				isValidFile = true;
			}
		}
		return isValidFile;
	}
}
