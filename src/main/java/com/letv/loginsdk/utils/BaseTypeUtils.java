/*
 * Null-tolerant checks and defaults, so callers can treat null the same as an empty collection or
 * string.
 */
package com.letv.loginsdk.utils;

import java.util.List;
import java.util.Map;

public class BaseTypeUtils {

    /**
     * A null map or list counts as empty.
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** null becomes "". */
    public static String ensureStringValidate(String str) {
        return str == null ? "" : str;
    }
}
