/*
 * Declares a single-method contract for objects that dispatch a log.
 */
package com.prirotor.hunter.log;

public interface Log {
	public void sendLog();
}
