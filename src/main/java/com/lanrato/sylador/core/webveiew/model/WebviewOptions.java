/*
 * Carries the web view screen's display flags between components as a Parcelable; a new instance
 * has all three flags false and exitAnimId 0.
 */
package com.lanrato.sylador.core.webveiew.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the web view screen shows a page: whether it can be closed, fills the screen, is
 * transparent, and the animation it leaves with.
 */
public class WebviewOptions implements Parcelable {
    private boolean closeable;
    private boolean fullScreen;
    private boolean transparent;
    private int exitAnimId;

    public WebviewOptions() {
    }

    protected WebviewOptions(Parcel in) {
        // Reads in the same order writeToParcel writes, with each boolean as an int where 1 means
        // true; changing one order without the other shifts every later field.
        closeable = in.readInt() == 1;
        fullScreen = in.readInt() == 1;
        transparent = in.readInt() == 1;
        exitAnimId = in.readInt();
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setExitAnimId(int exitAnimId) {
        this.exitAnimId = exitAnimId;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans go out as 1 or 0 to match the reader's test against 1.
        out.writeInt(closeable ? 1 : 0);
        out.writeInt(fullScreen ? 1 : 0);
        out.writeInt(transparent ? 1 : 0);
        out.writeInt(exitAnimId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable rebuilding needs this public static field named CREATOR.
     */
    public static final Creator<WebviewOptions> CREATOR = new Creator<WebviewOptions>() {
        @Override
        public WebviewOptions createFromParcel(Parcel in) {
            return new WebviewOptions(in);
        }

        @Override
        public WebviewOptions[] newArray(int size) {
            return new WebviewOptions[size];
        }
    };
}
