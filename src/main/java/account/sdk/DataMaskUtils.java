/*
 * Masks emails and phone numbers by replacing part of the text with asterisks. Each method returns
 * its input unchanged when it is empty, does not match its format (an email needs an @ and a phone
 * number must not have one), or masking throws.
 */
package account.sdk;

import android.text.TextUtils;

public final class DataMaskUtils {
    public static String maskEmail(String email) {
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            try {
                String[] emailSplit = email.split("@");
                String prevEmail = emailSplit[0];
                int length = prevEmail.length();
                if (length > 3) {
                    int reservePositionCount = Math.min(length - 3, 4);
                    String preKey = prevEmail.substring(0, reservePositionCount);
                    String lastKey = prevEmail.substring(prevEmail.length() - 1);
                    StringBuilder builder = new StringBuilder();
                    // If nothing follows the @, emailSplit[1] throws and the catch returns the
                    // address unchanged.
                    builder.append(preKey).append("**").append(lastKey).append("@").append(emailSplit[1]);
                    return builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return email;
    }

    public static String maskPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.contains("@")) {
            try {
                int length = phoneNumber.length();
                // Masks half the length, capped at four, and centres the mask by keeping (length -
                // maskCount) / 2 leading characters. For example, "13812345678" (11 chars) masks 4
                // starting at index 3 to give "138****5678", and "123" gives "1*3". A single
                // character masks nothing and comes back as is.
                int maskCount = Math.min(length / 2, 4);
                if (length >= maskCount + 1) {
                    int reservePositionCount = (length - maskCount) / 2;
                    StringBuilder builder = new StringBuilder();
                    builder.append(phoneNumber.substring(0, reservePositionCount));
                    for (int index = 0; index < maskCount; index++) {
                        builder.append("*");
                    }
                    builder.append(phoneNumber.substring(reservePositionCount + maskCount));
                    return builder.toString();
                }
                return "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneNumber;
    }
}
