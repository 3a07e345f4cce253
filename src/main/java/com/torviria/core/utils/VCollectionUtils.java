package com.torviria.core.utils;

import java.util.List;

/** Bounds-checked list and array access. */
public class VCollectionUtils {

    public static <T> T getListItem(List<T> list, int index) {
        return CollectionUtils.getListItem(list, index);
    }

    public static <T> T getArrayItem(T[] array, int index) {
        return CollectionUtils.getArrayItem(array, index);
    }

    public static <T> int arrayLength(T[] array) {
        return CollectionUtils.arrayLength(array);
    }
}
