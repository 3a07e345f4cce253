package com.vivo.appstore.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks text before it reaches a shell command, a package lookup or a deep-link target:
 * commands may hold no shell metacharacters, ids and package names only their usual characters,
 * and addresses must be literal IPv4 or IPv6 addresses.
 */
public final class CommandUtils {
    private static final Pattern SAFE_COMMAND = Pattern.compile("[A-Za-z0-9 ._:/\\-]+");
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9._\\-]{1,256}");
    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6 = Pattern.compile("[0-9A-Fa-f:]{2,39}");

    private CommandUtils() {
    }

    /** No empty command and none with ; | & $ ` < > quotes, newlines or other shell syntax. */
    public static boolean isLegalCommand(String cmd) {
        return !TextUtils.isEmpty(cmd) && SAFE_COMMAND.matcher(cmd).matches();
    }

    public static boolean isLegalPackageName(String packageName) {
        return !TextUtils.isEmpty(packageName) && packageName.length() <= 255
                && PACKAGE_NAME.matcher(packageName).matches();
    }

    public static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && ID.matcher(id).matches();
    }

    public static boolean isValidIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        return IPV4.matcher(ip).matches() || (ip.indexOf(':') >= 0 && IPV6.matcher(ip).matches());
    }
}
