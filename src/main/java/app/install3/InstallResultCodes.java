/*
 * Defines the integer codes shared by the install tasks and their callbacks, and turns codes into
 * readable messages. Codes 1000 to 1002 are progress states. Codes -1000 to -1005 are verification
 * failures raised before installing. Codes -10000 to -10040, plus -1000000, are installer
 * failures. The predicates classify a code for routing, as notifyInstallResult does with
 * isInstallingStatus. The message methods are pure lookups that fall back to the number itself.
 */
package app.install3;

/**
 * Has only static members and keeps no state.
 */
public class InstallResultCodes {

    /**
     * Returns false for the verification failures -1000 to -1005 and for the progress codes 1000
     * to 1002.
     */
    public static boolean isInstallFailure(int code) {
        // This covers every failure toInstallErrorCode can return: -10000 to -10040 for known
        // installer codes, and -1000000 for anything else.
        return (code <= -10000 && code >= -10040) || code == -1000000;
    }

    /**
     * True only for the three progress codes: 1000 while verifying, 1001 while installing, and
     * 1002 after a successful install. Because success is in this set, notifyInstallResult sends
     * it through onInstallStatusChanged rather than onInstallError.
     */
    public static boolean isInstallingStatus(int code) {
        switch (code) {
            case 1000:
            case 1001:
            case 1002:
                return true;
        }
        return false;
    }

    /**
     * 验证中的各项错误码
     * @param code 错误码
     * @return true 是验证失败， false不是验证失败
     */
    public static boolean isVerifyFailure(int code) {
        // The contiguous range -1005 to -1000. Each has a VERIFY FAILED message in
        // getErrorMessage, and none falls in the installer-failure range.
        switch (code) {
            case -1005:
            case -1004:
            case -1003:
            case -1002:
            case -1001:
            case -1000:
                return true;
        }
        return false;
    }

