/*
 * Stand-in for xUtils 2's HttpException, which no package registry serves. The app only names the
 * type, in GetJsonListener.onFailed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
