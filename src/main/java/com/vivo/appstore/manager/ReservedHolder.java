/*
 * Declares an empty final class with no fields or methods.
 */
package com.vivo.appstore.manager;

public final class ReservedHolder {
}
