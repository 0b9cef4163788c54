// Stand-in for Tencent MTA's checked MtaSDkException.
package com.tencent.stat;

public class MtaSDkException extends Exception {
	public MtaSDkException(String message) {
		super(message);
	}
}
