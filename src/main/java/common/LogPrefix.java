package common;

import java.util.Collection;
import java.util.HashSet;

import vivo.util.VLog;

/**
 * Small log and set helpers of the clean SDK: log lines built on a StringBuilder prefix, and the
 * package-set difference used after a database update.
 */
public final class LogPrefix {
    private static final String TAG = "CleanSdk";

    private LogPrefix() {
    }

    public static StringBuilder prefix(String text) {
        return new StringBuilder(text == null ? "" : text);
    }

    public static StringBuilder newBuilder(String text) {
        return prefix(text);
    }

    public static void logException(Throwable e, StringBuilder message) {
        VLog.e(TAG, String.valueOf(message), e);
    }

    /** The names in {@code base} or {@code extra} that are not in {@code minus}. */
    public static HashSet<String> difference(Collection<String> base, Collection<String> minus, Collection<String> extra) {
        HashSet<String> result = new HashSet<>();
        if (base != null) {
            result.addAll(base);
        }
        if (extra != null) {
            result.addAll(extra);
        }
        if (minus != null) {
            result.removeAll(minus);
        }
        return result;
    }
}
