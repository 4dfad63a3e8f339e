/*
 * Reads the processor count and the default locale fresh on each call, so changes made at runtime
 * show up.
 */
package com.lanrato.sylador.common.utils;

import java.util.Locale;

public class LocaleUtils {

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The default locale, such as "en_US". */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }
}
