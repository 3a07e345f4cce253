/*
 * Masks contact details for display by replacing part of an email's local part or of a phone
 * number with asterisks.
 */
package com.vivo.appstore.utils;

import android.text.TextUtils;

public class MaskUtils {
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        // Splits at the first '@'; with no '@' the whole string is the local part and the domain
        // is empty.
        int index = email.indexOf("@");
        if (index < 0) {
            index = email.length();
        }
        String domain = email.substring(index);
        String prefix = email.substring(0, index);
        StringBuilder builder = new StringBuilder();
        if (prefix.length() > 5) {
            builder.append(email.subSequence(0, 3));
            for (int i = 0; i < prefix.length() - 3; i++) {
                builder.append("*");
            }
        } else if (prefix.length() >= 2) {
            builder.append("*");
            builder.append("*");
            for (int i = 2; i < prefix.length(); i++) {
                builder.append(prefix.charAt(i));
            }
        } else {
            for (int i = 0; i < prefix.length(); i++) {
                builder.append("*");
            }
        }
        builder.append(domain);
        return builder.toString();
    }

    /**
     * Keeps the first 3 and last 2 digits and stars the middle, so "13812345678" becomes
     * "138******78". Inputs of 4 chars or fewer become "***".
     */
    public static String maskPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (phoneNumber.length() > 4) {
            builder.append(phoneNumber.subSequence(0, 3));
            // The star count is length minus 5, so exactly five original characters stay visible,
            // three before the stars and two after.
            for (int i = 0; i < phoneNumber.length() - 5; i++) {
                builder.append("*");
            }
            builder.append(phoneNumber.substring(phoneNumber.length() - 2));
        } else {
            for (int i = 0; i < 3; i++) {
                builder.append("*");
            }
        }
        return builder.toString();
    }
}
