/*
 * SDK version code 2200 as a string, sent as the sdkVerCodeInt parameter.
 */
package account.sdk;

public final class SdkVersion {
    public static final String sdkVersionCode = String.valueOf(2200);
}
