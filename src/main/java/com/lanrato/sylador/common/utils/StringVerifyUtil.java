package com.lanrato.sylador.common.utils;

/**
 * The older name of StringUtils, kept for its callers.
 */
public class StringVerifyUtil extends StringUtils {
}
