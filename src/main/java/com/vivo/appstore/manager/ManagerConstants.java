/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.vivo.appstore.manager;

public final class ManagerConstants {
}
