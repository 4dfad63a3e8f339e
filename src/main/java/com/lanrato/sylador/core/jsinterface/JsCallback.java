package com.lanrato.sylador.core.jsinterface;

/**
 * Answers to the page's script calls.
 */
public class JsCallback {

    /** The answer for the page: the script function to call back and its argument. */
    public interface Listener {
        void onFinished(String callback, String data);
    }
}
