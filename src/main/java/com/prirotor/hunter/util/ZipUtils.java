/*
 * One ZipUtils holds the archive comment. zip opens the destination stream, writes the comment and
 * walks the source tree through add, which recurses into folders. Entry names use the source's own
 * name as their root, so zipping /data/logs gives the entries logs/ and logs/a.txt.
 */
package com.prirotor.hunter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a folder (with what it holds, under the folder's name) into a zip file.
 */
public class ZipUtils {
    /**
     * Written as the archive comment on each zip; null leaves the archive without one.
     */
    private final String comment;

    public ZipUtils(String comment) {
        this.comment = comment;
    }

    public void zip(String src, String destZip) throws IOException {
        File source = new File(src);
        // try-with-resources closes the stream, which finishes the archive, even when add throws
        // midway.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZip))) {
            if (comment != null) {
                out.setComment(comment);
            }
            add(out, source, source.getName());
        }
    }

    private void add(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // A folder gets its own entry ending in "/", so an empty folder still appears in the
            // archive.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null for a folder it can't read; that folder's entry stays, with
            // nothing under it.
            if (children != null) {
                for (File child : children) {
                    add(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            IoUtil.copyStream(in, out);
        }
        out.closeEntry();
    }
}
