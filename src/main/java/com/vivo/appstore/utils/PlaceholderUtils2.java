/*
 * Declares an empty final class with no members or behaviour.
 */
package com.vivo.appstore.utils;

public final class PlaceholderUtils2 {
}
