/*
 * Empty final class with no fields, methods or behavior.
 */
package com.vivo.appstore.activity;

public final class ActivityPlaceholderA {

}
