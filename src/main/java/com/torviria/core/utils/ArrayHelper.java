package com.torviria.core.utils;

public class ArrayHelper {

    public static int getLength(float[] array) {
        return array == null ? 0 : array.length;
    }
}
