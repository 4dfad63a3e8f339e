/*
 * ExceptionLog subtype with no extra state; each constructor forwards its message, cause, or both
 * unchanged to ExceptionLog.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class NetworkLogException extends ExceptionLog {

	private static final long serialVersionUID = 1910951335529453999L;

	public NetworkLogException(String msg) {
		super(msg);
	}

	public NetworkLogException(Throwable e) {
		super(e);
	}

	public NetworkLogException(String msg, Throwable e) {
		super(msg, e);
	}

}
