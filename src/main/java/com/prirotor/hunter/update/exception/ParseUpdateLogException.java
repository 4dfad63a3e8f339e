/*
 * ExceptionLog subtype that adds nothing; its constructors hand the message, the cause, or both
 * directly to ExceptionLog.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class ParseUpdateLogException extends ExceptionLog {

	private static final long serialVersionUID = 2455556030781018996L;

	public ParseUpdateLogException(String msg) {
		super(msg);
	}

	public ParseUpdateLogException(Throwable e) {
		super(e);
	}

	public ParseUpdateLogException(String msg, Throwable e) {
		super(msg, e);
	}

}
