package com.torviria.core.utils;

public class VStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
