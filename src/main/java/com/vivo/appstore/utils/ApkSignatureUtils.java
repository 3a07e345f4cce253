/*
 * Computes a lowercase hex SHA-256 digest of an installed package's first signing certificate. It
 * returns an empty string whenever the package, its signatures or the digest cannot be obtained.
 */
package com.vivo.appstore.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class ApkSignatureUtils {

    private static final String TAG = "ApkSignatureUtils";

    private static Signature[] getSignatures(PackageInfo packageInfo) {
        if (packageInfo != null) {
            // May itself be null when the PackageInfo was requested without signature data.
            return packageInfo.signatures;
        }
        return null;
    }

    /**
     * Get the sign information from package.
     */
    public static String getSignatureSha256(PackageManager pm, String packageName) {

        String result = "";
        // Read the signature info from package manager;
        try {
            Signature[] signatures = fetchSignatures(pm, packageName);
            // Only signatures[0] is hashed, so a package with several signers yields the digest of
            // the first one alone.
            if (signatures == null || signatures.length < 1) {
                return "";
            }
            result = digestSignature(signatures[0], "SHA-256");
            AppLog.logInfo(TAG, "signatureMD5SignInfo result : " + result);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "signatureMD5SignInfo e : ", e);
        }

        return result;
    }

    private static String digestSignature(Signature signature, String algorithm) {
        byte[] bytes = signature.toByteArray();
        String result = "";
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            if (digester != null) {
                bytes = digester.digest(bytes);
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    // Adding 0x100 forces three hex digits, so substring(1, 3) keeps a zero-padded
                    // pair. Byte 0x0A becomes 0x10A, then "10a", then "0a"; byte -1 masks to 0xFF,
                    // giving "1ff", then "ff". A 32-byte SHA-256 digest gives 64 characters.
                    hexString.append(Integer.toHexString(0x0100 + (bytes[i] & 0x00FF)).substring(1, 3));
                    result = hexString.toString();
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getSignatureString e : ", e);
        }
        return result;
    }

    /**
     * Get signatures according to the package name.
     *
     * @return Signatures
     */
    private static Signature[] fetchSignatures(PackageManager pm, String packageName) {
        try {
            // An unknown package raises NameNotFoundException, which is caught here and turned
            // into null, so getSignatureSha256 returns "".
            return getSignatures(pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "getSignatures e : ", e);
            return null;
        }
    }

}
