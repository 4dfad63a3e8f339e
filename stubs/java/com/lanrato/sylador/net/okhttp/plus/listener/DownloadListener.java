package com.lanrato.sylador.net.okhttp.plus.listener;

import com.lanrato.sylador.net.okhttp.plus.model.Progress;

import java.io.File;

/**
 * Part of the stand-in for the SDK's okhttp wrapper (not served): where a download goes
 * (folder, file name) and its answers on the main thread.
 */
public abstract class DownloadListener {
    private final String path;
    private final String name;

    public DownloadListener(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public File getFile() {
        return new File(path, name);
    }

    public abstract void onSuccess(File file);

    public abstract void onFailure(Exception e);

    public void onUIProgress(Progress progress) {
    }
}
