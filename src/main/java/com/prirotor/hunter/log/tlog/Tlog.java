/*
 * Declares one method, getTlog, which implementers use to return a tlog string.
 */
package com.prirotor.hunter.log.tlog;

public interface Tlog {
   public String getTlog();
}
