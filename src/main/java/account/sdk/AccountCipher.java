/*
 * Decrypts an account-info string that arrives as Base64 wrapped around a hex-encoded AES
 * ciphertext. decryptAccountInfo removes the Base64 layer and builds a fixed key in code, then
 * passes both to aesDecrypt. aesDecrypt turns the hex pairs into bytes and runs an AES decrypt
 * with the provider's default mode and padding. Failures come back as an empty string or null, not
 * as an exception.
 */
package account.sdk;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AccountCipher {

    private static final String DECRYPTION_KEY_PREFIX = "KEYPART_A";
    private static final String DECRYPTION_KEY_SUFFIX = "KEYPART_B";

    /**
     * Returns "" for null or empty input, and also when decoding throws IllegalArgumentException.
     * That exception type includes the NumberFormatException aesDecrypt raises on a non-hex pair.
     * Otherwise it returns aesDecrypt's result, which can be null.
     */
    public static String decryptAccountInfo(String srcStr) {
        if (!TextUtils.isEmpty(srcStr)) {
            try {
                // The decoded bytes become text in the platform default charset and are expected
                // to be hex digits.
                String decodeStr = new String(Base64.decode(srcStr, 0));
                // The key is the first loop's digits, the prefix, the second loop's digits, then
                // the suffix: 5 + 9 + 9 + 9 = 32 characters, a valid AES key length.
                StringBuilder keyBuilder = new StringBuilder();
                for (int i = 3; i < 8; ++i) {
                    keyBuilder.append(i);
                }

                keyBuilder.append(DECRYPTION_KEY_PREFIX);
                for (int i = 1; i < 10; ++i) {
                    keyBuilder.append(i);
                }
                keyBuilder.append(DECRYPTION_KEY_SUFFIX);

                return aesDecrypt(keyBuilder.toString(), decodeStr);
            } catch (IllegalArgumentException e) {
                AccountLogger.logDebug("AccountHelpers", "decryptAccountInfo error, e = " + e);
            }
        }

        return "";
    }

    public static String aesDecrypt(String key, String decodeStr) {
        byte[] realKey = key.getBytes();
        // Each pair of hex characters becomes one byte, so "0aff" gives {0x0a, -1}. An odd
        // trailing character is dropped.
        byte[] ciphertext = new byte[decodeStr.length() / 2];
        for (int i = 0; i < ciphertext.length; ++i) {
            int start = i * 2;
            ciphertext[i] = Integer.valueOf(decodeStr.substring(start, start + 2), 16).byteValue();
        }

        SecretKeySpec skeySpec = new SecretKeySpec(realKey, "AES");
        byte[] plainText = null;

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            plainText = cipher.doFinal(ciphertext);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // Null means one of the caught crypto exceptions occurred; the plaintext is decoded with
        // the default charset.
        return plainText != null ? new String(plainText) : null;
    }
}
