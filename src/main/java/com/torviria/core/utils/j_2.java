package com.torviria.core.utils;

import java.util.List;

/** Bounds-checked list and array access. */
public class j_2 {

    public static <T> T e(List<T> list, int index) {
        return CollectionUtils.getListItem(list, index);
    }

    public static <T> T g(T[] array, int index) {
        return CollectionUtils.getArrayItem(array, index);
    }

    public static <T> int n(T[] array) {
        return CollectionUtils.arrayLength(array);
    }
}
