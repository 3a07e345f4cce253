/*
 * Fails fast on null arguments.
 */
package com.vivo.appstore.utils;

public class ParamChecks {

    /**
     * A null or empty argument array passes; otherwise the first null element throws a
     * RuntimeException.
     */
    public static void requireNonNull(Object... objs) {
        if (!isNonEmpty(objs)) {
            return;
        }

        for (Object value : objs) {
            if (value == null) {
                throw new RuntimeException("Param cannot be null!");
            }
        }
    }

    public static boolean isNonEmpty(Object[] objs) {
        return objs != null && objs.length > 0;
    }

}
