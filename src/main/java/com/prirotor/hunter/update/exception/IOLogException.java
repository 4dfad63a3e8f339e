/*
 * ExceptionLog subtype that NotFoundAssetsException and NotFoundPatchZipException extend, so
 * catching this type catches them too.
 */
package com.prirotor.hunter.update.exception;

import com.prirotor.hunter.log.ExceptionLog;

public class IOLogException extends ExceptionLog {

	private static final long serialVersionUID = -5645457160937743368L;

	public IOLogException(String msg) {
		super(msg);
	}

	public IOLogException(Throwable e) {
		super(e);
	}

	public IOLogException(String msg, Throwable e) {
		super(msg, e);
	}

}
