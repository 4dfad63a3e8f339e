/*
 * ExceptionLog subtype that adds no state; each of its three constructors passes the message, the
 * cause, or both to ExceptionLog.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class DownloadAssetsException extends ExceptionLog {

	private static final long serialVersionUID = -5645457160937743368L;

	public DownloadAssetsException(String msg) {
		super(msg);
	}

	public DownloadAssetsException(Throwable e) {
		super(e);
	}

	public DownloadAssetsException(String msg, Throwable e) {
		super(msg, e);
	}

}
