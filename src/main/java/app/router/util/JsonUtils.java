/*
 * Serializes an object to JSON via the shared Gson; null gives an empty string.
 */
package app.router.util;

public class JsonUtils {

    public static final String toJson(Object src) {
        return src == null ? "" : com.lanrato.sylador.common.utils.JsonUtils.getGson().toJson(src);
    }
}
