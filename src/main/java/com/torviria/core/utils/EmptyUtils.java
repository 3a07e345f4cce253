/*
 * Declares an empty final class with no members.
 */
package com.torviria.core.utils;

public final class EmptyUtils {
}
