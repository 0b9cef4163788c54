/*
 * Wraps an HttpURLConnection built elsewhere in this package, giving its status code, its body
 * decoded as UTF-8, and a close that disconnects it.
 */
package com.renvatec.huisuoandriod.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpResponse {
	private final HttpURLConnection connection;

	HttpResponse(HttpURLConnection connection) {
		this.connection = connection;
	}

	public int getStatusCode() throws IOException {
		return connection.getResponseCode();
	}

	public String getBody() throws IOException {
		InputStream input = connection.getInputStream();
		// Bytes are collected first and decoded once at the end, so a UTF-8 character split across
		// two 4096-byte reads stays whole.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
		input.close();
		return output.toString("UTF-8");
	}

	public void close() {
		connection.disconnect();
	}
}
