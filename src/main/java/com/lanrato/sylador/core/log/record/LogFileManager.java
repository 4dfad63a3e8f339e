/*
 * Keeps the log uploads under way as one JSON array in a single preferences entry, and every call
 * reads or rewrites that whole list. init must run once before getInstance, which throws
 * otherwise. Each public method is synchronized on the one instance, so a read, change and store
 * of the list finishes before another starts. Entries are found by file path or by upload id.
 */
package com.lanrato.sylador.core.log.record;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanrato.sylador.common.utils.ApplicationPrefUtils;
import com.lanrato.sylador.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The log uploads under way, kept in the preferences so that an upload goes on after a restart.
 */
public class LogFileManager {
    private static final String SP_STORAGE = "SYLADOR_LOG_UPLOAD_SP_STORAGE";
    private static final String KEY_SOURCES = "PREF_LOG_SOURCES";
    private static volatile LogFileManager instance;

    private final Context context;

    private LogFileManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // Keeps the application context, not the one passed in, so the static instance holds
            // no activity.
            instance = new LogFileManager(context.getApplicationContext());
        }
    }

    public static LogFileManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LogFileManager.init has not run");
        }
        return instance;
    }

    public synchronized List<LogFileSource> getAll() {
        // With nothing stored yet, the default "[]" parses to an empty list.
        String json = ApplicationPrefUtils.getString(context, SP_STORAGE, KEY_SOURCES, "[]");
        List<LogFileSource> all = JsonUtils.getGson().fromJson(json, new TypeToken<List<LogFileSource>>() {
        }.getType());
        // Gson returns null for a stored "null", so an empty list is returned in its place.
        return all == null ? new ArrayList<LogFileSource>() : all;
    }

    /** The upload of the file at filePath, or null. */
    public synchronized LogFileSource get(String filePath) {
        for (LogFileSource source : getAll()) {
            if (source.getFilePath() != null && source.getFilePath().equals(filePath)) {
                return source;
            }
        }
        return null;
    }

    /** Keeps the upload, in place of one with the same upload id. */
    public synchronized void save(LogFileSource source) {
        // Removing first keeps at most one entry per upload id. A source with a null upload id
        // removes nothing, because without keeps every entry for null, so it is added alongside
        // the rest.
        List<LogFileSource> all = without(source.getUploadId());
        all.add(source);
        store(all);
    }

    public synchronized void remove(String uploadId) {
        store(without(uploadId));
    }

    public synchronized void updatePartNumber(String uploadId, int partNumber) {
        List<LogFileSource> all = getAll();
        for (LogFileSource source : all) {
            // A null uploadId matches nothing, so the list is stored back unchanged.
            if (uploadId != null && uploadId.equals(source.getUploadId())) {
                source.setPartNumber(partNumber);
            }
        }
        store(all);
    }

    public synchronized void updateUploadId(String uploadId, String newUploadId) {
        List<LogFileSource> all = getAll();
        for (LogFileSource source : all) {
            if (uploadId != null && uploadId.equals(source.getUploadId())) {
                source.setUploadId(newUploadId);
            }
        }
        store(all);
    }

    public synchronized void clear() {
        store(new ArrayList<LogFileSource>());
    }

    private List<LogFileSource> without(String uploadId) {
        List<LogFileSource> rest = new ArrayList<>();
        for (LogFileSource source : getAll()) {
            // A null uploadId keeps every entry.
            if (uploadId == null || !uploadId.equals(source.getUploadId())) {
                rest.add(source);
            }
        }
        return rest;
    }

    private void store(List<LogFileSource> all) {
        // Overwrites the stored list whole, so callers pass the complete list and not only the
        // changed entries.
        ApplicationPrefUtils.setString(context, SP_STORAGE, KEY_SOURCES, JsonUtils.getGson().toJson(all));
    }
}
