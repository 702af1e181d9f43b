/*
 * Stand-in for com.adwo.adsdk.ErrorCode of the Adwo SDK: why a request failed.
 */
package com.adwo.adsdk;

public class ErrorCode {
	private final int code;
	private final String message;

	ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
