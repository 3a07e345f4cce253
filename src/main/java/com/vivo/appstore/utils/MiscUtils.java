/*
 * Declares an empty final class that holds no members.
 */
package com.vivo.appstore.utils;

public final class MiscUtils {

}
