package com.tencent.qgame.component.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads a JPEG file's EXIF orientation.
 */
public class JpegExifReader {

    /** An ExifInterface.ORIENTATION_* value; ORIENTATION_UNDEFINED when the file has none or can't be read. */
    public static int readOrientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
}
