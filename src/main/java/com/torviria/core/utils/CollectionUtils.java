/*
 * Null-tolerant helpers for collections, lists, maps and arrays. Most methods check for a null
 * container or an index out of range and then return a fallback (0, true, null or a caller-given
 * default) or do nothing, instead of throwing. setListItem and listToArray reuse sizeOf and
 * isEmpty; the other methods stand alone.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static <T> void addAllItems(Collection<T> dest, Collection<T> src) {
        if (dest == null || src == null) {
            return;
        }
        dest.addAll(src);
    }

    /**
     * The identity check matters: if dest and src are the same object, clear() would empty both,
     * addAll would then add nothing, and the collection would end up empty.
     */
    public static <T> void replaceAllItems(Collection<T> dest, Collection<T> src) {
        if (dest == null || src == null) {
            return;
        }
        if (dest == src) {
            return;
        }
        dest.clear();
        dest.addAll(src);
    }

    public static <T> int arrayLength(T[] srcArray) {
        if (srcArray == null) {
            return 0;
        }
        return srcArray.length;
    }

    public static int intArrayLength(int[] srcArray) {
        if (srcArray == null) {
            return 0;
        }
        return srcArray.length;
    }

    public static int floatArrayLength(float[] srcArray) {
        if (srcArray == null) {
            return 0;
        }
        return srcArray.length;
    }

    public static <T> int sizeOf(Collection<T> collection) {
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        if (collection == null) {
            return true;
        }
        // size() is never negative, so this is true only for size 0.
        return collection.size() <= 0;
    }

    /**
     * Replaces the item at index, or appends when index equals the current size; an index below 0
     * or above the size is logged and ignored. For [a, b], index 1 gives [a, item], index 2 gives
     * [a, b, item], and index 3 changes nothing.
     */
    public static <T> void setListItem(List<T> list, int index, T item) {
        if (index > CollectionUtils.sizeOf(list) || index < 0) {
            LogUtils2.warn("VCollectionUtils", "updateIndex: the index is not exit list");
            return;
        }
        // The remove comes first so that the add at the same index takes the freed slot; in the
        // append case nothing is removed.
        if (index < CollectionUtils.sizeOf(list)) {
            list.remove(index);
        }
        list.add(index, item);
    }

    /**
     * A null list, an index out of range and a stored null all give null, so callers can't tell
     * these cases apart.
     */
    public static <T> T getListItem(List<T> list, int index) {
        if (list == null) {
            return null;
        }
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    public static <T> T getArrayItem(T[] array, int index) {
        return getArrayItemOrDefault(array, index, null);
    }

    public static <T> T getArrayItemOrDefault(T[] array, int index, T defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        if (index < 0 || index >= array.length) {
            return defaultValue;
        }
        return array[index];
    }

    public static <K, V> V getMapValue(Map<K, V> map, K key) {
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public static int getIntOrDefault(int[] srcArray, int index, int defaultValue) {
        if (srcArray == null) {
            return defaultValue;
        }
        if (index < 0 || index >= srcArray.length) {
            return defaultValue;
        }
        return srcArray[index];
    }

    public static float getFloatOrDefault(float[] srcArray, int index, float defaultValue) {
        if (srcArray == null) {
            return defaultValue;
        }
        if (index < 0 || index >= srcArray.length) {
            return defaultValue;
        }
        return srcArray[index];
    }

    /**
     * Returns null rather than an empty array when the list is null or empty, or when array is
     * null. Otherwise List.toArray fills array if it is long enough and returns it, or else
     * returns a new array of the same type.
     */
    public static <T> T[] listToArray(List<T> listSrc, T[] array) {
        if (CollectionUtils.isEmpty(listSrc) || array == null) {
            return null;
        }
        return listSrc.toArray(array);
    }
}
