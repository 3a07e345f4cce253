/*
 * Declares ReservedUtils, a final class with no fields or methods.
 */
package com.vivo.appstore.utils;

public final class ReservedUtils {

}
