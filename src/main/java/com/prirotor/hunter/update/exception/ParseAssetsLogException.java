/*
 * ExceptionLog subtype adding no state; its three constructors pass the message, the cause, or
 * both to ExceptionLog.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class ParseAssetsLogException extends ExceptionLog {

	private static final long serialVersionUID = 2455556030781018996L;

	public ParseAssetsLogException(String msg) {
		super(msg);
	}

	public ParseAssetsLogException(Throwable e) {
		super(e);
	}

	public ParseAssetsLogException(String msg, Throwable e) {
		super(msg, e);
	}
}
