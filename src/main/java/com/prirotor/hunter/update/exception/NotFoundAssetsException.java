/*
 * IOLogException subtype with no added state, so a handler that catches IOLogException receives
 * this exception as well.
 */
package com.prirotor.hunter.update.exception;

public class NotFoundAssetsException extends IOLogException {

	private static final long serialVersionUID = -3765674747332176719L;

	public NotFoundAssetsException(String msg) {
		super(msg);
	}

	public NotFoundAssetsException(Throwable e) {
		super(e);
	}

	public NotFoundAssetsException(String msg, Throwable e) {
		super(msg, e);
	}
}
