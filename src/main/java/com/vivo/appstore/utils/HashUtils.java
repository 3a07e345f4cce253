/*
 * Computes the SHA-256 of a file's contents and returns it as a lowercase hex string.
 */
package com.vivo.appstore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class HashUtils {
    /**
     * Writes two lowercase hex digits per byte, high nibble first. The & 0xFF keeps a negative
     * byte such as 0xA5 from sign-extending, so it becomes "a5".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int v;
        int index = 0;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[index++] = hexArray[v >>> 4];
            hexChars[index++] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Streams the file in 8 KB blocks and returns 64 hex characters. It returns null if opening,
     * reading or creating the digest throws, and the stream is closed in every case.
     */
    public static String sha256OfFile(File file) {
        FileInputStream inputStream = null;
        String value = null;
        try {
            inputStream = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = new byte[8192];
            int byteCount;
            while ((byteCount = inputStream.read(bytes)) > 0) {
                digest.update(bytes, 0, byteCount);
            }
            value = bytesToHex(digest.digest());
        } catch (Exception e) {
            AppLog.logThrowable("HashUtils", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.logThrowable("HashUtils", e);
                }
            }
        }
        return value;
    }
}
