/* STAND-IN, part of the JCE runtime (see JceStruct): a buffer that does not hold what is read. */
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
