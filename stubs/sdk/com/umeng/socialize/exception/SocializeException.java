// Stand-in for Umeng social's SocializeException.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(int errorCode, String message) {
		super(errorCode + ": " + message);
	}
}
