/*
 * IOLogException subtype with no extra fields; a handler that catches IOLogException will also
 * catch this exception.
 */
package com.prirotor.hunter.update.exception;

public class NotFoundPatchZipException extends IOLogException {

	private static final long serialVersionUID = -6710345353340107634L;

	public NotFoundPatchZipException(String msg) {
		super(msg);
	}

	public NotFoundPatchZipException(Throwable e) {
		super(e);
	}

	public NotFoundPatchZipException(String msg, Throwable e) {
		super(msg, e);
	}

}
