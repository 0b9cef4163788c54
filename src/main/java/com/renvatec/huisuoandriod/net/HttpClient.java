/*
 * Opens HttpURLConnections with the stored headers and 20-second timeouts. It then either returns
 * the response of a request or streams a download to a file with percent progress. open records
 * each new connection in a volatile field, which lets cancel, called from another thread,
 * disconnect whichever transfer is current. The cancelled flag stays set for the life of the
 * client.
 */
package com.renvatec.huisuoandriod.net;

import android.content.Context;
import android.os.Bundle;

import com.renvatec.huisuoandriod.data.AppUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection. cancel() aborts the transfer in progress, after
 * which isCancelled() is true.
 */
public final class HttpClient {

	public static interface ClientListener {
		/** percent runs from 0 to 100 */
		void onProgress(int percent);
	}

	private final Map<String, String> headers = new HashMap<String, String>();
	private volatile HttpURLConnection connection;
	private volatile boolean cancelled;

	public HttpClient(Context context) {
	}

	public final void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public final void cancel() {
		cancelled = true;
		// The field is read once into a local, because open may replace it between the null check
		// and the disconnect.
		HttpURLConnection current = connection;
		if (current != null) {
			current.disconnect();
		}
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * GET sends params as the query string, POST as a form body. An HTTP status of 400 or above
	 * throws FileNotFoundException.
	 */
	public final HttpResponse request(String url, String method, Bundle params, List extra) throws IOException, RequestError {
		String query = AppUtils.bundleToQuery(params);
		boolean post = "POST".equals(method);
		// GET appends the query after "?" unless the query is empty. POST keeps the URL bare and
		// writes the query as the body.
		HttpURLConnection conn = open(post || query.length() == 0 ? url : url + "?" + query, method);
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream output = conn.getOutputStream();
			output.write(query.getBytes("UTF-8"));
			output.close();
		}
		if (conn.getResponseCode() >= 400) {
			throw new FileNotFoundException(url);
		}
		// The connection stays open for HttpResponse to read and is not disconnected here.
		return new HttpResponse(conn);
	}

	/**
	 * Saves the body to dir + fileName; false when the server does not answer 200.
	 */
	public final boolean download(String url, Bundle params, ClientListener listener, String dir, String fileName) throws IOException, RequestError {
		String query = AppUtils.bundleToQuery(params);
		HttpURLConnection conn = open(query.length() == 0 ? url : url + "?" + query, "GET");
		try {
			if (conn.getResponseCode() != 200) {
				return false;
			}
			// The length is -1 when the server sends none, so total > 0 fails and no progress is
			// reported.
			long total = conn.getContentLength();
			InputStream input = conn.getInputStream();
			OutputStream output = new FileOutputStream(dir + fileName);
			try {
				byte[] buffer = new byte[4096];
				long done = 0;
				int read, percent = -1;
				// cancelled is checked before each read, so a cancel stops the loop at the next
				// chunk.
				while (!cancelled && (read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
					done += read;
					// Progress is reported only when the whole percent changes. Example: with
					// total 10000, after 4096 bytes 409600 / 10000 gives 40, so onProgress(40)
					// runs, and the next chunk, up to 8192 bytes, gives 81.
					if (listener != null && total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						listener.onProgress(percent);
					}
				}
			} finally {
				output.close();
				input.close();
			}
		} finally {
			conn.disconnect();
		}
		// A cancelled download leaves the partly written file in place and raises RequestError
		// with code 1006 instead of returning true.
		if (cancelled) {
			throw new RequestError("cancelled", 1006);
		}
		return true;
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		// Stored so that cancel can reach the latest connection.
		connection = conn;
		return conn;
	}
}
