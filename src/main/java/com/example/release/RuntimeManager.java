/*
 * Holds one process-wide runtime: the Application passed to init, and a whitelist that maps a file
 * name to the throwable classes allowed for it. init must run before getApplication or
 * setThrowableWhiteList, which both throw IllegalStateException otherwise;
 * setThrowableWhiteListFromFiles has no such check. Each whitelist setter builds a fresh map and
 * swaps it into a volatile field. isWhiteListed reads that field once, so a lookup sees either the
 * whole old list or the whole new one. Setters return the instance for chaining.
 */
package com.example.release;

import android.app.Application;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class RuntimeManager {
    private static final String TAG = "RuntimeManager";

    /**
     * Set by init and never cleared; a second init call only replaces the stored Application.
     */
    private boolean initialized = false;
    private Application application;
    private volatile ConcurrentHashMap<String, ThrowableWhiteListItem> throwableWhiteList;

    private RuntimeManager() {
        this.throwableWhiteList =
                new ConcurrentHashMap<String, ThrowableWhiteListItem>();
    }

    public static RuntimeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the class loader creates the
     * single instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final RuntimeManager INSTANCE = new RuntimeManager();
    }

    public RuntimeManager init(@NotNull Application application) {
        if (application == null) {
            throw new NullPointerException("RuntimeManager init, application is null");
        }
        this.initialized = true;
        this.application = application;
        return this;
    }

    public RuntimeManager setThrowableWhiteList(
            @NotNull List<ThrowableWhiteListItem> throwableWhiteList) {
        if (throwableWhiteList == null) {
            throw new NullPointerException(
                    "RuntimeManager setThrowableWhiteList error, " +
                            "throwableWhiteList is null");
        }
        if (!this.initialized) {
            throw new IllegalStateException(
                    "RuntimeManager setThrowableWhiteList error, " +
                            "runtime is not initialize");
        }

        ConcurrentHashMap<String, ThrowableWhiteListItem> newWhiteList =
                new ConcurrentHashMap<String, ThrowableWhiteListItem>();
        if (throwableWhiteList.size() > 0) {
            for (ThrowableWhiteListItem element : throwableWhiteList) {
                String fileName = element.getFileName();
                // Keyed by file name, so when two items share a name only the later one is kept.
                newWhiteList.put(fileName, element);
            }
        }
        this.throwableWhiteList = newWhiteList;

        return this;
    }

    public RuntimeManager setThrowableWhiteListFromFiles(
            @NotNull String[] fileName, @NotNull Class[][] throwClass) {
        if (fileName == null) {
            throw new NullPointerException(
                    "RuntimeManager setThrowableWhiteList error, fileName is null");
        }
        if (throwClass == null) {
            throw new NullPointerException(
                    "RuntimeManager setThrowableWhiteList error, throwClass is null");
        }

        ConcurrentHashMap<String, ThrowableWhiteListItem> newWhiteList =
                new ConcurrentHashMap<String, ThrowableWhiteListItem>();
        for (int i = 0; i < fileName.length; i++) {
            String fn = fileName[i];
            // Null or empty names are skipped, and the throwClass row at the same index is then
            // unused.
            if (!TextUtils.isEmpty(fn)) {
                // Default when the row is missing, null or empty: Throwable alone, which makes the
                // item catch-all. Example: names {A, B} with throwClass {{IOException}} give A
                // limited to IOException and B catch-all, because throwClass has no index 1.
                Class[] tc = {Throwable.class};
                if (i < throwClass.length && throwClass[i] != null && throwClass[i].length > 0) {
                    tc = new Class[throwClass[i].length];
                    System.arraycopy(throwClass[i], 0, tc, 0, throwClass[i].length);
                }
                ThrowableWhiteListItem emt = new ThrowableWhiteListItem(fn, tc);
                newWhiteList.put(fn, emt);
            }
        }
        this.throwableWhiteList = newWhiteList;

        return this;
    }

    public boolean isWhiteListed(String fileName, Class throwableClas) {
        boolean result = false;
        // A null or empty name is never whitelisted, even when the list is empty.
        if (TextUtils.isEmpty(fileName)) {
            result = false;
        } else {
            ConcurrentHashMap<String, ThrowableWhiteListItem> whiteList = this.throwableWhiteList;
            if (whiteList != null && whiteList.size() > 0) {
                ThrowableWhiteListItem emt = whiteList.get(fileName);
                if (emt != null) {
                    if (emt.isCatchAll()) {
                        result = true;
                    } else {
                        Class[] tc = emt.getThrowableClasses();
                        if (tc.length > 0) {
                            for (Class clz : tc) {
                                // Matching compares exact class names, so a subclass does not
                                // match: an entry for IOException accepts IOException but not
                                // FileNotFoundException. throwableClas must be non-null here.
                                if (TextUtils.equals(throwableClas.getName(), clz.getName())) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty whitelist accepts every non-empty file name.
                result = true;
            }
        }
        return result;
    }

    public Application getApplication() {
        // PermissionAspect calls this and turns the exception into a null Application.
        if (!this.initialized) {
            throw new IllegalStateException(
                    "RuntimeManager getApplication error, runtime is not initialize");
        }
        return this.application;
    }

    boolean isInitialized() {
        return this.initialized;
    }
}
