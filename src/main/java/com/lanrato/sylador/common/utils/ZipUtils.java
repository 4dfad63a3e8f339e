package com.lanrato.sylador.common.utils;

import java.io.File;
import java.io.IOException;

/**
 * Zip archives of files and folders (packed by the game's ZipUtils).
 */
public class ZipUtils {

    /** Zips the file or folder src into dest; false when src is missing. */
    public static boolean zip(String src, String dest) throws IOException {
        if (!new File(src).exists()) {
            return false;
        }
        new com.prirotor.hunter.util.ZipUtils(null).zip(src, dest);
        return true;
    }
}
