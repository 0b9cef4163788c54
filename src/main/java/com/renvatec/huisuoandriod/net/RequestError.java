package com.renvatec.huisuoandriod.net;

/**
 * A failed request with the message shown to the user and its error code (1001 no network, 1002
 * unknown host, 1003 timeout, 1005 bad network, 1006 unknown, 1007 bad URL or HTTP error).
 */
public class RequestError extends Exception {
	private final int code;

	/**
	 * A checked exception, so request and download declare it next to IOException.
	 */
	public RequestError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
