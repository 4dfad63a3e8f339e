/*
 * Pairs a file name with the throwable classes RuntimeManager accepts for it. The constructor
 * reduces any catch-all list to exactly {Throwable} and copies any other list.
 */
package com.example.release;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public class ThrowableWhiteListItem {
    private final String fileName;
    private final Class[] throwableClasses;
    private boolean catchAll = false;

    public ThrowableWhiteListItem(
            @NotNull String fileName, @NotNull Class[] throwableClass) {
        if (throwableClass == null) {
            throw new NullPointerException(
                    "ThrowableWhiteListItem init, throwableClass is null");
        }

        this.fileName = fileName;

        this.catchAll = false;
        // The item is catch-all when the array is empty or any element has Throwable's exact name.
        // Elements must be non-null, since getName is called on each. Example: {IOException,
        // Throwable} becomes catch-all and is stored as {Throwable}.
        if (throwableClass.length > 0) {
            for (Class c : throwableClass) {
                if (TextUtils.equals(c.getName(),
                        Throwable.class.getName())) {
                    this.catchAll = true;
                }
            }
        } else {
            this.catchAll = true;
        }

        if (this.catchAll) {
            this.throwableClasses = new Class[1];
            this.throwableClasses[0] = Throwable.class;
        } else {
            // Copying keeps later changes to the caller's array out of this item.
            this.throwableClasses = new Class[throwableClass.length];
            System.arraycopy(throwableClass, 0, this.throwableClasses, 0,
                    throwableClass.length);
        }
    }

    @NotNull
    public String getFileName() {
        return fileName;
    }

    @NotNull
    public Class[] getThrowableClasses() {
        return this.throwableClasses;
    }

    /**
     * 是否捕捉所有的异常
     */
    public boolean isCatchAll() {
        return this.catchAll;
    }
}
