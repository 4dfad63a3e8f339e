/* STAND-IN for Sonic (see SonicRuntime): makes sessions, and keeps those made ahead of their page. */
package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

public class SonicEngine {
    private final SonicRuntime runtime;
    private final Map<String, SonicSession> preloaded = new HashMap<>();

    public SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    /** False if a session for this url is already waiting. */
    public synchronized boolean preCreateSession(String url, SonicSessionConfig config) {
        if (preloaded.containsKey(url)) return false;
        preloaded.put(url, new SonicSession());
        return true;
    }

    /** The session made ahead for this url, or a new one. */
    public synchronized SonicSession createSession(String url, SonicSessionConfig config) {
        SonicSession s = preloaded.remove(url);
        return s != null ? s : new SonicSession();
    }
}
