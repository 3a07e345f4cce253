package com.torviria.core.utils;

public class d0_2 {

    public static boolean k(String s) {
        return s == null || s.isEmpty();
    }
}
