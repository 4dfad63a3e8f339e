/*
 * ExceptionLog subtype with no fields of its own; each constructor forwards the message, the
 * cause, or both to ExceptionLog unchanged.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class ParseNoticeImageLogException extends ExceptionLog {

	private static final long serialVersionUID = 2455556030781018996L;

	public ParseNoticeImageLogException(String msg) {
		super(msg);
	}

	public ParseNoticeImageLogException(Throwable e) {
		super(e);
	}

	public ParseNoticeImageLogException(String msg, Throwable e) {
		super(msg, e);
	}
}
