/*
 * A checked exception that carries a tag as well as the message and cause; YinSdkProxy passes its
 * TAG. The no-argument constructor leaves the tag null.
 */
package com.prirotor.abroad.manager.exception;

public class YinException extends Exception {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public YinException() {

    }

    public YinException(String tag, String msg) {
        super(msg);
        this.tag = tag;
    }

    public YinException(String tag, String msg, Throwable throwable) {
        super(msg, throwable);
        this.tag = tag;
    }
}
