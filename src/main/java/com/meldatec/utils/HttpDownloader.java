/*
 * Fetches HTTP resources: downLoad reads a whole response as text, getInputStream opens a raw
 * response stream, and startDownload passes that stream to FileUtil.saveFile unless the target
 * file already exists. Both network methods store the parsed URL in the shared url field. Every
 * failure is printed and turned into an empty, null or -1 result rather than thrown.
 */
package com.meldatec.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;

	/**
	 * readLine drops line terminators, so lines are joined with nothing between them: a body of
	 * "a\nb" comes back as "ab". The reader uses the platform default charset. On any failure the
	 * text read so far, possibly empty, is returned.
	 */
	public String downLoad(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (buffer != null) {
					// Closing the reader also closes the connection's input stream.
					buffer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public int downFile(String urlStr, String path, String fileName) {
		int retFlag = 0;
		return retFlag;
	}

	public int startDownload(String urlStr, String path, String fileName) {
		InputStream inputStream = null;
		final FileUtil fileUtils = new FileUtil();
		// path and fileName are concatenated directly, so path needs its trailing separator, as in
		// "/sdcard/" plus "a.mp4".
		int retFlag = 0;
		// Returns 1 if the file already exists (nothing is fetched), -1 if the connection fails or
		// saveFile returns null, and 0 after a successful save.
		if (fileUtils.isFileExist(path + fileName)) {
			retFlag = 1;
		} else {
			// This is null when the connection fails; then nothing is saved.
			inputStream = getInputStream(urlStr);
			File resultFile = inputStream == null ? null : fileUtils.saveFile(path, fileName, inputStream);
			if (resultFile == null) {
				retFlag = -1;
			} else {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retFlag;
	}

	/**
	 * Returns null on a malformed URL or any I/O failure, including HTTP error statuses, for which
	 * HttpURLConnection.getInputStream throws. A returned stream belongs to the caller, who must
	 * close it.
	 */
	public InputStream getInputStream(String urlStr) {
		InputStream inputStream = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}
