/*
 * ExceptionLog subtype with no fields of its own; its constructors hand the message, cause, or
 * both to ExceptionLog.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class DownloadPatchException extends ExceptionLog {

	private static final long serialVersionUID = -5645457160937743368L;

	public DownloadPatchException(String msg) {
		super(msg);
	}

	public DownloadPatchException(Throwable e) {
		super(e);
	}

	public DownloadPatchException(String msg, Throwable e) {
		super(msg, e);
	}

}