    /**
     * 错误信息对应
     * @param code 错误码
     * @return 错误码对应的错误信息
     */
    public static String getErrorMessage(int code) {
        // Holds the text for the switch cases that break rather than return.
        String message;
        // Most cases assign message and break. Cases -10037 to -10040 return directly; both forms
        // give the same kind of result.
        switch (code) {
            //INSTALL_FAILED_ALREADY_EXISTS
            case -10000:
                message = "INSTALL FAILED: INSTALL_FAILED_ALREADY_EXISTS";
                break;
            //INSTALL_FAILED_INVALID_APK
            case -10001:
                message = "INSTALL FAILED: INSTALL_FAILED_INVALID_APK";
                break;
            //INSTALL_FAILED_INVALID_URI
            case -10002:
                message = "INSTALL FAILED: INSTALL_FAILED_INVALID_URI";
                break;
            //INSTALL_FAILED_INSUFFICIENT_STORAGE
            case -10003:
                message = "INSTALL FAILED: INSTALL_FAILED_INSUFFICIENT_STORAGE";
                break;
            //INSTALL_FAILED_DUPLICATE_PACKAGE
            case -10004:
                message = "INSTALL FAILED: INSTALL_FAILED_DUPLICATE_PACKAGE";
                break;
            //INSTALL_FAILED_NO_SHARED_USER
            case -10005:
                message = "INSTALL FAILED: INSTALL_FAILED_NO_SHARED_USER";
                break;
            //INSTALL_FAILED_UPDATE_INCOMPATIBLE
            case -10006:
                message = "INSTALL FAILED: INSTALL_FAILED_UPDATE_INCOMPATIBLE";
                break;
            //INSTALL_FAILED_SHARED_USER_INCOMPATIBLE
            case -10007:
                message = "INSTALL FAILED: INSTALL_FAILED_SHARED_USER_INCOMPATIBLE";
                break;
            //INSTALL_FAILED_MISSING_SHARED_LIBRARY
            case -10008:
                message = "INSTALL FAILED: INSTALL_FAILED_MISSING_SHARED_LIBRARY";
                break;
            //INSTALL_FAILED_REPLACE_COULDNT_DELETE
            case -10009:
                message = "INSTALL FAILED: INSTALL_FAILED_REPLACE_COULDNT_DELETE";
                break;
            //INSTALL_FAILED_DEXOPT
            case -10010:
                message = "INSTALL FAILED: INSTALL_FAILED_DEXOPT";
                break;
            //INSTALL_FAILED_OLDER_SDK
            case -10011:
                message = "INSTALL FAILED: INSTALL_FAILED_OLDER_SDK";
                break;
            //INSTALL_FAILED_CONFLICTING_PROVIDER
            case -10012:
                message = "INSTALL FAILED: INSTALL_FAILED_CONFLICTING_PROVIDER";
                break;
            //INSTALL_FAILED_NEWER_SDK
            case -10013:
                message = "INSTALL FAILED: INSTALL_FAILED_NEWER_SDK";
                break;
            //INSTALL_FAILED_TEST_ONLY
            case -10014:
                message = "INSTALL FAILED: INSTALL_FAILED_TEST_ONLY";
                break;
            //INSTALL_FAILED_CPU_ABI_INCOMPATIBLE
            case -10015:
                message = "INSTALL FAILED: INSTALL_FAILED_CPU_ABI_INCOMPATIBLE";
                break;
            //INSTALL_FAILED_MISSING_FEATURE
            case -10016:
                message = "INSTALL FAILED: INSTALL_FAILED_MISSING_FEATURE";
                break;
            //INSTALL_FAILED_CONTAINER_ERROR
            case -10017:
                message = "INSTALL FAILED: INSTALL_FAILED_CONTAINER_ERROR";
                break;
            //INSTALL_FAILED_INVALID_INSTALL_LOCATION
            case -10018:
                message = "INSTALL FAILED: INSTALL_FAILED_INVALID_INSTALL_LOCATION";
                break;
            //INSTALL_FAILED_MEDIA_UNAVAILABLE
            case -10019:
                message = "INSTALL FAILED: INSTALL_FAILED_MEDIA_UNAVAILABLE";
                break;
            //INSTALL_FAILED_VERIFICATION_TIMEOUT
            case -10020:
                message = "INSTALL FAILED: INSTALL_FAILED_VERIFICATION_TIMEOUT";
                break;
            //INSTALL_FAILED_VERIFICATION_FAILURE
            case -10021:
                message = "INSTALL FAILED: INSTALL_FAILED_VERIFICATION_FAILURE";
                break;
            //INSTALL_FAILED_PACKAGE_CHANGED
            case -10022:
                message = "INSTALL FAILED: INSTALL_FAILED_PACKAGE_CHANGED";
                break;
            //INSTALL_FAILED_UID_CHANGED
            case -10023:
                message = "INSTALL FAILED: INSTALL_FAILED_UID_CHANGED";
                break;
            //INSTALL_PARSE_FAILED_NOT_APK
            case -10024:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_NOT_APK";
                break;
            //INSTALL_PARSE_FAILED_BAD_MANIFEST
            case -10025:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_BAD_MANIFEST";
                break;
            //INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION
            case -10026:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION";
                break;
            //INSTALL_PARSE_FAILED_NO_CERTIFICATES
            case -10027:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_NO_CERTIFICATES";
                break;
            //INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES
            case -10028:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES";
                break;
            //INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING
            case -10029:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING";
                break;
            //INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME
            case -10030:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME";
                break;
            //INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID
            case -10031:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID";
                break;
            //INSTALL_PARSE_FAILED_MANIFEST_MALFORMED
            case -10032:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_MANIFEST_MALFORMED";
                break;
            //INSTALL_PARSE_FAILED_MANIFEST_EMPTY
            case -10033:
                message = "INSTALL FAILED: INSTALL_PARSE_FAILED_MANIFEST_EMPTY";
                break;
            //INSTALL_FAILED_INTERNAL_ERROR
            case -10034:
                message = "INSTALL FAILED: INSTALL_FAILED_INTERNAL_ERROR";
                break;
            //INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE
            case -10035:
                message = "INSTALL FAILED: INSTALL_FAILED_PERMISSION_MODEL_DOWNGRADE";
                break;
            //INSTALL_FAILED_DUPLICATE_PERMISSION
            case -10036:
                message = "INSTALL FAILED: INSTALL_FAILED_DUPLICATE_PERMISSION";
                break;
            case -10037:
                return "INSTALL FAILED: INSTALL_FAILED_BAD_DEX_METADATA";
            case -10038:
                return "INSTALL FAILED: INSTALL_FAILED_ABORTED";
            case -10039:
                return "INSTALL FAILED: INSTALL_FAILED_NO_MATCHING_ABIS";
            case -10040:
                return "INSTALL FAILED: INSTALL_FAILED_VERSION_DOWNGRADE";
            // The catch-all code that toInstallErrorCode produces for unrecognised installer
            // results.
            case -1000000:
                message = "INSTALL FAILED: INSTALL_FAILED_UNKNOWN_REASON";
                break;
            // Verification codes use a VERIFY FAILED prefix, so they can be told apart from the
            // INSTALL FAILED texts above.
            case -1005:
                message = "VERIFY FAILED: NOT_IN_INSTALL_WHITE_LIST";
                break;
            case -1004:
                message = "VERIFY FAILED: APP_HAD_INSTALLED";
                break;
            case -1003:
                message = "VERIFY FAILED: MD5_VERIFY_FAILED";
                break;
            case -1002:
                message = "VERIFY FAILED: FILE_NOT_FOUND";
                break;
            case -1001:
                message = "VERIFY FAILED: NO_STORAGE_PERMISSION";
                break;
            case -1000:
                message = "VERIFY FAILED: NO_SILENT_PERMISSION";
                break;
            // Any code without a case returns its decimal digits. For example, 5 gives "5", -10041
            // gives "-10041", and even 1002 gives "1002" here because getStatusMessage names the
            // progress codes first.
            default:
                message = String.valueOf(code);
                break;
        }
        return message;
    }

    /**
     * Names the three progress codes and passes every other code to getErrorMessage, so it accepts
     * any code a callback can receive. Example: 1001 gives "INSTALL_INSTALLING", -1005 gives
     * "VERIFY FAILED: NOT_IN_INSTALL_WHITE_LIST", and 7 gives "7".
     */
    public static String getStatusMessage(int statusCode) {
        // Every branch of the switch overwrites this initial value.
        String message = "";
        switch (statusCode) {
            case 1000:
                message = "INSTALL_VERIFY";
                break;
            case 1001:
                message = "INSTALL_INSTALLING";
                break;
            case 1002:
                message = "INSTALL_SUCCEED";
                break;
            default:
                message = getErrorMessage(statusCode);
                break;
        }
        return message;
    }
}
